package com.caldazo.db.jdbc.type;

/**
 * Creates type schema instances.
 *
 */
public class TypeSchemaFactory
{
    /**
     * Creates a type schema given a name space.
     *
     * @param typeNamespace The name space for the type schema. This value by
     * contract cannot be null.
     *
     * @return The type schema made with the given type namespace.
     */
    public TypeSchema makeTypeSchema(String typeNamespace)
    {
        // Each call returns a new schema; callers such as ActiveTypeSchema cache them per
        // namespace, and a null namespace throws IllegalArgumentException.
        return new TypeSchema(typeNamespace);
    }
}
