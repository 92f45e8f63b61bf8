/*
 * A row object that returns a value for each column index and can validate itself.
 */
package com.caldazo.sm.gui.monitor.table;

public interface TableEntity {
	
	public Object getValueAt(int col);
	public void validate();
}
