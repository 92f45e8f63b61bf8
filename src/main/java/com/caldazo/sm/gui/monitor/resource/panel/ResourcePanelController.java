/*
 * Links a resource tree table to its chart and to the monitor panel. After setTreeTableController
 * registers a selection listener, each change of the lead selection sends the selected node, or
 * null, to the chart controller's updateChart, and refresh does the same after reloading the view.
 * The panel icon follows the severity of the tree root, and searches are passed to the table.
 * setTreeTableController must be called before getPanelIcon, refresh, search, cleanUp or
 * selectNode, because they all read the table field.
 */
package com.caldazo.sm.gui.monitor.resource.panel;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.panel.MonitorPanelController;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.resource.chart.ResourceChartController;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceNode;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceTreeTableController;

import javax.swing.Icon;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public final class ResourcePanelController extends MonitorPanelController {

    public static final String RESOURCE_CATEGORY = "Resource";

    private ResourceChartController chart = null;

    private ResourceTreeTableController table = null;

    private Icon clearIcon = CTIcon.getIcon("icon.clear");

    private Icon indIcon = CTIcon.getIcon("icon.indeterminate");

    private Icon majorIcon = CTIcon.getIcon("icon.major");

    private Icon minorIcon = CTIcon.getIcon("icon.minor");
    
    public ResourcePanelController(String identifier, ResourcePanel panel) {
        super(panel, RESOURCE_CATEGORY, identifier);
    }

    public void setChartController(ResourceChartController ctrl) {
        this.chart = ctrl;
    }

    public Icon getPanelIcon() {
        // Only the root's severity is used, so the icon reflects the whole tree.
        ResourceNode root = (ResourceNode) table.getView().getTreeTableEntityModel().getRoot();
        int sev = root.getValue().getSeverity();
        return getSeverityIcon(sev);
    }

    private Icon getSeverityIcon(int severity) {

        // Severities 1–2 map to major, 3–4 to minor, 5 to clear and 6 to indeterminate. Any other
        // value gives no icon (null).
        switch (severity) {

        case 1:
        case 2:
            return majorIcon;

        case 3:
        case 4:
            return minorIcon;

        case 5:
            return clearIcon;

        case 6:
            return indIcon;

        }

        return null;
    }

    public void setTreeTableController(ResourceTreeTableController ctrl) {
        this.table = ctrl;

        ResourceTreeTableListener listener = new ResourceTreeTableListener();
        table.getView().getTree().addTreeSelectionListener(listener);
    }
    
    public void notifyContractLoaded(){
        table.notifyContractLoaded();
    }

    public void cleanUp() {
        super.cleanup();
        this.table.cleanup();
    }

    public void preferenceChanged() {

    }

    public void refresh() {

        // The view is refreshed first, then the current selection is read and validated before the
        // chart is updated.
        this.table.getView().refresh();

        TreePath path = table.getView().getTree().getSelectionPath();
        ResourceNode node = null;
        if (path != null) {
            node = (ResourceNode) path.getLastPathComponent();
            node.validate();
        }

        // The chart controller is optional; without one, only the table refreshes.
        if (chart != null)
            chart.updateChart(node);
    }

    public SearchResultSet search(StringCriteria criteria) {
        ResourceResultSet set = new ResourceResultSet(identifier);
        set.setController(this);

        table.search(criteria, set);

        // An empty result gives null instead of an empty set.
        if (set.getResultList().size() == 0) {
            return null;
        }

        return set;
    }

    // tree table listener interface

    private class ResourceTreeTableListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            if (e == null)
                return;

            // The lead path is null when the selection is cleared, so the chart then receives
            // null.
            TreePath path = e.getNewLeadSelectionPath();
            ResourceNode node = null;
            if (path != null) {
                node = (ResourceNode) path.getLastPathComponent();
            }

            if (chart != null)
                chart.updateChart(node);
        }
    }

	public void selectNode(ResourceNode node) {
		table.selectNode(node);
	}
}
