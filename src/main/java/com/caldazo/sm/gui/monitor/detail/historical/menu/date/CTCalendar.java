package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import com.caldazo.date.DateFormatHelper;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Ce JPanel permet la saisie d'une date. Il comporte deux boutons de navigation
 * entre les mois, un libellé affichant le mois et l'année en cours, et la grille
 * des jours. Le composant peut s'adapter en fonction de la locale et des tailles des polices.<br/>
 *<p>
 */
public class CTCalendar extends javax.swing.JPanel implements java.beans.PropertyChangeListener, java.awt.event.ActionListener {
	/**
	 * Order matters here. The day chooser must exist before the year and month choosers that
	 * receive it, and the three choosers, mLabel and symbols must all exist before changeLabel
	 * runs. The arrow buttons are field initializers, so they are ready here.
	 */
	public CTCalendar() {
		super.setBorder(new javax.swing.border.EtchedBorder());
		right.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		left.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		right.setFocusPainted(false);
		left.setFocusPainted(false);
		right.addActionListener(this);
		left.addActionListener(this);
		locale = Locale.getDefault();
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		symbols = new DateFormatHelper(locale);
		setLayout(new java.awt.BorderLayout());
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new java.awt.BorderLayout());
		myPanel.setBackground(Color.white);
		CTPanel panel = new CTPanel();
		panel.setLayout(new java.awt.BorderLayout());
		panel.setBorder(new javax.swing.border.EtchedBorder());
		super.setBackground(Color.white);
		// create labels for header
		mLabel = new CTLabel();
		mLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		panel.add(mLabel, java.awt.BorderLayout.CENTER);
		panel.add(right, java.awt.BorderLayout.EAST);
		panel.add(left, java.awt.BorderLayout.WEST);
		myPanel.add(panel, java.awt.BorderLayout.NORTH);
		dayChooser = new CTDayChooser();
		yearChooser = new CTYearChooser(dayChooser);
		monthChooser = new CTMonthChooser(yearChooser, dayChooser);
		// Chooser events go to propertyChange, which copies each change into calendar.
		yearChooser.addPropertyChangeListener(this);
		monthChooser.addPropertyChangeListener(this);
		dayChooser.addPropertyChangeListener(this);
		CTPanel dayPanel = new CTPanel();
		dayPanel.setBackground(Color.white);
		dayPanel.setBorder(new javax.swing.border.EmptyBorder(0, 2, 0, 2));
		dayPanel.setLayout(new java.awt.BorderLayout());
		dayPanel.add(dayChooser, java.awt.BorderLayout.CENTER);
		myPanel.add(dayPanel, java.awt.BorderLayout.CENTER);
		super.add(myPanel, java.awt.BorderLayout.CENTER);
		// Until this flag is set, setLocale only reaches the superclass.
		initialized = true;
		changeLabel();
		panel.setBorder(BorderFactory.createEmptyBorder());
		validateMonthButtons();
	}
	/**
	 * update is false when the change came from a chooser, so the value is not pushed back into
	 * the chooser that sent it.
	 */
	private void setCalendar(Calendar cal, boolean update) {
		Calendar oldCalendar = calendar;
		calendar = cal;
		if(update) {
			yearChooser.setYear(cal.get(Calendar.YEAR));
			monthChooser.setMonth(cal.get(Calendar.MONTH));
			dayChooser.setDay(cal.get(Calendar.DATE), true);
		}
		firePropertyChange("calendar", oldCalendar, calendar);
	}
	/**
	 * Defini le calendar utilisé.
	 * @param cal Calendar
	 */
	public void setCalendar(Calendar cal) {
		setCalendar(cal, true);
	}
	/**
	 * Obtient le calendar en cours pour modification
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		// Returns the live object, not a copy, after zeroing the time of day. Changes the caller
		// makes alter this component's date.
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		return calendar;
	}
	/**
	 * Met à jour la locale
	 * @param loc Locale
	 */
	public void setLocale(Locale loc) {
		// Both branches rebuild the month names and the header. Only an initialized component
		// forwards the locale to the day chooser and fires "locale".
		if(!initialized) {
			super.setLocale(loc);
		}
		else {
			Locale oldLocale = locale;
			locale = loc;
			dayChooser.setLocale(locale);
			firePropertyChange("locale", oldLocale, locale);
		}
		symbols = new DateFormatHelper(locale);
		changeLabel();
	}
	/**
	 * Obtient la locale en cours
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * Positionne un font
	 * @param font Font
	 */
	public void setFont(Font font) {
		super.setFont(font);
		// The superclass constructor can call these setters before mLabel and dayChooser are
		// assigned, hence the null checks.
		if(mLabel != null) mLabel.setFont(font);
		if(dayChooser != null) dayChooser.setFont(font);
	}
	/**
	 * Assigne la couleur de la police d'écriture
	 * @param fgColor Color
	 */
	public void setForeground(Color fgColor) {
		super.setForeground(fgColor);
		if(dayChooser != null) dayChooser.setForeground(fgColor);
	}
	/**
	 * Positionne la couleur du fond
	 * @param bgColor Color
	 */
	public void setBackground(Color bgColor) {
		super.setBackground(bgColor);
		if(dayChooser != null) dayChooser.setBackground(bgColor);
	}
	protected boolean initialized = false;
	/**
	 * Met à jour le calendar suite au changement du jour, du mois ou de l'année.
	 * @param evt PropertyChangeEvent
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		int old = alternate;
		// just update calendar value
		if(calendar != null) {
			// The clone keeps the old and new calendars as distinct objects for the "calendar"
			// event. Month and year changes redraw the header, and a day change leaves it as is.
			// Any other property, including the day chooser's own "alternate" event, leaves the
			// date unchanged but still toggles alternate below.
			Calendar cal = (Calendar)calendar.clone();
			if(evt.getPropertyName().equals("day")) {
				cal.set(Calendar.DATE, ((Integer)evt.getNewValue()).intValue());
				setCalendar(cal, false);
			}
			else if(evt.getPropertyName().equals("month")) {		
				cal.set(Calendar.MONTH, ((Integer)evt.getNewValue()).intValue());
				setCalendar(cal, false);
				changeLabel();
			}
			else if(evt.getPropertyName().equals("year")) {
				cal.set(Calendar.YEAR, ((Integer)evt.getNewValue()).intValue());
				setCalendar(cal, false);
				changeLabel();
			}
			// toggle the value so that listeners are always notified
			if(alternate == 0) alternate = 1;
			else alternate = 0;
			// firePropertyChange skips equal old and new values, so flipping between 0 and 1 gives
			// one event per chooser change, even when the date stays the same.
			firePropertyChange("alternate", old, alternate);
		}
	}
	protected CTYearChooser yearChooser;
	protected CTMonthChooser monthChooser;
	protected CTDayChooser dayChooser;
	protected CTLabel mLabel = null;
	/**
	 * Met à jour le label du haut du composant
	 */
	private void changeLabel() {
		// The month value is used directly as an index into the month names, so 0 gives the first
		// name.
		int month = monthChooser.getMonth();
		String[] array = symbols.getMonths();
		mLabel.setText(array[month] + " " + yearChooser.getYear());
		mLabel.invalidate();
	}
	/**
	 * Incrémente un mois de plus.
	 */
	public void increment() {
		monthChooser.increment();
	}
	/**
	 * Décrémente un mois.
	 */
	public void decrement() {
		monthChooser.decrement();
	}
	/**
	 * Obtient le nom du calendar
	 */
	public String getName() {
		return("CTCalendar");
	}

	protected Locale locale;
	protected Calendar calendar;
	protected DateFormatHelper symbols = null;
	protected int alternate = 0;
	/**
	 * Obtient la journée en cours.
	 * @return int
	 */
	public int getDay() {
		return dayChooser.getDay();
	}
	/**
	 * Positionne la journée en cours
	 * @param i int
	 */
	public void setDay(int i) {
		dayChooser.setDay(i, true);
	}
	protected CTButton right = new CTButton(com.caldazo.gui.control.CTIcon.getIcon("icon.small.right"));
	protected CTButton left = new CTButton(com.caldazo.gui.control.CTIcon.getIcon("icon.small.left"));
	/**
	 * Passe au mois suivant ou précédent. 
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		// Button states are recomputed after each step so navigation stops at the limits.
		if(event.getSource().equals(right)) {
			increment();
			validateMonthButtons();
		}
		else if(event.getSource().equals(left)) {
			decrement();
			validateMonthButtons();
		}
	}
	protected Date minDate = null;
	protected Date maxDate = null;
	protected void validateMonthButtons() {
		// Limits apply only when both dates are set, and otherwise both arrows keep their state.
		// Left is enabled only while minDate is strictly before the first day of the shown month,
		// and cal keeps the current time of day.
		if((minDate != null) && (maxDate != null)) {
			// enable month switching buttons
			int localMonth = monthChooser.getMonth();
			int localYear = yearChooser.getYear();
			int localDay = 1;
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, localDay);
			cal.set(Calendar.MONTH, localMonth);
			cal.set(Calendar.YEAR, localYear);
			Date minCurrent = cal.getTime();
			left.setEnabled(minDate.before(minCurrent));
			int maxMonth = cal.getActualMaximum(Calendar.DATE);
			cal.set(Calendar.DATE, maxMonth);
			Date maxCurrent = cal.getTime();
			right.setEnabled(maxCurrent.before(maxDate));
		}
		// redraw the days
		dayChooser.drawDays();
	}
	/**
	 * Filtre sur la date initiale.
	 * @param minDate Date
	 */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
		// The day chooser only stores the limit, and validateMonthButtons does the redraw.
		dayChooser.setMinDate(minDate);
		validateMonthButtons();
	}
	/**
	 * Filtre sur la date finale.
	 * @param maxDate Date
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
		dayChooser.setMaxDate(maxDate);
		validateMonthButtons();
	}
}
