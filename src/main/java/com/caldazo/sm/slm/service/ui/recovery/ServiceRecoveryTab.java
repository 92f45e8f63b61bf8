/*
 * Panel for one service under recovery, with a caption naming the service above a table of
 * connection attempts. The constructor only stores the owning panel, so initialise must run before
 * the tab is used. initialise builds the components, then starts a ServiceConnectionThread. That
 * thread fills the table through getModel and, once connected or released, asks the owning panel
 * to remove this tab.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ServiceRecoveryTab extends CTPanel {

	protected CTLogger category = null;
	protected ServiceConnectionThread connectionThread = null;
	protected ServiceRecoveryTable table = null;
	protected ServiceRecoveryPanel panel = null;
	protected String serviceName = null;
	
	public ServiceRecoveryTab(ServiceRecoveryPanel panel) {
		super(new BorderLayout());
		category = LoggingManager.getLogger(getClass());
		
		if (panel == null) {
			throw new IllegalArgumentException(category.error(469));
		}
		
		this.panel = panel;
	}
	
	public void initialise(Class service, String serviceName) {
		if (service == null) {
			throw new IllegalArgumentException(category.error(470));
		}
		
		CTUILocalResource resource = ServiceRecoveryBundle.getUILocalResource();

		this.serviceName = serviceName;
		
		// creamos la etiqueta
		Object[] arguments = new Object[] { serviceName };

		String labelText = resource.loadString("sm.rm.ui.recovery.label.control.text");
		// The localized text is a MessageFormat pattern whose {0} is replaced by the service name.
		CTLabel label = new CTLabel(MessageFormat.format(labelText, arguments));

		// creamos el panel de detalles
		CTPanel detailsPanel = new CTPanel();
		detailsPanel.setLayout(new BorderLayout());
		Dimension panelSize = new Dimension(420, 260);
		detailsPanel.setPreferredSize(panelSize);
		detailsPanel.setMinimumSize(panelSize);

		EmptyBorder labelPadding = new EmptyBorder(6, 3, 6, 0);
		// The etched border with padding frames only the caption; detailsPanel itself gets an
		// empty border of zero width.
		CompoundBorder detailsBorder = new CompoundBorder(new EtchedBorder(), labelPadding);
		detailsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		CTPanel labelPanel = new CTPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.add(label, BorderLayout.WEST);
		labelPanel.setBorder(detailsBorder);

		detailsPanel.add(labelPanel, BorderLayout.NORTH);

		// tabla
		table = new ServiceRecoveryTable();
		CTTableScrollPane scrollPane = new CTTableScrollPane(table);
		detailsPanel.add(scrollPane, BorderLayout.CENTER);

		// otros componentes
		super.add(detailsPanel, BorderLayout.CENTER);

		// thread de conexion
		connectionThread = new ServiceConnectionThread(this, service);
		// Started last because the thread's construct calls getModel, which needs the table
		// created above.
		connectionThread.start();
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public ServiceRecoveryPanel getServiceRecoveryPanel() {
		return panel;
	}
	
	/**
	 * Only signals the thread to leave its retry loop; the tab is removed afterwards by the
	 * thread's finished. Setting the field to null makes later calls do nothing.
	 */
	public void release() {
		if (connectionThread != null) {
			connectionThread.release();
			connectionThread = null;
		}
	}
	
	/**
	 * Before initialise the table field is null, so this call throws.
	 */
	public CTBasicTableModel getModel() {
		return (CTBasicTableModel)table.getModel();
	}
}
