package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.dv.form.CTDVPanelContainer;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.application.dv.form.CTDVTabbedPane;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.ui.control.kqi.dv.KqiDetailViewPanel;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ClauseResourcesPanel;
import com.caldazo.slm.sla.common.ui.control.rule.dv.RuleDetailViewPanel;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Detail View class for Clause.
 * 
 */

public class ClauseView extends CTAsyncDetailView
{
    //
    // States
    //
    private CTDVTabbedPane tabPane = null;
    private ClauseResourcesPanel resourcesPanel = null;
    private RuleDetailViewPanel rulesPanel = null;
    private KqiDetailViewPanel indicatorPanel = null;

    //
    // Ctors
    //
    public ClauseView()
    {
        // All panels are built at construction, so setInfo can fill them straight away.
        init();
    }

    //
    // CTAsyncDetailView overloads
    //
    private void init()
    {
        // Resources
        CTUILocalResource bundle = DetailViewBundle.getUILocalResource();

        resourcesPanel = new ClauseResourcesPanel();
        rulesPanel = new RuleDetailViewPanel();
        indicatorPanel = new KqiDetailViewPanel();
        // Only the KQI panel is wrapped in a scroll pane. The 4-pixel empty border pads it from
        // the tab edge.
        CTDVScrollPane kqiScroll = new CTDVScrollPane(indicatorPanel);
        kqiScroll.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // Tabs
        tabPane = new CTDVTabbedPane();

        // The tabs appear in the order they are added: rules, resources, then KQI.
        tabPane.addTab(bundle.loadString("slac.clause.rule.tab.name"), rulesPanel);

        tabPane.addTab(bundle.loadString("slac.clause.resource.tab.name"),
                resourcesPanel);

        tabPane.addTab(bundle.loadString("slac.clause.kqi.tab.name"), kqiScroll);

        // Create container and layout
        CTDVPanelContainer borderPanel = new CTDVPanelContainer();

        borderPanel.setLayout(new BorderLayout());
        borderPanel.add(tabPane, BorderLayout.CENTER);

        // Create layout for detail view
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(borderPanel, BorderLayout.CENTER);
    }

    //
    // Internal API
    //
    public void setInfo(ClauseDetailViewInfo info)
    {
        // Get the selected ClauseEntity from info class
        ClauseEntity selectedClauseEntity = (ClauseEntity) info.getClauseEntity();

        // Get data attribute from entity
        Clause clause = (Clause) selectedClauseEntity.getData();

        // Set the selected Clause into the Resource Panel
        resourcesPanel.setClause(clause);
              
        // Set the selected Clause into the Rule Panel
        rulesPanel.setClause(clause);
        
        // Set the selected KQI into the KQI Panel
        indicatorPanel.setKQIModel(info.getCachedKQI());
    }
}
