package com.caldazo.slm.sla.common.ui.control.clause.wizard.table;

import com.caldazo.gui.control.table.CTBasicTableModel;

import java.util.ArrayList;

/**
 * Keeps its own list next to the rows of the base model.
 */
public class ClauseTableModel extends CTBasicTableModel{

    private ArrayList list = null;

    public ClauseTableModel(String[] names, int size){
        super(names,size);
        list = new ArrayList();
    }

    /**
     * Does nothing when the model has no rows. Otherwise the index must be valid for the base
     * model, or the removal throws; the private list loses the row when it holds one.
     */
    public void removeRow(int rowIndex){
        if(getRowCount() == 0)
            return;
        if(rowIndex < list.size())
            list.remove(rowIndex);
        super.removeRowAt(rowIndex);
    }
}
