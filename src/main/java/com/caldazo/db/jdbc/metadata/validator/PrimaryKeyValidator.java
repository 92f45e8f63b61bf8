/*
 * Checks that the primary key columns the database reports for a relation's table are exactly the
 * relation's primary key fields, as gathered by a PrimaryKeyFinder. Each reported key column must
 * be in the list, and the number of key columns must equal the list size.
 */
package com.caldazo.db.jdbc.metadata.validator;

import com.caldazo.db.jdbc.metadata.MetaDataResults;
import com.caldazo.db.jdbc.metadata.MetaDataSource;
import com.caldazo.db.jdbc.metadata.MetaDataValidator;
import com.caldazo.db.jdbc.metadata.finder.PrimaryKeyFinder;
import com.caldazo.db.jdbc.relation.Relation;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PrimaryKeyValidator extends MetaDataValidator {
   
   public boolean validate(MetaDataSource source, Relation relation) 
                                                      throws SQLException {      
      if (source == null) throw new IllegalArgumentException();
      if (relation == null) throw new IllegalArgumentException();

      PrimaryKeyFinder finder = new PrimaryKeyFinder();
      relation.accept(finder);

      DatabaseMetaData metaData = source.getDatabaseMetaData();
      // JDBC getPrimaryKeys returns one row per key column, so the row count is the number of key
      // columns.
      ResultSet resultSet = metaData.getPrimaryKeys(null, super.getSchemaName(relation), 
                                           super.getRelationName(relation));
      MetaDataResults rs = new MetaDataResults(resultSet);
      boolean ret = false;

      try {
         ArrayList primarys = finder.getPrimarys();

         String fld = null;
         int cnt = 0;
         ret = true;
         while (rs.next() && ret) {
            fld = rs.getColumnName();
            ret = primarys.contains(fld);
            ++cnt;
         }
         // If the finder listed a field twice, the count cannot match and the check fails.
         if (ret) ret = (cnt == primarys.size());
      }
      finally {
         super.close(rs);
      }

      return ret;
   }
   
}
