package com.caldazo.db.jdbc.type.custom;

/**
 * This interface allows a custom translation class to be set on a specific
 * instance of a TypeDescriptor (such as the EnumDescriptor).
 *
 */
public interface TranslationAware extends Cloneable {

    /**
     * Set the class to use in resolving any database to java enumeration translations.
     */
    public void setClass(Class aClass);

    /**
     * Overridden as public so callers can copy a descriptor and then give the copy its own class.
     */
    public Object clone();
}
