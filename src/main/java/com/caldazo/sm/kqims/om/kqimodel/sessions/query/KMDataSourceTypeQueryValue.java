/*
 * Query over simple KQI models that adds a data-source-type criterion to the inherited fields.
 * getFilterExpression turns the set fields into an AND-joined filter, with a substring LIKE on
 * DATASOURCETYPE. validateForExactMatch then rechecks a fetched model by comparing the criterion
 * against each comma-separated entry of the model's data source type. The entity type is fixed at
 * construction, and setEntityType refuses to change it.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;

import java.util.StringTokenizer;

public final class KMDataSourceTypeQueryValue extends KMQueryValue{

	static final long serialVersionUID = -3243493563465432123L;

	/**
	 * Null means no data-source-type criterion; the setter rejects null, so once set it can only
	 * be replaced by another value.
	 */
	protected String dataSourceType = null;
	
	public static final String QUERYTYPE   = KMDataSourceTypeQueryValue.class.getName();
	
	public KMDataSourceTypeQueryValue ( ) {
		entityType = "SimpleKqiModel";
	} // KMDataSourceTypeQueryValue
	
	public String getQueryType() {
		return KMDataSourceTypeQueryValue.QUERYTYPE;
	}// getQueryType

	public String getEntityType ( ) {
		return entityType;
	} // getEntityType
	
	/**
	 * Always throws, which keeps the entity type fixed at SimpleKqiModel.
	 */
	public void setEntityType(String entityType) throws OMIllegalArgumentException{
		throw new OMIllegalArgumentException();
	} // setEntityType
	
	public void setDataSourceType(String dataSourceType) throws OMIllegalArgumentException {
		if (dataSourceType == null) {
			throw new OMIllegalArgumentException();
		} // if
		this.dataSourceType = dataSourceType; 
	} // setDataSourceType
	
	/**
	 * Conditions are added in the order MODELNAME, CATEGORY, DATASOURCETYPE, KPI, COMBINABLE,
	 * CONTRACTABLE, and null fields are skipped; the criteria flag makes the first condition open
	 * the filter with filter() and puts and() before each later one.
	 */
	public FilterExpression getFilterExpression(FilterBuilder builder)throws CTIllegalArgumentException{
		FilterExpression expression = null;
		
		boolean criteria = false;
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

			if (dataSourceType != null) {
				if (!criteria) {
					criteria = true;
					builder.filter();
				} // if
				else {
					builder.and();
				} // else
				builder.field("DATASOURCETYPE");
				// This is a substring match: criterion B gives the pattern %B%, which also matches
				// a stored list such as AB,C, so validateForExactMatch is where whole entries are
				// compared.
				builder.like("%"+dataSourceType+"%");
			}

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

		
		} // try
		catch (Exception e) {
			// Any builder failure surfaces as an Error built from the exception's message.
			throw new Error (e.getMessage());
		} // catch
		expression = builder.end();
		return expression;
	} // getFilterExpression
	
	public Object clone ( ) {
		
		KMDataSourceTypeQueryValue newQuery = (KMDataSourceTypeQueryValue)super.clone();

		// Carries the data-source-type criterion into the copy.
		newQuery.dataSourceType = dataSourceType;
	
		return newQuery;	
	} // clone
	
	public final boolean validateForExactMatch(KqiModelValue simpleModelValue) {
		if (simpleModelValue == null || ! (simpleModelValue instanceof SimpleKqiModelValue)) {
			return false;
		} // if			
		// A null or empty criterion falls back to the base check, which accepts any non-null
		// model.
		if (dataSourceType != null && dataSourceType.length() != 0) {
			String aux = null;
			try {
				// the model's data source types are a comma separated list
				aux = ((SimpleKqiModelValue)simpleModelValue).getDataSourceType();
				if (aux != null) {
					StringTokenizer st = new StringTokenizer(aux, ",");
					while (st.hasMoreTokens()) {
						aux = st.nextToken();
						// Example: criterion B against the list "A, B ,C" gives the tokens "A", "
						// B " and "C"; the trimmed " B " equals B exactly, so the result is true.
						// The criterion itself is not trimmed, and the comparison is
						// case-sensitive.
						if (aux != null && dataSourceType.compareTo(aux.trim()) == 0) {
							return true;
						} // if
					} // while
				} // if
				return false;
			} // try
			catch (Exception e) {
				e.printStackTrace();
			} // catch	
			return false;
			
		} // if
		return super.validateForExactMatch (simpleModelValue);
	} // validateForExactMatch
		
} // class
