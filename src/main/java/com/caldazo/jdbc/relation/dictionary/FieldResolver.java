package com.caldazo.jdbc.relation.dictionary;

/**
  * This class defines a generic Field Descriptor resolver. It is designed to be together with a
  * Relation to autonomously lookup a field descriptor.
  */
public interface FieldResolver
{
    public FieldDescriptor lookup (String fieldname) throws RelationException;
}
