/*
 * Visitor that collects the name of each visited field, upper-cased, into a list in visiting
 * order.
 */
package com.caldazo.db.jdbc.metadata.finder;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldVisitor;

import java.util.ArrayList;


public class FieldNameFinder implements FieldVisitor {
   
   protected ArrayList names = null;
   
   public FieldNameFinder() {
      names = new ArrayList();
   }

   public ArrayList getFieldNames() {
      return names;
   }   

   public void visit(FieldDescriptor field) {
      // Upper-casing lets callers match column names with a plain contains check.
      names.add(field.getFieldName().toUpperCase());
   }
}
