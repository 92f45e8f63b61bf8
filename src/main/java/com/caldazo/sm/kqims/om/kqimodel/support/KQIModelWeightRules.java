package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.pdm.ManagedCombinedKqiModel;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Validates the weight settings of combined Kqi models.
 * 
 * 
 */

public class KQIModelWeightRules {

	/*
	 * Category for this class
	 */
	private static final AdapterLogger	category		= LoggingManager.getAdapterLogger(
																  KQIModelWeightRules.class,	"KqiModel");

	/**
     * Checks the weight rules of a combined model against its computation.
     *
     * @param server 							the session servant used to look up constituents
     * @param combined 							the combined model being validated
     * @param computation						the computation of the combined model
     * @throws WeightRuleException 				if a weight rule is violated
     */
	@SuppressWarnings("unchecked")
	public static void checkRules(KqiModelMultiManagementSessionServant server, CombinedKqiModelValue combined, CombinedComputation computation) throws WeightRuleException{
		
		try {
			category.debug1("Formula = " + computation.getFormula());

			// The formula text is matched case-insensitively on the weighted mean names; any
			// occurrence anywhere in it selects the summation rules.
			if(computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.OWMean.toString().toLowerCase())>=0 || 
					computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.WMean.toString().toLowerCase())>=0 ||
					computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.OWCMean.toString().toLowerCase())>=0 || 
					computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.WCMean.toString().toLowerCase())>=0 ){

			
				category.debug1("Validating weight units of this Summation/Aggregation model (" + combined.getModelName() + ")");

				checkSummAggWeightRules(server, combined, computation);
	
			}
			else{
				
				checkWeightRules(combined, computation);
				
			}
			
			
		} catch (Exception e) {
			// An exact WeightRuleException reaches the caller as is; unchecked failures are logged
			// and rethrown; every other failure, including a subclass, is logged and swallowed.
			if(e.getClass().equals(WeightRuleException.class)){
				// Throw this exception back to the caller.
				throw (WeightRuleException)e;
			}
			category.error(3, e);
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
		}
		
	}
	
	private static void checkWeightRules(CombinedKqiModelValue combined,
			CombinedComputation computation) throws WeightRuleException {
		
		try {
			
			ComputationParameter[] p = computation.getParameters();
			// With no parameters there is nothing to check, so the model passes.
			if(p.length==0)
				return;
			
			Integer weightUnit = combined.getWeightUnit();
			if( category.isDebug4On() == true )
			{
				category.debug4("If weightFormula is set then weight unit must be set. WeightFormula =" + computation.getWeightFormula() + "WeightUnit =" + weightUnit);
			}
			

			// A set weight unit requires a weight formula. Null and WEIGHT_UNIT_NOT_SET both count
			// as unset.
			if(weightUnit!= null && !weightUnit.equals(KqiModelConstants.WEIGHT_UNIT_NOT_SET) && computation.getWeightFormula() == null ){
				// If weight unit is set, then weightFormula must be set.
				WeightRuleException e = new WeightRuleException(category.error(5));
				throw e;		
				
			}
			
			if(computation.getWeightFormula() != null ){
				// Conversely a weight formula requires a set weight unit.
				if(weightUnit== null || weightUnit.equals(KqiModelConstants.WEIGHT_UNIT_NOT_SET) ){
					// If the weight unit is not set, then weight formula must not be set.
					WeightRuleException e = new WeightRuleException(category.error(6));
					throw e;		
					
				}
				
				String s = computation.getWeightFormula();
				String name = null;
				boolean matchFound = false;
				for(int i=0; i<p.length; i++){
					name = p[i].getName();
					if( category.isDebug4On() == true )
					{
						category.debug4("WeightFormula =" + s + "Constituent = " + name);
					}
					
										
					// The weight formula must equal a constituent name or that name plus ".w",
					// ignoring case. Example: "Kqi1.W" matches "kqi1".
					if(s.equalsIgnoreCase(name) == true ||
							(s.equalsIgnoreCase(name + ".w") == true ) ){
						matchFound = true;
					}
				}
				
				if(!matchFound == true ){
					// If the weightFormula is not set to one of the constituents or constituent.w, then throw an exceptions.
					WeightRuleException e = new WeightRuleException(category.error(7));
					throw e;		
					
				}				
			}
		} catch (OMIllegalStateException e) {
			// State errors are logged, not thrown, so the check passes in that case.
			category.error(e);
		}
		
	}

	@SuppressWarnings("unchecked")
	private static void checkSummAggWeightRules(KqiModelMultiManagementSessionServant server, CombinedKqiModelValue value, CombinedComputation computation) throws WeightRuleException {
		ComputationParameter[] p = computation.getParameters();
		// With no parameters the summation check passes without querying.
		if(p.length==0)
			return;
		
		try {
			if( category.isDebug1On() == true )
			{
				category.debug1("Checking that the weight units of the constituents of " + value.getModelName() + " match up");
			}
			
			
			Integer parentWeightUnit = value.getWeightUnit();
			
			if( category.isDebug1On() == true )
			{
				category.debug1("Weight unit of parent " + parentWeightUnit);
			}
			
			// Obtain all constituents of this model
			KMQueryValue query = new KMQueryValue();
			try {
				query.setEntityType("CombinedKqiModel");
			} catch (OMIllegalArgumentException e1) {
				// This is a programming error. It is not possible to do anything about except
				// create a trace
				category.error(3, new Object[]{value.getModelName()}, e1);
			}
			List modelNames = new ArrayList();
			query.setModelNames(modelNames);
			for(int i=0; i<p.length; i++){
				// The query is filled with constituent model names; setModelNames is called again
				// after filling.
				modelNames.add(p[i].getModelName());//We are interested in the model, not resource name
			}
			query.setModelNames(modelNames);
			//  Run query against the cache
			Collection c = server.findFromCache(query);
			// A null result from the cache skips all checks.
			if(c==null)
				return;

			Integer constitWeightUnit = null;
			String constitResType = null;
			Iterator it = c.iterator();
			ManagedCombinedKqiModel persistent = null;
			CombinedKqiModelValue constit = null;
			String previousResType = null;
			while(it.hasNext()){
				persistent = (ManagedCombinedKqiModel)it.next();
				constit = (CombinedKqiModelValue)persistent.getEntityValue();
				constitWeightUnit = constit.getWeightUnit();
				
				if( category.isDebug4On() == true )
				{
					category.debug4("Constituent weight unit " + constitWeightUnit + "parent weight unit" + parentWeightUnit );
				}
				
				
				
				// Every constituent must use the parent's weight unit; the first mismatch stops
				// the check.
				if(!constitWeightUnit.equals(parentWeightUnit)){
					// Raise error
					Object[] params = new Object[3];
					params[0] = WeightUnit.getInstance().getUnitName(constitWeightUnit);
					params[1] = constit.getModelName();
					params[2] = WeightUnit.getInstance().getUnitName(parentWeightUnit);
					//Weight value (%1) of (%2) does not match (%3) of the summation model
					WeightRuleException e = new WeightRuleException(category.error(2, params));
					throw e;		
					
				}else{
					// checks resource type. Resource type should be the same.
					constitResType = constit.getResourceType();
					if( category.isDebug4On() == true )
					{
						category.debug4("Constituent resource type = " + constitResType );
					}
					
					// All constituents must share one resource type, compared ignoring case
					// against the previous one.
					if(previousResType!= null && !constitResType.equalsIgnoreCase(previousResType)){
						// All constituents must have the same resource type
						Object[] params = new Object[1];
						params[0] = value.getModelName();
						WeightRuleException e = new WeightRuleException(category.error(4, params));
						throw e;		
					}else{
						previousResType = constitResType;
					}
				}
		
					
				
				
			}
		} catch (OMIllegalStateException e) {
			category.error(3, new Object[]{value.getModelName()}, e);
		}
	}	
	
}
