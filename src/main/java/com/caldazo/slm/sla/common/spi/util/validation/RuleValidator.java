/*
 * Validates the rules of every clause in an SLA or template and reports each problem to the
 * validation result under the clause name. For each clause it first checks for an empty rule list
 * on SLAs and limited templates. It then walks the rules, checking operand, operator, threshold,
 * variable-threshold unit, adaptive settings and schedule qualifier. Next come cross-rule checks:
 * deviation ordering between primary and additional adaptive rules, and primary rule count against
 * distinct schedules. Last, flag 1 on the clause is set or cleared. Nothing is kept between calls,
 * so removeSla has nothing to undo.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.ScheduleRules;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleValidator
	implements Validator
{
	/**
	 * Used only when a model's violation threshold cannot be read.
	 */
	private static final CTLogger LOGGER = LoggingManager.getLogger(RuleValidator.class);

	public void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache)
	{
		// These are reset at the start of each clause. The primary and additional values keep only
		// the last adaptive rule of each kind seen in the clause, so with several such rules only
		// the last pair is compared.
		Double primaryDeviation = null;
		Integer primaryState = null;
		StringBuffer primarySchedules = null;
	
		Double additionalDeviation = null;
		Integer additionalState = null;
		
		boolean failed = false;
		boolean isSla = true;
		// True only for a non-SLA whose edition scope is VARIABLES_ONLY.
		boolean islimitedTemplate = false;

		SlaEditionScope scope = sla.getSlaEditionScope();
		// Loaded from the bundle only for limited templates; it becomes the single parameter of
		// the empty-rule error.
		String context = "";			
		
		List<String> schedList = null;
		
		if (!sla.isSla()) {
			isSla = false;
		    //we're validating a limited template
		    if (scope.equals(SlaEditionScope.VARIABLES_ONLY)) {
		    	islimitedTemplate = true;
		    }
		}

		Iterator clauseIt = sla.getClauses().iterator();
		
		while (clauseIt.hasNext()) 
		{
			Clause clause = (Clause)clauseIt.next();
			
			// New buffers per clause keep one clause's schedule qualifiers out of the next
			// clause's checks and messages.
			primarySchedules = new StringBuffer();
			schedList = new ArrayList<String>();

			// per-clause validation state
			failed = false;
			primaryDeviation = null;
			primaryState = null;
			additionalDeviation = null;
			additionalState = null;
			

			//get kqi unit for clause
			 KqiUnitTypes unit = clause.getKqiModelUnit();

			 // Plain templates skip the empty-rule check.
			 if (isSla || islimitedTemplate) 
			 {
				//if SLA then check for empty rule list, otherwise clause will have empty rule list
				//or if limited template then check for empty rule list, checking the context is equal to SLA creation context
				 
				if (islimitedTemplate) {
					//get the SLA creation context
					LocalResource bundle = ValidationBundle.getLocalResource();
					context = bundle.loadString("slat.context");					
				}
				
				// checkForEmptyRuleList also sets flag 1 itself. Setting failed makes the final
				// step set it again rather than clear it.
				boolean emptyRulesFailed = checkForEmptyRuleList(result, clause, context);
				
				if (emptyRulesFailed)
					failed = true;
			 }
			 
			Iterator rulesIt = clause.getRules().iterator();
			boolean containsAdaptiveRule = false;
			
			// number of primary rules
			int primaryRuleCount = 0;

			// the first erroneous rule stops the checking of the clause's rules
			while (rulesIt.hasNext())
			{
				Rule rule = (Rule) rulesIt.next();
				Condition condition = rule.getCondition();
				Operand operand = condition.getOperand();

				// A missing operand reports 114 and breaks, so later rules go unchecked. The
				// clause-level checks after the loop still run on whatever was collected up to
				// this point.
				if (operand == null)
				{
					Object[] errorParams;

					errorParams = new Object[2];
					errorParams[0] = new Long(rule.getStateChange()).toString();
					errorParams[1] = rule.getScheduleQualifier();
		            result.populate(clause.getName(), 
		            		1, 
		            		114, 
		            		errorParams);
					failed = true;
					break;
				}
				
				if (condition.getOperator() == null)
				{
					Object[] errorParams;

					errorParams = new Object[2];
					errorParams[0] = new Long(rule.getStateChange()).toString();
					errorParams[1] = rule.getScheduleQualifier();
		            result.populate(clause.getName(), 
		            		1, 
		            		119, 
		            		errorParams);
					failed = true;
					break;
				}

				ThresholdValue tv = condition.getThreshold();

				// A rule needs a threshold unless it is adaptive; a rule with neither reaches
				// error 120 and stops the loop.
				if (tv != null || rule.isAdaptive())
				{
					// A variable threshold must carry the unit Rule.getUnitType derives from the
					// clause's KQI unit and the operand. On a mismatch, error 138 names the model,
					// operand, threshold and its unit, and the loop stops.
					if (tv != null && operand != null && tv.isVariable())
					{
						KqiUnitTypes tvUnit = Rule.getUnitType(unit, operand);
	
						if (!tv.getUnit().equals(tvUnit))
						{
				            result.populate(clause.getName(), 
			            		1,
			            		138, new Object[] {
			        			clause.getKqiModelName(),
			        			operand.toString(),
			        			tv.getName(),
			        			tv.getUnit().toString(),
			        		});
							failed = true;
							break;
						}
					}

					// The adaptive checks report 141, 142, 146 and 147 without breaking, so one
					// rule can add several errors and the schedule checks below still run for it.
					if (rule.isAdaptive() && rule.getCondition().isPrimary()) {
						// check that aggregation and window are set in primary rule
												
						Integer aggregationType = condition.getAggregationType();						
						if(aggregationType == null) 
						{
							Object[] errorParams = new Object[1];
							errorParams[0] = new Long(rule.getStateChange()).toString();
				            result.populate(clause.getName(), 
			            		1,
			            		141, 
			            		errorParams);
							failed = true;
						}
						
						Integer temporalWindow = condition.getTemporalWindow();
						if(temporalWindow == null) {
							Object[] errorParams = new Object[1];
							errorParams[0] = new Long(rule.getStateChange()).toString();
				            result.populate(clause.getName(), 
			            		1,
			            		142, 
			            		errorParams);
							failed = true;
						}
						
						// check if threshold values are outside the SLO validation threshold						
						Double sloValidationThreshold = getViolationThreshold(clause.getKqiModelName());
						
						// No check is made when the model is not cached or its threshold cannot be
						// read. With a threshold of 95, an upper bound of 90 gives 146 (90 <= 95)
						// and a lower bound of 97 gives 147 (97 >= 95), so the upper bound must
						// lie above the threshold and the lower bound below it.
						if(sloValidationThreshold != null) 
						{
							if(rule.getCondition().getUpperBound()!= null && rule.getCondition().getUpperBound() <= sloValidationThreshold) 
							{
								Object[] errorParams = new Object[2];
								errorParams[0] = (new Double(rule.getCondition().getUpperBound().doubleValue())).toString();
								errorParams[1] = (new Double(sloValidationThreshold.doubleValue())).toString();
					            result.populate(clause.getName(), 
				            		1,
				            		146, 
				            		errorParams);
								failed = true;
							}
							if(rule.getCondition().getLowerBound()!= null && rule.getCondition().getLowerBound() >= sloValidationThreshold) 
							{
								Object[] errorParams = new Object[2];
								errorParams[0] = (new Double(rule.getCondition().getLowerBound().doubleValue())).toString();
								errorParams[1] = (new Double(sloValidationThreshold.doubleValue())).toString();
					            result.populate(clause.getName(), 
				            		1,
				            		147, 
				            		errorParams);
								failed = true;
							}
						}
						
						// remember deviation for primary rule
						primaryDeviation = rule.getCondition().getDeviation();
						primaryState = new Integer(rule.getStateChange());
						// save distinct scheudle qualifiers for errors display
						String sched = "[" + rule.getScheduleQualifier() + "]";
						if (!primarySchedules.toString().contains(sched)) {
							if (primarySchedules.length() > 0) {
								primarySchedules.append(", ");							
							}
							primarySchedules.append(sched);							
						}
					}
												
					// The deviation is recorded even when it is null, which then disables the
					// ordering check after the loop.
					if(rule.isAdaptive() && !rule.getCondition().isPrimary()) {
						// check deviation for additional rule
						Double deviation = condition.getDeviation();
						if(deviation == null) 
						{
							Object[] errorParams = new Object[1];
							errorParams[0] = new Long(rule.getStateChange()).toString();
				            result.populate(clause.getName(), 
			            		1,
			            		143, 
			            		errorParams);
							failed = true;
						}
						
						// remember the additional rule for the state change direction check
						additionalDeviation = rule.getCondition().getDeviation();
						additionalState = new Integer(rule.getStateChange());					
					}
					
					// check if rule contains adaptive condition
					if(rule.isAdaptive()) {
						containsAdaptiveRule = true;
					}
					
					// check if rule is primary and if so increase counter
					if(rule.getCondition().isPrimary()) {
						// add unique qualifiers for each primary rule
						String sched = "[" + rule.getScheduleQualifier() + "]";
						if (!schedList.contains(sched)) {
							schedList.add (sched);							
						}
						primaryRuleCount++;
					}
					
				}
				else {
//					Missing threshold/reading 
					Object[] errorParams;

					errorParams = new Object[2];
					errorParams[0] = new Long(rule.getStateChange()).toString();
					errorParams[1] = rule.getScheduleQualifier();
		            result.populate(clause.getName(), 
		            		1, 
		            		120, 
		            		errorParams);
					failed = true;
					break;
				}

				String scheduleQualifier = rule.getScheduleQualifier();
				// A mask of zero or below reports 121. The test against the SLA's schedule list (a
				// null list also fails) reports 133 separately, so one rule can get both, and
				// neither stops the loop.
				int scheduleMask = ScheduleRules.resolveScheduleQualifier(scheduleQualifier);
				if (scheduleMask <= 0)
				{
					Object[] errorParams;

					errorParams = new Object[2];
					errorParams[0] = new Long(rule.getStateChange()).toString();
					errorParams[1] = rule.getScheduleQualifier();
//					Invalid schedule qualifier
		            result.populate(clause.getName(), 
		            		1, 
		            		121, 
		            		errorParams);
					
					failed = true;
				}

				ScheduleList scheduleList = sla.getScheduleList();
				if (scheduleList == null || !scheduleList.containsSchedule(scheduleQualifier))
				{
					Object[] errorParams;

					errorParams = new Object[2];
					errorParams[0] = new Long(rule.getStateChange()).toString();
					errorParams[1] = rule.getScheduleQualifier();
		            result.populate(clause.getName(), 
		            		1, 
		            		133, 
		            		errorParams);
					failed = true;
				}
			} // end of rule loop-through

			// adaptive issues with rules
			
			if(additionalState != null && primaryState != null && additionalDeviation != null) {
				// a missing primary deviation counts as zero
				if(primaryDeviation == null) {
					primaryDeviation = new Double(0);
				}
				
				// Example: primary state 3 with deviation 2.0 and additional state 2 with
				// deviation 2.5. The additional state is lower, so its deviation must be below
				// 2.0; 2.5 fails and 148 is reported. Equal states are not checked.
				if(additionalState < primaryState) 
				{
					// additional deviation must be less than primary
					if(additionalDeviation >= primaryDeviation) {
						Object[] errorParams;

						errorParams = new Object[1];
						errorParams[0] = primarySchedules.toString();
			            result.populate(clause.getName(), 
			                    1,
			                    148, 
			                    errorParams);
						failed = true;
					}
				}
				else if(additionalState > primaryState) 
				{
					// additional deviation must be more than primary
					if(additionalDeviation <= primaryDeviation) {
						Object[] errorParams;

						errorParams = new Object[1];
						errorParams[0] = primarySchedules.toString();
			            result.populate(clause.getName(), 
			                    1,
			                    148, 
			                    errorParams);
						failed = true;
					}
				}
					
			}
			
			// if we have adaptive rules then number of primary rules must equal number of schedule qualifiers
			if(containsAdaptiveRule) {
				// Adaptive rules need at least one primary rule (144), and each primary rule needs
				// its own schedule qualifier (145). Two primary rules on [A] count 2 against 1
				// distinct qualifier.
				if(primaryRuleCount == 0) {
					Object[] errorParams = new Object[0];
		            result.populate(clause.getName(), 
		                    1,
		                    144, 
		                    errorParams);
					failed = true;					
				}
				else if(primaryRuleCount != schedList.size()) {
					Object[] errorParams = new Object[0];
		            result.populate(clause.getName(), 
		                    1,
		                    145, 
		                    errorParams);
					failed = true;					
				}
			}
			
			
			// Flag 1 reflects every check above for this clause, so a clause that now passes has
			// the flag cleared.
			if (failed)
				clause.setCompromised(1);
			else
				clause.clearCompromised(1);
		}
	}

	public void removeSla(SlaBase sla)
	{
		// nothing to do (see checkSla)
	}

	/**
	 * Returns null when the model is not in the KQI model cache or its threshold cannot be read.
	 */
	private Double getViolationThreshold(String modelName) {
		KqiModelValue value = KqiModelCache.getInstance().getKqiModel(modelName);
		if (value == null)
			return null;
		
		try {
			return value.getViolationThreshold();
		} catch (OMIllegalStateException e) {
			// a model whose threshold cannot be read counts as one without a threshold
			LOGGER.error(e);
			return null;
		}
	}

	/**
	 * Returns true, and sets flag 1 itself, only when the clause has no rules; error 125 carries
	 * the given context.
	 */
	private boolean checkForEmptyRuleList(SlaValidationResult result, Clause clause, String slaContext) {
		// check if rule list is empty
		List rules = clause.getRules();
		if(rules.size() == 0) {				
			clause.setCompromised(1);
			Object[] errorParams = new Object[1];
			errorParams[0] = slaContext;
	        result.populate(clause.getName(), 
	                1,
	                125, 
	                errorParams);
			return true;
		}
		
		return false;
	}

	public void rewoke() {
	}

}
