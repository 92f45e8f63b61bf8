/*
 * Worker that hands one service class to the shared ServiceRecoveryManager, which shows the
 * recovery dialog and adds a tab for that service; the worker returns itself as its result.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.util.CTSwingWorker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ServiceRecoveryThread extends CTSwingWorker {
	protected CTLogger category = null;
	protected Class service = null;
	
	public ServiceRecoveryThread(Class service) {
		category = LoggingManager.getLogger(getClass());
		
		if (service == null) {
			throw new IllegalArgumentException(category.error(471));
		}
		
		this.service = service;
	}
	
	public Object construct() {
		ServiceRecoveryManager manager = ServiceRecoveryManager.getServiceRecoveryManager();
		manager.recover(service);
		return this;
	}
}
