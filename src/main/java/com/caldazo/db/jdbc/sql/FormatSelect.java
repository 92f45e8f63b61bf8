/*
 * Builds a SELECT statement from a map in which a null value marks a column to return and a
 * non-null value adds an equality test to the WHERE clause. Requested columns go to their own
 * buffer and conditions to the inherited one, and reset clears both. The no-argument format
 * ignores both buffers and selects every column of the relation.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.Relation;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

public class FormatSelect extends DataFormatter {
    
    public static final String TEMPLATE = "SELECT {0} FROM {1}{2}";
    public static final String ALL = "*";
    
    protected StringBuffer requested = null;
    
    public FormatSelect () {
        requested = new StringBuffer();
    }
    
    public FormatSelect (Relation relation) {
        super (relation);
        
        requested = new StringBuffer();
    }
    
    public void reset () {
        super.reset();
        
        requested.delete(0, requested.length());
    }
    
    public String format () {
        
        Object [] argument = {ALL, relation.getFullName(), ""};
        
        return MessageFormat.format(TEMPLATE, argument);
    }
    
    public String format (Map map) {
        
        if (map == null) throw new IllegalArgumentException();
        
        reset ();
        
        Iterator iter = map.keySet().iterator();
        String fieldName = null;
        Object fieldValue = null;

        boolean add = false;
        boolean request = false;
        
        while (iter.hasNext()) {
            
            fieldName = (String) iter.next();
            
            fieldValue = map.get(fieldName);
            
            // Null values never reach formatFieldValue; they only name a column in the select
            // list.
            if (fieldValue == null) {
                if (request) requested.append(FormatConstants.COMMA);
                
                requested.append(fieldName);
                request = true;
                
                continue;
            }
            
            if (add) buffer.append(FormatConstants.AND);
            
            buffer.append(fieldName);
            buffer.append(FormatConstants.EQUAL);
            buffer.append(super.formatFieldValue(fieldName, fieldValue));
                        
            add = true;
        }
        
        // When no entry has a null value, the select list falls back to *.
        if (!request) requested.append(ALL);
        
        String table = relation.getFullName();
        
        // WHERE is added to the table name only when at least one condition exists, so {a=null,
        // b=5} gives SELECT a FROM name WHERE b=<b's value>, and an empty map gives SELECT * FROM
        // name.
        if (add) table = table.concat(FormatConstants.WHERE);
                
        Object [] argument = {requested.toString().trim(), table, super.format()};
        
        return MessageFormat.format(TEMPLATE, argument);
    }
}
