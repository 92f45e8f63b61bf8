/*
 * Shows an SLA's threshold variables as a three-column table of name, value and description in a
 * detail view, or a no-details panel when no SLA is given. The constructor loads the column titles
 * from the resource bundle before initComponent creates the table model from that array. setInfo
 * then clears both the panel and the model, adds either the empty panel or the table panel, and
 * refills the model with one row per threshold variable name.
 */
package com.caldazo.slm.sla.common.ui.control.variable.dv.threshold;

import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.table.CTBasicTable;
import com.caldazo.gui.control.table.CTBasicTableModel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;

/**
 * Panel for displaying the Threshold Variables in the detail view
 *
 */
public class ThresholdVariablePanel extends CTDVPanel {

    private String[] colNames = new String[3];
    private CTUILocalResource bundle = DetailViewBundle.getUILocalResource();
    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    private CTDVPanel mainPanel = null;
    private CTDVNoDetailsPanel emptyPanel = null;
    private CTBasicTable table = null;
    private CTBasicTableModel model = null;

    /**
     * Creates a <code>ThresholdVariablePanel</code>
     */
    public ThresholdVariablePanel() {
        super(new BorderLayout());
        // Titles must be filled before initComponent, because the CTBasicTableModel is created
        // from colNames there; indices 0 to 2 line up with the columns
        // ThresholdTableEntity.getValueAt returns.
        colNames[0] = bundle.loadString("slac.variable.threshold.table.column.name");
        colNames[1] = bundle.loadString("slac.variable.threshold.table.column.value");
        colNames[2] = bundle.loadString("slac.variable.threshold.table.column.desc");
        initComponent();
    }

    private void initComponent() {
        // GridLayout(0, 1) replaces the BorderLayout given to super, so the BorderLayout.CENTER
        // constraints passed to add are ignored and the single child fills the whole panel.
        setLayout(new GridLayout(0, 1));
        emptyPanel = new CTDVNoDetailsPanel();
        mainPanel = new CTDVPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8), BorderFactory.createEtchedBorder()));
        add(mainPanel, BorderLayout.CENTER);
        model = new CTBasicTableModel(colNames);
        table = new ThresholdTable(model);

        CTDVScrollPane scrollPane = new CTDVScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Sets the <code>SlaBase</code> to be displayed
     * @param slaBase : the <code>SlaBase</code> containing the threshold variables to be displayed
     */
    public void setInfo(SlaBase slaBase) {
        // removeAll detaches whichever of mainPanel or emptyPanel was shown, so only one child is
        // present after this call; model.removeAll drops the rows of the previous SLA.
        removeAll();
        model.removeAll();
        if(slaBase==null) {
            add(emptyPanel, BorderLayout.CENTER);
        } else {
            add(mainPanel, BorderLayout.CENTER);
            ThresholdValue value;
            // Each name is looked up with getThreshVarValue and wrapped as a row, so rows appear
            // in the iteration order of the name collection.
            Iterator iter = slaBase.getThreshVarNames().iterator();
            while(iter.hasNext()) {
                value = slaBase.getThreshVarValue((String)iter.next());
                model.addTableEntity(new ThresholdTableEntity(value));
            }
        }
        // The child panels were swapped, possibly while the panel is on screen, so layout must be
        // redone and the panel redrawn.
        revalidate();
        repaint();
    }
}
