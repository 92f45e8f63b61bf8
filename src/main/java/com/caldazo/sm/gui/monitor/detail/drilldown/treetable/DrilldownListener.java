/*
 * Handles the drilldown tree table's mouse events: a right-click on a selected row opens a popup
 * with KQI model, resource, report and historical menus, and mouse movement sets the table
 * tooltip. For the clicked DrilldownNode it resolves the rollup level and the level labels. When
 * the node has a rollup user label, they come from RollupLevelsCache; otherwise they come from the
 * node's resource type in RTCache. These values go to KQIManager. If a KQI is found, the context
 * is filled from it and from the contract; if not, the node's raw model, label and resource names
 * are stored. The single popup menu is emptied and rebuilt on every right-click.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownBundle;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.historical.menu.HistoricalMenu;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.detail.resource.ResourceMenuItem;
import com.caldazo.sm.gui.monitor.report.config.ReportGUIMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Class DrilldownListener.
 */
public final class DrilldownListener extends MouseAdapter implements MouseMotionListener {
    /** The menu. */
    private JPopupMenu menu = new JPopupMenu();

    /** The table. */
    private DrilldownTreeTable table = null;

    /** The contract id. */
    private Object contractId = null;

    /** The parent context. */
    private Context parentContext = null;

    /**
     * Instantiates a new DrilldownListener.
     * 
     * @param table
     *            the table
     * @param contractID
     *            the contract id
     * @param context
     *            the context
     */
    public DrilldownListener(DrilldownTreeTable table, Object contractID, Context context) {
        this.table = table;
        this.contractId = contractID;
        // This context is the base that every right-click menu's context is built from.
        this.parentContext = context; // Store the context passed through a
        // constructor, facilities initialization of
        // the Context object.
    }

    /** {@inheritDoc} */
    public void mousePressed(MouseEvent event) {
        // Nothing happens unless row selection is allowed and a row is already selected, because
        // the menu is built from the selection rather than from the clicked point.
        if (this.table != null && this.table.getRowSelectionAllowed()) {
            // -1 means no row is selected.
            int index = this.table.getSelectedRow();
            if (index > -1) {
                if (SwingUtilities.isRightMouseButton(event)) {
                    handleRightClick(event);
                }
            }
        }
    }

    /**
     * Initialize context.
     * 
     * @param context
     *            the context
     * @return the context
     */
    private Context initializeContext(Context context, Object contractId) {
        // If the contract has no cached entity, the context is returned unchanged.
        ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(contractId);
        if (entity != null) {
            SlaVersion contract = entity.getContract();
            String contractName = contract.getSlaName();
            String customerName = contract.getCustomer().getName();
            context.setContext("NameOfSLA", contractName);
            context.setContext("customerName", customerName);
            context.setContext("slaId", contract.getSlaIdentifier());
            // The version identifier is stored boxed as a Long.
            context.setContext("slaVersionId", new Long(contract.getVersionIdentifier()));
        }
        return context;
    }

