/*
 * Shows resources in a table where only whole rows can be selected, with column 0 drawn by a
 * resource-name renderer. Because a new model can bring new columns, the renderer is installed
 * again whenever the model is replaced. Selection changes are passed on only when their row and
 * column fall inside the table, so requests for stale or out-of-range cells are logged and
 * dropped.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select;

import ca.odell.glazedlists.swing.EventTableModel;

import com.caldazo.gui.control.CTTable;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.ResourceNameCellRenderer;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SelectResourceTable extends CTTable {
	
    /**
     * Logger. 
     */
    private static CTLogger log = LoggingManager.getLogger(SelectResourceTable.class);
    
	public SelectResourceTable(EventTableModel model) {
		
        super(model);

        this.setColumnSelectionAllowed(false);
        this.setCellSelectionEnabled(false);
        this.setRowSelectionAllowed(true);
        this.setRowHeight(19);
        this.getTableHeader().setReorderingAllowed(false);
        
        // Requires the model to have at least one column; getColumn(0) fails on a model with none.
        TableColumn column = this.getColumnModel().getColumn(0);
        column.setCellRenderer(new ResourceNameCellRenderer());
    }

	public void setModel(TableModel model) {
		super.setModel(model);
        // The renderer is set after super.setModel because columns taken from the old model no
        // longer carry it.
        TableColumn column = this.getColumnModel().getColumn(0);
        column.setCellRenderer(new ResourceNameCellRenderer());
	}
	
	public void changeSelection(int arg0, int arg1, boolean arg2, boolean arg3) {
		log.debug4("--> change selection:" + arg0 + " " + arg1 + " " + arg2 + " " + arg3  );
		int count = this.getRowCount();
		try {
			// On an empty table every selection request is ignored, even one for row 0.
			if (count > 0) {
				// The row is checked against the row count and the column against the column count.
				if ((arg0 >= 0) && (arg0 < count) && (arg1 >= 0) && (arg1 < this.getColumnCount())) {
					log.debug4("--> calling super.changeSelection())");
					super.changeSelection(arg0, arg1, arg2, arg3);
				} else {
					if (log.isDebug4On()) { log.debug4("--> discard changeSelection for:" + arg0 + " " + arg1 ); }
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Log and continue
			log.error(e);
		}
	}

}
