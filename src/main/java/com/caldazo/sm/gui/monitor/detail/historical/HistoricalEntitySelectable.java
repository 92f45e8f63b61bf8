package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;

/**
 * This interface specifies methods to communicate the selection of
 * a <code>HistoricalEntity</code> object related to an entity state selection
 */
public interface HistoricalEntitySelectable {
	
	/**
	 * Selects the specified HistoricalEntity
	 * @param entity the historical entity to select
	 */
	public void selectEntity(HistoricalEntity entity);
	
	/**
	 * Add an historical listener.
	 */
	public void addHistoricalListener(HistoricalListener listener);
}
