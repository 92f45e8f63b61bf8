/*
 * Indexes column mappings by collector name and by CSV name. Callers can read, set or link each
 * column's default value, and a value that is set is converted through the relation to the type of
 * the mapped collector column.
 */
package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.relation.TypeException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ColumnAccess {
       private Map            columnMap;
       private Map            CSVColumnMap;
       private RelationDefinition relation      = null;
       private ColumnMatching[]   wantedColumns = null;

       public final ColumnMatching[] getWantedColumns() {return wantedColumns;}
       final CTLogger category() {return LoggingManager.getLogger(this.getClass());}

       /**
        * The name must be a known collector name, since the mapping is read without a lookup
        * check.
        */
       public Object getDefValue(String name) {
       	   return ((ColumnMatching) columnMap.get(name)).defValue;
       }
             
       /**
        * Returns true whenever name is known, even if key is not, in which case the reference
        * becomes null.
        */
       public boolean setDefValueKey(String name, String key) {
       	   boolean      result = false;
       	   ColumnMatching col;
       	   col = (ColumnMatching) columnMap.get(name);
       	
       	   if(col != null) {
       	      result = true;
               col.defColReference = (ColumnMatching) columnMap.get(key);
           }
          
           return result;       	
       }
       public boolean setDefValue(String name, Object defVal) {
           ColumnMatching col;
           boolean result = false;
           col = (ColumnMatching) columnMap.get(name);

           // A column with collector index -1 has no target type, so no default is stored and
           // false is returned.
           if(col != null && col.collectorColumn != -1) {
              if (defVal == null) {
                  col.defValue = null;
                  result       = true;
              } else {
                  try{
                      Object obj = defVal;
                      if (col.format != null) {
                      	obj = col.format.format(obj);
                      }
                      // The value is first rendered by the column's format, if any, and its text
                      // is then converted by the relation to the collector column's type.
                      col.defValue = relation.convert(col.collectorColumn, obj.toString());
                      result = true;
                  } catch(TypeException x) {
                  	   // Conversion or format failures are logged with message 7, keep the old
                  	   // default and return false.
                  	   Object[] list = {x.getMessage()};
                  	                 	
                  	   category().error(7, list);
                  } catch(ParseException x) {
                  	   Object[] list = {x.getMessage()};
                  	                 	
                  	   category().error(7, list);
                  } 
              }
           }
           return result;
       }

       public boolean isCSVColumnPresent(String columnName) {
            return (CSVColumnMap.get(columnName) != null);
       }

       public ColumnAccess(ColumnMatching[] columns, RelationDefinition relation) {

          wantedColumns  = columns;
       	  columnMap      = new HashMap(columns.length+10);
       	  CSVColumnMap   = new HashMap(columns.length+10);
       	  this.relation  = relation;
       	
		  for(int i=0; i< columns.length; i++) {
		  	  columnMap.put(columns[i].collectorName,columns[i]);
			  // Only columns with a CSV index above zero can be found by CSV name; a repeated name
			  // keeps the last column.
			  if (columns[i].csvColumn > 0) {
			  	 CSVColumnMap.put(columns[i].csvName,columns[i]);
			  }
		  }	  
       }
}
