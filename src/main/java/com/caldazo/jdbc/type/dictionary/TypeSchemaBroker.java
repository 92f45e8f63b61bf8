/*
 * Holds one process-wide TypeSchemaManager, created when the class loads and returned by
 * getTypeSchemaBroker.
 */
package com.caldazo.jdbc.type.dictionary;

public class TypeSchemaBroker extends TypeSchemaManager {
    private static TypeSchemaBroker service = new TypeSchemaBroker();

    private TypeSchemaBroker() {
    }

    public static TypeSchemaBroker getTypeSchemaBroker() {
        return service;
    }
}
