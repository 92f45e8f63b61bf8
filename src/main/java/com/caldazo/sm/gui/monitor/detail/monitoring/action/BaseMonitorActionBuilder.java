package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;
import com.valvalia.sqm.svc.model.ui.editor.action.BaseActionBuilder;

import ilog.views.diagrammer.IlvDiagrammer;

/**
 * <p>
 * Title: BaseMonitorActionBuilder.java
 * </p>
 * 
 */
public abstract class BaseMonitorActionBuilder extends BaseActionBuilder {

	/**
	 * Both actions are created lazily and cached, so every caller shares one instance per builder.
	 */
	protected ClauseStatusAction clauseStatusAction;

	protected ClausesAction clausesAction;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public BaseMonitorActionBuilder(IlvDiagrammer diagrammer) {
		super(diagrammer);
	}

	/**
	 * Returns the clause detail dialog action.
	 * 
	 * @return clause detail dialog action
	 */
	abstract public AbstractCanvasAction getClauseDialogAction();

	/**
	 * Returns the clauses action.
	 * 
	 * @return clauses action
	 */
	public ClausesAction getClausesAction() {
		if (clausesAction == null) {
			clausesAction = new ClausesAction(getDiagrammer());
		}
		return clausesAction;
	}

	/**
	 * Returns the clause status action.
	 * 
	 * @return clause status action
	 */
	public ClauseStatusAction getClauseStatusAction() {
		if (clauseStatusAction == null) {
			clauseStatusAction = new ClauseStatusAction(getDiagrammer());
		}
		return clauseStatusAction;
	}

}
