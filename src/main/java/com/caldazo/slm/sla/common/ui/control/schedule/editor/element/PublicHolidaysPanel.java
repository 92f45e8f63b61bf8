/*
 * Two checkboxes, include and exclude, give a three-way public holiday status: 1 when include is
 * ticked, -1 when exclude is ticked, and 0 when neither is. Ticking one clears the other through
 * actionPerformed, so clicks can never leave both on, though both can be off.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

class PublicHolidaysPanel extends CTPanel implements ActionListener {

	private final CTCheckBox include = new CTCheckBox();
	private final CTCheckBox exclude = new CTCheckBox();
	
	public PublicHolidaysPanel() {
		super();
		
		CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();

		setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(2,0,2,0),
				BorderFactory.createTitledBorder(bundle.loadString("element.editor.public.border"))
			)
		);
		
		// Columns 2, 4, 6 and 8 of row 2 hold the include box and its label, then the exclude box
		// and its label, with a 20px gap between the two pairs.
		setLayout(new FormLayout("5px, pref, 2px, pref, 20px, pref, 2px, pref, 0px","5px, pref, 5px"));
		CellConstraints cc = new CellConstraints();
		
		include.addActionListener(this);
		exclude.addActionListener(this);
		CTLabel incLabel = new CTLabel(bundle.loadString("element.editor.public.include"));
		CTLabel excLabel = new CTLabel(bundle.loadString("element.editor.public.exclude"));
		
		add(include, cc.xy(2,2));
		add(incLabel, cc.xy(4,2));
		add(exclude, cc.xy(6,2));
		add(excLabel, cc.xy(8,2));
	}

	/**
	 * Set the current status.
	 * Accepted statuses are 1 (included), -1 (excluded), 0 (unselected)
	 * @param status
	 */
	public void setStatus(int status) {
		switch(status) {
			case 1:
				include.setSelected(true);
				exclude.setSelected(false);
				break;
			case -1:
				include.setSelected(false);
				exclude.setSelected(true);
				break;
			// Any other value, such as 2, clears both boxes, so getStatus then returns 0.
			default:
				include.setSelected(false);
				exclude.setSelected(false);
		}		
	}

	/**
	 * Get the current status.
	 * returned values are 1 (included), -1 (excluded), 0 (unselected)
	 */
	public int getStatus() {
		// include is tested first, so it wins if both boxes were ever selected.
		if (include.isSelected()) return 1;
		else if(exclude.isSelected()) return -1;
		return 0;
	}
	
	/**
	 * Only a click on a box clears the other one; setStatus sets both boxes itself.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == include) exclude.setSelected(false);
		else if(source == exclude) include.setSelected(false);		
	}
	
}
