package com.caldazo.sm.gui.monitor.refresh;

/**
 * Defines an object interested in updates from the refresh timer.
 *
 */
public interface RefreshListener {

    /**
     * This method is called each time the refresh timer expires. It allows a
     * gui component to refresh its display objects and alarm counters.
     */
    void refresh();
}
