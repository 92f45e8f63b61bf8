package com.caldazo.jdbc.relation.dictionary;

/**
  * This class defines a Field Descriptor Factory. It is used to provide field descriptors for the
  * field descriptors repositories.<BR>
  *
  */
public interface FieldDescriptorFactory
{

    /**
      * Returns a Field Descriptor for the specified field properties and field name.
      * @see com.caldazo.jdbc.relation.dictionary.FieldDescriptor
      */
    public FieldDescriptor getFieldDescriptor (FieldProperties fieldproperties, String fieldname) throws RelationException;

    public FieldDescriptor getFieldDescriptor (String fieldname) throws RelationException;
}
