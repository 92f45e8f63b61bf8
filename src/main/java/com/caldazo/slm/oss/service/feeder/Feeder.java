package com.caldazo.slm.oss.service.feeder;

import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.common.Agent;
import com.caldazo.slm.oss.service.publisher.Publisher;

/**
 * Defines interface for feeders
 * 
 */
public interface Feeder extends Agent {

	/**
	 * Handles a received message
	 * @param msg
	 */
	void onMessage(SEN msg);
	
	/**
	 * Adds a publisher
	 */
	void addPublisher(Publisher pubs);
	
}
