package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.util.CTSwingWorker;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.service.connection.ServiceConnection;
import com.caldazo.sm.slm.service.connection.ServiceConnectionFactory;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;

import java.awt.Dialog;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Background worker that polls for a service connection and fills the tab's table while waiting;
 * on completion it removes its tab.
 */
public class ServiceConnectionThread extends CTSwingWorker {
	protected CTLogger category = null;
	protected ServiceRecoveryTab tab = null;
	protected Class service = null;
	
	/**
	 * Volatile because release() is called from another thread to stop the polling loop.
	 */
	protected volatile boolean running = true;
	protected String serviceName = null;
	
	public ServiceConnectionThread(ServiceRecoveryTab tab, Class service) {
		category = LoggingManager.getLogger(getClass());
		
		if (tab == null) {
			throw new IllegalArgumentException(category.error(465));
		}
		
		this.tab = tab;
		
		if (service == null) {
			throw new IllegalArgumentException(category.error(466));
		}
		
		this.service = service;
	}
	
	public Object construct() {
		ServiceConnectionFactory factory = ServiceConnectionFactory.getServiceConnectionFactory();
		CTBasicTableModel model = tab.getModel();
		
		CTUILocalResource resource = ServiceRecoveryBundle.getUILocalResource();
		String connectingStatus = resource.loadString("sm.rm.ui.service.connecting");
		String connectedStatus = resource.loadString("sm.rm.ui.service.Connected");
		String lostStatus = resource.loadString("sm.rm.ui.service.lost");

		// determinamos el nombre del servicio
		try {
			// getServiceName must be a public static no-arg method on the service class; any
			// reflection failure falls back to "Unknown".
			Method method = service.getMethod("getServiceName", (Class[])null);
			serviceName = (String)method.invoke(null, (Object[])null);
		} catch (Exception e) {
			serviceName = "Unknown";
		}
		
		// Row 0 always shows the lost state; the loop adds at most one more row. The rows are
		// added and shown in the event dispatch thread (show).
		ServiceRecoveryEntity entity = new ServiceRecoveryEntity(serviceName, lostStatus);
		show(model, entity);
		
		ServiceConnection connection = factory.getServiceConnection(service);
		// Polls with no pause between attempts; exits on an active session or after release(), and
		// both paths mark the last row as connected.
		while (!connection.isSessionActive() && running) {
			// mientras no haya conexion, refrescamos la fila de reconexion
			if (model.getRowCount() == 2) {
				entity = (ServiceRecoveryEntity)model.getTableEntityAt(1);
				entity.updateTime();
				show(model, null);
			} else {
				entity = new ServiceRecoveryEntity(serviceName, connectingStatus);
				show(model, entity);
			}
			
			connection = factory.getServiceConnection(service);
		}
		
		// hemos conectado o se ha liberado el thread
		entity.setServiceStatus(connectedStatus);
		
		return connection;
	}
	
	public void finished() {
		// buscamos al dialog padre y quitamos la pestaña del servicio
		ServiceRecoveryPanel panel = tab.getServiceRecoveryPanel();
		
		if (panel == null) {
			return;
		}

		Dialog dialog = panel.getDialog();
		if ((dialog != null) && (!dialog.isVisible())) {
			dialog.setVisible(true);
		}
		
		// The tab is looked up by name, so two tabs for services with the same name would resolve
		// to the first one.
		panel.removeTabAt(panel.indexOfTab(serviceName));
	}
	
	public void release() {
		running = false;
	}
	
	/**
	 * Adds the row, if any, and refreshes the table in the event dispatch thread, and waits for it.
	 */
	private static void show(final CTBasicTableModel model, final ServiceRecoveryEntity row) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (row != null) {
						model.addTableEntity(row);
					}
					model.fireTableDataChanged();
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
