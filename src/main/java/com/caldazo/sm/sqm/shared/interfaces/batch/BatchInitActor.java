package com.caldazo.sm.sqm.shared.interfaces.batch;

import com.caldazo.sm.sqm.batch.BatchData;

/**
 * An {@link BatchInitActor} enables a component to be notified about the initiation of a new batch
 * 
 */
public interface BatchInitActor {
	/**
	 * Invoked when a batch is starting.
	 * 
	 * Method must not throw any exceptions.
	 */
	public void start(final BatchData batchData);
}
