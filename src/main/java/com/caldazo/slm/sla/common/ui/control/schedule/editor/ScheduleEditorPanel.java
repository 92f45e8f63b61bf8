/*
 * Shared base for schedule editors. It holds the ScheduleList being edited, the panel showing the
 * current schedule's elements, the selected schedule title, and one element editor dialog reused
 * by every action. Subclasses must assign currentHTMLPanel and currentTitle and attach the inner
 * listeners. Add, edit and double-click load an element into the dialog and read the result right
 * after show() returns, so they rely on show() blocking until the dialog closes. A result with no
 * day elements, no time intervals and a bank holiday inclusion of 0 counts as empty: add ignores
 * it, and edit deletes the element.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.html.ScheduleHTMLPanel;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.element.ElementEditorDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ScheduleEditorPanel extends CTPanel {

	protected ScheduleList scheduleList = null;

	protected ScheduleHTMLPanel currentHTMLPanel = null;

	protected String currentTitle = null;
	
	/**
	 * One dialog serves all actions. Each action sets the element before showing it, so earlier
	 * contents do not carry over.
	 */
	protected final ElementEditorDialog elmEditor = new ElementEditorDialog(); 

	public ScheduleEditorPanel() {
		super(new BorderLayout());
	}

	public void setScheduleList(ScheduleList schedList) {
		scheduleList = schedList;
	}
	
	public ScheduleList getScheduleList() {

		// Same pruning as in ScheduleEditorColumnPanel: collect the names of empty schedules, then
		// remove them, changing the list in place.
		List names = new ArrayList();
		for (Iterator iter = scheduleList.getSchedulesIterator(); iter.hasNext();) {
			Schedule  s = (Schedule) iter.next();
			if (s.getElementCount() == 0) {
				names.add(s.getName());
			}
		}

		for (Iterator iter = names.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			scheduleList.removeSchedule(name);
		}
		return scheduleList;

	}
	
	
	// Listener for Adding Schedule Elements
	class AddAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			// Without a selected schedule title there is nowhere to put a new element.
			if (currentTitle == null) {
				return;
			}
			
			elmEditor.setScheduleElement(new ScheduleElement(new DayPattern(), new  TimePattern()));            
			
			elmEditor.show();
			
			ScheduleElement newElement = elmEditor.getScheduleElement();

			// A null result leaves the schedule and the panel unchanged.
			if (newElement == null) {
				return;
			}

			if (newElement.getDayPattern().getElementCount() == 0 &&
					newElement.getTimePattern().size() == 0 &&
					newElement.getDayPattern().getBankHolidayInclusion() == 0){
				return;
			}
			
			// The panel holds null when the selected title has no schedule yet. In that case a new
			// Schedule under currentTitle is created and added to scheduleList.
			Schedule schedule = currentHTMLPanel.getSchedule();
			if (schedule !=null) {
				schedule.addScheduleElement(newElement);
				// setSchedule rebuilds every row from the schedule, so the new element appears in
				// list order.
				currentHTMLPanel.setSchedule(schedule);
			} else if (currentTitle !=null){
				schedule = new Schedule();
				schedule.setName(currentTitle);
				schedule.addScheduleElement(newElement);
				scheduleList.addSchedule(schedule);
				currentHTMLPanel.setSchedule(schedule);
			}
		}
	}
	
	// Listener for Editing Schedule Elements
	class EditAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			ScheduleElement elm = currentHTMLPanel.getSelectedElement();
			
			if (elm == null) {
				return;
			}

			elmEditor.setScheduleElement(elm);
			elmEditor.show();

			ScheduleElement updatedElm = elmEditor.getScheduleElement();
			if (updatedElm == null) {
				return;
			}
			
			// The index is read after the dialog returns, from the panel's current selection.
			int index = currentHTMLPanel.getSelectedElementIndex();

			if (updatedElm.getDayPattern().getElementCount() == 0 &&
				updatedElm.getTimePattern().size() == 0 &&
				updatedElm.getDayPattern().getBankHolidayInclusion() == 0
				) {
				// removeElementAt drops both the row and the schedule element at the same index,
				// so row order must match the schedule's element order, as setSchedule builds it.
				currentHTMLPanel.removeElementAt(index);
			} else {
				// replaceElementAt swaps only the displayed row; the Schedule's own element list
				// is not touched here.
				currentHTMLPanel.replaceElementAt(elmEditor.getScheduleElement(), index);
			}

		}
	}

	// Listener for Editing Schedule Elements when clicking twice on the element
	class DoubleClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Only a double click opens the editor; a single click just selects the row.
			if (e.getClickCount() == 2) {

				ScheduleElement elm = currentHTMLPanel.getSelectedElement();
			
				if (elm == null) {
					return;
				}

				elmEditor.setScheduleElement(elm);
				elmEditor.show();

				ScheduleElement updatedElm = elmEditor.getScheduleElement();
				if (updatedElm == null) {
					return;
				}
				
				int index = currentHTMLPanel.getSelectedElementIndex();

				if (updatedElm.getDayPattern().getElementCount() == 0 &&
					updatedElm.getTimePattern().size() == 0 &&
					updatedElm.getDayPattern().getBankHolidayInclusion() == 0
					) {
					currentHTMLPanel.removeElementAt(currentHTMLPanel.getSelectedElementIndex());
				} else {
					currentHTMLPanel.replaceElementAt(
							elmEditor.getScheduleElement(), index);
				}
			}
			
		}
	} 
	
	// Listener for Deleting Schedule Elements
	class DeleteAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			int index = currentHTMLPanel.getSelectedElementIndex();
			// The selected index is -1 when nothing is selected. The upper check also rejects any
			// index beyond the current row count.
			if (index < 0 || index >= currentHTMLPanel.getElementCount()) {
				return;
			}

			currentHTMLPanel.removeElementAt(index);
		}
	}
}
