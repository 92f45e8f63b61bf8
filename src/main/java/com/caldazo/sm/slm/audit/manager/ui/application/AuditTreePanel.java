package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.slm.audit.manager.ui.tree.AuditTypeTree;
import com.caldazo.sm.slm.ui.property.PropertyTableTabPanel;

import java.awt.SystemColor;

import javax.swing.BorderFactory;

/**
 * Panel for the audit explorer tree.  The split pane within is split vertically with the audit
 * type tree located in the top portion of the split pane and the property table at the bottom.
 */
 public class AuditTreePanel extends CTSplitPane{

    protected AuditTypeTree auditTypeTree = null;
    
    /**
     * Creates the panel for the audit explorer tree.
     */
    public AuditTreePanel() {
        super(CTSplitPane.VERTICAL_SPLIT);
        initialise();
    }
 
    /**
     * Initialise the audit tree panel 
     */
    protected void initialise() {
        
        this.auditTypeTree = new AuditTypeTree();
		// Unlike the table banner, this title is a fixed string and is not read from the bundle.
		CTTitlePanel pane = new CTTitlePanel("Explorer");
        CTScrollPane treeScrollPane = new CTScrollPane(auditTypeTree);
        treeScrollPane.setBorder(BorderFactory.createEmptyBorder());
		pane.setContent(treeScrollPane);
		super.setTopComponent(pane);
        
        // Create the bottom panel
        AuditPropertyHandler handler = AuditPropertyHandler.getAuditPropertyHandler();
        // The property table reads its name/value pairs from the shared handler, so whatever fills
        // that handler is shown here.
        PropertyTableTabPanel propertyPanel = new PropertyTableTabPanel(handler);
        super.setBottomComponent(propertyPanel);
    
        super.setBackground( SystemColor.controlHighlight );
        // The top, bottom and left insets are 3 and the right inset is 0, matching the table
        // panel's border across the split.
        setBorder( BorderFactory.createEmptyBorder(3,3,3,0) );
    }
    
    /**
     * Returns the audit type tree.
     * 
     * @return the audit type tree
     */
    public AuditTypeTree getAuditTree( ) {
        return auditTypeTree;
    }  
}
