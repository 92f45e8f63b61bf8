/*
 * Groups type descriptors under one namespace and resolves them by name. Every read or write of
 * the descriptor map locks the TypeDescriptors instance, since that map has no locking of its own.
 * The namespace is fixed at construction and cannot be null.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class TypeSchema
        implements TypeResolver {
    protected TypeNameSpace namespace = null;
    protected TypeDescriptors types = null;
    protected CTLogger category = null;

    /**
     * A null namespace is logged and rejected before any field is set.
     */
    public TypeSchema(TypeNameSpace namespace)
            throws TypeException {
        this.category = LoggingManager.getLogger(getClass());
        if (namespace == null) {
            this.category.error(223);
            throw new TypeException("The reference to the namespace is null");
        }
        if (this.category.isDebug1On()) {
            this.category.debug1("TypeSchema namespace : " + namespace);
        }
        this.namespace = namespace;
        this.types = new TypeDescriptors();
    }

    public int size() {
        synchronized (this.types) {
            return this.types.size();
        }
    }

    public TypeNameSpace getTypeNameSpace() {
        return this.namespace;
    }

    public void add(TypeDescriptor type)
            throws TypeException {
        synchronized (this.types) {
            // Adding a descriptor whose name is already present replaces the earlier one.
            this.types.add(type);
        }
    }

    public TypeDescriptor remove(String name)
            throws TypeException {
        synchronized (this.types) {
            return this.types.remove(name);
        }
    }

    /**
     * Returns null for a name that is not registered. A null name raises TypeException.
     */
    public TypeDescriptor resolve(String name)
            throws TypeException {
        synchronized (this.types) {
            return this.types.lookup(name);
        }
    }
}
