package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.sql.FormatTypeSQL;

public class FormatFieldSQL extends FormatTypeSQL
{   
    /**
     * Construct the format visitor.
     */
    public FormatFieldSQL()
    {
        super();
    }
    
    /**
     * Format the SQL field names as a comma separated list.
     * @see com.caldazo.db.jdbc.relation.FieldVisitor#visit(FieldDescriptor)
     */
    public void visit(FieldDescriptor field)
    {
        // The comma goes before every name but the first, e.g. "a,b,c".
        if (found)
        {
            buffer.append(",");
        }
        
        buffer.append(field.getFieldName());
        
        found = true;     
    }
}
