/*
 * Service-model variant of the graphical monitor. It is built like the SLA monitor, with its own
 * action builder and popup key, but the clauses action is disabled from the start.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.sm.gui.monitor.detail.monitoring.action.BaseMonitorActionBuilder;
import com.caldazo.sm.gui.monitor.detail.monitoring.action.SVCMonitorActionBuilder;
import com.caldazo.sm.gui.monitor.detail.monitoring.listener.MonitorMouseListener;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.interactor.IlvSelectInteractor;

public class SVCMonitor   extends  GraphicalMonitorBase{

	
	private static final long serialVersionUID = 8047191625368556018L;

	/**
	 * Kept distinct from the SLA monitor key so the two canvases register separate popup menus.
	 */
	private static final String CONTEXT_KEY = "context.key.services.monitor";

	
	
	@Override
	protected String getPopUpContext() {
		return CONTEXT_KEY;
	}

	@Override
	protected BaseMonitorActionBuilder getActionBuilder(IlvDiagrammer diagrammer) {
		BaseMonitorActionBuilder actionBuilder = new SVCMonitorActionBuilder(diagrammer);
		MonitorMouseListener mousesListener = new MonitorMouseListener(actionBuilder.getClauseDialogAction());
		// As in SLAMonitor, the cast requires the view's interactor to be a select interactor, and
		// the listener is built around the clause dialog action.
		IlvSelectInteractor interactor = (IlvSelectInteractor)getDiagrammer().getView().getInteractor();
		interactor.addMouseListener(mousesListener);
		// Disabled after the builder is created and before the base constructor adds this action
		// to the context menu.
		actionBuilder.getClausesAction().setEnabled(false);
		return actionBuilder;  
	}
	
}
