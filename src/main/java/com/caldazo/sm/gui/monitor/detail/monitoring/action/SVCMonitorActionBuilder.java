/*
 * Supplies the SVC monitor's clause dialog action, created on first request and then reused,
 * alongside the base builder's clause toggles.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;

import ilog.views.diagrammer.IlvDiagrammer;

/**
 * <p>
 * Title: SVCMonitorActionBuilder.java
 * </p>
 * 
 */
public class SVCMonitorActionBuilder extends BaseMonitorActionBuilder {

	/**
	 * Null until first requested; after that the same instance, with its cached selection, is
	 * returned to every caller.
	 */
	protected AbstractCanvasAction clauseDialogAction;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public SVCMonitorActionBuilder(IlvDiagrammer diagrammer) {
		super(diagrammer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractCanvasAction getClauseDialogAction() {
		if (clauseDialogAction == null) {
			clauseDialogAction = new SVCScopedKQIDialogAction(getDiagrammer());
		}
		return clauseDialogAction;
	}

}
