/*
 * A field visitor that collects the names of fields holding a matching key, comma-separated.
 * format then wraps them in a single PRIMARY KEY(...) clause, and returns an empty string when no
 * field matched.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.key.KeyList;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.sql.FormatKeySQL;

import java.text.MessageFormat;

public class FormatPrimarySQL extends FormatKeySQL 
{    
    public static final String PRIMARY = "PRIMARY KEY({0})";
    
    /**
     * Construct the format visitor.
     */
    public FormatPrimarySQL()
    {
        // The value passed here is what the inherited isMatchingKey uses to pick this visitor's
        // keys.
        super(0);
    }
    
    /**
     * visit the primary key fields.
     */
    public void visit(FieldDescriptor field) 
    {
        KeyList keys = field.getRelationKeys();        
        int nbKeys = keys.size();
        Key key = null;
        
        for (int i = 0; i < nbKeys; i++)         
        {        
            key = (Key)keys.get(i);
            
            // A field name is appended once for each of its matching keys, not once per field.
            if (super.isMatchingKey(key))
            {
                // add the separator
                if (found)
                {
                    buffer.append(",");
                }
                
                buffer.append(field.getFieldName());
                
                found = true;            
            }
        }
    } 
    
    /**
     * @see com.caldazo.db.jdbc.sql.FormatKeySQL#format()
     */
    public String format()
    {
        String key = buffer.toString().trim();
        
        // The empty result lets the table formatter leave out the whole primary key section.
        if (key.length() == 0)
        {
            return key;
        }
        
        Object[] args = {key};
                
        // For example, fields ID and CODE give PRIMARY KEY(ID,CODE).
        String primary = MessageFormat.format(PRIMARY, args);
        
        return (primary);
    }    
}
