package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;

import java.text.MessageFormat;

/**
 * A utility for displaying a "hard" error dialog indicating that the services
 * could not all be located.
 * 
 */
public class ServiceConnectionError {

	//
	//=======================================================================
	public void displayError(String result) {

		final String title = "Service Connection Error";
		
		//
		// Format the server string message.
		//
		final String base = "Failed to connect to the following services : \n\n{0}\nPlease ensure that these services are started. The Resource Topology UI cannot be launched until all services are available.";
		// The result is expected to hold one service name per line, each ending in a newline,
		// which places a blank line before the following sentence.
		final Object[] parameter = new Object[] { result };
		
		final String message = MessageFormat.format(base, parameter);
		
		//
		// Get the desktop frame for the display.
		//
		CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();		
		// The message dialog is opened modally over the desktop frame, not over the connection
		// dialog, which may already be closed.
		CTMessageDialog messageDialog = CTMessageDialog.createInstance(toolkit.getDesktopFrame(), true);
		messageDialog.showErrorMessage(title, message);
	}
}
