/*
 * Holds optional criteria for querying KQI models and turns them into a persistence filter.
 * Callers set the fields they want through the setters, where null means no constraint. They then
 * pass a FilterBuilder to getFilterExpression, which emits one condition per set field, joined by
 * AND, and returns the builder's finished expression. Subclasses fix entityType in their
 * constructors and may override the filter or validateForExactMatch to add criteria or stricter
 * checks on fetched models.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.util.List;

/******************************************************************************

Allows to encapsulate a query value as an object.

******************************************************************************/

public class KMQueryValue implements QueryValue, QueryFilterFactory{
	
	static final long serialVersionUID = -3294493563465432123L;

	protected String modelName = null;
	/**
	 * Matched with an IN condition; a null or empty list adds no condition.
	 */
	protected List modelNames = null;
	protected String entityType = null;
	protected String category = null;
	/**
	 * The three Boolean flags are tri-state: null leaves the column unconstrained, while TRUE or
	 * FALSE is matched with equal.
	 */
	protected Boolean kpi = null;
	protected Boolean contractable = null;
	protected Boolean combinable = null;
	/**
	 * Only its primary key, converted to a string, reaches the filter.
	 */
	protected EntityKey resourceTypeKey = null;
	protected String template = null;

	public static final String QUERYTYPE = KMQueryValue.class.getName();

  /*************** getQueryType
  *   Returns the query type
  **/
	public String getQueryType() {
		return KMQueryValue.QUERYTYPE;
	}
	
	/**
	  *   Returns the object's entity type
	  **/
	public String getEntityType(){
		return entityType;
	}
	
	/**
	  *   set the object's entity type
	  **/
	public void setEntityType(String entityType) throws OMIllegalArgumentException{
		this.entityType = entityType;
	}
	
	/**
	 * Stores the trimmed name, so " m1 " becomes m1; null clears the criterion.
	 */
	public void setModelName(String modelName)
	{
		this.modelName = modelName;
		
		if(modelName!=null){
			this.modelName = modelName.trim(); 
		}
	}
	
	public void setModelNames(List modelNames)
	{
		this.modelNames = modelNames;
	}
	
	public String getModelName()
	{
		return modelName;
	}

  /**
   * Normalises to trimmed upper case, so " kpi set " is stored as KPI SET; null clears the
   * criterion.
   */
  public void setCategory(String category)
	{
		this.category = category;
		
		if(category!=null)
			this.category = category.trim().toUpperCase();
	}
	
	public String getCategory()
	{
		return category;
	}
	
	public void setKpi(Boolean kpi)
	{
		this.kpi = kpi;
	}
	
	public Boolean getKpi()
	{
		return kpi;
	}
	
	public Boolean isKpi()
	{
		return kpi;
	}
	
	public void setContractable(Boolean contractable)
	{
		this.contractable = contractable;
	}
	
	public Boolean getContractable()
	{
		return contractable;
	}
	
	public Boolean isContractable()
	{
		return contractable;
	}
	
	public void setCombinable(Boolean combinable)
	{
		this.combinable = combinable;
	}
	
	public Boolean getCombinable()
	{
		return combinable;
	}
	
	public Boolean isCombinable()
	{
		return combinable;
	}
	
	public void setResourceTypeKey(EntityKey resourceTypeKey)
	{
		this.resourceTypeKey = resourceTypeKey;
	}
	
	public EntityKey getResourceTypeKey()
	{
		return resourceTypeKey;
	}
	
	public void setTemplate(String template)
	{
		this.template = template;
	}
	
	public String getTemplate()
	{
		return template;
	}
	
	/**
	 * Any exception from super.clone gives null instead of a copy. Because the superclass is
	 * Object, the copy is shallow: the modelNames list and resourceTypeKey are shared with the
	 * original, and the explicit assignments below copy the same references again.
	 */
	public Object clone()
	{
		KMQueryValue newQuery = null;
		
		try{
			newQuery = (KMQueryValue) super.clone();
		}catch(Exception e){
			return null;
		}

		newQuery.modelName = this.modelName;
		newQuery.entityType= this.entityType;
		
		return newQuery;	
	}
	
	/**
	 * Conditions are emitted in a fixed order: MODELNAME, CATEGORY, KPI, RESOURCETYPE_FK,
	 * TEMPLATEMODELNAME, MODELNAME IN the list, COMBINABLE, CONTRACTABLE. The criteria flag makes
	 * the first set field call filter() and each later one call and() first. Example: with
	 * category X and kpi TRUE, the calls are filter(), field CATEGORY, equal X, and(), field KPI,
	 * equal TRUE, then end().
	 */
	public FilterExpression getFilterExpression(FilterBuilder builder)throws CTIllegalArgumentException{
		FilterExpression expression = null;
		
		boolean criteria = false;
		
		// A null builder is rejected before any call is made on it.
		if(builder==null)
		{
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
			
			// If both modelName and modelNames are set, both MODELNAME conditions are ANDed, so a
			// row must equal the single name and also appear in the list.
			if (modelNames != null && modelNames.size() > 0) {// if
				if (!criteria) {
					criteria = true;
					builder.filter();				
				}// if
				else {// else
					builder.and();
				}// else
				builder.field("MODELNAME");
				builder.in(modelNames);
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
						
		}//try
		catch(Exception e)
		{
			// Builder failures are printed and rethrown as an Error carrying the original message.
			e.printStackTrace();
			throw new Error (e.getMessage());
		}//catch
		expression = builder.end();
		return expression;
	}

	/**
	 * The base check only requires a non-null model; subclasses override it to compare their
	 * criteria against the fetched value.
	 */
	public boolean validateForExactMatch(KqiModelValue valueForSimple) {
		if (valueForSimple == null) { 
			return false;
		}		
		
		return true;
	}		
	
}
