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
     * Does nothing when the private list is empty. Otherwise the index must be valid for both the
     * list and the base model, or the removal throws.
     */
    public void removeRow(int rowIndex){
        if(list.size() == 0)
            return;
        list.remove(rowIndex);
        super.removeRowAt(rowIndex);
    }
}
