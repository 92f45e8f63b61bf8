package com.caldazo.sm.report.config.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** This class represents a stand alone entry for testing the dialog. */
public class StandAlone {
	/**
	 * Opens the dialog for the KQI named "KQI2" with no parent frame.
	 */
	public static void main(String [] args)
    {
        // closing the dialog (OK, Cancel, its close button) ends the program
        new PopupReportsConfig("KQI2").addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                System.exit(0);
            }
        });
	}
}
