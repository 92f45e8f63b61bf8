package com.caldazo.sm.report.config.gui;

/** This class represents a stand alone entry for testing the dialog. */
public class StandAlone {
	/**
	 * Opens the dialog for the KQI named "KQI2" with no parent frame.
	 */
	public static void main(String [] args)
    {
        new PopupReportsConfig("KQI2");
	}
}
