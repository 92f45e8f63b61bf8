/*
 * Shows an SVCMonitor in its own root pane, loads its model and saved global layout on a
 * background worker, then either displays the model or covers the monitor with a glass pane. The
 * constructor builds the UI and starts the worker. The worker's finished step registers the panel
 * for periodic refresh only after a successful display. refresh reloads the monitor's model
 * between two status updates. cleanup unregisters the panel, saves and clears the monitor, and
 * sets the field to null, which both refresh and handleWorkerFinished check.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.gui.util.CTSwingWorker;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.monitoring.model.SVCMonitorSDMModel;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.valvalia.sqm.svc.model.ui.control.GlassPane;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutData;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutPersistenceManager;
import com.valvalia.sqm.svc.service.spi.Service;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

public class SVCMonitorDetailPanel extends DetailPanel implements
		RefreshListener {
	private static final long serialVersionUID = -1806060001783581482L;

	private SVCMonitor monitor;

	/**
	 * A separate root pane gives the monitor its own glass pane, so the empty-result cover spans
	 * only this area and not the whole internal frame.
	 */
	private JRootPane monitorContainer = new JRootPane();

	/**
	 * Default constructor
	 * 
	 * @param container
	 * @param id
	 * @param context
	 */
	public SVCMonitorDetailPanel(JInternalFrame container, Object id,
			Context context) {
		super(container, id, 12);
		super.initComponents();

		super.showStatusBar();

		this.container.setTitle(MonitoringBundle.GLOBAL_PANEL_TITLE);
		this.container.setResizable(true);
		monitor = new SVCMonitor();
		monitorContainer.setGlassPane(new GlassPane());
		monitorContainer.getContentPane().setLayout(new BorderLayout());
		monitorContainer.getContentPane().add(monitor, BorderLayout.CENTER);
		mainPanel.add(monitorContainer, BorderLayout.CENTER);
		// The worker later replaces this status with completed or incompleted, depending on
		// whether any services were loaded.
		status.setStatus(MonitoringBundle.MONITOR_WORKER_REFRESHING, 2);
		SVCMonitorWoker worker = new SVCMonitorWoker(monitor);
		worker.start();
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh() {
		// refreshModel runs on the calling thread, so the completed status is set only after it
		// returns; the null check covers calls that arrive after cleanup.
		status.setStatus(MonitoringBundle.MONITOR_WORKER_REFRESHING, 2);
		if (monitor != null) {
			monitor.refreshModel();
		}
		status.setStatus(MonitoringBundle.MONITOR_WORKER_REFRESHING_COMPLETED,
				2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cleanup() {
		// Unregistering first stops the refresh manager from calling refresh on a closing panel,
		// and the layout is saved before clean tears the monitor down.
		RefreshManager.getInstance().unregister(this);
		if (monitor != null) {
			monitor.saveLayout();
			monitor.clean();
			monitor = null;
		}
		super.cleanup();
	}

	private class SVCMonitorWoker extends CTSwingWorker {
		/**
		 * Keeps the monitor given at start, so finished still displays into it even if the panel's
		 * field has since been set to null.
		 */
		private SVCMonitor svcMonitor;

		public SVCMonitorWoker(SVCMonitor svcMonitor) {
			this.svcMonitor = svcMonitor;
		}

		@Override
		public Object construct() {
			SVCMonitorSDMModel model = new SVCMonitorSDMModel();
			// The layout is looked up by the model's preference key under "MONITOR_TYPE" and
			// attached before returning, so display receives a model that already carries it.
			LayoutData layoutData = LayoutPersistenceManager.getManager()
					.getGlobalLayout(model.getPreferenceKey(),
							"MONITOR_TYPE");
			model.setLayoutData(layoutData);
			return model;
		}

		@Override
		public void finished() {
			Object object = getValue();
			// A value that is not an SVCMonitorSDMModel, null included, changes nothing, and the
			// status stays at refreshing.
			if (object != null && object instanceof SVCMonitorSDMModel) {
				SVCMonitorSDMModel model = (SVCMonitorSDMModel) object;
				List<Service> services = model.getServices();
				// A null or empty service list counts as nothing to show and takes the glass-pane
				// branch.
				if (services != null && services.size() > 0) {
					svcMonitor.display(model);
					status
							.setStatus(
									MonitoringBundle.MONITOR_WORKER_REFRESHING_COMPLETED,
									2);
					// Only this branch registers for refresh; after an empty load the panel is
					// never refreshed.
					handleWorkerFinished();
				} else {
					// no services to show: cover the monitor with the glass pane
					monitorContainer.getGlassPane().setVisible(true);
					monitorContainer.getGlassPane().requestFocusInWindow();
					status
							.setStatus(
									MonitoringBundle.MONITOR_WORKER_REFRESHING_INCOMPLETED,
									1);
				}
			}
		}
	}

	private void handleWorkerFinished() {
		// Cleanup clears the monitor; a closed panel is not registered again.
		if (monitor != null)
			RefreshManager.getInstance().register(this);
	}
}
