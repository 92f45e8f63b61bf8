/*
 * Base holding a text buffer and a found flag; format returns the buffer trimmed, and reset clears
 * both for reuse.
 */
package com.caldazo.db.jdbc.sql;

public abstract class Formatter {
    
    protected StringBuffer buffer = null;
    
    protected boolean found = false;
    
    public Formatter () {
        buffer = new StringBuffer();    
    }
    
    public String format () {
        return buffer.toString().trim();
    }
    
    public void reset () {
        buffer.delete(0, buffer.length());
        
        found = false;
    }
}
