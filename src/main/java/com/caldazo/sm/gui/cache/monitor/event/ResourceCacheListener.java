/*
 * Callback contract for learning when an SLA's clause element list is created or deleted.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.sm.gui.cache.monitor.ClauseElementList;

public interface ResourceCacheListener {

	public void notifySlaDeleted(Object slaId);

	public void notifySlaCreated(Object slaId, ClauseElementList list);
}
