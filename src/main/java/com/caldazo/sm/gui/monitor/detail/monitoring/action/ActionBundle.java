/*
 * Supplies localized action labels from one shared resource instance; the label constants are
 * looked up once, when the class is initialized.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.caldazo.gui.util.CTUILocalResource;

public class ActionBundle extends CTUILocalResource {
	/**
	 * Must stay above the constants: static initializers run in textual order, and getString reads
	 * this field, so moving it below them would leave it null during their lookups.
	 */
	private static final ActionBundle bundle = new ActionBundle();

	// Action
	static final String ACTION_STATUS_ON = getString("action.name.status.on"); //$NON-NLS-1$
	static final String ACTION_STATUS_OFF = getString("action.name.status.off"); //$NON-NLS-1$
	static final String ACTION_CLAUSES_ON = getString("action.name.clauses.on"); //$NON-NLS-1$
	static final String ACTION_CLAUSES_OFF = getString("action.name.clauses.off"); //$NON-NLS-1$

	static final String ACTION_VIEW_CLAUSES = getString("action.name.view.clauses"); //$NON-NLS-1$

	/**
	 * Default constructor
	 */
	private ActionBundle() {
		super("gui/monitor/detail/monitoring/action/resources"); //$NON-NLS-1$
	}

	/**
	 * Returns the string from key.
	 * 
	 * @param key
	 * @return string
	 */
	public static String getString(String key) {
		// A null key returns a fixed placeholder text instead of reaching the bundle.
		if (key == null) {
			return "Resource is missing."; //$NON-NLS-1$
		}
		return bundle.loadString(key);
	}
}
