/*
 * Detail panel that shows the monitoring diagram of one SLA. The constructor resolves the SLA from
 * the contract id and places an SLAMonitor canvas in a root pane with a glass pane. It then starts
 * a worker that loads the service model, builds the diagram model and picks a saved layout. Once
 * the result is displayed, the panel registers for refresh. Cleanup unregisters it, saves the
 * layout and drops the canvas, which also stops a late worker result from registering the panel.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTSwingWorker;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.monitoring.model.SLAMonitorSDMModel;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.service.transfer.ServiceModelValue;
import com.valvalia.sqm.svc.model.ui.control.GlassPane;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutData;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutPersistenceManager;
import com.valvalia.sqm.svc.model.ui.service.SVCModelService;
import com.valvalia.sqm.svc.service.spi.Service;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

public class SLAMonitorDetailPanel extends DetailPanel implements RefreshListener 
{
	private static final long serialVersionUID = -1806060001783581482L;
	private static final String NO_SERVICE_MODEL_FOUND = "NoServiceModelFound";
	private static final String SEPARATOR = ": ";
	private SLAMonitor monitor;
	/**
	 * A root pane is used so a glass pane can cover the canvas when loading ends without a
	 * service.
	 */
	private  JRootPane monitorContainer = new JRootPane();
	
	/**
	 * @param container
	 * @param id
	 * @param context
	 */
	public SLAMonitorDetailPanel(JInternalFrame container, Object id, Context context)
	{
		super(container, id, 12);
		super.initComponents();
		// show status
		super.showStatusBar();
		
		// With no contract id or no matching SLA, the constructor stops early. monitor stays null,
		// no worker runs, and refresh and cleanup skip the canvas.
		if(contractId == null)
		{
			return;
		}
		SlaManager slaManger = SlaManager.getInstance();
		SlaVersion slaVersion = slaManger.getSlaById(contractId);
		
		if(slaVersion == null)
		{
			return;
		}
		// The title is the localized local panel title, then ": ", then the SLA name.
		this.container.setTitle(MonitoringBundle.LOCAL_PANEL_TITLE + SEPARATOR + slaVersion.getSlaName());
		this.container.setResizable(true);
		
		monitor =new SLAMonitor();
		monitorContainer.setGlassPane(new GlassPane());
		monitorContainer.getContentPane().setLayout(new BorderLayout());
		monitorContainer.getContentPane().add(monitor,BorderLayout.CENTER);
		mainPanel.add(monitorContainer, BorderLayout.CENTER);
		
		// ok we have a slaVersion , now we must load the service model
		// Async Load the Service model
		String status = MonitoringBundle.MONITOR_WORKER_REFRESHING;
		// The refreshing status is set before the worker starts and is replaced only in
		// finished().
		this.status.setStatus(status, 2);
		SLAMonitorWoker worker =new SLAMonitorWoker(slaVersion, monitor);
		worker.start();
		
	}

    /**
     * Refreshes the content of the panel.
     */
    public void refresh() 
    {
    	// The refresh and both status updates all run within this call, so the completed status is
    	// set as soon as refreshModel returns.
    	String status = MonitoringBundle.MONITOR_WORKER_REFRESHING;
		this.status.setStatus(status, 2);
		if(monitor!=null)
			monitor.refreshModel();
    	 status = MonitoringBundle.MONITOR_WORKER_REFRESHING_COMPLETED;
    	this.status.setStatus(status, 2);
    }
    
    public void cleanup()
    {
    	// The panel is unregistered before the canvas is released.
    	RefreshManager.getInstance().unregister(this);
    	if(monitor!=null){
    		// The layout is saved before clean() runs and before the field is cleared, while the
    		// canvas still holds its model.
    		monitor.saveLayout();
    		monitor.clean();
    		monitor = null;
    	}
    	super.cleanup();
    	
    }
    
    private void handleWorkerFinished(){
    	// Cleanup clears the monitor; a closed panel is not registered again.
    	if(monitor!=null)
    		RefreshManager.getInstance().register(this);
    }
    
    /**
     * Builds the diagram model in construct() and applies it in finished(), which reads
     * construct's return value through getValue().
     */
    private class  SLAMonitorWoker extends CTSwingWorker{
    	private SlaVersion slaVersion;
    	private SLAMonitor slaMonior;
    	public SLAMonitorWoker(SlaVersion slaVersion,SLAMonitor slaMonior){
    		this.slaVersion = slaVersion;
    		this.slaMonior = slaMonior;
    	}

		@Override
		public Object construct() {
			// A null result makes finished() do nothing, which leaves the status at refreshing.
			if(this.slaVersion == null){
				return null;
			}
			
			String serviecModelName = this.slaVersion.getServiceName();
			// load the service model in the background
			ServiceManager manager = ServiceManager.getServiceManager();
			SVCModelService svcModelService = (SVCModelService )manager.lookupService(SVCModelService.class);
			ServiceModel serviceModel = svcModelService.getServiceModel(serviecModelName);
			// A placeholder model named NO_SERVICE_MODEL_FOUND supplies the colour and image, so
			// the lines below need no null checks.
			if(serviceModel == null){
				// create an empty model
				serviceModel = new ServiceModelValue(NO_SERVICE_MODEL_FOUND);
			}
			SLAMonitorSDMModel model = new SLAMonitorSDMModel(slaVersion);
			// getColor is given to Color(int), which reads a packed RGB value; for example,
			// 0xFF0000 gives red.
			model.setBackGroundColor(new Color(serviceModel.getColor()));
			model.setBackGroundImage(serviceModel.getUrl());
			
			// retrieve layout data
			LayoutData layoutData = LayoutPersistenceManager.getManager().getGlobalLayout(model.getPreferenceKey(), "MONITOR_TYPE");
			// The lookup first tries the monitor layout that GraphicalMonitorBase.saveLayout
			// stores under the model's preference key. It then falls back to the editor layout
			// keyed by the service's model name. If both are missing, the model receives a null
			// layout.
			if(layoutData ==null){
				// No monitor layout so use model's editor layout
				Service service = model.getService();
				if(service!=null){
					String modelName =  model.getService().getModelName();
				    layoutData = LayoutPersistenceManager.getManager().getGlobalLayout(modelName, "EDITOR_TYPE");
				}
			}
			model.setLayoutData(layoutData);
			return model;
		}
		
		public void finished() {
			Object object = getValue();
			// Any other result, including null, is ignored.
			if(object!=null && object instanceof SLAMonitorSDMModel){
				SLAMonitorSDMModel model = (SLAMonitorSDMModel)object;
				Service service = model.getService();
				// Without a service the diagram is not displayed, the glass pane blocks the
				// canvas, and the panel is never registered for refresh.
				if(service!=null){
					slaMonior.display(model);
					// notify that loading completed
					String status = MonitoringBundle.MONITOR_WORKER_REFRESHING_COMPLETED;
					SLAMonitorDetailPanel.this.status.setStatus(status, 2);
					
					handleWorkerFinished();
				}else{
					//notify that loading is incomplete
					monitorContainer.getGlassPane().setVisible(true);
					monitorContainer.getGlassPane().requestFocusInWindow();
					String status = MonitoringBundle.MONITOR_WORKER_REFRESHING_INCOMPLETED;
					// This incomplete status is set with level 1, while every other update in this
					// class uses 2.
					SLAMonitorDetailPanel.this.status.setStatus(status, 1);
				}
			}
	    }
    }
}
