/*
 * Builds the UNIQUE constraint clauses for a relation in two phases. While fields are visited,
 * each matching unique key is recorded against the field's name in a DegreeDependency. When format
 * is called, it walks the recorded degrees and writes one UNIQUE (...) clause per degree, listing
 * the field names that depend on it. Because clauses are written only in format, visiting on its
 * own leaves the buffer empty.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.key.DegreeDependency;
import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.key.KeyList;
import com.caldazo.db.jdbc.key.UniqueKey;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.sql.FormatKeySQL;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class FormatUniqueSQL extends FormatKeySQL 
{
    public static final String UNIQUE_OPEN = "UNIQUE (";
    public static final String UNIQUE_CLOSE = ")";
    
    /**
     * This structure is shared between visit and format. The iterator yields Integer degrees, and
     * getDependants maps each degree to its list of field names.
     */
    protected DegreeDependency degrees = null;
    protected CTLogger category = null;
    
    /**
     * Construct the unique format visitor.
     */
    public FormatUniqueSQL()
    {
        // The value passed here is what the inherited isMatchingKey uses to pick unique keys.
        super(1);
        
        category = LoggingManager.getLogger(getClass());
        degrees = new DegreeDependency();
    }
    
    /**
     * @see com.caldazo.db.jdbc.relation.FieldVisitor#visit(FieldDescriptor)
     */
    public void visit(FieldDescriptor field) 
    {
        KeyList keys = field.getRelationKeys();        
        int nbKeys = keys.size();
        Key key = null;
        UniqueKey uniqueKey = null;
        
        for (int i = 0; i < nbKeys; i++)         
        {        
            key = (Key)keys.get(i);
            
            if (super.isMatchingKey(key))
            {                
                // Each key that matches must be a UniqueKey, or this cast throws
                // ClassCastException.
                uniqueKey = (UniqueKey)key;              
                
                // associates the unique degree to the field name
                degrees.add(field.getFieldName(), uniqueKey);
            }
        }        
    }
            
    /**
     * format the list of expressions for a relation.
     */
    public String format()
    {
        Iterator it = degrees.iterator();
        Integer degree = null;
        
        while (it.hasNext())
        {
            // add the separator
            if (found)
            {
                // Clauses are separated by a comma and a space, while field names inside one
                // clause use a bare comma.
                buffer.append(", ");
            }            
            
            degree = (Integer)it.next();
            
            formatUniqueDegree(degree);            
            
            found = true;
        }
        
        // With no recorded degrees the result is empty, which lets the table formatter skip the
        // unique section. For example, degree 1 with A and B and degree 2 with C give UNIQUE
        // (A,B), UNIQUE (C).
        String unique = buffer.toString().trim();
        
        return unique;
    }   
    
    /**
     * format the unique key for the given degree.
     */    
    private void formatUniqueDegree(Integer degree)
    {
        ArrayList fields = degrees.getDependants(degree);
        int nbFields = fields.size();
        String field = null;         
        // This local flag handles separators inside one clause, apart from the found flag that
        // separates clauses.
        boolean sep = false;
        
        buffer.append(UNIQUE_OPEN);
                

        for (int i = 0; i < nbFields; i++)         
        {                            
            // add the separator
            if (sep)
            {
                buffer.append(",");
            }            
            
            field = (String)fields.get(i); 

            buffer.append(field);       
            
            sep = true; 
        } 
        
        buffer.append(UNIQUE_CLOSE);            
    }
}
