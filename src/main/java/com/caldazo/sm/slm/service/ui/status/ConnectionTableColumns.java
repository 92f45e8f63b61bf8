/*
 * Builds a new two-name header array on each call, in the index order that
 * ConnectionTableEntity.getValueAt follows.
 */
package com.caldazo.sm.slm.service.ui.status;

public class ConnectionTableColumns {
	
	public static String[] getColumnNames() {
		
		final String[] columns = new String[] {
				"Service Name",
				"Connection Status"
	    };

		return columns;
	}

}
