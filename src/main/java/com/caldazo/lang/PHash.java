/*
 * A fixed-size Map whose slot for a key is function.hashCode(key.toString()). The array keys marks
 * which slots are occupied, values holds their values, and size counts the occupied slots. The
 * key, value and entry views and their iterators read and write these same arrays, so changes
 * through them show in the map. Iterated keys come from function.keys()[slot], not from the
 * objects passed to put.
 */
package com.caldazo.lang;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
  * A perfect hash implementation
  * Very restricted
  */
public final class PHash implements Map {
	/**
	 * Occupancy is kept separately because an occupied slot may hold a null value.
	 */
	private final boolean[] keys;
	private final Object[] values;
	private final PHashFunction function;

	private int size = 0;

	public PHash(PHashFunction function) {
		this.function = function;
		// Both arrays have function.size() slots, so a hashCode outside 0..size()-1 throws
		// ArrayIndexOutOfBoundsException.
		this.keys = new boolean[function.size()];
		this.values = new Object[keys.length];
	}

	/*
	 * implementing java.util.Map methods
	 */

	public int size() {
		return size;	
	}

	public void clear() {
		Arrays.fill(values, null);
		Arrays.fill(keys, false);
		size = 0;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public boolean containsKey(Object key) {
		// A null key throws NullPointerException at toString, here and in get, put and remove.
		int code = function.hashCode(key.toString());	
		return keys[code];
	}

	public boolean containsValue(Object value) {
		// Null is matched by identity, and only occupied slots count, so empty slots' nulls never
		// match.
		if(value == null){
			for (int i=0; i < values.length; i++)
			if(keys[i] && value == values[i])
				return true;
		}
		else {
			for (int i=0; i < values.length; i++)
				if(keys[i] && value.equals(values[i]))
					return true;
		}
		return false;
	}

	public Collection values() {
		return new PValues();
	}

	public void putAll(Map t) {
		Iterator it = t.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry e = (Map.Entry)it.next();
			this.put(e.getKey(), e.getValue());
		}
	}

	public Set entrySet() {
		return new PEntrySet();
	}

	public Set keySet() {
		return new PKeySet();
	}

	public Object get(Object key) {
		int code = function.hashCode(key.toString());	
		return values[code];
	}

	public Object remove(Object key) {
		int code = function.hashCode(key.toString());	
		// The returned previous value is null both for an absent key and for a stored null.
		Object ret = values[code];
		if(keys[code]){
			size--;
			keys[code] = false;
			values[code] = null;
		}
		return ret;
	}

	public Object put(Object key, Object value) {
		int code = function.hashCode(key.toString());	
		Object ret = values[code];
		// Size grows only on the first put to a slot; overwriting returns the old value and leaves
		// size unchanged.
		if(!keys[code]){
			keys[code] = true;
			size++;
		}
		values[code] = value;
		return ret;
	}

	private abstract class PIterator implements Iterator {
		/**
		 * ndx is the next occupied slot to return, or -1 when none is left; last is the slot most
		 * recently returned.
		 */
		protected int ndx = -1;
		protected int last = -1;

		/**
		 * Advancing at construction lets hasNext answer before the first next().
		 */
		PIterator(){
			nextEntry();
		}

		protected void nextEntry(){
			// With slots 1 and 4 occupied, construction sets ndx to 1. The first next() returns
			// slot 1, sets last to 1 and moves ndx to 4. The second returns slot 4 and then ndx
			// becomes -1.
			last = ndx;
			ndx++;
			while(ndx<keys.length){
				if(keys[ndx])
					return;
				ndx++;
			}
			ndx = -1;
		}

		public boolean hasNext() {
			return ndx >= 0; 
		}

		public void remove() {
			// Relies on being called after next(); last holds the slot that next() returned.
			values[last] = null;
			keys[last] = false;
			size--;
		}

	}

	private final class PKeysIterator extends PIterator {
		public Object next() {
			Object ret = function.keys()[ndx];
			nextEntry();
			return ret;
		}
	} 

	private final class PValuesIterator extends PIterator {
		public Object next() {
			Object ret = values[ndx];
			nextEntry();
			return ret;
		}
	} 

	private final class PEntryIterator extends PIterator {
		public Object next() {
			// The entry keeps the slot index it was made for, so setValue writes into the live
			// array but never changes occupancy or size.
			Object ret = new Map.Entry(){
				int n = ndx;
				public Object getValue(){
					return values[n];
				}
				public Object getKey(){
					return function.keys()[n];
				}
				public Object setValue(Object value){
					Object ret = values[n];
					values[n] = value;
					return ret;
				}
			}; 
			nextEntry();
			return ret;
		}
	} 

	private class PValues extends AbstractCollection{
		public Iterator iterator() {
			return new PValuesIterator();
		}
		public int size(){
			return size;
		}
		public void clear(){
			PHash.this.clear();
		}
		public boolean contains(Object o){
			return containsValue(o);
		}
	}

	private class PKeySet extends AbstractSet{
		public Iterator iterator() {
			return new PKeysIterator();
		}
		public int size(){
			return size;
		}
		public boolean contains(Object o){
			return containsKey(o);
		}
		public boolean remove(Object o){
			return PHash.this.remove(o) != null;
		}
		public void clear(){
			PHash.this.clear();
		}
	}
	
	private class PEntrySet extends AbstractSet{
		public Iterator iterator() {
			return new PEntryIterator();
		}
		public int size(){
			return size;
		}
		public boolean contains(Object o){
			if (!(o instanceof Map.Entry)) {
					return false;
			}
			Map.Entry e = (Map.Entry) o;
			if(!containsKey(e.getKey()))
				return false;

			Object v = get(e.getKey());

			// A stored null matches only an entry whose value is also null.
			if(v == null)
				return v == e.getValue();

			return v.equals(e.getValue());
		}
		public boolean remove(Object o){
			// The key of the given entry is removed when the entry is contained.
			if(!contains(o))
				return false;
			PHash.this.remove(((Map.Entry) o).getKey());
			return true;
		}
		public void clear(){
			PHash.this.clear();
		}
	}
}
