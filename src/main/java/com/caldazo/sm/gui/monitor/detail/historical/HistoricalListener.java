package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;

/**
 * This class objects will be in charge of listening to entity selection and
 * propagate it to other components in order to keep the graphics synchronized
 */
public final class HistoricalListener {
	
	private HistoricalEntitySelectable chart = null;
	private HistoricalEntitySelectable table = null;
	
	/** Creates a new historical listener
	 *  @param chart historical entity selectable chart
	 *  @param table historical entity selectable table
	 */
	public HistoricalListener(HistoricalEntitySelectable chart, HistoricalEntitySelectable table) {
		this.chart = chart;
		this.table = table;
		// Registering with both sides in the constructor means either component can drive the
		// other's selection without further wiring.
		this.chart.addHistoricalListener(this);
		this.table.addHistoricalListener(this);
	}
	
	/**
	 * Called by the chart to mirror its selection in the table; selectChartEntity does the
	 * reverse.
	 */
	public void selectTableEntity(HistoricalEntity entity) {
		table.selectEntity(entity);
	}
	
	public void selectChartEntity(HistoricalEntity entity) {
		chart.selectEntity(entity);
	}
	
}
