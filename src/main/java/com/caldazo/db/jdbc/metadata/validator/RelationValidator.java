/*
 * Checks that a relation's table exists in its schema and has a column for every field of the
 * relation. It lists tables of type TABLE and finds the first whose name equals the relation name,
 * ignoring case. It then counts how many of that table's columns appear among the field names
 * gathered by a FieldNameFinder. Both result sets are closed in finally blocks.
 */
package com.caldazo.db.jdbc.metadata.validator;

import com.caldazo.db.jdbc.metadata.MetaDataResults;
import com.caldazo.db.jdbc.metadata.MetaDataSource;
import com.caldazo.db.jdbc.metadata.MetaDataValidator;
import com.caldazo.db.jdbc.metadata.finder.FieldNameFinder;
import com.caldazo.db.jdbc.relation.Relation;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelationValidator extends MetaDataValidator {
   
   public boolean validate(MetaDataSource source, Relation relation) 
                                                      throws SQLException {      
      if (source == null) throw new IllegalArgumentException();

      boolean ret = false;
      String name = null;
      String[] types = new String[] {"TABLE"};
      DatabaseMetaData metaData = source.getDatabaseMetaData();
      // The table name filter is null, so every table in the schema is listed and the name is
      // matched in the loop instead.
      ResultSet resultSet = metaData.getTables(null, super.getSchemaName(relation), null, types);
      MetaDataResults rs = new MetaDataResults(resultSet);

      try {
         String rel = super.getRelationName(relation);
         while (rs.next() && !ret) {
            name = rs.getTableName();
            if (rel.equalsIgnoreCase(name)) {
               // The columns are looked up with the table name as the database reports it, not as
               // the relation spells it.
               resultSet = metaData.getColumns(null, super.getSchemaName(relation), 
                                           name, null);
               MetaDataResults cRs = new MetaDataResults(resultSet);
               FieldNameFinder visitor = new FieldNameFinder();
               relation.accept(visitor);
               try {
                  ret = this.validate(cRs, visitor.getFieldNames());
               }
               finally {
                  super.close(cRs);
               }
               // only the first table with a matching name is checked
               break;
            }
         }
      }
      finally {
         super.close(rs);
      }
      
      // The result stays false when no table name matched.
      return ret;
   }
   
   private boolean validate(MetaDataResults rst, ArrayList names) 
                                                       throws SQLException {

      String fld = null;
      int cnt = 0;
      while (rst.next()) {
         fld = rst.getColumnName();
         // Extra columns in the table are ignored here; only a field missing from the table makes
         // the counts differ.
         if (names.contains(fld)) ++cnt;
      }

      return (cnt == names.size());
   }
   
}
