package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTToggleButton;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.query.treetable.CategoryNode;
import com.caldazo.sm.gui.monitor.sqm.query.treetable.ResultNode;
import com.caldazo.sm.gui.monitor.sqm.query.treetable.ResultTreeTable;
import com.caldazo.sm.gui.monitor.sqm.query.treetable.ResultTreeTableModel;
import com.caldazo.sm.gui.monitor.sqm.service.SaveContextService;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * ResultPanel displays a panel with a treetable filled with the result of a query to the service.
 */
public class ResultPanel extends CTPanel implements ActionListener {

    /*
     * ==========================================================================
     * 
     *  attributes 
     *  
     * ==========================================================================
     *  
     */

    private ResultTreeTable      table      = null;
    private ResultTreeTableModel model      = null;

    private CTToggleButton       selectMode = new CTToggleButton();
    private CTButton             copy       = new CTButton();
    // hold controller
    private QueryController      controller = null;

    /*
     * ==========================================================================
     * 
     *  constructor 
     *  
     * ==========================================================================
     *  
     */
    public ResultPanel() {
        super();
        initComponent();
    }

    /*
     * ==========================================================================
     * 
     *  initialization 
     *  
     * ==========================================================================
     *  
     */
    private void initComponent() {

        setLayout(new BorderLayout());

        // build the content title used to display the result of the query
        String tmp = SQMBundle.getString("result.title.result");
        CTTitlePanel content = new CTTitlePanel(tmp);
        content.setSelected(false);

        // init the treetable with its model
        String[] names = new String[] { SQMBundle.getString("clause.title.model"),
                SQMBundle.getString("clause.title.type"), SQMBundle.getString("clause.title.name"),
                SQMBundle.getString("clause.title.break") };
        // The model starts with an empty root carrying the localized root name.
        model = new ResultTreeTableModel(getRoot(), names);

        table = new ResultTreeTable(model);

        // add the scrollpane
        CTTableScrollPane tableScrollPane = new CTTableScrollPane(table);
        tableScrollPane.setBorder(BorderFactory.createEmptyBorder());

        content.setContent(tableScrollPane);

        add(content, BorderLayout.CENTER);

        // small bottom margin to keep display consistent with the other panels
        setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

        // add the copy button
        JToolBar toolbar = new JToolBar();

        // Both buttons read their text from the same resource bundle, each under its own key
        // prefix.
        selectMode.loadResources("gui/monitor/sqm/sqm", "result.selectmode");
        selectMode.setIcon(CTIcon.getIcon("icon.setting"));
        copy.loadResources("gui/monitor/sqm/sqm", "result.copy");
        copy.setIcon(CTIcon.getIcon("icon.copy"));
        selectMode.addActionListener(this);
        copy.addActionListener(this);

        selectMode.activateRollover();
        copy.activateRollover();
        
        //slightly reduce button margins
        copy.setMargin(new Insets(1,1,1,1));
        selectMode.setMargin(new Insets(1,1,1,1));
        
        // add the copy button to the toolbar
        toolbar.add(copy);
        // Only the copy button is added to the toolbar; selectMode is configured but never placed
        // in it.
        toolbar.add(Box.createHorizontalStrut(3));

        content.setToolBar(toolbar);
        toolbar.setFloatable(false);
        
        // set the selection mode of the table
        selectMode.setBorderPainted(!ResultNode.isSimpleSelectionMode());
        selectMode.setSelected(!ResultNode.isSimpleSelectionMode());
        selectMode.repaint();

        // resize the first column
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        // Setting a minimum as well as a preferred width keeps the tree column at least 150 pixels
        // when columns are resized.
        table.getColumnModel().getColumn(0).setMinWidth(150);

        // add the option to show and hide columns
        CTTableScrollPane.addHideShowCorner(tableScrollPane, table);

    } // end init

    /*
     * ==========================================================================
     * 
     *  Root node
     *  
     * ==========================================================================
     *  
     */
    protected static CategoryNode getRoot() {
        // Returns a fresh node on every call, so callers never share a root.
        String rootName = SQMBundle.getString("result.table.root");
        return new CategoryNode(rootName);
    }

    /*
     * ==========================================================================
     * 
     *  ActionListener (view to controller)
     *  
     * ==========================================================================
     *  
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(selectMode)) {
            // Flips a static flag, so the change affects every ResultNode and not only this table.
            ResultNode.setIsSimpleSelectionMode(!ResultNode.isSimpleSelectionMode());
        } else if (evt.getSource().equals(copy)) {
            // hand the selected KQIs to the helper and save the context
            List selectedNodes = model.getSelectedNodes();

            // Selected nodes go to the shared helper, then the context is saved so the copied KQIs
            // persist.
            SQMHelper.getInstance().addKQIEntities(selectedNodes);
            SaveContextService.startService();
        }

    } // end action performed

    /*
     * ==========================================================================
     * 
     *  Update view methods (controller to view)
     *  
     * ==========================================================================
     *  
     */
    protected void setController(QueryController ctrl) {
        controller = ctrl;
    }

    /**
     * Clears the table as soon as a query starts so stale results are never shown while it runs.
     */
    protected void queryStarted() {
        // reset the root to empty list
        model.setRoot(getRoot());
    }

    public void queryFinished() {
    }

    public void setQueryResult(Object result) {
        // display result
        model.setRoot(result);

        // Invalidate and repaint force the table to redraw with the new root.
        table.invalidate();
        table.repaint();
    }

} // end ResultPanel
