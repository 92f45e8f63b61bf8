package com.caldazo.persist.util;

/**
 * The data of one persistent object: column values by column name.
 */
public interface Content {

    Object get(Object name);

    Object put(String name, Object value);

    Object remove(Object name);

    /**
     * Tells an absent name from one holding null, which get cannot.
     */
    boolean containsProperty(Object name);

    Object[] keys();

    int size();

    void clear();
}
