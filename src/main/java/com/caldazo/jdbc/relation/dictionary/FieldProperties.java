package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.key.dictionary.KeyList;

/**
  * This class defines a Generic Field Data object for a field descriptor. A Field Data is just a 
  * set of properties.
  * Relation's fields can share relation keys and constraints.
  */
public interface FieldProperties
{
    public KeyList getRelationKeys();
    public void reset();
    public FieldConstraints getFieldConstraints();
}
