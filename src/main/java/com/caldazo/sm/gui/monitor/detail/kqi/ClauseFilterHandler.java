/*
 * Receives a callback each time a clause filter check box changes the filter model.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

public interface ClauseFilterHandler {
	public void filterModelUpdated();
}
