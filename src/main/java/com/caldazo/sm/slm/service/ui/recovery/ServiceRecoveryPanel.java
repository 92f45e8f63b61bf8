/*
 * Tabbed pane holding one recovery tab per service, titled with the name returned by the service
 * class's static getServiceName, or "Unknown" if that reflective call fails. Each new tab starts
 * its own connection thread. The release methods stop those threads rather than removing tabs.
 * When the last tab is removed, the owning dialog is hidden.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.lang.reflect.Method;

public class ServiceRecoveryPanel extends CTTabbedPane {
	private static final long serialVersionUID = 1932414558135310365L;
	protected final CTLogger category = LoggingManager.getLogger(getClass());
	protected ServiceRecoveryDialog dialog = null;
	
	public ServiceRecoveryPanel(ServiceRecoveryDialog dialog) {
		if (dialog == null) {
			throw new IllegalArgumentException(category.error(463));
		}
		
		this.dialog = dialog;
	}
	
	public ServiceRecoveryDialog getDialog() {
		return dialog;
	}

	/**
	 * Duplicates are not checked, so adding the same service twice gives two tabs with the same
	 * title.
	 */
	public synchronized void addServiceTab(Class service) {
		if (service == null) {
			throw new IllegalArgumentException(category.error(464));
		}

		// determinamos el nombre del servicio
		String serviceName = null;
		
		try {
			Method method = service.getMethod("getServiceName", (Class[])null);
			serviceName = (String)method.invoke(null, (Object[])null);
		} catch (Exception e) {
			serviceName = "Unknown";
		}
		
		// creamos un nuevo panel
		ServiceRecoveryTab tab = new ServiceRecoveryTab(this);
		tab.initialise(service, serviceName);
		super.addTab(serviceName, tab);
	}
	
	@Override
	public synchronized void removeTabAt(int index) {
		super.removeTabAt(index);
		int count = super.getTabCount();
		
		// Hiding at zero tabs lets ServiceRecoveryManager.recover show the dialog again for the
		// next service.
		if (count == 0) {
			dialog.setVisible(false);
		}
	}
	
	public synchronized void release() {
		int last = super.getTabCount() - 1;
		ServiceRecoveryTab tab = null;
		
		for (int i = last; i >= 0; i--) {
			tab = (ServiceRecoveryTab)super.getComponentAt(i);
			tab.release();
		}
	}
	
	public synchronized void release(Class service) {
		if (service == null) {
			throw new IllegalArgumentException(category.error(464));
		}
		
		// determinamos el nombre del servicio
		String serviceName = null;
		
		try {
			Method method = service.getMethod("getServiceName", (Class[])null);
			serviceName = (String)method.invoke(null, (Object[])null);
		} catch (Exception e) {
			serviceName = "Unknown";
		}

		int last = super.getTabCount() - 1;
		ServiceRecoveryTab tab = null;
		
		for (int i = last; i >= 0; i--) {
			tab = (ServiceRecoveryTab)super.getComponentAt(i);
			
			// Matching is by name, so every tab with that name is released, including all tabs
			// sharing the "Unknown" fallback.
			if (serviceName.equals(tab.getServiceName())) {
				tab.release();
			}
		}
	}
}
