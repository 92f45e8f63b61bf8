/*
 * Builds a DELETE statement whose WHERE clause joins an equality test for every map entry with
 * AND, in the map's key iteration order.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.Relation;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

public class FormatDelete extends DataFormatter {
    
    public static final String TEMPLATE = "DELETE FROM {0} WHERE ({1})";
    
    public FormatDelete () {
        
    }
    
    public FormatDelete (Relation relation) {
        super (relation);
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
            
            // AND goes before every term except the first, so keys a then b leave the buffer as
            // a=<a's value> AND b=<b's value>.
            if (add) buffer.append(FormatConstants.AND);
            
            buffer.append(fieldName);
            buffer.append(FormatConstants.EQUAL);
            buffer.append(super.formatFieldValue(fieldName, fieldValue));
                        
            add = true;
        }
        
        // An empty map leaves the condition empty, which gives DELETE FROM name WHERE ().
        Object [] argument = {relation.getFullName(), super.format()};
        
        return MessageFormat.format(TEMPLATE, argument);
    }

}
