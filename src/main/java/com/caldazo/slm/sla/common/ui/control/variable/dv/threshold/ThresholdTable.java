package com.caldazo.slm.sla.common.ui.control.variable.dv.threshold;

import com.caldazo.gui.control.table.CTBasicTable;
import com.caldazo.gui.control.table.CTBasicTableModel;

/**
 * Read-only table of the threshold variables in the detail view.
 */
public class ThresholdTable extends CTBasicTable {

    public ThresholdTable(CTBasicTableModel model) {
        setModel(model);
        // The rows have a fixed height of 20 pixels.
        setRowHeight(20);
        setRowSelectionAllowed(true);
        // Headers cannot be dragged, so the view's column order always matches the model's.
        getTableHeader().setReorderingAllowed(false);
    }
}
