package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;

/**
 * Ce JPanel permet la saisie d'une date au niveau des jours. Il possède une matrice de JButton,
 * avec comme ligne 0 un label indiquant les jours de la semaine, et les six autres lignes la liste
 * des jours en cours pour le mois considéré. En cliquant dessus on selectionne le jour désiré. Le 
 * composant peut s'adapter en fonction de la locale et des tailles des polices.<br/>
 *<p>
*/
public class CTDayChooser extends javax.swing.JPanel implements java.awt.event.ActionListener {
	public CTDayChooser() {
		locale = Locale.getDefault();
		// This is a 7 by 7 grid. Indices 0 to 6 hold the weekday headers and 7 to 48 the six rows
		// of days. A cell's index is x + 7 * y, so column 3 of row 2 is 17.
		days = new JButton[49];
		Calendar calendar = java.util.Calendar.getInstance(locale);
		today = (java.util.Calendar)calendar.clone();
		setLayout(new java.awt.GridLayout(7, 7));
		for(int y=0; y<7; y++) {
			for(int x=0; x<7; x++) {
				int index = x + (7 * y);
				if(y == 0) {
					// Header cells swallow mouse listeners and refuse focus, so they never react
					// like buttons. They get no action listener either.
					days[index] = new JButton() {
						public void addMouseListener(java.awt.event.MouseListener listener) {
						}
						public boolean isFocusTraversable() {
							return false;
						}
					};        
					days[index].setBackground(backgroundColor);
				}
				else {
					// drawDays replaces this placeholder text.
					days[index] = new JButton("x");
					days[index].addActionListener(this); 
				} 
				days[index].setBorder(new javax.swing.border.EmptyBorder( 0, 0, 0, 0 ));
				days[index].setMargin(new Insets(0, 0, 0, 0));
				days[index].setFocusPainted(false);
				add(days[index]);
			}
		}
		// init must run first because setDay clones calendar, which init creates. The day starts
		// at today's day of the month.
		init();
		setDay(java.util.Calendar.getInstance().get(Calendar.DATE), true);
		initialized = true;
	}
	/**
	 * Méthode globale d'initialisation avec le calendar courant
	 */
	protected final void init() {
		colorRed = new Color(164, 0, 0);
		foregroundColor = new Color(0, 0, 0);
		backgroundColor = new Color(255, 255, 255);
		selectedColor = new Color(160, 160, 160);
		super.setBackground(backgroundColor);
		// On a later call the calendar is rebuilt in the current locale, keeping year, month and
		// date, so the first day of the week follows the new locale.
		if(calendar == null) {
			calendar = java.util.Calendar.getInstance(locale);
		}
		else { 
			java.util.Calendar oldCalendar = (java.util.Calendar)calendar.clone();
			calendar = java.util.Calendar.getInstance(locale);
			calendar.set(java.util.Calendar.YEAR, oldCalendar.get(java.util.Calendar.YEAR));
			calendar.set(java.util.Calendar.MONTH, oldCalendar.get(java.util.Calendar.MONTH));
			calendar.set(java.util.Calendar.DATE, oldCalendar.get(java.util.Calendar.DATE));
		}
		drawDays();
	}
	/**
	 * Affiche les jours du mois en cours.
	 */
	protected void drawDays() {
		java.util.Calendar tmpCalendar = (java.util.Calendar)calendar.clone();
		int firstDayOfWeek = tmpCalendar.getFirstDayOfWeek();
		tmpCalendar.set(java.util.Calendar.DATE, 1);
		java.text.DateFormatSymbols dateFormatSymbols = new java.text.DateFormatSymbols(locale);
		// Short weekday names are indexed from Calendar.SUNDAY (1) to SATURDAY (7). fday wraps
		// from 7 back to 1, so a week starting Monday gives 2,3,4,5,6,7,1.
		dayNames = dateFormatSymbols.getShortWeekdays();
		int fday = firstDayOfWeek;
		for(int i=0; i<7; i++) {
			days[i].setText(dayNames[fday]);
			days[i].setBackground(foregroundColor);
			days[i].setForeground(backgroundColor);
			if(fday < 7) fday++;
			else fday -= 6;
		}
		// This is the number of blank leading cells. A month starting on Sunday (1) in a
		// Monday-first week (2) gives 1 - 2 = -1, so 6 blanks.
		int firstDay = tmpCalendar.get(java.util.Calendar.DAY_OF_WEEK) - firstDayOfWeek;
		if(firstDay < 0) {
			firstDay += 7;
		}
		int invDayPos;
		for(invDayPos = 0; invDayPos < firstDay; invDayPos++) {
			days[invDayPos+7].setVisible(false);
			days[invDayPos+7].setText("");
		}
		// search the date of the first day in the next month
		tmpCalendar.add(java.util.Calendar.MONTH, 1);
		Date firstDayInNextMonth = tmpCalendar.getTime();
		// back to the current month
		tmpCalendar.add(java.util.Calendar.MONTH, -1);
		Date day = tmpCalendar.getTime();
		// check that the loop don't go in the first day in next month
		int dayNumber = 0;
		// One cell is filled per day until the first of next month. At most 6 blanks plus 31 days
		// reach index 43, within the 49 cells.
		while(day.before(firstDayInNextMonth)) {
			days[invDayPos + dayNumber + 7].setText(Integer.toString(dayNumber + 1)); 
			days[invDayPos + dayNumber + 7].setVisible(true);
			// Today's date is drawn in colorRed.
			if(((tmpCalendar.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR)) && (tmpCalendar.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)) && (tmpCalendar.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH)))) {
				days[invDayPos + dayNumber + 7].setForeground(colorRed);
			}
			else {
				days[invDayPos + dayNumber + 7].setForeground(foregroundColor);
			}
			// Both branches set the plain background. Only setDay applies the grey shade for the
			// selected day.
			if((dayNumber + 1) == this.day) {
				days[invDayPos + dayNumber + 7].setBackground(backgroundColor);
				selectedDay = days[invDayPos + dayNumber + 7];
			}
			else {
				days[invDayPos + dayNumber + 7].setBackground(backgroundColor);
			}
			dayNumber++;
			tmpCalendar.add(java.util.Calendar.DATE, 1);
			day = tmpCalendar.getTime();
		}
		// Cells after the last day are hidden and emptied so they cannot be clicked.
		for(int k= (dayNumber+ invDayPos + 7); k < 49; k++) {
			days[k].setVisible(false);
			days[k].setText("");
		}
		// check the limits for the bounds and deactivate days
		checkBoundDates();
	}
	/**
	 * Masque les jours situés hors des dates limites.
	 */
	public void checkBoundDates() {
		// Bounds apply only when both are set. A limit is handled only when it falls strictly
		// inside the shown month, between its first and last day at the calendar's time of day.
		if((minDate == null) || (maxDate == null)) return;
		// get current month start and end dates
		java.util.Calendar tmp = (java.util.Calendar)calendar.clone();
		tmp.set(java.util.Calendar.DATE, 1);
		Date start = tmp.getTime();
		int max = tmp.getActualMaximum(java.util.Calendar.DATE);
		tmp.set(java.util.Calendar.DATE, max);
		Date end = tmp.getTime();
		if(minDate.after(start) && minDate.before(end)) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(minDate);
			int idx = cal.get(Calendar.DATE);
			// Hides the day cells before minDate's day. The blank leading cells are already
			// hidden.
			for(int k = 7;(!days[k].getText().equals(idx + "")) && (k<49); k++) {
				days[k].setVisible(false);
			}
		}
		if(maxDate.after(start) && maxDate.before(end)) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(maxDate);
			int k = 6;
			int day = cal.get(Calendar.DATE);
			// Finds the cell showing maxDate's day, then hides every cell after it.
			for(;(!days[k].getText().equals(day + "")) && (k<49); k++) {}
			for(int j=k+1;j<49;j++) {
				days[j].setVisible(false);
			}
		}
	}
	private boolean initialized = false;
	private int day;
	private Calendar calendar;
	private Calendar today;
	private Color selectedColor;
	private Color colorRed;
	private Color backgroundColor;
	private Color foregroundColor;
	private Locale locale;
	private String[] dayNames;
	private JButton[] days;
	private JButton selectedDay;
	private int alternate = 0;
	/**
	 * Obtient la locale.
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * Assigne la locale.
	 * @param locale Locale
	 */
	public void setLocale(Locale locale) {
		if(!initialized) {
			super.setLocale(locale);
		}
		else {
			this.locale = locale;
			init();
		}
	}
	
	/**
	 * Assigne la journée.
	 * @param newDay int
	 * @param shade boolean
	 */
	public final void setDay(int newDay, boolean shade) {
		// Clamps to 1 through the month's length, found as the first of the month plus one month
		// minus one day. For example, 31 becomes 28 in a 28-day February.
		if (newDay < 1) {
			newDay = 1;
		}
		int maxDaysInMonth;
		java.util.Calendar tmpCalendar = (java.util.Calendar)calendar.clone();
		tmpCalendar.set(Calendar.DATE, 1);
		tmpCalendar.add(Calendar.MONTH, 1);
		tmpCalendar.add(Calendar.DATE, -1);
		maxDaysInMonth = tmpCalendar.get(Calendar.DATE);
		if (newDay > maxDaysInMonth) {
			newDay = maxDaysInMonth;
		}
		int i;
		int oldDay = day;
		day = newDay;
		// The previous selection loses its shade before the new cell, matched by its text, gets
		// it.
		if (selectedDay != null) {
			selectedDay.setBackground(backgroundColor);
			selectedDay.repaint();
		}
		for (i = 7; i < 49; i++) {
			if (days[i].getText().equals(Integer.toString(day))) {
				selectedDay = days[i];
				if(shade) {
					selectedDay.setBackground(selectedColor);
				}
				else {
					selectedDay.setBackground(backgroundColor);
				}	
				break;
			}
		}
		// No event fires when the day is unchanged, since equal int values are skipped.
		// actionPerformed adds "alternate" for that case.
		firePropertyChange("day", oldDay, day);
	}
	/**
	 * Obtient la journée.
	 * @return int
	 */
	public int getDay() {
		return day;
	}
	/**
	 * Assigne le mois.
	 * @param month int
	 */
	public void setMonth(int month) {
		// The month is set before setDay so the clamp uses the new month's length.
		calendar.set(java.util.Calendar.MONTH, month);
		setDay(day, true);
		drawDays();
	}
	/**
	 * Assigne de l'année.
	 * @param year int
	 */
	public void setYear(int year) {
		calendar.set(java.util.Calendar.YEAR, year);
		drawDays();
	}
	/**
	 * Positionne le calendar
	 * @param calendar Calendar
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		drawDays();
	}
	/**
	 * Assigne le style de la police d'écriture.
	 * @param font Font
	 */
	public void setFont(Font font) {
		// The superclass constructor can call the setters before days exists, hence the null
		// checks.
		if (days == null) {
			return;
		}
		for (int i = 0; i < 49; i++) {
			days[i].setFont(font);
		}
	}
	/**
	 * Positionne la couleur utilisée pour la police sélectionnée.
	 * @param fgColor Color
	 */
	public void setForeground(Color fgColor) {
		super.setForeground(fgColor);
		// drawDays applies the stored color.
		foregroundColor = fgColor;
		if (days!=null)
			drawDays();
	}
	/**
	 * Positionne la couleur du fond
	 * @param bgColor Color
	 */
	public void setBackground(Color bgColor) {
		super.setBackground(bgColor);
		backgroundColor = bgColor;
		if (days!=null)
			drawDays();
	}
	/**
 	 * Obtient le nom du calendar de l'agenda
	 */
	public String getName() {
		return("CTDayChooser");
	}
	/**
	 * Gère l'action de selection de jour, puis envoi les référence suite à la réaction d'un clic sur une JButton
	 * @param event ActionEvent
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		int old = alternate;
		JButton button = (JButton)event.getSource();
		String buttonText = button.getText();
		// Only day cells have this listener, and only visible cells carry a number, so the text
		// parses as an integer.
		Integer iday = new Integer(buttonText);
		int day = iday.intValue();
		setDay(day, true);
		// send to listener for day value change
		if(alternate == 0) alternate =1;
		else alternate = 0;
		firePropertyChange("alternate", old, alternate);
	}
	protected Date minDate = null;
	protected Date maxDate = null;
	/**
	 * Filtre de la date limite basse
	 * @param minDate Date
	 */
	public void setMinDate(Date minDate) {
		// This only stores the limit, and the caller must redraw, as CTCalendar does through
		// validateMonthButtons.
		this.minDate = minDate;
	}
	/**
	 * Filtre de la date limite haute
	 * @param maxDate Date
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}
}
