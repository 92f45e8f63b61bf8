/*
 * Builds an UPDATE statement from two maps: the first becomes the comma-separated SET list and the
 * second the AND-joined WHERE condition. Both pass through the same process loop, which reads the
 * separator field and reuses the shared buffer, so each clause must be read out before the next
 * pass resets that buffer.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.Relation;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

public class FormatUpdate extends DataFormatter {
    
    public static final String TEMPLATE = "UPDATE {0} SET {1} WHERE {2}";
    
    /**
     * Set by format(Map, Map) before each process call; process inserts it between terms.
     */
    protected String seperator = null;

    public FormatUpdate () {
    }
    
    public FormatUpdate (Relation relation) {
        super (relation);
    }
    
    public String format (Map map) {
        throw new UnsupportedOperationException("This method is not supported");
    }
    
    public String format (Map map1, Map map2) {
        
        if (map1 == null) throw new IllegalArgumentException();
        if (map2 == null) throw new IllegalArgumentException();
        
        seperator = FormatConstants.COMMA;
        
        process (map1);
        
        // Captured now because the second process call starts with reset, which would clear this
        // text.
        String set = super.format();
        
        seperator = FormatConstants.AND;
        
        process (map2); //will call reset ()
        
        String where = super.format();
        
        // For example, {a=1} and {id=7} give UPDATE name SET a=<a's value> WHERE id=<id's value>.
        Object [] argument = {relation.getFullName(), set, where};
        
        return MessageFormat.format(TEMPLATE, argument);
    }
    
    /**
     * Clears the buffer first, then writes name=value terms in key order, placing the current
     * separator before every term except the first.
     */
    protected void process (Map map) {        
        reset ();
        
        Iterator iter = map.keySet().iterator();
        String fieldName = null;
        Object fieldValue = null;

        boolean add = false;
        
        while (iter.hasNext()) {
            
            fieldName = (String) iter.next();
            
            fieldValue = map.get(fieldName);
            
            if (add) buffer.append(seperator);
            
            buffer.append(fieldName);
            buffer.append(FormatConstants.EQUAL);
            buffer.append(super.formatFieldValue(fieldName, fieldValue));
                        
            add = true;
        }
    }
}
