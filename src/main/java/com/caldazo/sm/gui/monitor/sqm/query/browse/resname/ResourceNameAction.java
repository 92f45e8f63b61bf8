/*
 * Opens a new resource chooser dialog on every action event, passing it the text field supplied at
 * construction.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.resname;

import com.caldazo.gui.control.CTTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResourceNameAction implements ActionListener {

	private CTTextField field = null;
	
	public ResourceNameAction(CTTextField f) {
		field = f;
	}
	
  public void actionPerformed( ActionEvent event ) {
    new ResourceChooserDialog(field).show();
  }

}
