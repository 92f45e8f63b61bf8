/*
 * Holds a small typed map of extra notification attributes, keyed by the fixed Key constants. Each
 * value is stored in an Entry whose constructor converts it to the class bound to its key, using
 * that class's String constructor. The map is created only on the first put, so every reader
 * treats a null map as empty. Serialization writes a count, then for each entry the key ordinal
 * and the value, through one reused EntryFactory. Reading reverses this and rebuilds each Entry
 * through put, so values pass through the same conversion again.
 */
package com.caldazo.sen.param;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;
import com.caldazo.util.Enum;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdditionalInformation extends AbstractExternalizable {
	
	private static final long serialVersionUID = 4005519635403688423L;


	private final static CTLogger LOGGER = LoggingManager.getLogger(AdditionalInformation.class);

	
	/**
	 * Left null until the first put; containsKey, isEmpty, get, iterator, writeExternal and
	 * toString each handle null as an empty map.
	 */
	private transient Map map = null;
		
	
	public final boolean containsKey(Key key) {
		if(map != null) {
			return map.containsKey(key);
		} else { 
			return false;
		}
	}
	
	public final boolean isEmpty() {
		if(map != null) {
			return map.isEmpty();
		} else {
			return true;
		}
	}
	
	public final Object get(Key key) {
		if(map != null) {
			return map.get(key);
		} else { 
			return null;
		}
	}
	/**
	 * Iterates the stored Entry objects, not the keys; writeExternal and toString cast each
	 * element to Entry.
	 */
	public final Iterator iterator() {
		if(map != null) {
			Collection col = map.values();
			return col.iterator();
		} else {
			return Collections.EMPTY_LIST.iterator();
		}
	}
	
	/**
	 * The value is converted, not stored as given: put(Key.ROLLUP, "3") stores Integer 3, while a
	 * value whose toString cannot be parsed makes Entry throw a RuntimeException.
	 */
	public final void put(Key key, Object value) {
		if(key == null) {
			throw new IllegalArgumentException(LOGGER.error(15));
		}
		if(value == null) {
			throw new IllegalArgumentException(LOGGER.error(16));
		}
		put(new Entry(key, value));
	}
	
	public final void put(Entry entry) {
		if(entry == null) {
			throw new IllegalArgumentException("The entry is null");
		}
		if(map == null) {
			map = new HashMap();
		}
		// Keyed by the entry's key, so a second put with the same key replaces the earlier entry.
		map.put(entry.getKey(), entry);
	}

	/**
	 * @see java.io.Externalizable#readExternal(ObjectInput)
	 */
	public final void readExternal(final ObjectInput in) throws IOException {
		// The count written by writeExternal; a count of zero leaves the map as it was.
		int length = in.readInt(); 

		EntryFactory factory = new EntryFactory();
		for (int i = 0; i < length; i++) {
			try {
				factory.readExternal(in);
			} catch (ClassNotFoundException cn) {
				LOGGER.error(cn);
				throw new IOException(cn.toString());
			}
			// makeEntry reruns the conversion: a stored Float 0.5 is read back, turned into the
			// string "0.5" and rebuilt as a new Float.
			put(factory.makeEntry());
			factory.clear();
		}
	}

	/**
	 * @see java.io.Externalizable#writeExternal(ObjectOutput)
	 */
	public final void writeExternal(final ObjectOutput out) throws IOException {
		// A null map writes a count of 0, which makes the read loop run zero times.
		if(map == null) {
			out.writeInt(0);
		} else { 
			out.writeInt(map.size());
			EntryFactory factory = new EntryFactory();
			Iterator it = iterator();
			while(it.hasNext()) {
				Entry entry = (Entry)it.next();
				
				factory.setKey(entry.getKey());
				factory.setValue(entry.getValue());
				
				factory.writeExternal(out);
				factory.clear();
			}
		}
	}
	
	/**
	 * @see Object#toString()
	 */
	public final String toString() {
		if (map == null) {
			return "";
		}

		// Allows 32 characters per pair of entries, rounded up: 5 entries give (1 + 2) * 32 = 96.
		int size = (map.size() % 2 + map.size() / 2) * 32;
		StringBuffer str = new StringBuffer(size);
		str.append('[');
		
		Iterator it = iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			str.append(entry.getKey());
			str.append('=');
			str.append(entry.getValue());
			if(it.hasNext()) {
				str.append(',');
			}
		}
		str.append(']');
		return str.toString();
	}

	public static class Entry {
		private final Key key;
		private final Object value;
		
		public Entry(Key key, Object value) {
			if(key == null) {
				throw new IllegalArgumentException("The key is null");
			}
			if(value == null) {
				throw new IllegalArgumentException("The value is null");
			}
			this.key = key;
			try {
				// convert the value to the type bound to the key through its String constructor
				Class clazz = Class.forName(key.className);
				// Requires the key's class to have a public String constructor. A missing class, a
				// missing constructor or a parse failure is logged and rethrown as a
				// RuntimeException.
				Constructor con = clazz.getConstructor(String.class);
				this.value = con.newInstance(value.toString());
			} catch(Exception ex) {
				LOGGER.error(ex);
				throw new RuntimeException(ex);
			}
		}
		
		public final Key getKey() {
			return key;
		}
		public final Object getValue() {
			return value;
		}
	}
	
	/**
	 * A mutable holder that reads or writes one entry at a time, as an int key ordinal followed by
	 * the value object.
	 */
	public static class EntryFactory extends AbstractExternalizable {
		
		
		private static final long serialVersionUID = 1L;


		/**
		 * @see java.io.Externalizable#readExternal(ObjectInput)
		 */
		public final void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
			int index = in.readInt();
			// Maps the ordinal back to a Key through Key.VALUES.
			key = (Key) Key.getEnumeration(index);
			value = in.readObject();
		}
		
		/**
		 * @see java.io.Externalizable#writeExternal(ObjectOutput)
		 */ 
		public final void writeExternal(final ObjectOutput out) throws IOException {
			out.writeInt(key.getOrdinal());
			out.writeObject(value);
		}
		
		private Key key = null;
		
		private Object value = null;
		
		public void setKey(Key key) {
			this.key = key;
		}
		
		public void setValue(Object value) {
			this.value = value;
		}
		
		public Key getKey() {
			return key;
		}
		
		public Object getValue() {
			return value;
		}
		
		/**
		 * Goes through the Entry constructor, so a null key or value here throws
		 * IllegalArgumentException.
		 */
		public Entry makeEntry() {
			return new Entry(key, value);
		}
		
		public void clear() {
			key = null;
			value = null;
		}	
	}

    public static class Key extends SENEnum {
        
        static final long serialVersionUID = 1043786381323735173L;
    	
        /**
         * Accuracy of the localisation
         */
        public final static Key ACCURACY = new Key(0, "ACCURACY", "java.lang.Float");
        
        /**
         * Geographic Information
         */
        public final static Key GI = new Key(1, "GI", "java.lang.String");
        
        /**
         * Weight
         */
        public final static Key WEIGHT = new Key(2, "WEIGHT", "java.lang.Double");

        /**
         * Rollup level
         */
        public final static Key ROLLUP = new Key(3, "ROLLUP", "java.lang.Integer");
        
        
        /**
         * Possible values.
         */
        private final static Key[] VALUES = { Key.ACCURACY, Key.GI, Key.WEIGHT, Key.ROLLUP };
        
        /**
         * Passed to Class.forName by Entry; it must name a class with a public String constructor.
         */
        private final String className;

        /**
         * Private constructor.
         */
        private Key(final int value, String description, String className) {
            super(value, description, "AdditionalInformationKey");
            this.className = className;
        }
        
        /**
         * @see Enum#iterator()
         */
        public Iterator iterator() {
            return new EnumIterator(ACCURACY, VALUES);
        }
        
        /**
         * @see SENEnum#readResolve()
         */
        protected Object readResolve() throws ObjectStreamException {
            // Returns the shared constant rather than the deserialized copy. This relies on each
            // constant's ordinal equaling its index in VALUES.
            return VALUES[getOrdinal()];
        }

        /**
         * Returns the enumeration identified by the given value.
         * @param value
         * @return Key
         */
        public static Enum getEnumeration(int value) {
            return getEnumeration(value, VALUES);
        }       

    }
}
