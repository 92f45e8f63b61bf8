/*
 * Stores a persistent object's column values in one LinkedHashMap keyed by column name, and every
 * Content method delegates to that map. Subclasses reach it through the protected field.
 */
package com.caldazo.persist.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map backed content; the names are kept in the order they were first put.
 */
public class PersistentContent implements Content, Serializable, Cloneable {

    private static final long serialVersionUID = -3305276312330316421L;

    protected Map values = new LinkedHashMap();

    public PersistentContent() {
        super();
    }

    /**
     * Returns null both for an absent name and for a name stored with null, and containsProperty
     * tells the two apart.
     */
    public Object get(Object name) {
        return this.values.get(name);
    }

    public Object put(String name, Object value) {
        return this.values.put(name, value);
    }

    public Object remove(Object name) {
        return this.values.remove(name);
    }

    public boolean containsProperty(Object name) {
        return this.values.containsKey(name);
    }

    public Object[] keys() {
        return this.values.keySet().toArray();
    }

    public int size() {
        return this.values.size();
    }

    public void clear() {
        this.values.clear();
    }

    /**
     * Gives the copy its own map so that later puts and removes on either object leave the other
     * untouched, while the values themselves stay shared.
     */
    public Object clone() throws CloneNotSupportedException {
        PersistentContent copy = (PersistentContent) super.clone();
        copy.values = new LinkedHashMap(this.values);
        return copy;
    }

    public String toString() {
        return this.values.toString();
    }
}
