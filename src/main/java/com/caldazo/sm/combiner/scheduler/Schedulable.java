package com.caldazo.sm.combiner.scheduler;

import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

/** This interface defines a schedulable combiner object. This includes
 *  Regions and Breakdowns.
 * 
 */
public interface Schedulable
{
	/** Returns the time at which the component is scheduled.
	 * 
	 */
	public long getScheduledTime();
		
	/** Returns true if the scheduled component depends on the passed in
	 *  component name.
	 * 
	 *  @param componentName
	 */
	public boolean dependsOn(String componentName) throws CombinerException;
	
	
	/** This method returns the time remaining before the calculation.
	*   
	*/
	public long getTimeToCalculation();
	
	/** Tests whether the schedulable component has received all
	 *  its dependant data and therefore ready to perform its
	 *  calculation.
	 * 
	 */
	public boolean readyToCalculate() throws CombinerException;
	
	/** This method performs the calculation for the Schedulable
	 * 	Regions and Breakdowns.
	 * 
	 */
	public void calculate() throws CombinerException;
}
