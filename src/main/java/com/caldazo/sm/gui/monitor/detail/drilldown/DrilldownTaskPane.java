/*
 * Collapsible header pane that holds the drilldown filter panel, shown above the drilldown table.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.sm.gui.monitor.detail.DetailTaskPane;

public class DrilldownTaskPane extends DetailTaskPane {
	
    /**
     * Constructor
     */
    public DrilldownTaskPane() {
        initComponents();
    }
    
    /**
     * Construct visual components.
     */
    public void initComponents() {
        super.initComponents();
        // The pane text comes from the drilldown bundle.
        setText(DrilldownBundle.getString("drilldown.configuration.task.pane.text"));
    }

}
