/*
 * Base for the KQI detail panels. It holds the treeTable that subclasses create and the type
 * passed on to DetailPanel, selects a row by KQI path, and releases the table on cleanup.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.KQITreeTable;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.KQITreeTableModel;
import com.caldazo.sm.gui.monitor.util.Trace;

import javax.swing.JInternalFrame;
import javax.swing.tree.TreePath;

/**
 * Base class for all KQI panel/dialogs 
 */
public abstract class KQIDialog
    extends DetailPanel {

    protected KQITreeTable treeTable = null;

    /**
     * Stays -1 until the constructor stores the caller's type.
     */
    protected int type = -1;

    public KQIDialog(JInternalFrame container, Object id, int type) {
        super(container, id, type);
        this.type = type;
    }

    public void setSelectedRow(String category, String modelName,
                               String[] resources) {

        // Does nothing until a subclass has built treeTable, or when category or modelName is
        // null. A path lookup that returns null also selects nothing.
        if (category != null && modelName != null && treeTable != null) {
            KQITreeTableModel model = (KQITreeTableModel) treeTable.
                                      getTreeTableEntityModel();

            TreePath treePath = model.getTreePathForKQI(modelName, category,
                    resources);

            if (treePath != null) {
                treeTable.expandAndShowLater(treePath);
            }
        }
    }

    public void cleanup() {
        // The base cleanup runs first. The null check covers dialogs that never built a table,
        // such as one with an unknown type.
        super.cleanup();

        if (Trace.isDebug2On()) {
            Trace.debug2("Cleaning KQI tree table");
        }
        if (treeTable != null) {
            treeTable.cleanup();
        }
    }
}
