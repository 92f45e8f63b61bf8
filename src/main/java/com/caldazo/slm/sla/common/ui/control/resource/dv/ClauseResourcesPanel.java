/*
 * Shows the elements of a clause as a three-column tree table of name, type and role under a
 * localized root node. The constructor loads the labels and builds the table once. Each setClause
 * call then switches between a no-details panel and the table panel and rebuilds the tree from the
 * clause. buildTree turns each clause element into a node entity chosen by its element type and
 * recurses into group sub-elements, so nested groups become nested branches.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.application.dv.control.CTDVTreeTable;
import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.gui.control.treetable.CTTreeTableEntityModel;
import com.caldazo.gui.control.treetable.sun.CTTreeTable;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Detail view panel for displaying a {@link Clause} object.
 * This panel consists of a tree, which is generated from the clause elements.
 */

public class ClauseResourcesPanel extends CTDVPanel
{
    /**
     * Column headers for the tree table model; indexes 0 to 2 line up with the value indexes the
     * node entities answer in getValueAt.
     */
    private String[] colNames = new String[3];
    private CTUILocalResource bundle   = DetailViewBundle.getUILocalResource();
    private CTLogger          logger   = LoggingManager.getLogger(this.getClass());
    private CTTreeTableEntityModel model = null;
    private CTTreeTable table = null;
    private CTDVPanel mainPanel = null;
    private CTDVNoDetailsPanel emptyPanel = null;

    /**
     * Label of the root node, used for the placeholder root built in init and for each fresh root
     * built in setClause.
     */
    private final String rootName ;

    public ClauseResourcesPanel()
    {
        super();

        rootName = bundle.loadString("slac.resources.treetable.root.node");

        // The headers must be filled before init, because init hands this array to the model.
        colNames[0] = bundle.loadString("slac.resources.treetable.column.name");
        colNames[1] = bundle.loadString("slac.resources.treetable.column.type");
        colNames[2] = bundle.loadString("slac.resources.treetable.column.role");

        init();
    }

    public void init()
    {
        setLayout(new GridLayout(0, 1));

        emptyPanel = new CTDVNoDetailsPanel();

        mainPanel = new CTDVPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8,8,8,8), BorderFactory.createEtchedBorder()));
        add(mainPanel, BorderLayout.CENTER);

        // Starts with an empty root so the table has a model before any clause is set.
        model = new CTTreeTableEntityModel(new ResourceRootEntity(rootName), colNames);

        // UI construct
        table = new CTDVTreeTable(model);
        table.setRowHeight(20);
        TableColumnModel colModel = table.getColumnModel();
        colModel.getColumn(0).setPreferredWidth(250);

        // Column 2 cells hold the ResourceRoleWrapper that GenericResourceEntity returns for index
        // 2, so a dedicated renderer draws them.
        colModel.getColumn(2).setCellRenderer(new ResourceRoleDVCellRenderer());
        CTDVScrollPane scrollPane = new CTDVScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /** Sets a {@link Clause} object to be displayed. The resources are organised in a hierarchy.
     * If the given clause has no resources, then an empty panel will be displayed.
     */
    public void setClause(Clause clause)
    {
        // Clears whichever panel the previous call added, so only one of the empty panel and the
        // table panel is shown at a time.
        removeAll();

        // For a clause with no elements the model keeps its previous tree, which stays hidden
        // behind the no-details panel.
        if(clause.getElements().size() == 0) {

            add(emptyPanel, BorderLayout.CENTER);
        } else {

            add(mainPanel, BorderLayout.CENTER);

            // Drops the previous tree before a new root is built for this clause.
            model.setRoot(null);
            ResourceRootEntity rootEntity = new ResourceRootEntity(rootName);

            model.setRoot(rootEntity);            	
            List elements = clause.getElements();

            Iterator elmIter = elements.iterator();
            CTTableEntityWrapperNode childNode = null;
            while(elmIter.hasNext())
            {

                ClauseElement resourceElement = (ClauseElement)elmIter.next();
                childNode = buildTree(resourceElement);
                if(childNode!= null) {

                    // Each top-level node goes in at index 0, ahead of those already added, so
                    // elements A, B, C end up listed C, B, A under the root; null results from
                    // unhandled element types are skipped.
                    rootEntity.insert(childNode, 0);
                }
            }
            // Opens the root after it is filled so the top-level elements are visible without a
            // click.
            table.getTree().expandPath(new TreePath(rootEntity));
        }
        // Swing needs revalidate and repaint after children are removed and added, so the layout
        // and screen pick up the swapped panel.
        revalidate();
        repaint();
    }

    /** Returns a {@link CTTableEntityWrapperNode} object which represents the passed {@link ClauseElement}
     * element. The returned object may be used for easily generating a tree.
     */
    protected CTTableEntityWrapperNode buildTree(ClauseElement node)
    {
        // Stays null for any element type not handled below, and setClause skips a null result.
        CTTableEntityWrapperNode tableEntity  = null;

        switch(node.getElementType())
        {

            // single resource
            case 3:
                tableEntity = new ResourceEntity(node);
                break;
            // resource group with its sub elements
            case 1:


                tableEntity = new ResourceGroupInstancesEntity(node);
                // Group elements recurse through their sub-elements, so nesting of any depth
                // becomes branches of the same depth; each child is again inserted at index 0,
                // which reverses the sub-element order.
                List resGroup = ((GroupElement)node).getSubElements();
                Iterator groupIter = resGroup.iterator();
                while(groupIter.hasNext())
                {

                    ClauseElement childNode = (ClauseElement)groupIter.next();
                    tableEntity.insert(buildTree(childNode), 0);
                }
                break;
            // resource group
            case 4:
                tableEntity = new ResourceGroupEntity(node);
                break;
            default:
                // The message is built only when level-4 debug output is on.
                if(logger.isDebug4On()) logger.debug4("Resource DV: node is null or unknown:" + node);
        }
        return tableEntity;
    }
}
