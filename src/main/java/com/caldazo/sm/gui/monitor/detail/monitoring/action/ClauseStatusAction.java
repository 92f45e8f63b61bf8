/*
 * Toggles whether clause status is shown on the diagram. actionPerformed flips the flag in the
 * model's preference data, saves it as a global preference, notifies the model, relabels itself
 * and redraws. The label names the next change: the "on" text while status is hidden and the "off"
 * text while it is visible. contextChanged relabels from a model's stored flag without changing
 * it.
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
 * Class that represents clause status action.
 * 
 */
public class ClauseStatusAction extends CTAbstractAction {
	private static final long serialVersionUID = 9219105429423132786L;

	private IlvDiagrammer diagrammer;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public ClauseStatusAction(IlvDiagrammer diagrammer) {
		// Starts with the "on" label whatever the stored preference is, until contextChanged or a
		// toggle calls changeName.
		super(ActionBundle.ACTION_STATUS_ON, CTIcon.getIcon("icon.indeterminate")); //$NON-NLS-1$
		putValue(SHORT_DESCRIPTION, ActionBundle.ACTION_STATUS_ON);
		putValue(LONG_DESCRIPTION, ActionBundle.ACTION_STATUS_ON);
		this.diagrammer = diagrammer;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		// The engine's model must be an AbstractCanvasSDMModel; any other model type fails this
		// cast with a ClassCastException.
		AbstractCanvasSDMModel model = (AbstractCanvasSDMModel) diagrammer
				.getEngine().getModel();
		PreferenceData preferenceData = model.getPreferenceData();
		boolean flag = !preferenceData.isClauseStatusVisible();
		preferenceData.setClauseStatusVisible(flag);
		// Steps run in order: flip, persist, notify the model, relabel, then redraw.
		SVCEditorPreferenceManager.get().saveGlobalPreference();
		model.preferenceChanged();
		changeName(flag);
		// Any exception from the redraw is swallowed, so the saved flag and the new label stay in
		// place even if the refresh fails.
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
		changeName(preferenceData.isClauseStatusVisible());
	}

	/**
	 * Changes the instance's name according to mode
	 * 
	 * @param flag
	 */
	private void changeName(boolean flag) {
		// Example: flag true, meaning status is now visible, selects the "off" label; false keeps
		// the "on" label.
		String name = ActionBundle.ACTION_STATUS_ON;

		if (flag) {
			name = ActionBundle.ACTION_STATUS_OFF;
		}

		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		putValue(LONG_DESCRIPTION, name);
	}
}
