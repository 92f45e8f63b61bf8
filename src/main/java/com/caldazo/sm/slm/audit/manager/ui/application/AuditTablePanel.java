/*
 * Builds the panel that shows audit records: a title banner whose content is a borderless scroll
 * pane around an AuditRecordTable. The constructor sets the layout and border first, then
 * initialise adds the components into that layout.
 */
package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

/**
 * Displays all audit records in a table inside a title panel.
 */
public class AuditTablePanel extends CTPanel {
    protected AuditRecordTable auditRecordTable = null;

    /**
     * Constructor creates the panel object.
     */
    public AuditTablePanel() {
        super.setLayout(new BorderLayout());
        // Insets of 3 pixels on the top, bottom and right with none on the left; the tree panel
        // mirrors this with no right inset.
        super.setBorder(new EmptyBorder(3, 0, 3, 3));
        initialise();
    }


        /**
     * Initialise the audit panel 
     */
    protected void initialise() {
        // Create user interface components
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        String title = bundle.loadString("slm.audit.banner.label");
        CTTitlePanel banner = new CTTitlePanel(title);
        // "Center" is the BorderLayout centre position, so the banner, and the table inside it,
        // fills the whole panel.
        super.add(banner, "Center");
        banner.setSelected(false);
        
        auditRecordTable = new AuditRecordTable();
        CTTableScrollPane tableScrollPane = new CTTableScrollPane(auditRecordTable);
        tableScrollPane.setBorder(BorderFactory.createEmptyBorder());
        banner.setContent(tableScrollPane);
    }   
    
}
