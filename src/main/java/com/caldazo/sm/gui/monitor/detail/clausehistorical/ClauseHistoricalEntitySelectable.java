/*
 * Contract for a view that shows clause history entities and can register a listener and highlight
 * one entity.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;

public interface ClauseHistoricalEntitySelectable {

	public void addClauseHistoricalListener(ClauseHistoricalListener listener);
	public void selectEntity(ClauseHistoricalEntity entity);	
}
