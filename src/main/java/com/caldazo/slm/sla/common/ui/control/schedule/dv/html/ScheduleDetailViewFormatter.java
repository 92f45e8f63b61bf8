/*
 * Renders one schedule element as a small HTML table for display: format wraps the rows built by
 * formatDayPattern and formatTimePattern in document and table tags. Day rows cover included
 * weekdays, specific included and excluded dates and the bank-holiday choice, with weekdays first
 * passed through mergeWeekDays, which folds neighbouring array entries into from-to ranges. Time
 * rows come from the element's intervals after mergeTimeIntervals joins overlapping ones, and
 * localizeTimeInterval turns each interval into localized clock text. All wording is loaded once
 * from the resource bundle into static fields, and dates and times use the default-locale short
 * formats.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.ScheduleDVBundle;
import com.caldazo.slm.sla.common.ui.control.schedule.util.PatternHelper;

import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Static-only helper: the private constructor prevents instances, and the interface is implemented
 * only so its HTML tag constants can be used unqualified.
 */
final class ScheduleDetailViewFormatter implements ScheduleFormatConstants {

	/** The bundle used to get locale dependent strings */
	private static final CTUILocalResource bundle =
		ScheduleDVBundle.getUILocalResource();

	/**
	 * Created once when the class loads, so it follows the default locale in effect at that
	 * moment.
	 */
	private static final DateFormat DATE_FORMAT =
		DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * Parses the unpadded hour:minute:second text that localizeTimeInterval builds from second
	 * counts, such as 8:30:0, into a Date that TIME_FORMAT then prints.
	 */
	private static final Format TIME_PARSE = new SimpleDateFormat("H:m:s");
	private static final Format TIME_FORMAT =
		DateFormat.getTimeInstance(DateFormat.SHORT);

	private static final String HTML_TIME = bundle.loadString("schedule.control.html.time.time");
	private static final String HTML_TIME_INTERVAL = bundle
		.loadString("schedule.control.html.time.interval");
	private static final String HTML_TIME_ALLDAY = bundle
		.loadString("schedule.control.html.time.allday");
	private static final String HTML_TIME_SINGLE_INTERVAL = bundle
		.loadString("schedule.control.html.time.interval.single");
	private static final String HTML_TIME_TWO_INTERVALS = bundle
		.loadString("schedule.control.html.time.interval.combined");

	private static final String HTML_WEEKDAY =
		bundle.loadString("schedule.control.html.weekday");
	private static final String HTML_WEEKDAY_FROM_INTERVAL = bundle
		.loadString("schedule.control.html.weekday.from.interval");
	private static final String HTML_WEEKDAY_INTERVAL = bundle
		.loadString("schedule.control.html.weekday.interval");

	private static final String HTML_SPECIFIC_DAY =
		bundle.loadString("schedule.control.html.specific.day");
	private static final String HTML_HOLIDAYS =
		bundle.loadString("schedule.control.html.holidays");
	private static final String HTML_AND_HOLIDAYS =
		bundle.loadString("schedule.control.html.andholidays");

	private static final String HTML_INCLUDING =
		bundle.loadString("schedule.control.html.weekday.including");
	private static final String HTML_EXCLUDING =
		bundle.loadString("schedule.control.html.weekday.excluding");
	private static final String HTML_INCLUDE =
		bundle.loadString("schedule.control.html.specific.include");
	private static final String HTML_EXCLUDE =
		bundle.loadString("schedule.control.html.specific.exclude");

	private static final String HTML_COMMA =
		bundle.loadString("schedule.control.html.comma");

	/**
	 * Each row opens a table row and cell before the bundle's row prefix, and HTML_ROW_CLOSE
	 * closes them in reverse order, so everything appended between the two lands in one cell.
	 */
	private static final String HTML_ROW_OPEN =
		HTML_TR_OPEN + bundle.loadString("schedule.control.html.row.open");
	private static final String HTML_ROW_CLOSE =
		bundle.loadString("schedule.control.html.row.close") + HTML_TR_CLOSE;

	/**
	 * Day names that localizeWeekday selects by Calendar day constant.
	 */
	private static final String MONDAY = bundle.loadString("schedule.monday");
	private static final String TUESDAY = bundle.loadString("schedule.tuesday");
	private static final String WEDNESDAY = bundle.loadString("schedule.wednesday");
	private static final String THURSDAY = bundle.loadString("schedule.thursday");
	private static final String FRIDAY = bundle.loadString("schedule.friday");
	private static final String SATURDAY = bundle.loadString("schedule.saturday");
	private static final String SUNDAY = bundle.loadString("schedule.sunday");

