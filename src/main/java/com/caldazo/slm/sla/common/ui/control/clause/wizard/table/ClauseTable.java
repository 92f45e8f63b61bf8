/*
 * Sets up a clause table with a fixed column order, single whole-row selection, 19-pixel rows and
 * its own renderer for the name column.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard.table;

import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.table.CTBasicTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class ClauseTable extends CTTable{

    public ClauseTable(CTBasicTableModel model){
        setModel(model);
        // With header reordering off, column 0 always stays the name column that receives the
        // custom renderer.
        getTableHeader().setReorderingAllowed(false);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setRowHeight(19);
        // first column shows the clause name
        TableColumn column = getColumnModel().getColumn(0);
        column.setCellRenderer(new ClauseNameCellRenderer());
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
