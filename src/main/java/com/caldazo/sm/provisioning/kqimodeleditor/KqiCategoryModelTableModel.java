/*
 * Sortable, read-only table model with a single "Category" column and no rows at construction.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.gui.control.table.CTDefaultSortTableModel;

public class KqiCategoryModelTableModel extends CTDefaultSortTableModel {
	
    private Class[]   types   =  
                {	String.class,
					String.class };

    private boolean[] canEdit =  {	false,
				                	false };

    public KqiCategoryModelTableModel () {
    	super(new String [] {"Category"},0);
    	
    }

    /**
     * Looked up by column index, and each listed column reports String.
     */
    public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
    }

    /**
     * Every listed column returns false, so no cell can be edited.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
    }
}