	private ScheduleDetailViewFormatter() {
	}

	/**
	 * Returns DOC_BLANK for null; otherwise the day rows come before the time rows inside one
	 * table, and surrounding whitespace is trimmed from the result.
	 */
	public static String format(ScheduleElement e) {
		if (e == null) {
			return DOC_BLANK;
		}

		String htmlDays = formatDayPattern(e.getDayPattern());
		String htmlTime = formatTimePattern(e.getTimePattern());
		StringBuffer sb = new StringBuffer();
		sb.append(HTML_DOC_OPEN);
		sb.append(HTML_TABLE_OPEN);

		sb.append(htmlDays);
		sb.append(htmlTime);

		sb.append(HTML_TABLE_CLOSE);
		sb.append(HTML_DOC_CLOSE);
		return sb.toString().trim();
	}

	private static String formatDayPattern(DayPattern dayPattern) {
		// breakdown yields four arrays, read by index here: included weekdays, excluded weekdays,
		// included dates and excluded dates.
		DayPatternElement[][] patterns = PatternHelper.breakdown(dayPattern);
		DayPatternElement includedWeekdays[] = patterns[0];
		DayPatternElement excludedWeekdays[] = patterns[1];
		DayPatternElement includedDates[] = patterns[2];
		DayPatternElement excludedDates[] = patterns[3];
		// The bank-holiday setting is tested as 1 for include and -1 for exclude; any other value
		// adds no holiday text.
		int bankHolidays = dayPattern.getBankHolidayInclusion();

		int includedDatesLength = includedDates.length;

		StringBuffer sb = new StringBuffer();
		// Each merged entry is a pair [first, last], where last is null for a single day.
		List mergedWeekdays = mergeWeekDays(includedWeekdays);

		/* WEEKDAYS */
		if (mergedWeekdays.size() == 0) {
			/* no (included) weekdays */
			// might be a special case if dates are listed
			if ((includedDatesLength == 0) && (bankHolidays == 1)) {
				// With no weekdays and no included dates, holidays get a row of their own;
				// otherwise the holiday note is appended to the weekday row, or to the
				// included-dates row when dates exist, so it appears only once.
				sb.append(HTML_ROW_OPEN);
				sb.append(HTML_INCLUDE);
				sb.append(HTML_HOLIDAYS);
				sb.append(HTML_ROW_CLOSE);
			}
		} else if (mergedWeekdays.size() == 1) {
			/* either one or all */
			DayPatternElement[] dpe = (DayPatternElement[]) mergedWeekdays.get(0);
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_INCLUDING);
			// A null second entry means a single day; otherwise the pair is shown as a from-to
			// range, so a pair holding Monday and Friday becomes the localized Monday-to-Friday
			// text.
			if (dpe[1] == null) {
				/* not all */
				sb.append(localizeWeekday(dpe[0].dayOfWeek));
			} else {
				sb.append(MessageFormat.format(HTML_WEEKDAY_FROM_INTERVAL,
					new String[]{
						localizeWeekday(dpe[0].dayOfWeek),
						localizeWeekday(dpe[1].dayOfWeek)}));
			}
			if ((includedDatesLength == 0) && (bankHolidays == 1)) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		} else /* mergedWeekdays.size() > 1 */ {
			// Several runs share one row, separated by HTML_COMMA with none after the last.
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_INCLUDING);