    /**
     * Handle right click.
     * 
     * @param event
     *            the event
     */
    private void handleRightClick(MouseEvent event) {
        // The node comes from the tree's current selection, which the check in mousePressed
        // guarantees exists.
        TreePath path = this.table.getTree().getSelectionPath();
        Object res = path.getLastPathComponent();
        // The menu object is reused, so the items from the previous click are removed first.
        this.menu.removeAll();
        if (Trace.isDebug1On()) {
            Trace.debug1("Drilldown parent context:" + this.parentContext.toStringDebug());
        }
        // All values below are set on this per-click context returned by buildContext.
        Context context = Context.buildContext(this.parentContext);
        if (res instanceof DrilldownNode) {
            DrilldownNode node = (DrilldownNode) res;
            String modelName = node.getModelName();
            RollupLevel rollupLevel = null;
            String[] levels = null;
            String rollupUserLabel = node.getRollupUserLabel();
            // A node with a non-empty rollup user label gets its levels from that rollup level's
            // base levels; any other node uses its resource type's own levels.
            if (rollupUserLabel != null && rollupUserLabel.length() != 0) {
                try {
                    // The label is first mapped to an id, then the id is mapped to the
                    // RollupLevel, whose base levels' display labels fill the levels array.
                    Integer rollupLevelId = RollupLevelsCache.getInstance().getRollupLevel(rollupUserLabel);
                    rollupLevel = RollupLevelsCache.getInstance().getRollupLevel(rollupLevelId, null);
                    RollupLevel[] rollupLevels = rollupLevel.getBaseLevels();
                    if (rollupLevels != null) {
                        levels = new String[rollupLevels.length];
                        for (int i = 0; i < rollupLevels.length; i++) {
                            levels[i] = rollupLevels[i].getDisplayLabel();
                        }
                    }
                } catch (Exception e) {
                    // Any failure during the lookup is only traced; levels and rollupLevel keep
                    // whatever was set, and the KQI lookup still runs.
                    Trace.error(e);
                }
            } else {
                // Every level of the type contributes its label, and the level whose getLevel() is
                // 0 becomes rollupLevel; with levels 0, 1 and 2 the array holds three labels and
                // rollupLevel is the first one.
                CachedResourceType cachedRt = RTCache.getInstance().getResourceType(node.resourceTypeName);
                RollupLevel[] rtLevels = cachedRt.getLevels();
                if (rtLevels != null) {
                    levels = new String[rtLevels.length];
                    for (int i = 0; i < rtLevels.length; i++) {
                        levels[i] = rtLevels[i].getDisplayLabel();
                        if (rtLevels[i].getLevel() == 0) {
                            rollupLevel = rtLevels[i];
                        }
                    }
                }
            }

            // The levels and rollupLevel may still be null here if neither branch could resolve
            // them.
            KQI kqi = KQIManager.getInstance().getKQI(modelName, node.resourceNames, node.resourceTypeName, levels,
                rollupLevel);
            if (kqi != null) {
                Context.initialize(kqi, context);

                // Times are set only as a pair; otherwise both are removed, so the context never
                // holds just one of them.
                if (node.getEndTime() != null && node.getStartTime() != null) {
                    context.setContext("kqiEndTime", node.getEndTime());
                    context.setContext("kqiStartTime", node.getStartTime());
                } else {
                    context.removeContext("kqiEndTime");
                    context.removeContext("kqiStartTime");
                }
            } else {
                // Without a KQI, the node's raw values are stored so the menu items still get the
                // model, label and resources.
                context.setContext("model", modelName);
                context.setContext("rollupUserLabel", node.rollupUserLabel);
                context.setContext("resourceNames", node.resourceNames);
            }

            // Contract details are added only when both the SLA and the KQI were found.
            SlaVersion contract = SlaManager.getInstance().getSlaById(this.contractId);
            if (contract != null && kqi != null) {
                initializeContext(context, this.contractId);
            }
            if (Trace.isDebug1On()) {
                Trace.debug1("Drilldown context:" + context.toStringDebug());
            }
            this.menu.add(new KQIModelMenuItem(context));
            this.menu.add(new ResourceMenuItem(context));
            this.menu.addSeparator();

            // Validation runs before the report menus are built from the context.
            ReportContext.validate(context);
            this.menu.add(new ReportGUIMenuItem(modelName));
            this.menu.add(new ReportMenu(context));
            this.menu.addSeparator();
            this.menu.add(new HistoricalMenu(context, false));
            // The menu opens at the event coordinates, which are relative to the table.
            this.menu.show(this.table, event.getX(), event.getY());

        }

    }

    /** {@inheritDoc} */
    public void mouseDragged(MouseEvent e) {
    }

    /** {@inheritDoc} */
    public void mouseMoved(MouseEvent event) {

        // For a point outside any row, rowAtPoint gives -1 and JTree.getPathForRow returns null,
        // which the check below catches.
        int row = table.rowAtPoint(event.getPoint());
        TreePath path = table.getTree().getPathForRow(row);
        if (null == path) {
            return;
        }
        Object lastPathComponent = path.getLastPathComponent();
        if (null == lastPathComponent) {
            return;
        }
        if (lastPathComponent instanceof DrilldownNode) {
            DrilldownNode node = (DrilldownNode) lastPathComponent;

            // Aggregation tooltips apply only to non-KQI nodes, and resource aggregation is
            // checked before temporal; the return keeps that tooltip instead of the rollup one.
            if (!node.isKQINode()) {
                if (node.isResourceAggregationNode()) {
                    if (node.getResourceAggregationAlgorithm() != null) {
                        table.setToolTipText(MessageFormat.format(DrilldownBundle
                            .getString("table.resource_aggregation_algorithm.tooltip.text"),
                            node.getResourceAggregationAlgorithm()));
                        return;
                    }

                } else {
                    if (node.isTemporalAggregationNode()) {
                        if (node.getTemporalAggregationAlgorithm() != null) {
                            table.setToolTipText(MessageFormat.format(DrilldownBundle
                                .getString("table.temporal_aggregation_algorithm.tooltip.text"), node
                                .getTemporalAggregationAlgorithm()));
                            return;
                        }
                    }
                }

            }
            // The tooltip is cleared first, so any column other than 1 shows none.
            table.setToolTipText(null);

            int column = table.columnAtPoint(event.getPoint());
            // Column 1 shows the rollup level.
            if (column == 1) {
                // The tooltip joins the bundle's column text and the node's rollup user label with
                // a space.
                table.setToolTipText(DrilldownBundle.getString("table.column.rollup") + " " + node.getRollupUserLabel());
            }

        }
    }
}
