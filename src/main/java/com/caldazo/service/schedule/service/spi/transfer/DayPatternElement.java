/*
 * One rule or exact date within a day pattern. It holds an include or exclude flag, plus optional
 * day of week, day of month, month, year, week of month and a millisecond date range; -1 means
 * any, and 0 means any for week and for the range bounds. patternMatches tests a date against each
 * field that is set, using a Calendar, while isSpecificDate lets the owning pattern treat the
 * element as an exact date. The element also renders itself as localised text and as provisioning
 * XML.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.schedule.provision.processor.AttributeMapper;
import com.caldazo.service.schedule.provision.processor.DateFormatter;
import com.caldazo.util.LocalResource;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.xml.sax.SAXException;

public class DayPatternElement implements Provisionable {

	private CTLogger logger = LoggingManager.getLogger(DayPatternElement.class);

	/**
	 * Localised labels, loaded once per class load by the static block; day names are indexed by
	 * dayOfWeek - 1, so index 0 is Sunday.
	 */
	private static String [] localisedDayStrings = new String[7];
	private static String everyText;
	private static String allText;
	private static String includeText;
	private static String excludeText;

	static {
		LocalResource bundle = ScheduleListBundle.getLocalResource();
		localisedDayStrings[0] = bundle.loadString("schedule.active.day.sunday.control.text");
		localisedDayStrings[1] = bundle.loadString("schedule.active.day.monday.control.text");
		localisedDayStrings[2] = bundle.loadString("schedule.active.day.tuesday.control.text");
		localisedDayStrings[3] = bundle.loadString("schedule.active.day.wednesday.control.text");
		localisedDayStrings[4] = bundle.loadString("schedule.active.day.thursday.control.text");
		localisedDayStrings[5] = bundle.loadString("schedule.active.day.friday.control.text");
		localisedDayStrings[6] = bundle.loadString("schedule.active.day.saturday.control.text");

		everyText = bundle.loadString("schedule.control.daypattern.every");
		allText = bundle.loadString("schedule.control.daypattern.all");
		excludeText = bundle.loadString("schedule.control.daypattern.excludetext");
		includeText = bundle.loadString("schedule.control.daypattern.includetext");
	}

	/**
	 * persistance id
	 */
	private long id;

	public final boolean included;
	/** 1 to 31  -1 is all days**/
	public final int dayOfMonth;
	/** 0 to 11 -1 is all months**/
	public final int month;
	/** -1 for default **/
	public final int year;
	/** week in month, 0 is any, negative counts from the end **/
	public final int week;
	/** start date in milliseconds can be 0**/
	public final long commencing;
	/** end date in milliseconds can be 0**/
	public final long ending;

	/**	 1 to 7 */
	public final int dayOfWeek;

	/**
	 * Carried through serialisation only; in this class it plays no part in matching, equality or
	 * hashing.
	 */
	private boolean redundant = false;

	/**
	 * Matches every day: all fields are wildcards and the range runs from 0 to Long.MAX_VALUE.
	 */
	public DayPatternElement() {
		this.included = true;
		this.dayOfMonth = -1;
		this.month = -1;
		this.year = -1;
		this.week = 0;
		this.dayOfWeek = -1;
		this.commencing = 0;
		this.ending = Long.MAX_VALUE;
	}

	public DayPatternElement(boolean included,
							 int dayOfWeek,
							 int dayOfMonth,
							 int month,
							 int year,
							 int week,
							 long fromDate,
							 long endDate) {
		this.included = included;
		this.dayOfMonth = dayOfMonth;
		this.month = month;
		this.year = year;
		this.week = week;
		this.dayOfWeek = dayOfWeek;
		this.commencing = fromDate;
		this.ending = endDate;

	}

	public boolean isRedundant() {
		return redundant;
	}

	public void setRedundant(boolean redundant) {
		this.redundant = redundant;
	}

	/**
	 * After the include or exclude label, the text takes one of three forms: the all text when
	 * every field is a wildcard, the every text plus a weekday name when dayOfWeek is set, or else
	 * year, month and day formatted as a full date.
	 */
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		if (included) {
			buffer.append(includeText + " ");
		} else {
			buffer.append(excludeText + " ");
		}

		if ((dayOfWeek == -1) && (dayOfMonth == -1) && (month == -1) && (year == -1) && (week == 0)) {
			buffer.append(allText);
			return buffer.toString();
		} else if (dayOfWeek != -1) {
			buffer.append(everyText + " ");
			// dayOfWeek follows Calendar numbering, 1 for Sunday to 7 for Saturday, hence the
			// minus one.
			buffer.append(localisedDayStrings[dayOfWeek - 1]);
		} else {
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
			cal.set(Calendar.YEAR, year);
			// month is 0-based like Calendar.MONTH, so it passes through unchanged.
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			buffer.append(df.format(cal.getTime()));
		}

		if (logger.isDebug4On())
			logger.debug4("buffer " + buffer.toString());
		return buffer.toString();
	}

	/**
	 * True only when year, month and day of month are all set, whatever dayOfWeek, week or the
	 * range hold.
	 */
	public boolean isSpecificDate() {
		if ((year != -1) && (month != -1) && (dayOfMonth != -1))
			return true;
		return false;
	}

	/**
	 * Every field that is set must match, and the first mismatch returns false. The calendar keeps
	 * the current time of day because only year, month and day are set, and that instant is what
	 * the range bounds are compared against.
	 */
	public boolean patternMatches(int dayOfMonth, int month, int year) {
		boolean result = true;

		// DayPatern
		if ((this.dayOfMonth != -1)&&(this.dayOfMonth != dayOfMonth)) {
			return false;
		}

		if ((this.month != -1) && (this.month != month))
				return false;
		if ((this.year != -1)  && (this.year != year))
				return false;

		// DayPattern Element
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		if ((dayOfWeek != -1) && (dayOfWeek != cal.get(Calendar.DAY_OF_WEEK)))
				return false;

		if (week != 0) {
			// Week of month depends on the default locale's first day of the week.
			int weeknum = cal.get(Calendar.WEEK_OF_MONTH);
			int maxWeeks = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
			int weekInThisMonth = week;

			// work out weeks from end if week is negative... (i.e. last week of month == -1)
			if (week < 0) {
				// Counts back from the last week: in a month spanning 5 weeks, -1 gives 5 + (-1) +
				// 1 = 5 and -2 gives 4.
				weekInThisMonth = maxWeeks + week + 1;
			}
			if (weekInThisMonth != weeknum)
					return false;
		}

		// A bound of 0 leaves that side open; an instant equal to a bound still matches.
		if ((commencing != 0) && (cal.getTimeInMillis() < commencing))
			return false;
		if ((ending != 0) && (cal.getTimeInMillis() > ending))
			return false;

		return result;
	}

	// Also tests time stamps
	public boolean equals(Object obj) {
		// Ignores id and redundant, so elements that differ only in those compare equal.
		if ( !( obj instanceof DayPatternElement ) ) {
			return false;
		} else {
			DayPatternElement dpe = (DayPatternElement) obj;
			if ((dpe.dayOfMonth == this.dayOfMonth) &&
				(dpe.included == this.included) &&
				(dpe.dayOfWeek == this.dayOfWeek) &&
				(dpe.month == this.month) &&
				(dpe.week == this.week) &&
				(dpe.year == this.year) &&
				(dpe.commencing == this.commencing) &&
				(dpe.ending == this.ending)) {

				return true;
			} else {
				return false;
			}
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The fields that equals compares are summed and truncated, so equal elements hash alike
	 * whatever their id and redundant flag.
	 */
	public int hashCode() {
		return (int) (commencing +
			dayOfMonth +
			dayOfWeek +
			ending +
			(included?1:0) +
			month +
			week +
			year);
	}

	/**
	 * The included attribute is always written; other fields appear only when set. AttributeMapper
	 * turns weekdays and months into names, and DateFormatter formats the range bounds.
	 */
	public void appendXML(ProvisionableElement document) throws SAXException {
		ProvisionableElement dayPatternElement = document.startElement("dayPatternElement");
		addAttribute(dayPatternElement, "included", Boolean.toString(this.included));

		if(dayOfWeek != -1) {
			String dayOfWeekStr = AttributeMapper.getInstance().getDayOfWeek(dayOfWeek);
			addAttribute(dayPatternElement, "dayOfWeek", dayOfWeekStr);
		}
		if(dayOfMonth != -1) {
			addAttribute(dayPatternElement, "dayOfMonth", Integer.toString(dayOfMonth));
		}
		if(month != -1) {
			String monthStr = AttributeMapper.getInstance().getMonth(month);
			addAttribute(dayPatternElement, "month", monthStr);
		}
		if(year != -1) {
			addAttribute(dayPatternElement, "year", Integer.toString(year));
		}

		String date = null;

		if(commencing != 0) {
			date = DateFormatter.formatDateString(commencing);
			addAttribute(dayPatternElement, "startDate", date);
		}

		if(ending != 0) {
			date = DateFormatter.formatDateString(ending);
			addAttribute(dayPatternElement, "endDate", date);
		}

		dayPatternElement.endElement();
	}

	/**
	 * Add the attribute mapping
	 *
	 * @param element node to add the attribute to
	 * @param attribute name of the attribute
	 * @param value value to set the attribute
	 * @throws org.xml.sax.SAXException Raised if element is null.
	 */
	protected void addAttribute(ProvisionableElement element, String attribute, Object value) throws SAXException {
		// A null or blank value produces no attribute at all, not an empty one.
		if (value == null) {
			return;
		}
		String valStr = value.toString();
		if (valStr.trim().length() == 0) {
			return;
		}
		element.attribute(attribute, valStr);
	}
}
