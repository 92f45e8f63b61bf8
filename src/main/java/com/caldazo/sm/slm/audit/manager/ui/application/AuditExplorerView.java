package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.form.CTSplitPane;

import javax.swing.BorderFactory;

/**
 * Split pane which splits the left hand tree pane from the right hand table pane.
 */
public class AuditExplorerView extends CTSplitPane {

    protected AuditTreePanel leftPanel = null;
    protected AuditTablePanel rightPanel = null;
    
    /**
     * Constructor initialises the split pane.
     */
    public AuditExplorerView(  ) {
        // The horizontal split puts the tree panel on the left and the record table on the right.
        super( CTSplitPane.HORIZONTAL_SPLIT );
        initialise();
    }
    
    /**
     * Initialise the audit explorer view 
     */
    protected void initialise() {
        this.setBorder(BorderFactory.createEmptyBorder());
        
        leftPanel = new AuditTreePanel();
        this.add(leftPanel, CTSplitPane.LEFT);
        
        rightPanel = new AuditTablePanel();
        this.add(rightPanel, CTSplitPane.RIGHT);   
    }

    /**
     * Moves the divider of the left hand pane to a fixed location; the given
     * width and height are not used.
     */
    public void adjustDividers(int width, int height){
        // Only the inner vertical split of the tree panel is moved, to 400 pixels; this view's own
        // divider is left where it is.
        leftPanel.setDividerLocation(400);
    }
    
}
