package com.caldazo.db.jdbc.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the active type schemas, keyed on their type namespaces, and
 * resolves type names against them.
 *
 */
public final class ActiveTypeSchema {
    /* The logger object */
    private static final CTLogger LOGGER = LoggingManager.getLogger(ActiveTypeSchema.class);

    /**
     * The singleton instance of <code>ActiveTypeSchema</code>.
     */
    private static ActiveTypeSchema singleton = new ActiveTypeSchema();
    /**
     * The mapping of <code>TypeSchema</code>s, keyed on type namespaces.
     */
    private final Map schemas;
    /**
     * The factory class used to construct type schemas.
     */
    private final TypeSchemaFactory typeSchemaFactory;

    /**
     * The constructor is private, so the static singleton is the only instance.
     */
    private ActiveTypeSchema() {
        schemas = new HashMap();
        typeSchemaFactory = new TypeSchemaFactory();
    }

    /**
     * Retrieve the one and only instance of ActiveTypeSchema.
     *
     * @return the one and only instance.
     */
    public static ActiveTypeSchema getActiveTypeSchema() {
        return singleton;
    }

    /**
     * Retrieve a type schema with the given name space, or create a new
     * one.
     *
     * @param namespace the type namespace of the desired schema.
     * @return The appropriate type schema.
     */
    public synchronized TypeSchema getTypeSchema(String namespace) {
        // Lookup and insertion are synchronized on this instance, so concurrent first calls for
        // the same namespace share one schema.
        TypeSchema schema = (TypeSchema) schemas.get(namespace);
        if (schema == null) {
            schema = typeSchemaFactory.makeTypeSchema(namespace);
            schemas.put(namespace, schema);
        }
        return schema;
    }

    /**
     * Resolve a full name (typically a string from a syntax tree) to a
     * canonical sql type name.
     *
     * @param name the simple name of the type
     * @return the sql name, unless the name is not found in the current active
     *         type schema.
     * @exception SQLException Thrown if the name cannot be resolved.
     */
    public synchronized String resolveSQLName(String name) throws SQLException {
        Iterator it;
        TypeDescriptor descriptor = null;
        TypeSchema ts = null;

        // HashMap iteration order is not defined, so when several schemas define the same name,
        // which one wins is not predictable.
        it = schemas.values().iterator();
        while (it.hasNext()) {
            ts = (TypeSchema) it.next();
            if (LOGGER.isDebug4On()) {
                StringBuffer buffer = new StringBuffer(128);
                buffer.append("ActiveTypeSchema: attempting to resolve ");
                buffer.append(name);
                buffer.append(" in TypeSchema ");
                buffer.append(ts);
                LOGGER.debug4(buffer.toString());
            }
            descriptor = ts.resolve(name);
            if (descriptor != null) {
                break;
            }
        }
        // Any descriptor found is returned; an unknown name, or a registry with no schemas,
        // throws.
        if (descriptor == null) {
            throw new SQLException("The type " + name + " is not supported");
        }
        return descriptor.getTypeSQLName();
    }
}
