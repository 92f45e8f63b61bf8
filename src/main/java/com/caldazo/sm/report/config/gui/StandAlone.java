package com.caldazo.sm.report.config.gui;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/** This class represents a stand alone entry for testing the dialog. */
public class StandAlone {
	/**
	 * Opens the dialog for the KQI named "KQI2" with no parent frame.
	 */
	public static void main(String [] args)
    {
        final PopupReportsConfig dialog = new PopupReportsConfig("KQI2");
        // closing the dialog (OK, Cancel, its close button) ends the program
        dialog.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if (!dialog.isShowing())
                    System.exit(0);
            }
        });
	}
}
