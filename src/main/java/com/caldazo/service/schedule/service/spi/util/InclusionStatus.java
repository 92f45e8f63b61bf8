package com.caldazo.service.schedule.service.spi.util;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class InclusionStatus extends com.caldazo.util.Enum implements StringMarshallable {

	/**
	 * Holds the description, which is also the lookup key in nameToValueMap.
	 */
	private String key;
	public final static int EXCLUDED_INT      = -1;
	public final static int NOTINCLUDED_INT   = 0;
	public final static int INCLUDED_INT      = 1;
	public final static String EXCLUDED_STR      = "excluded";
	public final static String NOTINCLUDED_STR   = "notincluded";
	public final static String INCLUDED_STR      = "included";

	private static ArrayList<InclusionStatus> supportedTypes =
	    new ArrayList<InclusionStatus>(3);

	private static Map<String, InclusionStatus> nameToValueMap = new HashMap<String, InclusionStatus>();
	
	private final static String resource = "resources/schedule/enums/inclusionStatus";


	private InclusionStatus(final int ordinal, final String description, final LocalResource resource) {
		super(ordinal, description, resource);
		key = description;
	}

	/**
	 * A Inclusion status value: INCLUDED.
	 */
	public static final InclusionStatus INCLUDED = new InclusionStatus(INCLUDED_INT, INCLUDED_STR, new LocalResource(resource));

	/**
	 * A Inclusion status value: NOTINCLUDED.
	 */
	public static final InclusionStatus NOTINCLUDED = new InclusionStatus(NOTINCLUDED_INT, NOTINCLUDED_STR, new LocalResource(resource));

	/**
	 * A Inclusion status value: EXCLUDED.
	 */
	public static final InclusionStatus EXCLUDED = new InclusionStatus(EXCLUDED_INT, EXCLUDED_STR, new LocalResource(resource));

	/**
	 * The values of this enumeration.
	 */
	private final static InclusionStatus[] values = {EXCLUDED, NOTINCLUDED,
		INCLUDED};



	/**
	 * Obtain Inclusion status by ordinal value.
	 * @param value the ordinal value to return the Inclusion status for.
	 * @return the Inclusion status value with to the given ordinal value or null if the value cannot be found.
	 */
	public final static InclusionStatus getInclusionStatus(final int value) {
		// Ordinals start at -1, so EXCLUDED_INT maps to index 0 and INCLUDED_INT to 2. Any other
		// value returns null.
		int idx = value + 1;
		if (idx >= 0 && idx < values.length) {
			return values[idx];
		}
		return null;
	}

	/**
	 * Obtain Inclusion status by String key value.
	 * @param key the String key to return the Inclusion status for.
	 * @return the Inclusion status value with the given key value or null if the value cannot be found.
	 */
	public final static InclusionStatus getInclusionStatus(final String key) {
		// Returns null for an unknown or null key.
		return (InclusionStatus)nameToValueMap.get(key);
	}

	public final String getKey() {
	    return key;
    }

    /**
	 * Singleton support.
	 * @return the singleton object corresponding to the serialized object.
	 * @throws ObjectStreamException if an error occurred during deserialization.
	 */
	public final Object readResolve() throws ObjectStreamException {
		// Returns the shared constant so identity comparisons still hold after deserialization. An
		// ordinal outside -1 to 1 throws ArrayIndexOutOfBoundsException.
		return values[ordinal+1];
	}

	/**
	 * Obtain an iterator of the values of this enumeration.
	 * @return an iterator of the predefined values of this enumeration in the natural order.
	 */
	public final Iterator iterator() {
		return new EnumIterator(this, EXCLUDED, values);
	} 
	
	/**
	 * Filled once under the class lock. Every call returns the same list instance.
	 */
	public static synchronized List getSupportedInclusionStatus() {
		if (supportedTypes.isEmpty()) {
			supportedTypes.add(EXCLUDED);
			supportedTypes.add(NOTINCLUDED);
			supportedTypes.add(INCLUDED);
		}
		return supportedTypes;
	}
	
	public String marshal() throws com.caldazo.om.exceptions.OMIllegalStateException{
	    return super.toString();
	}
	
    public Object unmarshal(String type) throws com.caldazo.om.exceptions.OMIllegalStateException,
        com.caldazo.om.exceptions.OMIllegalArgumentException{
        // Yields null when the string matches no key.
        return getInclusionStatus(type);
    }

    static {
		// This block must stay after the declarations of values and nameToValueMap. Static
		// initialisers run in text order, and either field would still be null here otherwise.
		initialise();
	}
	
	private static void initialise() {
		for (int i = 0; i < values.length; i++) {
			nameToValueMap.put(values[i].getKey(), values[i]);
		}
	}

}
