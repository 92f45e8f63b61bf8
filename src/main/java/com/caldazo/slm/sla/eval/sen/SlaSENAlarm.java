package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.spi.SENAlarm;

/**
 * Alarm SEN describing an SLA clause transition.
 */
public interface SlaSENAlarm extends SENAlarm {

	/**
	 * The Sla Name.
	 * 
	 * @return The Sla Name.
	 */
	public String getSlaName();
	
	/**
	 * The SlaState
	 * 
	 * @return the SlaState
	 */
	public int getSlaState();
	
	/**
	 * Customer name.
	 * 
	 * @return the Customer name
	 */
	public String getCustomerName();
	
	/**
	 * Get Clause Name.
	 * 
	 * @return Clause Name.
	 */
	public String getClauseName();
	
	/**
	 * @return the kqiName
	 */
	public String getKqiName();

	/**
	 * Get KQI Value
	 * 
	 * @return KQI Value.
	 */
	public double getKqiValue();
	
	/**
	 * Start of Event
	 * 
	 * @return Start of Event
	 */
	public long getStartTime();
	
	/**
	 * End of Event
	 * 
	 * @return End of Event
	 */
	public long getEndTime();
	
		
	/**
	 * Get the concrete resource name.
	 * 
	 * @return Get resource names.
	 */
	public String[] getResourceName();
	
	/**
	 * Get the rollup level.
	 * 
	 * @return Rollup level.
	 */
	public int getRollupLevel();
	
	/**
	 * Grouping Indicator.
	 * 
	 * @return Grouping Indicator.
	 */
	public String getGi();
	
	/**
	 * Accuracy.
	 * 
	 * @return Accuracy.
	 */
	public float getAccuracy();
	
	/**
	 * Weight.
	 * 
	 * @return Weight.
	 */
	public Double getWeight();
	
	/**
	 * Rule Expression.
	 * 
	 * @return Rule Expression.
	 */
	public String getRuleExpression();
	
	/**
	 * Rule Schedule Qualifier.
	 * 
	 * @return Rule Schedule Qualifier.
	 */
	public String getRuleScheduleQualifier();
	/**
	 * Service, service element, SLA and customer identifiers are passed in through the factory's
	 * long makeSENAlarm parameter list.
	 */
	public String getServiceName();
	public String getServiceElementName();
	public long getSlaID();
	public long getCustomerID();

}
