package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryForResourcesByAliases class provides methods to input a list of Resource Alias names
 * and returns an SQL query to find all of the SA_RES_RESALIAS entries with any of
 * those names and data sources.
 */
public class QueryForResourcesByAliases {

	//Alias Names to be passed into formatter
	private List aliasNames = null;
	/**
	 * Parallel to aliasNames: entry n of each list holds the same chunk of values, one list of
	 * aliases and one of data sources.
	 */
	private List dataSources = null;

	/**
	 * Constructor for QueryForResourcesByAliases.
	 */
	public QueryForResourcesByAliases() {
		aliasNames = new ArrayList();
		dataSources = new ArrayList();
	}

	/**
	 * Format the query with alias names and dataSources
	 * 
	 * @return String formatted query
	 */
	public String format(){
		
		// Each chunk gives its own parenthesised group joined by OR, e.g. (DELETED=x AND ALIAS IN
		// (..) AND DATASOURCE IN (..)) OR (...).
		StringBuffer stmtStr = new StringBuffer();

	   	stmtStr.append("SELECT ");
	   	stmtStr.append("RESOURCEPKUID");
	   	stmtStr.append(",");
	   	stmtStr.append("PKUID");
	   	stmtStr.append(" FROM ");
	   	stmtStr.append("SA_RES_RESALIAS");
	   	stmtStr.append(" WHERE (");
		
	   	int len = aliasNames.size();
	   	for(int indx=0;indx < len;indx++){
	   		// The first group's opening parenthesis is the one after WHERE, and the closing one is
	   		// appended after the loop.
	   		if (indx !=0)
	   			stmtStr.append(" OR (");
	   		
			stmtStr.append("DELETED");
			stmtStr.append("=");
		   	stmtStr.append(ResourceConstants.NOT_DELETED);
		   	stmtStr.append(" AND ");
		   	
	   		stmtStr.append("ALIAS");
	   		stmtStr.append(" IN (");
	   		stmtStr.append(aliasNames.get(indx));
	   		stmtStr.append(") AND ");
	   		stmtStr.append("DATASOURCE");
	   		stmtStr.append(" IN (");
	   		stmtStr.append(dataSources.get(indx));
	   		stmtStr.append(")");
	
	   		if(indx !=0)
	   			stmtStr.append(")");
	   	}
	   	stmtStr.append(")");
	   	
	 	return stmtStr.toString().trim();
	}


	/**
	 * Accepts aliases (AliasContent).
	 * 
	 * @param aliases
	 */
	public void setAliases(List aliases) {

		// An empty list would leave "WHERE ()" in format, so it is refused here.
		if((aliases==null)||(aliases.size()==0))
	
		{
	    	CTLogger logger = LoggingManager.getLogger(this.getClass());
	        throw new IllegalArgumentException(logger.error(547));
		}
		    
		if(aliases.size() > 2000){
	    	CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(548));
		}
		
		// Clearing first lets the object be reused without keeping chunks from an earlier call.
		aliasNames.clear();
		dataSources.clear();
		
		int size = aliases.size();
		
		AliasContent alias = null;
		
		StringBuffer bufAlias = new StringBuffer();
		StringBuffer bufDataSource = new StringBuffer();
		
		for (int i = 0; i < size; i++)
		{
			alias = (AliasContent)aliases.get(i);
			
			// A comma is skipped at the start of each chunk, so every chunk starts a fresh list.
			if((i % QueryConstants.MAX_DB_EXPRESSION) != 0){
				bufAlias.append(",");
				bufDataSource.append(",");
			}
			
			bufAlias.append("'");
			bufDataSource.append("'");
			
			try{
				// quotes are doubled so the values stay inside the SQL literals
				bufAlias.append(String.valueOf(alias.getResourceAlias()).replace("'", "''"));
				bufDataSource.append(String.valueOf(alias.getDataSource()).replace("'", "''"));
			}
			catch(Exception e){
			}
			
			bufAlias.append("'");
			bufDataSource.append("'");
			
			// each chunk of MAX_DB_EXPRESSION values becomes its own IN list
			if( ((i+1) % QueryConstants.MAX_DB_EXPRESSION) == 0){
				aliasNames.add(bufAlias.toString().trim());
				dataSources.add(bufDataSource.toString().trim());
				bufAlias.delete(0, bufAlias.length());
				bufDataSource.delete(0, bufDataSource.length());
			}
		}
		
		// Flushes the last partial chunk; with 5 values and a chunk size of 2 the chunks hold 2, 2
		// and 1 values.
		if(bufAlias.length() > 0){
			aliasNames.add(bufAlias.toString().trim());
			dataSources.add(bufDataSource.toString().trim());
		}
	}
}
