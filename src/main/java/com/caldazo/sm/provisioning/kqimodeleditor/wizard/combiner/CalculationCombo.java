/*
 * Fills the combo box once, when it is built, with each calculation type that the shared
 * CalculationService yields, in iterator order.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.sm.provisioning.cache.CalculationService;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

public final class CalculationCombo 
	extends CTComboBox 
{
	/** Creates a new instance of CalculationCombo */
	public CalculationCombo() {
		initialize();
	}
	
	private void initialize() {
		Iterator values = CalculationService.getInstance().getCalculationTypes();
		// The cast assumes the inherited model is a DefaultComboBoxModel, so that items can be
		// appended to it.
		DefaultComboBoxModel md = (DefaultComboBoxModel) getModel();
		while (values.hasNext()) {
			md.addElement(values.next());
		}
	}
}
