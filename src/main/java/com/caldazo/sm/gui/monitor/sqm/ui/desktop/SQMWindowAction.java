package com.caldazo.sm.gui.monitor.sqm.ui.desktop;

import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens an instance of the SQM window.
 */
public final class SQMWindowAction extends AbstractAction
{
	/**
	 * Manager of the SQM application frame.
	 */
	private SQMUIManager applicationManager = new SQMUIManager();

	/**
	 * Reference to the application that created this action.
	 */
	private CTUIApplication uiApplication = null;

	/**
	 * Constructor.
	 *
	 * @param   uiApplication   Reference to the <code>CTUIApplication</code> required by this method.
	 */
	public SQMWindowAction(final CTUIApplication uiApplication)
	{
		super();
		this.uiApplication = uiApplication;

		String action = SQMBundle.getString("desktop.sqm.application");
		super.putValue(Action.NAME, action);
	} // SQMWindowAction()

	/* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
	public void actionPerformed(ActionEvent actionEvent)
	{
		// The manager is set when the field is created, so this check does not fail unless the
		// field is cleared.
		if (applicationManager == null)
			return;

		applicationManager.moveToFront(uiApplication);
	} // actionPerformed()
}
