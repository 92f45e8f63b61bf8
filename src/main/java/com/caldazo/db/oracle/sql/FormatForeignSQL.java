/*
 * A field visitor that writes one FOREIGN KEY ... REFERENCES clause for each matching key of each
 * visited field. Clauses are joined with commas in the inherited buffer, and the inherited found
 * flag marks that something has already been written.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.key.ForeignKey;
import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.key.KeyList;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.sql.FormatKeySQL;

import java.text.MessageFormat;

public class FormatForeignSQL extends FormatKeySQL 
{
    /**
     * The placeholders are {0} the local field name, {1} the referenced owner and {2} the
     * referenced field.
     */
    public static final String FOREIGN = "FOREIGN KEY({0}) REFERENCES {1}({2})";
    
    /**
     * Construct the format visitor.
     */
    public FormatForeignSQL()
    {
        // The value passed here is what the inherited isMatchingKey check uses to pick this
        // visitor's keys.
        super(2);
    }
    
    /**
     * visit the foreign key fields.
     */
    public void visit(FieldDescriptor field) 
    {
        if (field == null)
        {
            throw new IllegalArgumentException();
        }      
        
        KeyList keys = field.getRelationKeys();        
        int nbKeys = keys.size();
        Key key = null;
        ForeignKey currentExt = null;
        
        for (int i = 0; i < nbKeys; i++)         
        {        
            key = (Key)keys.get(i);
            
            if (super.isMatchingKey(key))
            {
                // add the separator
                if (found)
                {
                    buffer.append(",");
                }
                
                // Each key that matches must be a ForeignKey, or this cast throws
                // ClassCastException.
                currentExt  = (ForeignKey)key;
                
                Object[] args = {field.getFieldName(), 
                                 currentExt.getForeignOwner(), 
                                 currentExt.getForeignField()
                                };
                        
                // For example, field DEPT_ID with owner DEPT and field ID gives FOREIGN
                // KEY(DEPT_ID) REFERENCES DEPT(ID). A second match on any field is preceded by a
                // comma.
                String foreign = MessageFormat.format(FOREIGN, args);        
                
                buffer.append(foreign);
                
                found = true;            
            }
        }        
    }
}
