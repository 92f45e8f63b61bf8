/*
 * Walks the service classes in array order on the calling thread, reads each class's static
 * getServiceName by reflection, and asks the connection factory for a connection. Each service's
 * row first shows that a connection is being established, then its final status; both changes are
 * posted to the event thread with invokeLater, so rows appear and update in loop order. Names of
 * services whose session is not active collect in result, which load returns and getResult reads
 * again. ServiceLoaderThread calls load from construct and close from finished.
 */
package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.slm.service.connection.ServiceConnection;
import com.caldazo.sm.slm.service.connection.ServiceConnectionFactory;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;

import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Loads each service connection in turn and records the services that
 * failed to connect.
 * 
 */
public class ServiceConnectionLoader implements Runnable {

	protected ServiceConnectionDialog dialog = null;
	protected CTStringBuffer result = new CTStringBuffer();
	protected Class[] services = null;
	
	//
	//=======================================================================
	public ServiceConnectionLoader(ServiceConnectionDialog dialog, Class[] services) {
		
		// A null dialog or a null array throws IllegalArgumentException with no message; an empty
		// array is accepted and yields no rows and no failed names.
		if (dialog == null) {
			throw new IllegalArgumentException();
		}
		this.dialog = dialog;
		
		if (services == null) {
			throw new IllegalArgumentException();
		}
		this.services = services;
	}
	
	//
	//=======================================================================
	public void run() {
	}

	//
	//=======================================================================
	public String load() {
		
		dialog.start();
		
		ServiceConnectionFactory factory = ServiceConnectionFactory.getServiceConnectionFactory();
		
		ServiceConnection connection = null;
		final CTBasicTableModel model = dialog.getModel();
		
		final String connecting = "Establishing connection...";
		final String failed = "Failed to Connect.";
		final String connected = "Connected.";
		
		ConnectionTableEntity entity = null;
		Method method = null;
		String serviceName = null;
		for (int index = 0; index < services.length; index++) {
			// Reset on each pass so that a failed lookup shows "undefined" rather than the
			// previous service's name.
			serviceName = "undefined";
			try {
				method = services[index].getMethod("getServiceName", (Class[])null);
				// The null target means getServiceName must be static and take no arguments; any
				// failure, such as a missing method or a non-String result, is swallowed and
				// leaves "undefined".
				serviceName = (String)method.invoke(null, (Object[])null);
			} catch (Exception e) {
			}
			
			entity = new ConnectionTableEntity(serviceName, connecting);
			// The final copy lets both anonymous runnables capture this row, so the later status
			// update changes the same object the model received.
			final ConnectionTableEntity rowEntity = entity;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.addTableEntity(rowEntity);
				}
			});
			// The connection call runs on the worker thread, while table model updates are
			// posted to the event thread.
			connection = factory.getServiceConnection(services[index]);
			
			// Final and assigned exactly once in each branch, so the second runnable can capture
			// it.
			final String status;
			if (!connection.isSessionActive()) {
				status = failed;
				
				// Add service name to result buffer.
				result.append(serviceName);
				// Each failed name ends in a newline; failures A and B give "A\nB\n", the list
				// ServiceConnectionError fits into its message.
				result.append("\n");
				
			} else {
				status = connected;
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rowEntity.setServiceStatus(status);
					model.fireTableDataChanged();
				}
			});
		}
		
		// The posted row updates may still be waiting on the event thread when this returns.
		return result.toString();
	}

	//
	//=======================================================================
	public void close() {
		dialog.terminate();
	}

	//
	//=======================================================================
	public String getResult() {
		return result.toString();
	}
}
