/*
 * Creates a new empty TypeSchema for a namespace, after rejecting a null namespace.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class TypeSchemaService
        implements TypeSchemaFactory {
    protected CTLogger category = null;

    public TypeSchemaService() {
        this.category = LoggingManager.getLogger(getClass());
    }

    public TypeSchema getTypeSchema(TypeNameSpace namespace)
            throws TypeException {
        if (namespace == null) {
            this.category.error(224);
            throw new TypeException("The type namespace is null.");
        }
        // Each call returns a fresh schema, which is not registered anywhere until a caller adds
        // it to a manager.
        return new TypeSchema(namespace);
    }
}
