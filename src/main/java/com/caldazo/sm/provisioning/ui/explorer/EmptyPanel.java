package com.caldazo.sm.provisioning.ui.explorer;

import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
 * Panel vide qui peut être affiché par défaut
 */
public class EmptyPanel extends JPanel {

	/**
	 * Bevelled blank panel shown when no node, or no usable viewer, is selected.
	 */
	public EmptyPanel() {
		initComponents();
	}


	private void initComponents() {
		this.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	}

	
}
