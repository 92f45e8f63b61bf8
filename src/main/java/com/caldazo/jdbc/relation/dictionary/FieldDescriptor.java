package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.key.dictionary.KeyList;
import com.caldazo.jdbc.relation.traversal.TypeHelper;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.dictionary.TypeLimitation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;

/**
  * This class defines a Generic Field Descriptor. A Field Descriptor is central to Relation concept :
  * it allows to retrieve the SQL column information in order to prepare an expression tree.<BR>
  *
  */
public final class FieldDescriptor implements TypeLimitation, TypeHelper
{
    protected String name = null;
    protected TypeDescriptor type = null;
    protected int length = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected String fullName = null;

    protected KeyList keys = null;
    protected FieldConstraints constraints = null;

    /**
     * Static logger, so only the full-name checks log; the other checks only throw.
     */
    private static final CTLogger category = LoggingManager.getLogger (FieldDescriptor.class);    

    /**
      * Constructor Allocates a Field Descriptor for the specified column name.
      */
    public FieldDescriptor (String fieldname)
    {     
        setFieldName (fieldname);
        keys = new KeyList();
        constraints = new FieldConstraints();
    }

    /**
      * Constructor Allocates a Field Descriptor for the specified column name and field data.
      */
    public FieldDescriptor (FieldProperties fieldproperties, String fieldname) throws RelationException
    {
        // The keys and constraints are taken from the given properties and shared with them, not
        // copied.
        initialise (fieldproperties);
        setFieldName (fieldname);
    }

    /**
      * Sets the instance's field data.
      */
    public void initialise (FieldProperties fieldproperties)
    {
        if (fieldproperties == null)
        {
            // Checked eagerly, because a null here would otherwise fail later inside
            // getRelationKeys.
            throw new IllegalStateException ("The field properties are null");
        }
        setRelationKeys (fieldproperties.getRelationKeys());
        setFieldConstraints (fieldproperties.getFieldConstraints());
    }

    /**
      * Returns a Field Descriptor typed object from the specified resultset, read by the
      * field name.
      *
      */
    public Object getTypedResult (ResultSet resultset) throws TypeException
    {
        // Reads the column by its upper-cased short name; the type must be set first or this
        // throws NullPointerException.
        return  type.getTypedResult (name, resultset);
    }

    public Object getTypedResult (String label, ResultSet resultset) throws TypeException
    {
        return  type.getTypedResult (label, resultset);
    }

    /**
      * Returns the short field name
      */
    public String getFieldName()
    {
        return name;
    }
    
    /**
      * Sets the short field name.
      */
    public void setFieldName (String fieldname)
    {
        if (fieldname == null)
        {
                throw new IllegalStateException ("The name of the field is null.");
        }
        else if (fieldname.length() == 0)
        {
            throw new IllegalStateException ("The name of the field is empty.");
        }
        // Stored upper-cased, so "id" and "ID" give the same name.
        name = fieldname.toUpperCase();
    }

    /**
      * Returns the full field name
      */
    public String getFullFieldName()
    {
        return fullName;
    }
    
    /**
      * Sets the full field name.
      */
    public void setFullFieldName (String fullfieldname)
    {
        if (fullfieldname == null)
        {
            category.error (138);
            throw new IllegalStateException ("The full name of the field is null.");
        }
        else if (fullfieldname.length() == 0)
        {
            category.error (139);
            throw new IllegalStateException ("The full name of the field is empty.");
        }
        // Upper-cased like the short name; stays null until set.
        fullName = fullfieldname.toUpperCase();
    }
    

    /**
      * Indicates whether this field is updateable
      */
    public boolean isFieldUpdateable()
    {
        return constraints.isFieldUpdateable();    
    }

    /**
      * Returns the field type descriptor i.e. TypeDescriptor
      */
    public TypeDescriptor getFieldType()
    {
        return type;
    }
    
    /**
      * Sets the field type descriptor. The type refers to the column type
      * in the database SQL.
      */
    public void setFieldType (TypeDescriptor fieldtype)
    {
        // No null check; the type-based methods below need this to be set first.
        type = fieldtype;        
    }

    public int getLength()
    {
        return length;
    }
    
    public void setLength (int fieldlength)
    {
        length = fieldlength;
    }

    public int getPrecision()
    {
        return precision;
    }
    
    public void setPrecision (int fieldprecision)
    {
        precision = fieldprecision;
    }
    
    public int getScale()
    {
        return scale;
    }
    
    public void setScale (int fieldscale)
    {
        scale = fieldscale;
    }

    public String getTypeSQLName()
    {
        return  type.getTypeSQLName();
    }

    public int getTypeSQLCode()
    {
        return type.getTypeSQLCode();
    }

    public boolean hasLength()
    {
        return type.hasLength();
    }

    public boolean hasPrecision()
    {
        return type.hasPrecision();
    }
    

    /**
      * Returns the field's relation primary, foreign and unique keys.
      * @see com.caldazo.jdbc.key.dictionary.KeyList
      */
    public KeyList getRelationKeys()
    {
        return keys;
    }

    /**
      * Sets the field's relation keys.
      */
    public void setRelationKeys (KeyList fieldkeylist)
    {        
        if (fieldkeylist == null)
        {
            throw new IllegalStateException ("The relation keys are null");
        }
        keys = fieldkeylist;
    }

    /**
      * Returns the field's relation constraints i.e. default and check 
      * constraint
      * @see com.caldazo.jdbc.relation.dictionary.FieldConstraints
      */
    public FieldConstraints getFieldConstraints()
    {
        return constraints;
    }

    /**
     * Sets the field's constraints.
     */
    public void setFieldConstraints (FieldConstraints fieldconstraints)
    {
        if (fieldconstraints == null) throw new IllegalStateException ("The field descriptor constraints are null");
        constraints = fieldconstraints;
    }
    
    public Object getFieldDefault()
    {
        // The default text is converted by the column type, so the type must be set first.
        return type.getTypeDefault (constraints.getFieldDefault());
    }
}
