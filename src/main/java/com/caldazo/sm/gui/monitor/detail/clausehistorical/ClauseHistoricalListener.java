/*
 * Connects a chart view and a table view of clause history so a selection in one can be shown in
 * the other. The constructor registers this listener with both views, and the views then call
 * selectTableEntity or selectChartEntity to forward an entity across.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;

public final class ClauseHistoricalListener
{
	private ClauseHistoricalEntitySelectable chart = null;
	private ClauseHistoricalEntitySelectable table = null;
	
	public ClauseHistoricalListener(ClauseHistoricalEntitySelectable chart, ClauseHistoricalEntitySelectable table)
	{
		this.chart = chart;
		this.table = table;
		
		// Registration happens inside the constructor, so building the object is enough to wire
		// both views; neither view may be null.
		this.chart.addClauseHistoricalListener(this);
		this.table.addClauseHistoricalListener(this);
	}
	
	public void selectTableEntity(ClauseHistoricalEntity entity)
	{
		table.selectEntity(entity);
	}
	
	public void selectChartEntity(ClauseHistoricalEntity entity)
	{
		chart.selectEntity(entity);
	}
}
