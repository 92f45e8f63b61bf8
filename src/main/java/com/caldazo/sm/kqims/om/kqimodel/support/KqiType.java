/*
 * Defines a fixed enumeration of three KQI kinds (singleton, per-resource, regionalized), built on
 * the base Enum class from an ordinal and a description. Callers can look a kind up by integer
 * ordinal or by case-insensitive name; either way they get one of the shared constants, or null.
 * marshal returns the inherited string form, and unmarshal maps text back through the name lookup.
 * readResolve swaps deserialized copies for the shared constants, so identity comparison keeps
 * working after serialization.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class KqiType extends Enum implements StringMarshallable {

    private static final long serialVersionUID = 7981817925421228177L;

    public static final int SINGLETON_INT = 0;
    public static final int PER_RESOURCE_INT = 1;
    public static final int REGIONALIZED_INT = 2;

    private static final String SINGLETON_STR = "Singleton";
    private static final String PER_RESOURCE_STR = "PerResource";
    private static final String REGIONALIZED_STR = "Regionalized";

    public static final KqiType SINGLETON = new KqiType(SINGLETON_INT, SINGLETON_STR);
    public static final KqiType PER_RESOURCE = new KqiType(PER_RESOURCE_INT, PER_RESOURCE_STR);
    public static final KqiType REGIONALIZED = new KqiType(REGIONALIZED_INT, REGIONALIZED_STR);

    /**
     * Array positions must match the _INT ordinals, because the ordinal lookup, readResolve and
     * the iterator all index this array by ordinal.
     */
    private static final KqiType[] values = new KqiType[] { SINGLETON, PER_RESOURCE, REGIONALIZED };

    private KqiType(int ordinal, String description) {
        super(ordinal, description);
    }

    /**
     * Out-of-range values such as -1 or 3 return null rather than throwing.
     */
    public static KqiType getKqiTypeEnum(int value) {
        if (value >= 0 && value < values.length) {
            return values[value];
        }
        return null;
    }

    /**
     * An ordinal outside 0..2 in the stream would throw ArrayIndexOutOfBoundsException here.
     */
    public final Object readResolve() throws ObjectStreamException {
        return values[getOrdinal()];
    }

    public final Iterator iterator() {
        return new EnumIterator(this, values[0], values);
    }

    public int hashCode() {
        return super.getOrdinal();
    }

    /**
     * Matching ignores case, so "perresource" gives PER_RESOURCE; null or unknown text falls
     * through to null.
     */
    public static final KqiType getKqiTypeEnum(String value) {
        if (SINGLETON_STR.equalsIgnoreCase(value)) return SINGLETON;
        if (PER_RESOURCE_STR.equalsIgnoreCase(value)) return PER_RESOURCE;
        if (REGIONALIZED_STR.equalsIgnoreCase(value)) return REGIONALIZED;
        return null;
    }

    public static final int getEnumSize() {
        return values.length;
    }

    public String marshal() throws OMIllegalStateException {
        return super.toString();
    }

    /**
     * Ignores this instance's state and returns a shared constant or null.
     */
    public Object unmarshal(final String kqiType) throws OMIllegalStateException, OMIllegalArgumentException {
        return getKqiTypeEnum(kqiType);
    }

}
