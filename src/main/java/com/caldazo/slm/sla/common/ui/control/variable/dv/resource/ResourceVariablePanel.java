/*
 * Shows an SLA's resource variables as a tree table: a root node, one row per resource variable,
 * and under each the clause elements of its resource management node, with groups expanded
 * recursively. The constructor loads the root label and the three column headings before
 * initComponent builds the model, table and scroll pane from them. Each setInfo call rebuilds the
 * whole tree, or swaps in a placeholder panel when given null. buildNode maps each element type
 * code to a node class.
 */
package com.caldazo.slm.sla.common.ui.control.variable.dv.resource;

import com.caldazo.gui.application.dv.control.CTDVTreeTable;
import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.gui.control.treetable.CTTreeTableEntityModel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceGroupEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceGroupInstancesEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceRoleDVCellRenderer;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceRootEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceVariableEntity;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class ResourceVariablePanel extends CTDVPanel {

    /**
     * Headings for the three tree table columns (name, type and role), filled in the constructor
     * before the model is built from them.
     */
    private String colNames[] = new String[3];

    private CTLogger logger = LoggingManager.getLogger(getClass());

    private CTDVPanel mainPanel;

    private CTDVNoDetailsPanel emptyPanel;

    protected CTTreeTableEntityModel model;

    protected CTDVTreeTable table;

    /**
     * Kept so that every setInfo call can build a fresh root node with the same label.
     */
    private final String rootName;


    public ResourceVariablePanel() {
        super(new BorderLayout());

        mainPanel = null;
        emptyPanel = null;
        model = null;
        table = null;
        CTUILocalResource bundle = DetailViewBundle.getUILocalResource();
        rootName = bundle.loadString("slac.variable.resource.table.root.node");

        colNames[0] = bundle.loadString("slac.variable.resource.table.column.name");
        colNames[1] = bundle.loadString("slac.variable.resource.table.column.type");
        colNames[2] = bundle.loadString("slac.variable.resource.table.column.role");

        initComponent();
    }


    private void initComponent() {

        // A grid of zero rows and one column stacks its children in one column, so the single
        // child that setInfo swaps in fills the whole panel.
        setLayout(new GridLayout(0, 1));

        emptyPanel = new CTDVNoDetailsPanel();

        mainPanel = new CTDVPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8),
            BorderFactory.createEtchedBorder()));

        add(mainPanel, BorderLayout.CENTER);

        // The model starts with an empty root; setInfo replaces it with a new root on each call.
        model = new CTTreeTableEntityModel(new ResourceRootEntity(rootName), colNames);
        table = new CTDVTreeTable(model);
        table.setRowHeight(20);

        TableColumnModel colModel = table.getColumnModel();
        // Column index 2 is the role column, matching colNames[2], and it gets its own renderer.
        colModel.getColumn(2).setCellRenderer(new ResourceRoleDVCellRenderer());
        CTDVScrollPane scrollPane = new CTDVScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.add(scrollPane, BorderLayout.CENTER);

    }


    public void setInfo(SlaBase slaBase) {
        // Clearing first means that after each call only the empty panel or only the main panel is
        // shown.
        removeAll();

        if (slaBase == null) {
            add(emptyPanel, BorderLayout.CENTER);
        } else {
            add(mainPanel, BorderLayout.CENTER);
            // The previous tree is dropped and a new root is built, so nothing from an earlier SLA
            // is reused.
            model.setRoot(null);

            ResourceRootEntity rootEntity = new ResourceRootEntity(rootName);
            model.setRoot(rootEntity);

            // add resource to be managed

            List names = slaBase.getResourceVarNames();

            for (int i = 0; i < names.size(); i++) {

                String variableName = (String) names.get(i);
                ResourceManagementNode resNode = slaBase.getResourceVarValue(variableName);

                ResourceVariableEntity treeEntity = new ResourceVariableEntity(resNode);

                Iterator elmIter = resNode.getAllElements().iterator();
                while (elmIter.hasNext()) {

                    ClauseElement element = (ClauseElement) elmIter.next();
                    // Each element is inserted at index 0, so children appear in reverse iteration
                    // order: elements x, y, z are shown as z, y, x.
                    treeEntity.insert(buildNode(element), 0);
                }

                // Inserting at index i keeps the variables in the order of getResourceVarNames;
                // for example, names a and b give row a and then row b.
                rootEntity.insert(treeEntity, i);

            }

            // Expands the root so the variable rows are visible at once.
            table.getTree().expandPath(new TreePath(rootEntity));
        }

    }


    /**
     * takes a ClauseElement and returns the corresponding tree table node
     */

    protected CTTableEntityWrapperNode buildNode(ClauseElement node) {

        CTTableEntityWrapperNode tableEntity = null;

        // Type 1 builds a group-instances node with children, type 3 a single resource and type 4
        // a resource group; type 2 and any other code return null.
        switch (node.getElementType()) {

        case 1:
            // resource group instances: get all subelements of the group
            tableEntity = new ResourceGroupInstancesEntity(node);
            List resGroup = ((GroupElement) node).getSubElements();
            Iterator groupIter = resGroup.iterator();
            while (groupIter.hasNext()) {
                ClauseElement childNode = (ClauseElement) groupIter.next();
                // Recursion handles groups nested to any depth, and inserting at index 0 reverses
                // the child order here as well.
                tableEntity.insert(buildNode(childNode), 0);
            }
            break;
        case 2:
            // no node is built for this element type
            break;
        case 3:
            // single resource
            tableEntity = new ResourceEntity(node);
            break;

        case 4:
            // resource group
            tableEntity = new ResourceGroupEntity(node);
            break;
        default:
            // Checking the level first avoids building the message string when that debug level is
            // off.
            if (logger.isDebug4On()) {
                logger.debug4("Resource DV: node is null or unknown:" + node);
            }
            break;
        }

        return tableEntity;
    }

}
