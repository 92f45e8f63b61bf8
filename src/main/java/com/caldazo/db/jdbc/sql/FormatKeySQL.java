/*
 * Abstract field visitor that collects key-related SQL text in a buffer; it holds a key type code
 * and reports whether a given key carries that code.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldVisitor;

public abstract class FormatKeySQL implements FieldVisitor {
    
    protected StringBuffer buffer = null;
    
    protected boolean found = false;
    
    protected int type = 0;
    
    public FormatKeySQL (int type) {
        this.type = type;
        
        buffer = new StringBuffer();    
    }
    
    public abstract void visit (FieldDescriptor fd);
    
    /**
     * A null key returns false instead of throwing.
     */
    public boolean isMatchingKey (Key key) {
        if (key == null) return false;
        
        return (type == key.getKeyType());
    }
    
    public String format () {
        return buffer.toString().trim();
    }
    
    /**
     * Clears the text and the found flag so the visitor can be reused for another pass.
     */
    public void reset () {
        buffer.delete(0, buffer.length());
        
        found = false;
    }
}
