/*
 * Creates a QueryDialog owned by the desktop frame each time an action event arrives; no reference
 * to the dialog is kept.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.desktop;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.sqm.query.QueryDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the query dialog.
 */
class QueryAction implements ActionListener
{

	public void actionPerformed(ActionEvent event) {
	    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
		new QueryDialog(toolkit.getDesktopFrame());
	}
}
