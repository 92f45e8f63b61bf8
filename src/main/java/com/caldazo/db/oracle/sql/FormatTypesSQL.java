/*
 * A field visitor that writes one column definition per field into the inherited buffer, separated
 * by commas. Each definition holds the name, the SQL type, an optional size, an optional default
 * and an optional constraint.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.sql.FormatTypeSQL;

public class FormatTypesSQL extends FormatTypeSQL 
{    
    public static final String DEFAULT = " DEFAULT ";
               
    /**
     * Construct the format visitor.
     */
    public FormatTypesSQL()
    {
        super();
    }
    
    /**
     * @see com.caldazo.db.jdbc.relation.FieldVisitor#visit(FieldDescriptor)
     */
    public void visit(FieldDescriptor field)
    {
        if (field == null)
        {
            throw new IllegalArgumentException();
        }      
        
        // The comma goes in front of every column except the first one this visitor writes.
        if (found)
        {
            buffer.append(",");
        }
        
        buffer.append(field.getFieldName());
        buffer.append(" ");
        buffer.append(field.getTypeSQLName());        
        
        found = true;  
      
        // A length takes priority over precision. Precision and scale are written only when the
        // field has no length and its precision is not 0.
        if (field.hasLength())
        {
            buffer.append("(");
            buffer.append(field.getLength());
            buffer.append(")");
        }
        else if (field.hasPrecision())
        {
            int precision = field.getPrecision();
            
            if (precision != 0)
            {
                buffer.append("(");
                buffer.append(field.getPrecision());
                buffer.append(",");
                buffer.append(field.getScale());
                buffer.append(")");
            }
        }        
        
        String def = field.getFieldDefaults();
        
        // The defaults and constraint strings must not be null, since their length is read
        // directly. An empty string leaves that part out.
        if (def.length() != 0)
        {
            buffer.append(DEFAULT);        
            buffer.append(def);
        }
        
        String con = field.getFieldConstraint();
        
        if (con.length() != 0)
        {
            buffer.append(" "); 
            // For example, PRICE of type NUMBER with precision 10, scale 2, default 0 and
            // constraint NOT NULL gives PRICE NUMBER(10,2) DEFAULT 0 NOT NULL.
            buffer.append(con);
        }        
    }
}
