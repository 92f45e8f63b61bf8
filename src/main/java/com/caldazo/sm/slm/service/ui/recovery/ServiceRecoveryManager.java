/*
 * Process-wide singleton that owns one recovery dialog, shows it on demand and adds a tab for each
 * recovered service, while release calls are passed straight to the dialog. The methods are
 * synchronized, so calls from several threads run one at a time.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.desktop.CTDesktopToolkit;

public class ServiceRecoveryManager {
	public static ServiceRecoveryManager manager = new ServiceRecoveryManager();
	protected ServiceRecoveryDialog dialog = null;

	private ServiceRecoveryManager() {
		CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
		dialog = new ServiceRecoveryDialog(toolkit.getDesktopFrame(), false);
		dialog.setSize(440, 362);
	}

	public synchronized void recover(Class service) {
		if (!dialog.isVisible()) {
			dialog.setVisible(true);
		}
		
		dialog.addServiceTab(service);
	}
	
	public synchronized void release() {
		dialog.release();
	}

	public synchronized void release(Class[] services) {
		dialog.release(services);
	}

	public static ServiceRecoveryManager getServiceRecoveryManager() {
		return manager;
	}
}
