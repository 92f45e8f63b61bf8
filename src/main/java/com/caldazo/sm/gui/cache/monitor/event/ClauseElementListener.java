/*
 * Callback contract for receiving clause element events one at a time or in batches.
 */
package com.caldazo.sm.gui.cache.monitor.event;

public interface ClauseElementListener {

	public void notify(ClauseElementEvent event);
	
	public void notify(ClauseElementEvent[] events);

}
