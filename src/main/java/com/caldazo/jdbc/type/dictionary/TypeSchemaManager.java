/*
 * Registry of type schemas keyed by namespace, plus a factory for new empty schemas. A caller gets
 * a schema from getTypeSchemaFactory, fills it with descriptors and registers it with
 * addTypeSchema. Every access locks the TypeSchemas instance.
 */
package com.caldazo.jdbc.type.dictionary;

public class TypeSchemaManager
        implements TypeSchemaResolver {
    protected TypeSchemas schemas = null;
    protected TypeSchemaFactory factory = null;

    public TypeSchemaManager() {
        this.schemas = new TypeSchemas();
        this.factory = new TypeSchemaService();
    }

    public TypeSchemaFactory getTypeSchemaFactory() {
        return this.factory;
    }

    public void addTypeSchema(TypeSchema schema)
            throws TypeException {
        // TypeSchemas.add first removes any existing entry and then adds the new one. The lock
        // makes these two steps a single step for other callers of this manager.
        synchronized (this.schemas) {
            this.schemas.add(schema);
        }
    }

    public TypeSchema removeTypeSchema(TypeNameSpace namespace)
            throws TypeException {
        synchronized (this.schemas) {
            return this.schemas.remove(namespace);
        }
    }

    public TypeSchema lookup(TypeNameSpace namespace)
            throws TypeException {
        synchronized (this.schemas) {
            return this.schemas.lookup(namespace);
        }
    }

    public TypeSchema lookup(String namespace)
            throws TypeException {
        synchronized (this.schemas) {
            return this.schemas.lookup(namespace);
        }
    }
}
