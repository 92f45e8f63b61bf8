/*
 * Builds a combo of weighting choices from resource-bundle entries and reports whether the chosen
 * one needs a weight formula; a choice can also be selected by its numeric code.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;

import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;

public class WeightCombo 
	extends CTComboBox 
{
	private static final String TEXT = ".text"; //$NON-NLS-1$
	
	private static final String ENUM = ".enum"; //$NON-NLS-1$
	
	/** Creates a new instance of WeightCombo */
	public WeightCombo() {
		initialize();
	}

	private void initialize() {
		String list = WizardBundle.getString("weight.list"); //$NON-NLS-1$
		// The default tokenizer splits on whitespace, so a list such as "a b" yields ids whose
		// labels come from "a.text" and codes from "a.enum".
		StringTokenizer st = new StringTokenizer(list);
		while (st.hasMoreTokens()) {
			String nodeid = st.nextToken();
			String text   = WizardBundle.getString(nodeid + TEXT);
			String enumval = WizardBundle.getString(nodeid + ENUM);
			WeightItem it = new WeightItem(text, Integer.parseInt(enumval));
			((DefaultComboBoxModel) getModel()).addElement(it);
		}
	}
	
	public boolean generateWeightFormula() {
		WeightItem it = (WeightItem) getSelectedItem();
		if (it != null) {
			// Any code other than NONE, for example CONSTITUENT_WEIGHT (2), means a formula is
			// needed; an empty selection gives false.
			return it.enumValue() != WeightItem.NONE;
		}
		return false;
	}
	
	protected void selectWeightItem(int enumvalue) {
		for (int i = 0; i < getItemCount(); i++) {
			WeightItem it = (WeightItem) getItemAt(i);
			// The first item with the code wins; if none matches, the current selection stays as
			// it was.
			if (it.enumValue() == enumvalue) {
				setSelectedItem(it);
				break;
			}
		}
	}
}
