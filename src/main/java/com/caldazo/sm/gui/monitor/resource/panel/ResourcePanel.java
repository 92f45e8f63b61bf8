/*
 * Builds the Monitor's resource view: a titled tree table of resource groups with a pin button.
 * Pressing the button rebuilds the layout as a vertical split with a chart under the table, and
 * pressing it again goes back. initComponents creates the table model, its controller, the chart
 * and its controller once, and hands both to a ResourcePanelController. initMainPanel discards the
 * current main panel and builds a fresh one around those same table, chart and button instances.
 * It flips showChart on every call, so successive calls alternate between the two layouts.
 */
package com.caldazo.sm.gui.monitor.resource.panel;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTToggleButton;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.plaf.basic.CTSplitpaneUI;
import com.caldazo.sm.gui.monitor.panel.MonitorPanel;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.resource.chart.ResourceChartController;
import com.caldazo.sm.gui.monitor.resource.chart.ResourceChartPanel;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceGroupNode;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceTreeTable;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceTreeTableController;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceTreeTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

/**
 * Resource panel in the Monitor. It shows the resource tree table and, when toggled
 * with the pin button, a chart below it.
 */
public final class ResourcePanel extends MonitorPanel implements ActionListener {

    private static final long serialVersionUID = 3257845502140560433L;

    /** Main panel */
    private CTPanel mainPanel = null;

    /** Pin button used to change layout */
    private CTToggleButton pinButton = new CTToggleButton("");

    /** Chart panel */
    private ResourceChartPanel chart = null;

    /** Table */
    private ResourceTreeTable table = null;

    /** Control param */
    private boolean showChart = false;

    /**
     * Constructs a panel.
     * 
     * @param identifier panel identification
     */
    public ResourcePanel(String identifier) {
        initComponents(identifier);
    }

    /**
     * This class listens to pin button.
     */
    public void actionPerformed(ActionEvent e) {
        // Every action event rebuilds the layout whatever its source, since the event is ignored.
        // The toggle state lives in showChart, not in the button's selected state.
        initMainPanel();
    }

    /** Initializes components. */
    private void initComponents(String identifier) {

        // Created here so the first initMainPanel call has a non-null panel to remove. It is never
        // added before being replaced.
        mainPanel = new CTPanel(new BorderLayout());

        // Layout
        setLayout(new BorderLayout());

        Border border = BorderFactory.createEmptyBorder(6, 6, 6, 6);
        setBorder(border);
        
        // Translation
        String cname = ResourceBundle.getString("table.column.name");
        String cvalue = ResourceBundle.getString("table.column.value");
        String croot = ResourceBundle.getString("table.root.resources");
        
        // Table
        String[] names = new String[]{cname, cvalue};
        Object root = new ResourceGroupNode(croot);
        ResourceTreeTableModel model = new ResourceTreeTableModel(root, names);
        table = new ResourceTreeTable(model);
        // The header array puts the name column first, so index 0 is the name column, widened here
        // to 250.
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        ResourceTreeTableController ctrl = new ResourceTreeTableController(table,
                model);

        // Controller
        ResourcePanelController panelController = new ResourcePanelController(
                identifier, this);
        // Stores the controller in the field inherited from MonitorPanel.
        controller = panelController;

        // Chart
        chart = new ResourceChartPanel();
        ResourceChartController chartCtrl = new ResourceChartController(chart);

        // The panel controller receives the chart and tree-table controllers, linking it to the
        // views built above.
        panelController.setChartController(chartCtrl);
        panelController.setTreeTableController(ctrl);

        // Pin button
        pinButton.addActionListener(this);
        pinButton.setIcon(CTIcon.getIcon("icon.columnChart"));
        pinButton.setMargin(new Insets(0, 0, 0, 0));
        pinButton.setFocusPainted(false);
        // The listener and settings are applied once, because later rebuilds reuse this same
        // button instance.
        pinButton.activateRollover();

        // The first call runs with showChart false, so the panel opens in the table-only layout
        // and showChart becomes true.
        initMainPanel();
    }

    /** Initializes main panel */
    private void initMainPanel() {
        remove(mainPanel);
        mainPanel = new CTPanel();
        mainPanel.setLayout(new BorderLayout());

        // showChart holds the layout this build should produce. If true, the split with the chart
        // is built and the flag flips to false, so the next call returns to the table-only layout.
        if (showChart) {
            initSplitpane();
            showChart = false;
        } else {
            // Clears every child, not only the old main panel, before the table-only layout is
            // built.
            removeAll();
            initSimplePane();
            showChart = true;
        }

        add(mainPanel, BorderLayout.CENTER);

        // Children are swapped after the panel may already be on screen, so its layout is
        // recomputed here.
        revalidate();
    }

    /** Initializes a simple pane */
    private void initSimplePane() {

        String title = ResourceBundle.getString("banner.title.resources");
        CTTitlePanel panelTable = new CTTitlePanel(title);

        // A new scroll pane wraps the same table instance on each rebuild, so the table's model
        // and column widths carry over between layouts.
        CTTableScrollPane scroll = new CTTableScrollPane(table);
        scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panelTable.setContent(scroll);
        panelTable.setSelected(false);
        mainPanel.add(panelTable, BorderLayout.CENTER);

        CTPanel pinPanel = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
        pinPanel.add(pinButton);
        mainPanel.add(pinPanel, BorderLayout.SOUTH);
        pinPanel.setBorder(BorderFactory.createEmptyBorder());

    }

    /** Initializes a split pane with the table on top and the chart below */
    private void initSplitpane() {
        CTSplitPane panel = new CTSplitPane();
        // The custom split pane UI is set before orientation and border are configured.
        panel.setUI(new CTSplitpaneUI());
        panel.setOrientation(JSplitPane.VERTICAL_SPLIT);
        panel.setBorder(null);

        String title = ResourceBundle.getString("banner.title.resources");
        CTTitlePanel panelTable = new CTTitlePanel(title);
        
          CTTableScrollPane scroll = new CTTableScrollPane(table);
          scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          panelTable.setContent(scroll); 
          panelTable.setSelected(false); 
          panel.setTopComponent(panelTable);
          
          String worst = ResourceBundle.getString("banner.chart.worst");
          CTTitlePanel panelChart = new CTTitlePanel(worst);
          panelChart.setContent(chart); 
          panelChart.setSelected(false);
          panel.setBottomComponent(panelChart); 
        
        // Places the divider 350 pixels from the top, giving the table that height above the
        // chart.
        panel.setDividerLocation(350);
        mainPanel.add(panel, BorderLayout.CENTER);

        CTPanel pinPanel = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
        pinPanel.add(pinButton);
        mainPanel.add(pinPanel, BorderLayout.SOUTH);
        pinPanel.setBorder(BorderFactory.createEmptyBorder());
    }
}
