package com.caldazo.sm.provisioning.desktop;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationManager;

import javax.swing.WindowConstants;

/**
 * The Mediation UI desktop toolkit.
 * 
 */
public class SMMUIDesktop implements Runnable {
	
	/** The application manager. */
	public static CTApplicationManager applicationManager = null;
	private CTDesktopToolkit toolkit = null;

	/**
	 * Instantiates a new desktop and registers this class as the AWT exception handler.
	 */
	public SMMUIDesktop() {
	    // The property names this class for the AWT event-thread exception hook, which calls
	    // handle(Throwable).
	    System.setProperty("sun.awt.exception.handler", (SMMUIDesktop.class).getName());
	}
	public void handle(Throwable t) {
		t.printStackTrace(System.err);
	    // Any uncaught UI exception ends the application with exit status 0, after its stack trace
	    // is printed.
	    System.exit(0);
	}
	public void run() {	
		toolkit = CTDesktopToolkit.getDesktopToolkit();
		String[] categories =
		{ "resources/sm/provisioning/desktop/Provisioning" };

		toolkit.initDesktopToolkit(categories);
		// Closing the desktop (or Desktop > Exit) ends the program, its JMS and RMI threads too.
		toolkit.getDesktopFrame().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
	}
	
	/**
	 * The main method.
	 * 
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		CTToolkit.startApplication(new SMMUIDesktop());
		
	}
}
