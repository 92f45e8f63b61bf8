/*
 * Query over simple KQI models that adds a breakdown-name criterion. It keeps the inherited
 * criteria fields but builds the filter itself, so that BREAKDOWNNAME can be appended as the final
 * AND condition. The entity type is fixed to SimpleKqiModel at construction.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

public class QueryForSimpleModelsByBreakdownName extends KMQueryValue {
	
	/**
	 * Null means no breakdown-name constraint; the value is stored as given, without trimming.
	 */
	private String breakdownName = null;
	
	public QueryForSimpleModelsByBreakdownName ( ) {
		super();
		super.entityType = "SimpleKqiModel";
	} // QueryForSimpleModelsByBreakdownName
	
	public void setBreakdownName ( String breakdownName ) {
		this.breakdownName = breakdownName;
	} // setBreakdownName
	
	/**
	 * Uses the same filter() and and() sequencing as the base class, in the order MODELNAME,
	 * CATEGORY, KPI, RESOURCETYPE_FK, TEMPLATEMODELNAME, COMBINABLE, CONTRACTABLE, BREAKDOWNNAME;
	 * the modelNames list is not turned into a condition here. Example: with only breakdownName B1
	 * set, the calls are filter(), field BREAKDOWNNAME, equal B1, then end().
	 */
	public FilterExpression getFilterExpression(FilterBuilder builder)throws CTIllegalArgumentException{
		FilterExpression expression = null;
		
		boolean criteria = false;
		
		if(builder==null){
			throw new CTIllegalArgumentException();
		}//if
		
		try{
	
			
			if (modelName != null) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();
				}
				builder.field("MODELNAME");
				builder.equal(modelName);
			}// if	
	
			if (category != null) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();
				}
				else {// else
					builder.and();
				}// else				
				builder.field("CATEGORY");
				builder.equal(category);
			}// if				
			
			if (kpi != null) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("KPI");
				builder.equal(kpi);
			}// if				
			
			if (resourceTypeKey != null) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				// Uses column RESOURCETYPE_FK, as the base class does.
				builder.field("RESOURCETYPE_FK");
				builder.equal(resourceTypeKey.getPrimaryKey().toString());
			}// if		

			if (template != null) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("TEMPLATEMODELNAME");
				builder.equal(template);
			}// if		
				
			if (combinable != null) {
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("COMBINABLE");
				builder.equal(combinable);
			}// if				
			
			if (contractable != null) {
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("CONTRACTABLE");
				builder.equal(contractable);
			}// if
			
			if (breakdownName != null) {
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("BREAKDOWNNAME");
				builder.equal(breakdownName);
			}// if
						
		}//try
		catch(Exception e)
		{
			// Builder failures are printed and rethrown as an Error with the original message.
			e.printStackTrace();
			throw new Error (e.getMessage());
		}//catch
		expression = builder.end();
		return expression;
	} // getFilterExpression
	
} // class
