package com.caldazo.sm.gui.monitor.resource.chart;

import com.caldazo.sm.gui.monitor.resource.treetable.ResourceNode;

/**
 * <pre>
 * Manages incoming events to the Chart panel
 * </pre>
 * 
 */
public final class ResourceChartController {
    private ResourceChartPanel view = null;

    public ResourceChartController(ResourceChartPanel view) {
        this.view = view;
    }

    public void updateChart(ResourceNode node) {
        // Forwards the node straight to the view; a null node clears the chart there.
        view.setChart(node);
    }
}
