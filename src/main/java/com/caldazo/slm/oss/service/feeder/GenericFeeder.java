/*
 * Base for feeders that forward each SEN message to every registered publisher, in the order the
 * publishers were added. The subclass creates the listener in makeFeederListener; start subscribes
 * it so messages begin to flow, and shutdown unsubscribes it.
 */
package com.caldazo.slm.oss.service.feeder;

import com.caldazo.sen.SENException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.Publisher;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericFeeder implements Feeder {

	protected FeederListener listener = null;
	private final List publishers;
	
	protected GenericFeeder() throws AgentException {

		// This runs before the subclass's own fields are set, so implementations may use only
		// static values; publishers is assigned afterwards, which is fine because messages arrive
		// only after start.
		makeFeederListener();
		publishers= new ArrayList();
	}
	
	protected abstract void makeFeederListener() throws AgentException;
	
	/**
	 * span message to publishers
	 */
	@SuppressWarnings("unchecked")
	public void onMessage(SEN msg) {
		Publisher pub=null;
		int indx, size;
		
		// The size is read once, so a publisher added during dispatch is not called for the
		// current message.
		size= publishers.size();
		for (indx=0; indx< size; indx++) {
			pub= (Publisher) publishers.get(indx);
			pub.publish(msg);
		}
		
	}

	public void shutdown() {
		if (listener != null) {
			listener.unsubscribe();
		}
	}

	/**
	 * Does nothing when no listener was made; SEN failures are rethrown as AgentException.
	 */
	public void start() throws AgentException {
		try {
			if (listener != null) {
				listener.subscribe();
			}
		} catch (SENException e) {
			throw new AgentException(e);
		}
	}
	
	/**
	 * not useful
	 */
	public int compareTo(Object obj) {
		return 0;
	}

	@SuppressWarnings("unchecked")
	/**
	 * Add a publisher
	 */
	public void addPublisher(Publisher pub) {
		
		publishers.add(pub);
	}

	

}
