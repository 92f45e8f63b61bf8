/*
 * Draws each weight-source entry with its model name as tooltip and an icon that marks the model
 * as combined or simple; both icons are loaded once and shared by every renderer.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class WeightComboRenderer 
	extends BasicComboBoxRenderer 
{
	private static ImageIcon simple = null;
	private static ImageIcon combined = null;
	
	static {
		simple = CTIcon.getIcon("icon.simpleKqi"); //$NON-NLS-1$
		combined = CTIcon.getIcon("icon.combinedKqi"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value, 
			int index, boolean isSelected, boolean focus) 
	{
		super.getListCellRendererComponent(list, value, index, isSelected, focus);
		
		// Entries must be WeightSourceItem objects, or this cast fails.
		WeightSourceItem it = (WeightSourceItem) value;
		if (it != null) {
			setToolTipText(it.toString());
			if (it.isCombined()) {
				setIcon(combined);
			} else {
				setIcon(simple);
			}
		} else {
			// One renderer component paints every cell, so an empty entry must clear the icon left
			// over from the previous cell.
			setIcon(null);
		}
		
		return this;		
	}
}
