/*
 * Shows the clauses of an SLA in a table with an edit button, and opens the clause editor dialog
 * from that button or from a double click on a row. setSlaBase stores the SLA and rebuilds the
 * table from its clause list, and the edit button is enabled only while an SLA is set. The editor
 * gets the stored SLA, the name given through setSlaName and, if a row is selected, that row's
 * clause. The table is rebuilt after the dialog's show call returns, so it reflects the SLA's
 * clause list at that point.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog;
import com.caldazo.slm.sla.common.ui.control.clause.wizard.table.ClauseTable;
import com.caldazo.slm.sla.common.ui.control.clause.wizard.table.ClauseTableEntity;
import com.caldazo.slm.sla.common.ui.control.clause.wizard.table.ClauseTableModel;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

public class ClauseSummaryPanel extends CTPanel {
    private SlaBase slaBase = null;
    private CTButton editButton = null;
    private ClauseTable table = null;
    private ClauseTableModel model  = null;
    private String slaName = null;

    /**
     * No SLA is set yet, so populating here leaves the model empty and the edit button disabled.
     */
    public ClauseSummaryPanel(){
        initComponent();
        populateTable();
    }

    private void initComponent(){
        // One column with any number of rows; only the etched main panel is added, so it fills
        // this panel.
        setLayout(new GridLayout(0,1));
        CellConstraints cc = new CellConstraints();
        CTPanel main = new CTPanel();
        main.setLayout(new BoxLayout(main,BoxLayout.PAGE_AXIS));
        main.setBorder(BorderFactory.createEtchedBorder());
        add(main);

        // create the clause table
        CTUILocalResource bundle = ClauseSummaryBundle.getLocalUIBundle();
        String[] colNames = {bundle.loadString("slac.clause.name.column.label"),
                             bundle.loadString("slac.clause.desc.column.label")};
        model = new ClauseTableModel(colNames,30);
        table = new ClauseTable(model);
        table.addMouseListener(new TableMouseListener());
        CTPanel labelPanel = new CTPanel();
        // The 130px first column indents the caption, which sits in column 2 between two 5px
        // spacer rows.
        labelPanel.setLayout(new FormLayout("130px, left:pref","5px, pref, 5px"));

        labelPanel.add(new CTLabel(bundle.loadString("slac.clause.table.caption")), cc.xy(2, 2));
        main.add(labelPanel);

        CTScrollPane scrollPanel = new CTScrollPane();
        scrollPanel.setBorder(BorderFactory.createEtchedBorder());
        scrollPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8),
            BorderFactory.createLineBorder(Color.GRAY)));
        scrollPanel.getViewport().setBackground(Color.white);
        scrollPanel.setViewportView(table);
        main.add(scrollPanel);

        // create the edit button
        ButtonBarBuilder buttons = new ButtonBarBuilder();
        // Glue before the button pushes the edit button to the right end of the bar.
        buttons.addGlue();
        editButton = new CTButton(bundle.loadString("slac.clause.edit.button.label"));
        editButton.addActionListener(new EditButtonActionListener());
        buttons.addGridded(editButton);
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 8));
        main.add(buttons.getPanel());
    }

    /**
     * Passing null clears the table and disables the edit button; any other value replaces all
     * rows with that SLA's clauses.
     */
    public void setSlaBase(SlaBase data){
        slaBase = data;
        populateTable();
    }

    /**
     * Only stored for the next editor launch; the table is not refreshed.
     */
    public void setSlaName(String name) {
        slaName = name;
    }

    public ClauseTable getTable() {
        return table;
    }

    public ClauseTableModel getModel() {
        return model;
    }



    /**
     * Empties the model first so that repeated calls do not duplicate rows; clauses are then added
     * in list order, so a row index maps to the entity added at that position.
     */
    private void populateTable(){
        model.removeAll();
        if(slaBase != null){
            editButton.setEnabled(true);
            List clauses = slaBase.getClauses();
            Iterator cIter = clauses.iterator();
            while(cIter.hasNext()){
                Clause c = (Clause)cIter.next();
                ClauseTableEntity tableEntity = new ClauseTableEntity(c);
                model.addTableEntity(tableEntity);
            }
        }else{
            editButton.setEnabled(false);
        }
    }

    /**
     * Shared by the button and the double-click handler; a new dialog is built on every call.
     */
    private void launchClauseEditor(){
        ClauseEditorDialog dialog = new ClauseEditorDialog(slaBase,slaName, false);
        // check if clause is selected, if yes then set the clause
        int row = table.getSelectedRow();
        // -1 means no row is selected, and the dialog then opens without a preselected clause.
        if(row != -1){
            ClauseTableEntity tableEntity = (ClauseTableEntity)model.getTableEntityAt(row);
            dialog.setSelected(tableEntity.getClause());
        }
        dialog.populate();
        // Without an SLA populate builds no editor, so there is nothing to show.
        if(dialog.getCompleteSla() == null){
            return;
        }
        dialog.show();
        // Rebuilds the rows from the SLA's clause list after the dialog returns.
        populateTable();
    }

    protected class EditButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent ae){
            launchClauseEditor();
        }
    }

    protected class TableMouseListener implements MouseListener{
        public void mouseClicked(MouseEvent e){
            // Only double clicks open the editor; single clicks just select the row.
            if(e.getClickCount() == 2)
                launchClauseEditor();
        }
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e){ }
        public void mousePressed(MouseEvent e){}
        public void mouseReleased(MouseEvent e){}
    }
}
