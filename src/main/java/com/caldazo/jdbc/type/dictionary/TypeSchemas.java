/*
 * Stores type schemas by namespace and keeps two structures in step. One is a NameSpaces registry;
 * the other is a map from the namespace object that registry returns to the schema. Each lookup
 * first asks NameSpaces for its stored namespace and then uses that object as the map key. Any
 * NameSpaceException is rethrown as TypeException.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.jdbc.namespace.NameSpaceException;
import com.caldazo.jdbc.namespace.NameSpaces;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

public class TypeSchemas {
    protected NameSpaces namespaces = null;
    protected HashMap schemas = null;
    protected CTLogger category = null;

    public TypeSchemas() {
        this.category = LoggingManager.getLogger(getClass());
        this.schemas = new HashMap();
        this.namespaces = new NameSpaces();
    }

    public void add(TypeSchema schema)
            throws TypeException {
        if (schema == null) {
            this.category.error(225);
            throw new TypeException("The type schema is null.");
        }
        TypeNameSpace namespace = schema.getTypeNameSpace();
        if (namespace == null) {
            this.category.error(226);
            throw new TypeException("The type namespace is null.");
        }
        try {
            // Replace any schema already registered under this namespace
            remove(namespace);
            // The namespace is registered before the schema is stored. If NameSpaces rejects it,
            // the new schema is not stored, and any schema that was there before has already been
            // removed.
            this.namespaces.add(namespace);
            this.schemas.put(namespace, schema);
        } catch (NameSpaceException exception) {
            throw new TypeException(exception);
        }
    }

    public TypeSchema remove(TypeNameSpace namespace)
            throws TypeException {
        try {
            TypeNameSpace common = (TypeNameSpace) this.namespaces.lookup(namespace);
            // An unregistered namespace leaves both structures untouched and returns null.
            if (common == null) {
                return null;
            }
            // NameSpaces is cleared by the internal name, while the map entry is removed by the
            // stored namespace object.
            this.namespaces.remove(namespace.getInternalName());
            return (TypeSchema) this.schemas.remove(common);
        } catch (NameSpaceException exception) {
            throw new TypeException(exception);
        }
    }

    public TypeSchema lookup(TypeNameSpace namespace)
            throws TypeException {
        try {
            // The schema is fetched with the namespace object that NameSpaces returns, not with
            // the one passed in.
            TypeNameSpace common = (TypeNameSpace) this.namespaces.lookup(namespace);
            if (common == null) {
                return null;
            }
            return (TypeSchema) this.schemas.get(common);
        } catch (NameSpaceException exception) {
            throw new TypeException(exception);
        }
    }

    public TypeSchema lookup(String namespace)
            throws TypeException {
        try {
            // The string form finds a schema from namespace text without building a TypeNameSpace
            // first.
            TypeNameSpace common = (TypeNameSpace) this.namespaces.lookup(namespace);
            if (common == null) {
                return null;
            }
            return (TypeSchema) this.schemas.get(common);
        } catch (NameSpaceException exception) {
            throw new TypeException(exception);
        }
    }
}
