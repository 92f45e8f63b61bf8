/*
 * Shows a modal Swing color chooser and returns the picked color, or the initial color when the
 * dialog was not confirmed. One shared listener records whether OK closed the dialog, and
 * showDialog reads that flag after the modal show returns.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * 
 * Sélecteur de couleur
 */

public class CustomColorChooser implements ActionListener {

	private static CustomColorChooser singleton = new CustomColorChooser();

	private boolean result = false;	

	public static Color showDialog(Component c, Color initialColor,String title){
		JColorChooser colorChooser = new JColorChooser();
		// Removes index 1 twice, keeping the first panel and dropping the next two.
		colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[1]);
		colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[1]);
		colorChooser.setPreviewPanel(new JPanel());
		colorChooser.setColor(initialColor);
		JColorChooser.createDialog(c,title, true, colorChooser, singleton, singleton).show();
		
		if (singleton.result)
			return colorChooser.getColor();
		else return initialColor;	
				
	}

	public void actionPerformed(ActionEvent e) {
		// Any other command, such as the cancel button's, clears the flag.
		if (e.getActionCommand().equals("OK"))
		  result = true;
		else
			result = false;

	}
}
