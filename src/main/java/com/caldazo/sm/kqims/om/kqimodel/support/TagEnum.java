/*
 * Defines a fixed enumeration of two tag kinds, with ordinals 0 and 1 and the codes "KI" and "KC".
 * Lookups by ordinal or by case-insensitive code return the shared constants, or null. readResolve
 * keeps deserialized instances identical to those constants. TagList sizes its array from
 * getEnumSize and indexes it by ordinal.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class TagEnum extends Enum {

    private static final long serialVersionUID = 7981817925421228177L;

    public static final int KQIINSTANTIATION_INT = 0;
    public static final int KQICOMPUTATION_INT = 1;

    private static final String KQIINSTANTIATION_STR = "KI";
    private static final String KQICOMPUTATION_STR = "KC";

    public static final TagEnum KQIINSTANTIATION =
        new TagEnum(KQIINSTANTIATION_INT, KQIINSTANTIATION_STR);
    public static final TagEnum KQICOMPUTATION =
        new TagEnum(KQICOMPUTATION_INT, KQICOMPUTATION_STR);

    /**
     * The order must match the ordinals. TagList.marshal calls getTagEnum(i) for every i below
     * getEnumSize and would fail on a null.
     */
    private static final TagEnum[] values = new TagEnum[] { KQIINSTANTIATION, KQICOMPUTATION };

    private TagEnum(int ordinal, String description) {
        super(ordinal, description);
    }

    public static TagEnum getTagEnum(int value) {
        if (value >= 0 && value < values.length) {
            return values[value];
        }
        return null;
    }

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
     * Case-insensitive, so "kc" gives KQICOMPUTATION; null or unknown text gives null.
     */
    public static final TagEnum getTagEnum(String value) {
        if (KQIINSTANTIATION_STR.equalsIgnoreCase(value)) return KQIINSTANTIATION;
        if (KQICOMPUTATION_STR.equalsIgnoreCase(value)) return KQICOMPUTATION;

        return null;
    }

    /**
    * @return Returns the ENUM SIZE.
    */
    public static final int getEnumSize() {
        return values.length;
    }

}
