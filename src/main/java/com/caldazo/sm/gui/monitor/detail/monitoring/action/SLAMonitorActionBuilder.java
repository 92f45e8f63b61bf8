/*
 * Supplies the SLA monitor's clause dialog action, created on first request and reused afterwards,
 * alongside the base builder's clause toggles.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;

import ilog.views.diagrammer.IlvDiagrammer;

/**
 * <p>
 * Title: SLAMonitorActionBuilder.java
 * </p>
 * 
 */
public class SLAMonitorActionBuilder extends BaseMonitorActionBuilder {

	/**
	 * Stays null until getClauseDialogAction first runs; afterwards every caller shares this one
	 * instance and its cached selection state.
	 */
	protected AbstractCanvasAction clauseDialogAction;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public SLAMonitorActionBuilder(IlvDiagrammer diagrammer) {
		super(diagrammer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractCanvasAction getClauseDialogAction() {
		if (clauseDialogAction == null) {
			clauseDialogAction = new SLAScopedKQIDialogAction(getDiagrammer());
		}
		return clauseDialogAction;
	}

}
