/*
 * Toggles display of the KQI model clauses on the diagram by flipping the preference flag, saving
 * the global preference, notifying the model, relabeling and redrawing. The label shows the next
 * change: the "on" text while clauses are hidden and the "off" text while they are shown.
 * contextChanged syncs the label to a model's stored flag.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.caldazo.gui.control.CTAbstractAction;
import com.caldazo.gui.control.CTIcon;
import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;
import com.valvalia.sqm.svc.model.ui.editor.preference.PreferenceData;
import com.valvalia.sqm.svc.model.ui.editor.preference.SVCEditorPreferenceManager;

import ilog.views.diagrammer.IlvDiagrammer;

import java.awt.event.ActionEvent;

/**
 * Class that represents clause detail action.
 * 
 */
public class ClausesAction extends CTAbstractAction {
	private static final long serialVersionUID = 6198364897613586214L;

	private IlvDiagrammer diagrammer;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public ClausesAction(IlvDiagrammer diagrammer) {
		// The initial label is always the "on" text, whatever the stored preference, until
		// contextChanged runs.
		super(ActionBundle.ACTION_CLAUSES_ON, CTIcon.getIcon("icon.clause")); //$NON-NLS-1$
		putValue(SHORT_DESCRIPTION, ActionBundle.ACTION_CLAUSES_ON);
		putValue(LONG_DESCRIPTION, ActionBundle.ACTION_CLAUSES_ON);
		this.diagrammer = diagrammer;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		// The cast requires an AbstractCanvasSDMModel behind the diagrammer's engine.
		AbstractCanvasSDMModel model = (AbstractCanvasSDMModel) diagrammer
				.getEngine().getModel();
		PreferenceData preferenceData = model.getPreferenceData();
		boolean flag = !preferenceData.isKqiModelVisible();
		preferenceData.setKqiModelVisible(flag);
		SVCEditorPreferenceManager.get().saveGlobalPreference();
		model.preferenceChanged();
		changeName(flag);
		// Redraw failures are ignored; the preference has already been saved and the label
		// updated.
		try {
			diagrammer.refresh();
		} catch (Exception ex) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void contextChanged(AbstractCanvasSDMModel model) {
		PreferenceData preferenceData = model.getPreferenceData();
		changeName(preferenceData.isKqiModelVisible());
	}

	/**
	 * Changes the instance's name according to mode
	 * 
	 * @param flag
	 */
	private void changeName(boolean flag) {
		// Example: after turning clauses on, flag is true and the label becomes the "off" text,
		// offering to hide them.
		String name = ActionBundle.ACTION_CLAUSES_ON;

		if (flag) {
			name = ActionBundle.ACTION_CLAUSES_OFF;
		}

		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		putValue(LONG_DESCRIPTION, name);
	}
}
