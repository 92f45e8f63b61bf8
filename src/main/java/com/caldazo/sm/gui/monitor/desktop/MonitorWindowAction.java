package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.application.CTUIApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This class contains the action to show the monitor from the desktop.
 * 
 */
public final class MonitorWindowAction extends AbstractAction {
	private static final long serialVersionUID = 3762535624418145337L;
	/**
	 * One manager per action, so repeated clicks reuse the same frame and build state.
	 */
	private MonitorUIManager applicationManager = new MonitorUIManager();

	private CTUIApplication uiApplication = null;


	public MonitorWindowAction(CTUIApplication uiApplication) {
		this.uiApplication = uiApplication;

		// Set desktop name
		super.putValue(Action.NAME, DesktopBundle.getString("desktop.monitor.name"));
	}
	

	

	public void actionPerformed(ActionEvent actionEvent) {
		// Nothing to do without a manager.
		if (applicationManager == null) {
			// Never taken, since the field is set at construction and never cleared.
			return;
		}

		// Move the monitor to front
		applicationManager.moveToFront(uiApplication);

	}
}
