/*
 * Edits a list of specific dates, each held as a Calendar in a DefaultListModel and shown as a
 * short date with the day name. The add button opens a CalendarDialog below itself and appends the
 * chosen date. The remove button, enabled only while the list has a selection, deletes the
 * selected dates. setDayPattern loads the specific-date elements of a DayPattern into the list.
 * getDayPattern builds a new DayPattern from the list on each call and marks every element as
 * included or excluded by the flag given at construction.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SpecificDaysControl extends CTPanel implements ActionListener, ListSelectionListener {

	/**
	 * Replaced by each setDayPattern call and rebuilt by each getDayPattern call; the list model,
	 * not this field, holds the dates.
	 */
	private DayPattern dayPattern = null;
	private final CTButton addButton       = new CTButton();
	private final CTButton removeButton    = new CTButton();
	private final DefaultListModel model = new DefaultListModel();	
	private final CTList list = new CTList(model);
	private CTScrollPane scroll = new CTScrollPane(list);
	/**
	 * Shown as a label above the list only when it is non-null and non-empty.
	 */
	protected String title = null; 
	
	//Value to identify if this panel should be included (true) or excluded (false)
	private final boolean isIncluded;

	public SpecificDaysControl(String t, boolean include) {
		super(new BorderLayout());
		dayPattern = new DayPattern();
		title = t;
		isIncluded = include;
		initComponent();
	}
		
	private void initComponent() {
		ScheduleEditorBundle.getUILocalResource();

		add(scroll, BorderLayout.CENTER);

		list.setCellRenderer(new CalendarListRenderer());
		scroll.setPreferredSize(new Dimension(120,90));
		list.addListSelectionListener(this);

		addButton.loadResources(
				"slm/sla/common/ui/control/schedule/ScheduleEditorBundle",
				"schedule.editor.date.add");
		addButton.setPreferredSize(new Dimension(32,32));
		addButton.addActionListener(this);

		removeButton.loadResources(
				"slm/sla/common/ui/control/schedule/ScheduleEditorBundle",
				"schedule.editor.date.remove");
		removeButton.setPreferredSize(new Dimension(32,32));
		removeButton.addActionListener(this);
		
		removeButton.setDisabledIcon(null);
		// Starts disabled because a new list has no selection.
		removeButton.setEnabled(false);
		

		CTPanel buttonPanel = new CTPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
		buttonPanel.add(addButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));		
		buttonPanel.add(removeButton);

		add(buttonPanel, BorderLayout.EAST);

		CTLabel titleLabel = new CTLabel();

		if (title != null && title.length()!=0) {
			titleLabel.setText(title);
			
			add(titleLabel, BorderLayout.NORTH);
		}


		
	}

	public DayPattern getDayPattern() {
		dayPattern = null;
		dayPattern = new DayPattern();
		
		for(int i=0; i<model.getSize();i++) {
			Calendar cal = (Calendar) model.getElementAt(i);
			// Calendar.MONTH is zero-based and is stored as it is, and setDayPattern passes it
			// straight back to GregorianCalendar, so dates round-trip. A Calendar with MONTH 0 is
			// stored with month 0 and reloads as that same month.
			DayPatternElement dpe = new DayPatternElement(isIncluded, -1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), 0, 0L, 0L);
			dayPattern.addPatternElement(dpe);
		}
		
		return dayPattern;
	}
	
	public void setDayPattern(DayPattern dp) {
		
		model.removeAllElements();
		dayPattern = dp;
		
		for(int i=0; i<dp.getElementCount();i++) {
			DayPatternElement dpe = dp.getPatternElement(i);
			// Only specific-date elements are listed; any other kind in dp is left out of the list
			// and so is absent from the next getDayPattern result.
			if (dpe.isSpecificDate()) {
				int year =dpe.year;
				int month = dpe.month;
				int day = dpe.dayOfMonth;
				Calendar cal = new GregorianCalendar(year, month, day);
				model.addElement(cal);
			}
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source==addButton) addDay();
		else if (source==removeButton) removeDays();		
	}

	/**
	 * Set the <code>removeButton</code> status depending on the list selection.
	 * @param e  list selection event
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events of a drag selection and acts only on the final one.
		if (e.getValueIsAdjusting()) return;
		
		removeButton.setEnabled(list.getSelectedIndex()!=-1);
	}

	/**
	 * Display a popupCalendar and add a selected date to JList.
	 * The PopUp is moved under the Add button and, if a date is selected, the date is added 
	 * to the JList and the PopUp is closed.
	 *
	 */
	private void addDay() {
		CTDesktopFrame desktop = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
		
		// get and show the calendar
		CalendarDialog popup = new CalendarDialog(desktop, getDayPattern());
		Point point = addButton.getLocationOnScreen();
		// Puts the popup's top-left corner just below the add button's bottom-left corner on
		// screen.
		popup.setLocation((int)point.getX(),(int)(point.getY()+addButton.getHeight()));
		// Blocks until the modal popup hides itself, so the selection read next is final.
		popup.show();
		
		// retrieve date and append it to the model
		Calendar date = popup.getSelectedCalendar();
		// Null means Cancel or Escape. Nothing checks for duplicates, so the same date can be
		// added more than once.
		if(date != null) model.addElement(date);
		popup.dispose();
	}

	/**
	 * Remove date elements selected in the JList
	 *
	 */
	private void removeDays() {
		// getSelectedIndices returns the indices in increasing order.
		int[] selected = list.getSelectedIndices();
		// decrement first, just for the corner case of length zero
		int lastIndex = selected.length-1;
		
		// remove elements starting at the end of the model
		for(int i=lastIndex; i != -1 ; i--)
			model.remove(selected[i]);
	}

	/**
	 * Renders each Calendar as the date icon plus the short local date, " - " and the full day
	 * name, both formatted in the default locale.
	 */
	static class CalendarListRenderer extends DefaultListCellRenderer {

		/**
		 * Loaded once when the class initialises and shared by every renderer.
		 */
		private static final CTUILocalResource bundle 
								   = ScheduleEditorBundle.getUILocalResource();
		private static final ImageIcon icon 
								   = bundle.loadIcon("schedule.editor.date.icon");
		private static final Border border 
						= BorderFactory.createEmptyBorder(1, 4, 1, 0);

		private static DateFormat LOCAL_DATE_FORMAT;
		private static DateFormat DAY_NAME_FORMAT;

		static {
			LOCAL_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
			DAY_NAME_FORMAT   = new SimpleDateFormat("EEEE");
		}

		/**
		 * Creates a renderer with a gap of 4 pixels between icon and text
		 */
		public CalendarListRenderer() {
			super();
			setIconTextGap(4);
		}

		public Component getListCellRendererComponent(
			JList list,
			Object value, // a Calendar
			int index,
			boolean isSelected,
			boolean cellHasFocus)
		{
			// The super call applies the list's selection colours and font before the border, text
			// and icon are replaced.
			super.getListCellRendererComponent(
				list,
				value, 
				index,
				isSelected,
				cellHasFocus);
			setBorder(border);
			
			Date date = ((Calendar)value).getTime();
			String localDate = LOCAL_DATE_FORMAT.format(date);
			String dayName   = DAY_NAME_FORMAT.format(date);
			super.setText(new StringBuffer(localDate).append(" - ").append(dayName).toString());
			super.setIcon(icon);
			
			return this;
		}
	}
}
