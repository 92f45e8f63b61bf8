/*
 * Visitor that lists the upper-cased names of the fields that carry a primary key among their
 * relation keys.
 */
package com.caldazo.db.jdbc.metadata.finder;

import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.key.KeyList;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldVisitor;

import java.util.ArrayList;

public class PrimaryKeyFinder implements FieldVisitor {

   protected ArrayList primarys = null;
   
   public PrimaryKeyFinder() {
      primarys = new ArrayList();
   }

   public ArrayList getPrimarys() {
      return primarys;
   }   
   
   public void visit(FieldDescriptor field) {
       // Every key of the field is scanned, and the name is added once for each key of type 0, so
       // a field with two such keys appears twice in the list.
       KeyList keys = field.getRelationKeys();
       int size = keys.size();

       Key key = null;
       for (int idx=0; idx<size; idx++) {
           key = keys.get(idx);
           // key type 0 denotes a primary key
           if (0 == key.getKeyType()) {
              primarys.add(field.getFieldName().toUpperCase());
           }
       }
   }
   
}
