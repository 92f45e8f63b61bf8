/*
 * Abstract field visitor that gathers type SQL text in a buffer alongside a found flag; format
 * returns the text trimmed, and reset clears both for another pass.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldVisitor;

public abstract class FormatTypeSQL implements FieldVisitor {
    
    protected StringBuffer buffer = null;
    
    protected boolean found = false;
    
    public FormatTypeSQL () {
        buffer = new StringBuffer();    
    }
    
    public String format () {
        return buffer.toString().trim();
    }
    
    public void reset () {
        buffer.delete(0, buffer.length());
        
        found = false;
    }

    public abstract void visit (FieldDescriptor fd);
}
