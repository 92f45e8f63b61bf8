/*
 * Implements FieldProperties as a mutable bundle of a KeyList and a FieldConstraints that field
 * descriptors can share by reference. The default, constraint and updateable setters write into
 * the current constraints object, so every holder of that object sees the change. reset swaps in
 * new empty objects instead of clearing the old ones, so earlier holders keep the old values.
 */
package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyList;

/**
  * This class defines a Generic Field Data. A Field Data is just a set of properties.
  * Relation's fields can share relation keys and constraints.
  */
public class FieldData implements FieldProperties
{
    protected FieldConstraints constraints = null;
    protected KeyList keys = null;

    public FieldData()
    {
        keys = new KeyList();
        constraints = new FieldConstraints();
    }
    
    public KeyList getRelationKeys()
    {
        return keys;
    }

    public void add (Key key) throws RelationException
    {
        try
        {
            // A KeyException from the list is rethrown as RelationException.
            keys.add (key);
        }
        catch (KeyException keyexception)
        {
            throw new RelationException (keyexception);
        }
    }

    public void setRelationalKeys (KeyList keylist)
    {
        // The list is stored as given, without a null check.
        keys = keylist;
    }

    public void reset()
    {
        constraints = new FieldConstraints();
        keys = new KeyList();
    }

    public FieldConstraints getFieldConstraints()
    {
        return constraints;
    }

    public void setFieldDefault (String fielddefault)
    {
        constraints.setFieldDefault (fielddefault);
    }
    
    public void setFieldConstraint (String fieldconstraint)
    {
         constraints.setFieldConstraint (fieldconstraint);
    }

    public void setUpdateable (boolean fieldupdateable)
    {
         constraints.setUpdateable (fieldupdateable);
    }

}
