/*
 * Detail view with one tab holding a threshold variable panel; setInfo hands the given SLA
 * straight to that panel, and the view keeps no SLA state of its own.
 */
package com.caldazo.slm.sla.common.ui.control.variable.dv;

import com.caldazo.gui.application.dv.form.CTDVPanelContainer;
import com.caldazo.gui.application.dv.form.CTDVTabbedPane;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.control.variable.dv.threshold.ThresholdVariablePanel;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;

public class VariableView extends CTAsyncDetailView {

    private ThresholdVariablePanel thresholdPanel;


    public VariableView() {
    	thresholdPanel = null;;
    	
        initComponent();
    }


    private void initComponent() {

        CTUILocalResource bundle = DetailViewBundle.getUILocalResource();

        // The panel must exist before setInfo is called, because setInfo delegates to it without a
        // null check.
        thresholdPanel = new ThresholdVariablePanel();
        
        CTDVTabbedPane tabPane = new CTDVTabbedPane();
        tabPane.addTab(bundle.loadString("slac.variable.threshold.tab.name"), thresholdPanel);
        
        
        // The tab pane sits in the centre of a BorderLayout container, which in turn fills the
        // content pane's centre, so the tabs take all of the view's space.
        CTDVPanelContainer borderPanel = new CTDVPanelContainer();
        borderPanel.setLayout(new BorderLayout());
        borderPanel.add(tabPane, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(borderPanel, BorderLayout.CENTER);

    }

    public void setInfo(SlaBase slaBase) {
    	thresholdPanel.setInfo(slaBase);
    }
    
}
