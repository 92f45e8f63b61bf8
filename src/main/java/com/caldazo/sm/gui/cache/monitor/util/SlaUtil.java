package com.caldazo.sm.gui.cache.monitor.util;

import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * Utility functions for handling SlaVersions.
 * 
 */
public final class SlaUtil {
	
	/**
	 * This array contains the monitoring lifecycle elements. The order of
	 * the lifecycle elements is important because, if contract A has a Lifecycle
	 * equal to UNDER_DEFINITION and contract B lifecycle is TPENDING, contract B
	 * is more interesting because in the monitoring view, contracts are sorted on
	 * their lifecyle.
	 */
	private static final Lifecycle[] MONITORING_ORDER = new Lifecycle[] {
		Lifecycle.TERMINATED,
		Lifecycle.UNDER_DEFINITION,
		Lifecycle.TPENDING,
		Lifecycle.PENDING,
		Lifecycle.TERMINATING,
		Lifecycle.TMONITORED,
		Lifecycle.MONITORED,
	};

	private SlaUtil() {
		// empty constructor
	}
	
	/**
	 * Returns true if contract sla is more "interesting" than contract referenceSla. The interesting
	 * depends on the lifecycle state of the contract but also on the version number.
	 * @param sla the known sla
	 * @param referenceSla
	 * @return true if contract sla has a more interesting lifecycle state than referenceSla.
	 */
	public static boolean isMoreInterestingThan(Sla sla, Sla referenceSla ) {
		
		// When either sla is null the result stays true.
		boolean result = true;
	
		if(sla !=null && referenceSla !=null){

			Lifecycle slaLifecycle = sla.getLifecycle();
			Lifecycle referenceSlaLifecycle = referenceSla.getLifecycle();
			
			// Equal lifecycles fall back to the version counter, so the newer version wins; equal
			// counters give false.
			if (slaLifecycle.equals( referenceSlaLifecycle )) {
				// if the 2 lifeycle are the same, we consider that the contract is more interresting if the
				// version counter is greater. So when the contract is under contracting, and has a few versions,
				// the last version replace the previous ones.
				result = sla.getVersionCounter() > referenceSla.getVersionCounter();
				
			} else {
				// -1 marks a lifecycle absent from MONITORING_ORDER, which ranks below every
				// listed one.
				int slaIndex = -1;
				int referenceSlaIndex = -1;
				
				for (int i = 0; i < MONITORING_ORDER.length; i++) {
					
					// The else-if leaves referenceSlaIndex at -1 when both lifecycles match the
					// same entry; this branch only runs when they differ, so that cannot happen
					// here.
					if (slaLifecycle.equals(MONITORING_ORDER[i])) {
						slaIndex = i;
					} else if (referenceSlaLifecycle.equals(MONITORING_ORDER[i])) {
						referenceSlaIndex = i;
					}
				}
				// Strictly greater: a later position in MONITORING_ORDER is more interesting, e.g.
				// MONITORED (6) beats TPENDING (2).
				result = slaIndex > referenceSlaIndex;
			}
		}
		return result;
	}
	
	/**
	 * Returns true if lifecycle is more "interesting" than referenceLifecycle.
	 * @param lifecycle the known lifecycle
	 * @param referenceLifecycle
	 * @return true if lifecycle has a more interesting lifecycle state than
	 * referenceLifecycle.
	 */
	public static boolean isMoreInterestingThan(
			Lifecycle lifecycle, Lifecycle referenceLifecycle) {
		
		boolean result = true;
		
		int slaIndex = -1;
		int referenceSlaIndex = -1;
				
		// Unlike the Sla overload, equal lifecycles take this loop: the match goes to slaIndex
		// only, referenceSlaIndex stays -1, so the result is true.
		for (int i = 0; i < MONITORING_ORDER.length; i++) {
			if (lifecycle.equals(MONITORING_ORDER[i])) {
				slaIndex = i;
			} else if (referenceLifecycle.equals(MONITORING_ORDER[i])) {
				referenceSlaIndex = i;
			}
		}
		// Greater-or-equal, so two lifecycles absent from MONITORING_ORDER (both -1) also give
		// true.
		result = slaIndex >= referenceSlaIndex;
		
		return result;
	}
	
}
