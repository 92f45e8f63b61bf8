/*
 * SLA variant of the graphical monitor. It supplies an SLA-specific action builder and its own
 * popup menu key. It also hooks a mouse listener, built around the clause dialog action, into the
 * view's select interactor.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.sm.gui.monitor.detail.monitoring.action.BaseMonitorActionBuilder;
import com.caldazo.sm.gui.monitor.detail.monitoring.action.SLAMonitorActionBuilder;
import com.caldazo.sm.gui.monitor.detail.monitoring.listener.MonitorMouseListener;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.interactor.IlvSelectInteractor;

public class SLAMonitor   extends  GraphicalMonitorBase{

	
	private static final long serialVersionUID = 8047191625368556018L;

	/**
	 * The base class registers this string as the popup menu name. It differs from the services
	 * monitor key, so each canvas gets its own menu.
	 */
	private static final String CONTEXT_KEY = "context.key.sla.monitor";
	
	@Override
	protected String getPopUpContext() {
		return CONTEXT_KEY;
	}

	@Override
	protected BaseMonitorActionBuilder getActionBuilder(IlvDiagrammer diagrammer) {
		
		BaseMonitorActionBuilder actionBuilder = new SLAMonitorActionBuilder(diagrammer);
		MonitorMouseListener mousesListener = new MonitorMouseListener(actionBuilder.getClauseDialogAction());
		// Called from the base constructor, where getDiagrammer() returns the same diagrammer that
		// was passed in. The cast requires the view's current interactor to be a select
		// interactor.
		IlvSelectInteractor interactor = (IlvSelectInteractor)getDiagrammer().getView().getInteractor();
		interactor.addMouseListener(mousesListener);
		return actionBuilder;
	}
	
}
