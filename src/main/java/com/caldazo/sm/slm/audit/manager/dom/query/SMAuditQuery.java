/*
 * Holds optional user name, entry type and entity type criteria for audit records, and turns the
 * ones that are set into a filter through a FilterBuilder. Criteria left null are skipped, and the
 * ones that are set are joined with AND. The query type returned is the class name.
 */
package com.caldazo.sm.slm.audit.manager.dom.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

public final class SMAuditQuery implements QueryValue, QueryFilterFactory 
{

	public static final String QUERYTYPE = SMAuditQuery.class.getName();
	/*
	 * Attributs
	 */
	private String userName = null;
	private String recordType = null;
	private String typeOfEntity = null;

	/*
	 * Query methods
	 */
	public final void setUserName(String  userName){
		this.userName = userName;
	}
	public final String getUserName(){
		return userName;
	}

	public final void setEntryType(String recType){
		this.recordType= recType;
	}
	public final String getEntryType(){
		return recordType;
	}

	public final void setTypeOfEntity(String theEntityType){
		this.typeOfEntity = theEntityType;
	}
	public final String getTypeOfEntity(){
		return typeOfEntity;
	}


  	/*
 	 * Filter methods
 	 */
 	public FilterExpression getFilterExpression(FilterBuilder filterBuilder) throws CTIllegalArgumentException {
  		
  		// A null builder is rejected before any builder call is made.
  		if(filterBuilder==null)	throw new CTIllegalArgumentException();
  		
  		// Tracks whether filter() has opened the expression. The first criterion that is set opens
  		// it, and each later one is prefixed with and(). For example, with only userName and
  		// typeOfEntity set, the calls are filter(), field USERNAME, equal, and(), field
  		// TYPEOFENTITY, equal, then end().
  		boolean filterCalled = false;
  		
  		try {
  			//UserName 
  			if(userName!=null){
  				if(!filterCalled){
  					filterCalled = true;
  					filterBuilder.filter();
  				}
  				filterBuilder.field("USERNAME");
  				filterBuilder.equal(userName);
  			}
  			//Entry Type 
  			if(recordType!=null){
  				if(!filterCalled){
  					filterCalled = true;
  					filterBuilder.filter();
  				}else {							
  					filterBuilder.and();
  				}
  				filterBuilder.field("ENTRYTYPE");
  				filterBuilder.equal(recordType);
  			}
  			//Entity Type 
  			if(typeOfEntity!=null){
  				if(!filterCalled){
  					filterCalled = true;
  					filterBuilder.filter();
  				}else {							
  					filterBuilder.and();
  				}
  				filterBuilder.field("TYPEOFENTITY");
  				filterBuilder.equal(typeOfEntity);
  			}
  		}catch(Exception e) {
  			// Any exception from the builder calls is rethrown as CTIllegalArgumentException
  			// carrying the original message.
  			e.printStackTrace();
  			throw new CTIllegalArgumentException(e.getMessage());
  		}
  		
		return filterBuilder.end();
  		
	}

	public String getQueryType(){
		return QUERYTYPE;
	}

	/**
	 * Returns null instead of throwing if Object.clone fails; the String fields are immutable, so
	 * sharing them with the copy is enough.
	 */
	public Object clone(){
		SMAuditQuery obj;
		try {
			obj = (SMAuditQuery) super.clone();
		}catch(Exception e) {
			return null;
		}
		obj.userName = userName;
		obj.recordType = recordType;
		obj.typeOfEntity = typeOfEntity;
		return obj;
	}
	
}