			Iterator weekdaysIter = mergedWeekdays.iterator();
			while (weekdaysIter.hasNext()) {
				DayPatternElement[] dpe = (DayPatternElement[]) weekdaysIter.next();
				if (dpe[1] == null) {
					/* not all */
					sb.append(MessageFormat.format(HTML_WEEKDAY,
						new String[]{localizeWeekday(dpe[0].dayOfWeek)}));
				} else {
					sb.append(MessageFormat.format(HTML_WEEKDAY_INTERVAL,
						new String[]{
							localizeWeekday(dpe[0].dayOfWeek),
							localizeWeekday(dpe[1].dayOfWeek)}));
				}
				if (weekdaysIter.hasNext()) {
					sb.append(HTML_COMMA);
				}
			}
			if ((includedDatesLength == 0) && (bankHolidays == 1)) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		}

		/* INCLUDED DATES */
		if (includedDatesLength == 1) {
			/* one specific day included */
			sb.append(HTML_ROW_OPEN);
			// One included date uses the include wording; two or more switch to the including
			// wording with the dates joined by commas.
			sb.append(HTML_INCLUDE);
			DayPatternElement elm = includedDates[0];
			sb.append(localizeDate(elm.dayOfMonth, elm.month, elm.year));
			if (bankHolidays == 1) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		} else if (includedDatesLength > 1) {
			/* multiple specific day included */
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_INCLUDING);
			int lastIndex = (includedDatesLength - 1);
			for (int i = 0; i < includedDatesLength; i++) {
				DayPatternElement elm = includedDates[i];
				sb.append(localizeDate(elm.dayOfMonth, elm.month, elm.year));
				if (i != lastIndex) {
					sb.append(HTML_COMMA);
				}
			}
			if (bankHolidays == 1) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		}

		/* EXCLUDED DATES */
		if (excludedDates.length == 0) {
			/* not a single specific day excluded */
			if (bankHolidays == -1) {
				// Excluded holidays follow the same rule as included ones: a row of their own when
				// no dates are excluded, else appended to the excluded-dates row.
				sb.append(HTML_ROW_OPEN);
				sb.append(HTML_EXCLUDE);
				sb.append(HTML_HOLIDAYS);
				sb.append(HTML_ROW_CLOSE);
			}
		} else if (excludedDates.length == 1) {
			/* one specific day excluded */
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_EXCLUDE);
			DayPatternElement elm = excludedDates[0];
			sb.append(localizeDate(elm.dayOfMonth, elm.month, elm.year));
			if (bankHolidays == -1) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		} else if (excludedDates.length > 1) {
			/* multiple specific day excluded */
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_EXCLUDING);
			int lastIndex = (excludedDates.length - 1);
			for (int i = 0; i < excludedDates.length; i++) {
				DayPatternElement elm = excludedDates[i];
				sb.append(localizeDate(elm.dayOfMonth, elm.month, elm.year));
				if (i != lastIndex) {
					sb.append(HTML_COMMA);
				}
			}
			if (bankHolidays == -1) {
				sb.append(HTML_AND_HOLIDAYS);
			}
			sb.append(HTML_ROW_CLOSE);
		}
		return sb.toString().trim();
	}

	// Attempt to merge as many weekday patterns as possible even if one or multiple
	// patterns are unspecified (a pattern is specified if it contains any non null
	// entries).
	private static List mergeWeekDays(DayPatternElement[] weekdays) {
		// Runs of consecutive non-null array entries become one pair of the run's first and last
		// element, and a null entry ends a run; the day values themselves are never compared. For
		// example [Mon, Tue, Wed] yields the single pair [Mon, Wed], while [Mon, null, Wed] yields
		// [Mon, null] and [Wed, null].
		List mergedList = new ArrayList();

		if (weekdays.length == 0) {
			return mergedList;
		}
		if (weekdays.length == 1) {
			// A single entry is returned as a pair with a null end, the single-day form.
			mergedList.add(new DayPatternElement[] {weekdays[0], null});
			return mergedList;
		}

		boolean mergeFinished = false;
		int index = 0;
		while (mergeFinished == false) {
			if (index == weekdays.length) {
				// no more entries to merge
				mergeFinished = true;
				break;
			}
			DayPatternElement d1 = weekdays[index];
			boolean isFinished = false;
			int nextIndex = index + 1;
			DayPatternElement[] interval = new DayPatternElement[2]; // store [merge1, merge2], if present

			while (isFinished == false) {
				if (nextIndex >= weekdays.length) {
					// reached the end
					if (interval[1] == null & d1 != null) {
						interval[0] = d1;
					}
					isFinished = true;
					mergeFinished = true;
					continue;
				}

				// if we reach this point then next entry exists
				if (d1 == null) {
					// move on
					isFinished = true;
					// A null base entry is skipped; interval stays empty, so nothing is added for
					// it.
					index = nextIndex;
					break;
				}
				// if we reach this point then both the current and next entries exist
				DayPatternElement d2 = weekdays[nextIndex];
				if (d2 == null) {
					// A null follower ends the run; nextIndex steps past it so the next outer pass
					// starts after the gap.
					interval[0] = d1; // at least one entry is populated so save it
					nextIndex++; // next iteration will pick up a new base entry
					isFinished = true;
					continue;
				}
				// if we reach this point then both the current and next entries exist
				interval[0] = d1;
				interval[1] = d2;
				nextIndex++;
			}

			if (interval[0] != null) {
				mergedList.add(new DayPatternElement[] {interval[0], interval[1]});
			}
			index = nextIndex; // next base entry
		}
		return mergedList;
	}

	private static String formatTimePattern(TimePattern time) {
		StringBuffer sb = new StringBuffer();
		// An empty pattern yields an empty string, so format adds no time row.
		if (time.size() < 1) {
			return sb.toString();
		}
		List intervalsList = new ArrayList();
		// Intervals are copied into a list so they can be counted and merged.
		for (Iterator iter = time.getTimeIntervals(); iter.hasNext();) {
			intervalsList.add(iter.next());
		}

		if (intervalsList.size() == 1) {
			TimeInterval t1 = (TimeInterval) intervalsList.get(0);
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_TIME);
			String singleInterval = localizeTimeInterval(t1);
			// All-day text is shown bare and only clock ranges go into the single-interval
			// template; the test relies on localizeTimeInterval returning the HTML_TIME_ALLDAY
			// string itself.
			if (singleInterval.equals(HTML_TIME_ALLDAY)) {
				sb.append(singleInterval);
			} else {
				sb.append(MessageFormat.format(HTML_TIME_SINGLE_INTERVAL,
					new String[]{singleInterval}));
			}
			sb.append(HTML_ROW_CLOSE);
			return sb.toString();
		}

		/* intervalsList.size() > 1 */
		List mergedList = mergeTimeIntervals(intervalsList);

		// Exactly two intervals after merging use the combined template; any other count,
		// including one when everything overlapped, is joined with commas into the single-interval
		// template.
		if (mergedList.size() == 2) {
			TimeInterval t1 = (TimeInterval) mergedList.get(0);
			TimeInterval t2 = (TimeInterval) mergedList.get(1);
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_TIME);
			sb.append(MessageFormat.format(HTML_TIME_TWO_INTERVALS,
				new String[]{localizeTimeInterval(t1), localizeTimeInterval(t2)}));
			sb.append(HTML_ROW_CLOSE);
		} else {
			sb.append(HTML_ROW_OPEN);
			sb.append(HTML_TIME);
			StringBuffer tmp = new StringBuffer();
			for (Iterator iter = mergedList.iterator(); iter.hasNext();) {
				TimeInterval interval = (TimeInterval) iter.next();
				tmp.append(localizeTimeInterval(interval));
				if (iter.hasNext()) {
					tmp.append(HTML_COMMA);
				}
			}
			sb.append(MessageFormat.format(HTML_TIME_SINGLE_INTERVAL,
				new String[]{tmp.toString()}));
			sb.append(HTML_ROW_CLOSE);
		}
		return sb.toString().trim();
	}

	/**
	 * Walks the list in order, growing a base interval t1 while the next one starts at or before
	 * its end; only each next neighbour is compared, so full merging needs ascending start order.
	 * Example in seconds: (0,3600), (1800,7200), (10800,14400) gives (0,7200) and (10800,14400),
	 * and touching intervals such as (0,3600) and (3600,7200) merge because the gap test is
	 * strictly less than.
	 */
	private static List mergeTimeIntervals(List intervalsList) {
		List mergedList = new ArrayList();
		// Fewer than two intervals returns the given list itself, not a copy.
		if (intervalsList.size() < 2) {
			return intervalsList;
		}

		boolean mergeFinished = false;
		int pos = 0;
		while (mergeFinished == false) {
			if (pos == intervalsList.size()) {
				// no more entries to merge
				mergeFinished = true;
				break;
			}
			TimeInterval t1 = (TimeInterval) intervalsList.get(pos);
			boolean isFinished = false;
			int nextPos = pos + 1;

			while (isFinished == false) {
				// Past the end, the accumulated t1 is stored; it already covers every follower it
				// absorbed.
				if (nextPos >= intervalsList.size()) {
					// if nextPos reaches last, need to merge the base with last entry
					int lastIndex = (intervalsList.size() - 1);
					if (nextPos == lastIndex) {
						TimeInterval t2 = (TimeInterval) intervalsList.get(lastIndex);
						mergedList.add(new TimeInterval(t1.start, t2.end));
					} else {
						mergedList.add(t1);
					}
					isFinished = true;
					continue;
				}

				// if we reach this point then both the current and next entries exist
				TimeInterval t2 = (TimeInterval) intervalsList.get(nextPos);
				// A gap closes the run: t1 is stored and that follower becomes the next base,
				// because nextPos is not advanced.
				if (t1.end < t2.start) {
					// intervals do not overlap and cannot currently be merged with this entry.
					isFinished = true;
					// store the current interval and move on
					mergedList.add(t1);
				} else if (t1.end < t2.end) {
					//intervals can be merged as the end of T1 falls within T2's interval
					t1 = new TimeInterval(t1.start, t2.end);
				}
				// A follower ending inside t1 is absorbed without changing t1; either way the next
				// follower is tested.
				if (!isFinished) {
					nextPos++; //move onto the next interval to test for merge.
				}
			}
			pos = nextPos; // next base entry
		}
		return mergedList;
	}

	/**
	 * start and end are seconds since midnight, and a range from 0 to anything past 86399, the
	 * last second of the day, is reported as all day.
	 */
	private static String localizeTimeInterval(TimeInterval interval) {
		StringBuffer time = new StringBuffer();
		long start, end;
		start = interval.start;
		end = interval.end;
		if (start == 0 && end > 86399) {
			time.append(HTML_TIME_ALLDAY);
			return time.toString();
		}
		// Each bound is split into hours, minutes and seconds, e.g. 30600 gives 8, 30 and 0,
		// written as 8:30:0 for TIME_PARSE and reprinted in the short locale time format.
		long startHour = start / 3600;
		long startMinSec = start % 3600;
		long startMinute = startMinSec / 60;
		long startSecond = startMinSec % 60;

		long endHour = end / 3600;
		long endMinSec = end % 3600;
		long endMinute = endMinSec / 60;
		long endSecond = endMinSec % 60;

		String startTime = null;
		String endTime = null;
		try {
			Date startDate =
				(Date) TIME_PARSE.parseObject(
					new StringBuffer().append(startHour).append(":").append(startMinute).append(
						":").append(
						startSecond).toString());
			
			Date endDate =
				(Date) TIME_PARSE.parseObject(
					new StringBuffer().append(endHour).append(":").append(endMinute).append(
						":").append(
						endSecond).toString());
			
			if (startDate != null) {
				startTime = TIME_FORMAT.format(startDate);
			}
			if (endDate != null) {
				endTime = TIME_FORMAT.format(endDate);
			}
		} catch (Exception ex) {
			// do nothing
		}

		// The interval template is filled only when both ends were formatted; after an exception
		// caught above the result is an empty string.
		if ((startTime != null) && (endTime != null)) {
			time.append(
				MessageFormat.format(
					HTML_TIME_INTERVAL,
					new String[]{startTime, endTime}));
		}
		return time.toString();
	}

	/**
	 * Maps a Calendar day constant, SUNDAY through SATURDAY, to its bundle name wrapped in the
	 * HTML_WEEKDAY template.
	 */
	public static String localizeWeekday(int day) {
		String returnValue = null;
		switch (day) {
			case Calendar.SUNDAY :
				returnValue = SUNDAY;
				break;
			case Calendar.MONDAY :
				returnValue = MONDAY;
				break;
			case Calendar.TUESDAY :
				returnValue = TUESDAY;
				break;
			case Calendar.WEDNESDAY :
				returnValue = WEDNESDAY;
				break;
			case Calendar.THURSDAY :
				returnValue = THURSDAY;
				break;
			case Calendar.FRIDAY :
				returnValue = FRIDAY;
				break;
			case Calendar.SATURDAY :
				returnValue = SATURDAY;
				break;
		}
		if (day == -1) {
			returnValue = MessageFormat.format(
				HTML_WEEKDAY,
				new String[] {
					MONDAY,
					TUESDAY,
					WEDNESDAY,
					WEDNESDAY,
					FRIDAY,
					SATURDAY,
					SUNDAY
				});
		}
		// Values that match no case, other than -1, stay null and null is returned.
		if (returnValue != null) {
			returnValue = MessageFormat.format(HTML_WEEKDAY, new String[] {returnValue});
		}
		return returnValue;
	}

	/**
	 * year counts from 1900 and month is zero-based as GregorianCalendar expects; the date is
	 * printed in the default short format inside the specific-day template.
	 */
	public static String localizeDate(int day, int month, int year) {
		Calendar cal = new GregorianCalendar(year + 1900, month, day);
		return MessageFormat.format(
			HTML_SPECIFIC_DAY,
			new String[] { DATE_FORMAT.format((cal.getTime()))});
	}
}
