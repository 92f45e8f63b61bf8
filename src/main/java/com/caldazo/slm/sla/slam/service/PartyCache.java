package com.caldazo.slm.sla.slam.service;

import com.caldazo.slm.party.service.spi.transfer.Party;

/**
 * Interface to propagate party changes to callers
 * 
 */
public interface PartyCache {
	
	/**
	 * Add the party to the cache
	 * @param party
	 */
	void add(Party party);
	
	/**
	 * Updates the party in the cache if such exists
	 * 
	 * @param party
	 */
	void update(Party party);
	

	/**
	 * Remove the party from the cache
	 * 
	 * @param party
	 */
	void remove(Party party);

	/**
	 * Suspend the service
	 * 
	 */
	void suspendPartyService();

	/**
	 * Resume suspended service
	 * 
	 */
	void resumePartyService();
}
