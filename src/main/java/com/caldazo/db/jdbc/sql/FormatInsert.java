/*
 * Builds an INSERT statement from a map, writing the column names into the inherited buffer and
 * the formatted values into a second buffer in the same key order, so the two lists line up.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.Relation;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

public class FormatInsert extends DataFormatter {
    
    public static final String TEMPLATE = "INSERT INTO {0}({1}) VALUES ({2})";
    
    /**
     * Runs parallel to buffer and holds the value list; reset clears it together with buffer.
     */
    protected StringBuffer values = null;
 
    public FormatInsert () {        
        values = new StringBuffer();
    }
    
    public FormatInsert (Relation relation) {
        super (relation);
        
        values = new StringBuffer();
    }
    
    /**
     * Clears both buffers so that a reused formatter starts each statement empty.
     */
    public void reset () {
        super.reset();
        
        values.delete(0, values.length());
    }
    
    public String format (Map map) {
        
        if (map == null) throw new IllegalArgumentException();
        
        reset ();
        
        Iterator iter = map.keySet().iterator();
        String fieldName = null;
        Object fieldValue = null;

        boolean add = false;
        
        while (iter.hasNext()) {
            
            fieldName = (String) iter.next();
            
            fieldValue = map.get(fieldName);
            
            // Both lists get a comma before every entry except the first, which keeps column n
            // aligned with value n.
            if (add) {
                buffer.append(FormatConstants.COMMA);
                values.append(FormatConstants.COMMA);
            }
            
            buffer.append(fieldName);
            
            values.append(super.formatFieldValue(fieldName, fieldValue));
                        
            add = true;
        }
        
        // Keys a then b give INSERT INTO name(a,b) VALUES (<a's value>,<b's value>).
        Object [] argument = {relation.getFullName(), super.format(), values.toString().trim()};
        
        return MessageFormat.format(TEMPLATE, argument);
    }
}
