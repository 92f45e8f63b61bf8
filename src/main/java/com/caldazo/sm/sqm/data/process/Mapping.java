package com.caldazo.sm.sqm.data.process;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/** Defines mapping between input and output attributes. */
public final class Mapping
{

    /** Input index. */
    public final int index;

    /** Output index. */
    public final int relIndex;

    /** Type of a parameter. Used in persistence rule. Can be safely null. */
    public final TypeDescriptor type;

    /** <tt>true</tt> if mapping attribute is mandatory, <tt>false</tt> otherwise. */
    public final boolean mandatory;

    /**
     * Kind of GI a mapping reads in PersistenceRule: 6 resource, 7 resource group, 8 group; -1 for
     * constants.
     */
    public final int kind;

    public final Object value;

    /**
     * A positive value limits string length when KPI validation is on; 0 disables it.
     */
    public final int maxlen;
    
    /**
     * A positive value sets an exclusive upper bound checked when KPI validation is on; 0 disables
     * it.
     */
    public final double maxval;

    public Mapping(int index, int relIndex, TypeDescriptor type, boolean mandatory, int kind, int maxlen, double maxval)
    {
        this.index = index;
        this.relIndex = relIndex;
        this.type = type;
        this.mandatory = mandatory;
        this.kind = kind;
        this.value = null;
        this.maxlen = maxlen;
        this.maxval = maxval;
    }

    public Mapping(int index, int relIndex, TypeDescriptor type, boolean mandatory, int kind)
    {
       this(index, relIndex, type, mandatory, kind, 0, 0.0);
    }

    /**
     * Constant mapping: there is no input index (-1), it is never mandatory, and value is written
     * as is.
     */
    public Mapping(int relIndex, TypeDescriptor type, Object value)
    {
        this.index = -1;
        this.relIndex = relIndex;
        this.type = type;
        this.mandatory = false;
        this.kind = -1;
        this.value = value;
        this.maxlen = 0;
        this.maxval = 0.0;
    }
}
