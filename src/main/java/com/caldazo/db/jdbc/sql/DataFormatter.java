/*
 * Base for the SQL statement builders: subclasses append clause text for a relation to the shared
 * buffer, read it back trimmed through format(), and render each value through the field type
 * looked up on the relation.
 */
package com.caldazo.db.jdbc.sql;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.Relation;

import java.util.Map;

public abstract class DataFormatter {
    
    protected StringBuffer buffer = null;
    
    protected Relation relation = null;
    
    public DataFormatter () {
        buffer = new StringBuffer();
    }
    
    /**
     * The relation is set before the buffer, so a null relation throws before anything is
     * allocated.
     */
    public DataFormatter (Relation relation) {
        this.setRelation(relation);
        buffer = new StringBuffer();
    }
    
    public Relation getRelation () {
        return relation;
    }
    
    public void setRelation (Relation relation) {
        if (relation == null) throw new IllegalArgumentException();
        this.relation = relation;
    }
    
    public abstract String format (Map map);
    
    protected String format () {
        return buffer.toString().trim();
    }
    
    public void reset () {
        buffer.delete(0, buffer.length());
    }
    
    /**
     * A field name the relation cannot look up throws IllegalArgumentException; otherwise the
     * field's type renders the value as SQL text.
     */
    protected String formatFieldValue (String fieldName, Object fieldValue) {
        FieldDescriptor fd = relation.lookup(fieldName);
        if (fd == null) throw new IllegalArgumentException();  
        return fd.getFieldType().formatForSQLStatement(fieldValue);
    }
}
