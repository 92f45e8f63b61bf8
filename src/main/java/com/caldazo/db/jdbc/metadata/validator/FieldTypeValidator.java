/*
 * Checks that each column the database reports for a relation's table is one of its fields, and
 * that the field's type descriptor accepts the column's reported data type. Field types come from
 * a FieldTypeFinder run over the relation. The column result set is closed in the finally block on
 * every path, including the early return.
 */
package com.caldazo.db.jdbc.metadata.validator;

import com.caldazo.db.jdbc.metadata.MetaDataResults;
import com.caldazo.db.jdbc.metadata.MetaDataSource;
import com.caldazo.db.jdbc.metadata.MetaDataValidator;
import com.caldazo.db.jdbc.metadata.finder.FieldTypeFinder;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class FieldTypeValidator extends MetaDataValidator {
   
   public boolean validate(MetaDataSource source, Relation relation) 
                                                  throws SQLException {      
      if (source == null) throw new IllegalArgumentException();
      if (relation == null) throw new IllegalArgumentException();

      FieldTypeFinder finder = new FieldTypeFinder();
      relation.accept(finder);

      DatabaseMetaData metaData = source.getDatabaseMetaData();
      ResultSet resultSet = metaData.getColumns(null, super.getSchemaName(relation), 
                                           super.getRelationName(relation), null);
      MetaDataResults rs = new MetaDataResults(resultSet);
      boolean ret = false;

      try {
         HashMap types = finder.getTypes();
         
         TypeDescriptor type = null;
         String fld = null;
         int cnt = 0;
         ret = true;
         while (rs.next() && ret) {
            fld = rs.getColumnName();
            type = (TypeDescriptor) types.get(fld);
            // A column with no matching field fails at once; the return still passes through the
            // finally block that closes the results.
            if (type == null) return false;
            ret = type.isAcceptableType(rs.getDataType());
            ++cnt;
         }
         // Equal counts ensure that no field is missing from the table.
         if (ret) ret = (cnt == types.size());
      }
      finally {
         super.close(rs);
      }
      return ret;
   }
   
}
