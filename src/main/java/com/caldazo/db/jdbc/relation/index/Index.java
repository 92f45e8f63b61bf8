/*
 * Describes a database index as a name, a unique flag and an ordered list of field descriptors,
 * with the flag choosing the SQL keyword that getIndexType returns. Adding, removing and looking
 * up fields lock on the current field list, and accept walks that list in position order, handing
 * each descriptor to a FieldVisitor.
 */
package com.caldazo.db.jdbc.relation.index;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldDescriptors;
import com.caldazo.db.jdbc.relation.FieldElement;
import com.caldazo.db.jdbc.relation.FieldVisitor;

public class Index implements FieldElement {
    
    public static final String UNIQUE_INDEX = "UNIQUE INDEX";
    public static final String INDEX = "INDEX";

    protected boolean uniqueIndex = false;

    protected String indexName = null;
    
    /**
     * Every constructor starts this as an empty list, and the setter accepts only a non-null
     * replacement, so the locking methods and accept never see null.
     */
    protected FieldDescriptors indexFields = null;
    
    public Index () {
        indexFields = new FieldDescriptors();
    }
    
    /**
     * A null or empty name is rejected through setIndexName with IllegalArgumentException.
     */
    public Index (String indexName) {
        this();
        setIndexName(indexName);
    }
    
    public boolean isUniqueIndex() {
        return uniqueIndex;
    }

    public void setUniqueIndex (boolean uniqueIndex) {
        this.uniqueIndex = uniqueIndex;
    }

    public String getIndexName () {
        return indexName;
    }
    
    public void setIndexName (String indexName) {
        if ((indexName == null) || (indexName.length() == 0)) throw new IllegalArgumentException();
        this.indexName = indexName;
    }
    
    public FieldDescriptors getIndexFields() {
        return indexFields;
    }
    
    public void setIndexFields (FieldDescriptors fields) {
        if (fields == null) throw new IllegalArgumentException();
        this.indexFields = fields;
    }

    public void addIndexField (FieldDescriptor field) {
        // The lock is the list object itself, so after setIndexFields swaps in a new list, later
        // calls lock on that new object.
        synchronized (indexFields) {
            indexFields.add(field);
        }
    }
    
    public FieldDescriptor removeIndexField (String fieldName) {
        synchronized (indexFields) {
            return indexFields.remove(fieldName);
        }
    }
    
    public FieldDescriptor lookupIndexField (String fieldName) {
        synchronized (indexFields) {
            return indexFields.lookup(fieldName);
        }
    }
    
    /**
     * A unique index yields UNIQUE INDEX; any other index yields INDEX.
     */
    public String getIndexType () {
        return (uniqueIndex ? UNIQUE_INDEX : INDEX);
    }
    
    public void accept (FieldVisitor func) {
        if (func == null) { throw new IllegalArgumentException(); }
        
        FieldDescriptor fd = null;
        // The size is read once, without the lock, before the loop, and visitors receive
        // descriptors in list order from 0 to size-1.
        int size = indexFields.size();
        for (int i = 0; i < size; i++) {
            fd = indexFields.get(i);
            func.visit(fd);
        }
    }
}
