package com.caldazo.db.jdbc.type.custom;

/**
 * This interface defines a mechanism for resolving a proprietary java class to use
 * as an EnumDescriptor in conversion of a database value to a java class.
 */
public interface TranslationClassResolver {

    /**
     * Constant string indicating the method to use to perform the translation.
     */
    public static final String RESOLUTION_METHOD = "getClassFromDbField";
    /** Class[] used to indicate the method signature expected when using the RESOLUTION_METHOD */
    public static final Class[] RESOLUTION_METHOD_PARMS = new Class[]{String.class};
}
