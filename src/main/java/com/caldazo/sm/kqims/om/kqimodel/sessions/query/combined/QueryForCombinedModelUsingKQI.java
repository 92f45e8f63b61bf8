/*
 * Query value for CombinedKqiModel entities that can restrict results to models whose COMPUTATION
 * field holds a given KQI name. The caller sets the name with setKqiUsedInComputation, then passes
 * a FilterBuilder to getFilterExpression, which adds a LIKE condition only when a name was set and
 * otherwise just returns fb.end().
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

public class QueryForCombinedModelUsingKQI extends KMQueryValue {

	/**
	 * Stays null until a non-empty name is set; while null, no COMPUTATION condition is built.
	 */
	private String kqiUsedInComputation=null;
	
	public QueryForCombinedModelUsingKQI() {
		super();
		super.entityType = "CombinedKqiModel";
	}
	
	public FilterExpression getFilterExpression(FilterBuilder fb) throws CTIllegalArgumentException {
		
		boolean filterCalled=false;
		if(fb == null) {
			throw new CTIllegalArgumentException();
		}
		
		try {
			
			if(kqiUsedInComputation != null){
				if(!filterCalled){
					filterCalled = true;
					fb.filter();
				}
				fb.field("COMPUTATION");
				// trick to match a kqi and not a sub string of another kqi
				// KQIs are separated by '|'.
				fb.like("%|"+kqiUsedInComputation+"|%");
			}
		
			return fb.end();
		} catch (Exception e) {
			// Any builder failure is printed and rethrown as an Error carrying only the original
			// message.
			e.printStackTrace();
			throw new Error(e.getMessage());
		}
		
	}
	
	public void setKqiUsedInComputation(String kqiName) throws OMIllegalArgumentException {
		
		if (kqiName == null || kqiName.length() == 0) {
			throw new OMIllegalArgumentException("Received null or empty KQI to query");
		}
		
		this.kqiUsedInComputation=kqiName;
	}

}
