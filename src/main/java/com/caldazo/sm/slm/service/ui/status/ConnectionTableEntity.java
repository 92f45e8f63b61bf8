/*
 * Holds one table row for a service: column 0 yields the name and column 1 the status, which
 * setServiceStatus can change after creation while the name stays fixed.
 */
package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.gui.control.table.entity.CTTableEntity;

public class ConnectionTableEntity implements CTTableEntity {
	
	protected String serviceName = null;
	protected String serviceStatus = null;
	
	public ConnectionTableEntity(String serviceName, String serviceStatus) {
		this.serviceName = serviceName;
		this.serviceStatus = serviceStatus;
	}
	
	public void setServiceStatus(String status) {
		this.serviceStatus = status;
	}
	
	public Object getValueAt(int column) {
		
		switch (column) {
			case 0:
				return serviceName;
				
			case 1:
				return serviceStatus;
				
			// Any other column index, including a negative one, gives null.
			default:
				return null;
		}
	}

}
