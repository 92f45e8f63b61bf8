/*
 * Ranks SLAs and lifecycles by how interesting they are for monitoring. The rank is the position
 * in a fixed lifecycle order, where later entries rank higher; for two SLAs in the same lifecycle
 * the higher version counter wins.
 */
package com.caldazo.slm.sla.slam.util;

import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * Slam utility class.
 *
 */
public final class SlaUtil
{
	/**
	 * Index in this array is the rank: TERMINATED is lowest at 0 and MONITORED is highest at 6. A
	 * lifecycle missing from the array keeps the rank -1.
	 */
	private static final Lifecycle[] MONITORING_ORDER   =
	    {
	        Lifecycle.TERMINATED,
	        Lifecycle.UNDER_DEFINITION,
	        Lifecycle.TPENDING,
	        Lifecycle.PENDING,
	        Lifecycle.TERMINATING,
	        Lifecycle.TMONITORED,
	        Lifecycle.MONITORED
	    };

	public static boolean isMoreInterestingThan(Sla current, Sla compare)
	{
		// A null on either side leaves the result true.
		boolean result = true;

		if((current != null) && (compare != null))
		{
			Lifecycle currentLifecycle = current.getLifecycle();
			Lifecycle compareLifecycle = compare.getLifecycle();

			if(currentLifecycle.equals(compareLifecycle))
			{
				// Strictly greater, so equal version counters give false.
				result = (current.getVersionCounter() > compare.getVersionCounter());
			}
			else
			{
				int currentIndex = -1;
				int compareIndex = -1;

				for(int i = 0; i < MONITORING_ORDER.length; i++)
				{
					if(currentLifecycle.equals(MONITORING_ORDER[i]))
					{
						currentIndex = i;
					}
					else
					    if(compareLifecycle.equals(MONITORING_ORDER[i]))
						{
							compareIndex = i;
						}
				}

				// Example: MONITORED (6) against PENDING (3) gives true, and the reverse gives
				// false.
				result = (currentIndex > compareIndex);
			}
		}

		return result;
	}

	public static boolean isMoreInterestingThan(Lifecycle current, Lifecycle compare)
	{
		boolean result = true;
		int currentIndex = -1;
		int compareIndex = -1;

		for(int i = 0; i < MONITORING_ORDER.length; i++)
		{
			if(current.equals(MONITORING_ORDER[i]))
			{
				currentIndex = i;
			}
			else
			    if(compare.equals(MONITORING_ORDER[i]))
				{
					compareIndex = i;
				}
		}

		// Unlike the SLA overload this uses >=, so equal lifecycles give true: when both match the
		// same entry the else-if leaves compareIndex at -1.
		result = currentIndex >= compareIndex;

		return result;
	}

}
