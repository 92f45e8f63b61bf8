/*
 * Visitor that maps each visited field's upper-cased name to its field type, for checks against
 * database column types.
 */
package com.caldazo.db.jdbc.metadata.finder;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldVisitor;

import java.util.HashMap;

public class FieldTypeFinder implements FieldVisitor {

   public HashMap types = null;
   
   public FieldTypeFinder() {
      types = new HashMap(); 
   }

   public HashMap getTypes() {
      return types;
   }
    
   public void visit(FieldDescriptor field) {            
      // A repeated field name overwrites the earlier entry.
      types.put(field.getFieldName().toUpperCase(), field.getFieldType());
   }
}
