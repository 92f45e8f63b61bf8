/*
 * Lays out a schedule editor with the list of schedule titles on the left, the selected schedule's
 * elements with add, delete and edit buttons in the center, and a hidden status strip at the
 * bottom. Picking a title in the left list sets currentTitle and loads the matching schedule into
 * currentHTMLPanel. The inherited add, edit, delete and double-click listeners then work on that
 * panel and title. setScheduleList has to be called before any selection or getScheduleList call,
 * because both read the scheduleList field.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.list.ScheduleListControl;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.list.ScheduleListItem;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.list.ScheduleListPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScheduleEditorColumnPanel extends ScheduleEditorPanel {

	protected ScheduleListPanel listPanel = null;

	public ScheduleEditorColumnPanel() {
		initComponent();
	}

	protected void initComponent() {
        
		setLayout(new BorderLayout());

		CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		listPanel = new ScheduleListPanel();
		add(listPanel, BorderLayout.WEST);
        
		// The selection listener is the only thing that keeps currentTitle and currentHTMLPanel in
		// step with the left list.
		listPanel.getSelectionList().addListSelectionListener(new SelectionListener());

		ScheduleListControl currentControls = new ScheduleListControl();

		currentControls.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					bundle.loadString("schedule.editor.border.label")),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		add(currentControls, BorderLayout.CENTER);
        
		// These listeners are inner classes of ScheduleEditorPanel and share its currentTitle,
		// currentHTMLPanel and elmEditor.
		currentControls.addButton.addActionListener(new AddAction());
		currentControls.deleteButton.addActionListener(new DeleteAction());
		currentControls.editButton.addActionListener(new EditAction());
		
		// Every inherited listener reads currentHTMLPanel, so it must be assigned here, before any
		// button can fire.
		currentHTMLPanel = currentControls.getHTMLPanel();
		currentHTMLPanel.getList().addMouseListener(new DoubleClickListener());
		
		CTPanel statusPanel = new CTPanel();
		statusPanel.setBorder(BorderFactory.createEtchedBorder());
		add (statusPanel, BorderLayout.SOUTH);
		// The panel is hidden, so BorderLayout gives the SOUTH area no space.
		statusPanel.hide();
		
	}

	/**
	* @param schedList
	* The List of time schedules
	*/
	public void setScheduleList(ScheduleList schedList) {
		// The field is stored before listPanel is filled. If a selection event is raised during
		// filling, the listener already finds scheduleList.
		scheduleList = schedList;
       
		listPanel.setScheduleList(schedList);

		ScheduleList list = scheduleList;
		for (Iterator iter = list.getSchedulesIterator(); iter.hasNext();) {
			Schedule s = (Schedule) iter.next();
		}
	}
	
	/**
	* Returns the currently configured ScheduleList without any empty schedule
	* @return <tt>ScheduleList</tt>
	*/
	public ScheduleList getScheduleList() {
		// Names are collected first and removed in a second pass, so the list is not changed while
		// its iterator is in use. For example, with peak holding 1 element and busy holding 0,
		// busy is removed and the same list object is returned holding only peak. The removal is
		// permanent.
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
	
	// SelectionListener for List
	class SelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Intermediate events while the selection is still moving are skipped, so the schedule
			// is loaded once, for the final selection.
			if (e.getValueIsAdjusting()) {
			  return;
			}
			// getSelectedValue returns null when the selection is cleared; no title then leaves the
			// panel empty and AddAction idle.
			ScheduleListItem item = (ScheduleListItem) listPanel.getSelectionList().getSelectedValue();
			currentTitle = item == null ? null : item.getTitle();
			// If no schedule exists yet under the title, getSchedule yields null and the panel is
			// cleared. AddAction then creates a new Schedule with this title.
			currentHTMLPanel.setSchedule(scheduleList.getSchedule(currentTitle));
			
		}
	}

	

	
}
