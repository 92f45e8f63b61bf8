/*
 * Receives the freeze and unfreeze requests made by the clause status panel's toggle button.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

public interface ClauseStatusHandler {
	public void freezeClauses();

	public void unfreezeClauses();
}
