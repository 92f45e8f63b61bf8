/*
 * Modal dialog that shows a tree model and lets the user pick one leaf node. createInstance climbs
 * from a component to the nearest Frame or Dialog to use as owner. select installs the model,
 * expands every row, blocks in show(), and returns the selected node only when OK accepted it;
 * otherwise it returns null. The result flag connects the button handlers with select: OK sets it
 * only for a leaf selection, while Cancel and closing the window leave it false.
 */
package com.caldazo.sm.provisioning.ui;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class TreeDialog extends CTDialog
{
    private CTScrollPane scrollPane;
    private CTPanel buttonPanel;
    private TreeView tree;
    private CTButton okButton;
    private CTButton cancelButton;
    private CTLabel sizer1;
    private CTPanel mainPanel;
    private CTPanel commandPanel;
    /**
     * Set to true only by the OK handler; select resets it before each showing.
     */
    boolean result = false ;
    boolean selectLeafOnly = false;


    public static TreeDialog createInstance( Component comp)
    {
        // comp must not be null, because getParent is called on it when it is not a Container.
        Container area = ( comp instanceof Container ? (Container)comp : comp.getParent()) ;
        while( area != null)
        {
            if ( area instanceof java.awt.Frame)
            {
                TreeDialog dlg = new TreeDialog( (java.awt.Frame) area);
                return dlg;
            }
            else if ( area instanceof java.awt.Dialog)
            {
                TreeDialog dlg = new TreeDialog( (java.awt.Dialog) area);
                return dlg;
            }
            area = area.getParent() ;
        }
        // dialog without parent
        return new TreeDialog();
    }

    /** Creates new form TreeDialog */
    public TreeDialog(java.awt.Dialog parent)
    {
        super(parent, true);
        initComponents();
        tree.setCellRenderer( new TreeViewRenderer());
        center();
    }

    /** Creates new form TreeDialog */
    public TreeDialog(java.awt.Frame parent)
    {
        super(parent, true);
        initComponents();
        tree.setCellRenderer( new TreeViewRenderer());
        center();
    }


    public TreeDialog()
    {
        super();
        setModal( true);
        initComponents();
        tree.setCellRenderer( new TreeViewRenderer());
        center();
    }

    /**
     * Lays out the OK and Cancel buttons right-aligned at the bottom and the tree in a scroll pane
     * filling the centre.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        commandPanel = new com.caldazo.gui.form.CTPanel();
        buttonPanel = new com.caldazo.gui.form.CTPanel();
        sizer1 = new com.caldazo.gui.control.CTLabel();
        okButton = new com.caldazo.gui.control.CTButton();
        cancelButton = new com.caldazo.gui.control.CTButton();
        mainPanel = new com.caldazo.gui.form.CTPanel();
        scrollPane = new com.caldazo.gui.form.CTScrollPane();
        tree = new com.caldazo.sm.provisioning.ui.TreeView();

        setTitle("Selection");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        commandPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 6, 6));

        // With 1 fixed row, GridLayout makes a column for each of the three components added
        // below, and all cells get the widest preferred width.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 2, 6, 0));

        // An empty spacer occupying the first grid cell. Its 70-pixel width sets the minimum width
        // of each cell, and therefore of both buttons.
        sizer1.setPreferredSize(new java.awt.Dimension(70, 23));
        buttonPanel.add(sizer1);

        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.setPreferredSize(null);
        okButton.setMaximumSize(null);
        okButton.setActionCommand("ok");
        okButton.setMinimumSize(null);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(null);
        cancelButton.setMaximumSize(null);
        cancelButton.setActionCommand("ok");
        cancelButton.setMinimumSize(null);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        commandPanel.add(buttonPanel);

        getContentPane().add(commandPanel, java.awt.BorderLayout.SOUTH);

        mainPanel.setLayout(new java.awt.BorderLayout(0, 4));

        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new java.awt.Dimension(400, 300));
        scrollPane.setMinimumSize(null);
        scrollPane.setMaximumSize(null);
        scrollPane.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5), javax.swing.BorderFactory.createLoweredBevelBorder())));
        tree.setShowsRootHandles( true);
        // With the root hidden and handles shown, the root's children appear as top-level rows
        // that can be expanded.
        tree.setRootVisible( false);
        scrollPane.setViewportView(tree);

        mainPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents


    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // Leaving result false makes select return null.
        result = false;
        closeDialog( null);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        TreeSelectionModel selectionModel = tree.getSelectionModel();
        // With nothing selected, OK does nothing and the dialog stays open.
        if( selectionModel.isSelectionEmpty())
        {
            return;
        }
        TreeNode sel = (TreeNode) selectionModel.getSelectionPath().getLastPathComponent();
        // Branch nodes are refused in the same way, so only a leaf can close the dialog through
        // OK.
        if ( !sel.isLeaf() )
        {
            return;
        }

        result = true;
        closeDialog( null);
    }//GEN-LAST:event_okButtonActionPerformed


    public TreeNode select( String title, TreeModel tree)
    {
        return select( title, tree, null);
    }

    /**
     * Each call reuses this dialog: it swaps in the model, repacks and recentres for the new
     * title, then blocks in show() until a button or the window closes it.
     */
    public TreeNode select( String title, TreeModel tree, TreeNode selected)
    {
        result = false;
        this.tree.setModel( tree);
        setTitle( title);
        pack();
        center();
        okButton.grabFocus();
        // Enter triggers OK, which goes through the same empty-selection and leaf checks.
        getRootPane().setDefaultButton( okButton);
        // getRowCount grows as rows expand, so the loop also reaches rows uncovered by earlier
        // expansions and ends with the whole tree open.
        for ( int i=0; i < this.tree.getRowCount(); i++)
            this.tree.expandRow( i);
        show();
        if ( !result)
            return null;
        else
        {
            // result is true only after OK found a non-empty leaf selection, so getSelectionPath
            // is not null here.
            DefaultTreeSelectionModel selectionModel = (DefaultTreeSelectionModel) this.tree.getSelectionModel();
            return (TreeNode) selectionModel.getSelectionPath().getLastPathComponent();
        }

    }


    /**
    * @param args the command line arguments
    */
    public static void main( String[] args)
    {
        com.caldazo.gui.CTToolkit.setDefaultLookAndFeel();
        TreeDialog dlg = new TreeDialog();

        // YOP is the hidden root, so Y1 and Y2 show as top-level leaves. Printing null means the
        // dialog was cancelled or closed.
        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode( "YOP");
        node1.add( new DefaultMutableTreeNode( "Y1"));
        node1.add( new DefaultMutableTreeNode( "Y2"));
        DefaultTreeModel treeModel = new DefaultTreeModel( node1);

        Object selected = dlg.select( "Pick up the good one:", treeModel);
        System.out.println( selected);
        System.exit( 0);
    }
}
