/*
 * Checks that the columns the database reports for a relation's table match the relation's field
 * names exactly. A FieldNameFinder gathers the upper-cased field names by visiting the relation.
 * The column metadata rows are then compared against that list, and the result set is closed
 * whatever happens.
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

public class FieldNameValidator extends MetaDataValidator {
   
   public boolean validate(MetaDataSource source, Relation relation) 
                                                          throws SQLException {      
      if (source == null) throw new IllegalArgumentException();
      if (relation == null) throw new IllegalArgumentException();

      FieldNameFinder finder = new FieldNameFinder();
      relation.accept(finder);

      DatabaseMetaData metaData = source.getDatabaseMetaData();
      ResultSet resultSet = metaData.getColumns(null, super.getSchemaName(relation), 
                                           super.getRelationName(relation), null);
      MetaDataResults rs = new MetaDataResults(resultSet);
      boolean ret = false;

      try {
         ArrayList names = finder.getFieldNames();
         
         String fld = null;
         int cnt = 0;
         ret = true;
         // The loop stops at the first column not in the list; the comparison is case-sensitive,
         // so columns must be reported in upper case to match.
         while (rs.next() && ret) {
            fld = rs.getColumnName();
            ret = names.contains(fld);
            ++cnt;
         }
         // Counts must also be equal: fields A and B against a table with only column A give 1
         // against 2, so the result is false.
         if (ret) ret = (cnt == names.size());
      }
      finally {
         super.close(rs);
      }
      return ret;
   }   
}
