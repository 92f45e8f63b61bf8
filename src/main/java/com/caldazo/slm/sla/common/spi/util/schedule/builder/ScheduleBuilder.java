/*
 * Turns schedule definitions into arrays of ScheduleComponent, each of which pairs a start and an
 * end SchedulePattern with a type. Each parseSchedule overload walks schedules, their elements,
 * each non-redundant day pattern element and each time interval, and appends components to one
 * list held by the instance. Neither that list nor the failure flag is ever cleared, so a builder
 * returns everything gathered across its calls, or an empty array once any input has failed. A
 * per-thread Calendar is reused for absolute dates and for the weekday checks in
 * updateScheduleElement, which marks day pattern elements that other elements make redundant.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.ScheduleLocalCacheSession;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.util.DayPatternUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class ScheduleBuilder {
    /**
     * Holds the components gathered by every processing call on this instance, in the order they
     * are produced; parseSchedule copies the list into the array it returns.
     */
    private final ArrayList components = new ArrayList();
    /**
     * Set when a schedule name maps to a negative type or a day element is invalid; once it is
     * true, every parseSchedule call on this instance returns an empty array.
     */
    private boolean scheduleFailed = false;
    /**
     * Holds one Calendar per thread, created on first use, so the date fields set by
     * processDayTimePattern are still in place when updateCalendar sets the time fields.
     */
    private final ThreadLocal calendarHolder = new ThreadLocal();
    private final CTLogger trace = LoggingManager.getLogger(getClass());

    public ScheduleBuilder() {
    }

    /**
     * Processes every schedule in the list before checking the failure flag, so one bad schedule
     * empties the whole result rather than dropping only its own components.
     */
    public ScheduleComponent[] parseSchedule(String slaName, ScheduleList scheduleList) {
        for (Iterator it = scheduleList.getSchedulesIterator(); it.hasNext(); )
            processScheduleType((Schedule)it.next(), slaName);

        if (scheduleFailed)
            return new ScheduleComponent[0];
        ScheduleComponent ret[] = new ScheduleComponent[components.size()];
        return (ScheduleComponent[])(ScheduleComponent[])components.toArray(ret);
    }

    public ScheduleComponent[] parseSchedule(String slaName, Schedule schedule) {
        processScheduleType(schedule, slaName);
        if (scheduleFailed)
            return new ScheduleComponent[0];
        ScheduleComponent ret[] = new ScheduleComponent[components.size()];
        return (ScheduleComponent[])(ScheduleComponent[])components.toArray(ret);
    }

    /**
     * Takes the name and the type from the caller instead of looking them up; a negative type
     * marks the build as failed.
     */
    public ScheduleComponent[] parseSchedule(String slaName, ScheduleElement schedule, String name, int type) {
        processScheduleElementType(schedule, slaName, name, type);
        if (scheduleFailed)
            return new ScheduleComponent[0];
        ScheduleComponent ret[] = new ScheduleComponent[components.size()];
        return (ScheduleComponent[])(ScheduleComponent[])components.toArray(ret);
    }

    private void processScheduleType(Schedule schedule, String slaName) {
        String name = schedule.getName();
        // A negative type means the name was not recognised; that fails the whole build and skips
        // the schedule's elements.
        int type = ScheduleRules.getScheduleType(name);
        if (type < 0) {
            scheduleFailed = true;
            return;
        }
        int size = schedule.getElementCount();
        for (int i = 0; i < size; i++) {
            ScheduleElement element = schedule.getScheduleElement(i);
            processElement(element, slaName, name, type);
        }
    }

    private void processScheduleElementType(ScheduleElement schedule, String slaName, String name, int type) {
        if (type < 0) {
            scheduleFailed = true;
            return;
        } else {
            processElement(schedule, slaName, name, type);
            return;
        }
    }

    private void processElement(ScheduleElement element, String slaName, String name, int type) {
        // A single whole-day interval on an unconstrained day, without bank holiday exclusion,
        // becomes one component spanning 0 to Long.MAX_VALUE, with sameDay false.
        if (isAny(element) && element.getDayPattern().getBankHolidayInclusion() != -1) {
            if (trace.isDebug4On())
                trace.debug4("Schedule type " + slaName + ":" + name + " maps to include everything");
            components.add(new ScheduleComponent(type, new DateSchedulePattern(0L), new DateSchedulePattern(0x7fffffffffffffffL), false));
            return;
        }
        DayPattern completeDP = element.getDayPattern();
        // A value of 0 leaves the pattern as it is and skips the cache lookup; 1 merges in the
        // BANK_HOLIDAYS day pattern and -1 merges it out. Any other value fetches that pattern but
        // merges nothing.
        int bhStatus = element.getDayPattern().getBankHolidayInclusion();
        if (bhStatus != 0) {
            ScheduleLocalCacheSession scheduleCahce = ScheduleLocalCacheSession.getScheduleManager();
            DayPattern bankHolidays = scheduleCahce.getDayPattern("BANK_HOLIDAYS").getDayPattern();
            if (bhStatus == 1)
                completeDP = DayPatternUtilities.includeMerge(completeDP, bankHolidays);
            if (bhStatus == -1)
                completeDP = DayPatternUtilities.excludeMerge(completeDP, bankHolidays);
        }
        // Iterates the pattern after any bank holiday merge and skips elements flagged redundant,
        // the flag that updateScheduleElement sets.
        for (int i = 0; i < completeDP.getElementCount(); i++) {
            DayPatternElement dp = completeDP.getPatternElement(i);
            if (!dp.isRedundant())
                processDayPattern(dp, element, slaName, name, type);
        }

    }

    /**
     * Emits components once per time interval; an excluded day keeps its pattern but gets
     * component type 0 instead of the schedule's type.
     */
    private void processDayPattern(DayPatternElement day, ScheduleElement element, String slaName, String name, int type) {
        for (Iterator it = element.getTimePattern().getTimeIntervals(); it.hasNext(); ) {
            com.caldazo.service.schedule.service.spi.transfer.TimeInterval interval = (com.caldazo.service.schedule.service.spi.transfer.TimeInterval)it.next();
            if (day.included)
                processDayTimePattern(day, interval, slaName, name, type);
            else
                processDayTimePattern(day, interval, slaName, name, 0);
        } 
    }

    /**
     * Picks a pattern kind from which fields of the day element are set, where -1 means unset.
     * Interval bounds are multiplied by 1000 to turn seconds into milliseconds, so 9:00, which is
     * 32400 s, becomes 32400000.
     */
    private void processDayTimePattern(DayPatternElement day, com.caldazo.service.schedule.service.spi.transfer.TimeInterval interval, String slaName, String name, int componentType) {
        if (day.dayOfWeek != -1) {
            // A week of 0 places no week limit on the weekday, so one component covers it.
            if (day.week == 0) {
                components.add(new ScheduleComponent(componentType, new DayOfWeekSchedulePattern((long)interval.start * 1000L, day.dayOfWeek), new DayOfWeekSchedulePattern((long)interval.end * 1000L, day.dayOfWeek), true));
                if (trace.isDebug4On())
                    trace.debug4("Schedule type " + slaName + ":" + name + ": adding dayOfWeekPattern " + day.dayOfWeek);
            } else
            if (day.month == -1) {
                // A nonzero week with no month gives one component per month, for months 0 to 11.
                for (int i = 0; i < 12; i++)
                    components.add(new ScheduleComponent(componentType, new KnownDayOfWeekSchedulePattern((long)interval.start * 1000L, day.week, day.dayOfWeek, i), new KnownDayOfWeekSchedulePattern((long)interval.end * 1000L, day.week, day.dayOfWeek, i), true));

            } else {
                components.add(new ScheduleComponent(componentType, new KnownDayOfWeekSchedulePattern((long)interval.start * 1000L, day.week, day.dayOfWeek, day.month), new KnownDayOfWeekSchedulePattern((long)interval.end * 1000L, day.week, day.dayOfWeek, day.month), true));
            }
            return;
        }
        if (day.dayOfMonth == -1) {
            // With neither a weekday nor a day of month, only an element that leaves every field
            // unset is valid; it expands to seven components, one for each weekday from 1 to 7.
            if (!isAnyDay(day)) {
                if (trace.isDebug1On())
                    trace.debug1("Schedule " + slaName + ":" + name + " has invalid pattern " + day.toString());
                scheduleFailed = true;
                return;
            }
            for (int i = 1; i <= 7; i++) {
                trace.debug1("Schedule " + slaName + ":" + name + " add day of week pattern " + i);
                components.add(new ScheduleComponent(componentType, new DayOfWeekSchedulePattern((long)interval.start * 1000L, i), new DayOfWeekSchedulePattern((long)interval.end * 1000L, i), true));
            }

        } else
        if (day.month != -1) {
            // A year, month and day together fix one calendar date, so the bounds become absolute
            // millisecond times rather than a recurring pattern.
            if (day.year != -1) {
                Calendar calendar = (Calendar)calendarHolder.get();
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                    calendarHolder.set(calendar);
                }
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. They must be set
                // before updateCalendar runs, because it sets only the time of day on this same
                // calendar.
                calendar.set(1, day.year);
                calendar.set(2, day.month);
                calendar.set(5, day.dayOfMonth);
                long startp = updateCalendar(interval.start);
                long endp = updateCalendar(interval.end);
                if (trace.isDebug4On())
                    trace.debug1("Schedule " + slaName + ":" + name + " add interval [" + new Date(startp) + " - " + new Date(endp));
                components.add(new ScheduleComponent(componentType, new DateSchedulePattern(startp), new DateSchedulePattern(endp), true));
                return;
            }
            if (trace.isDebug4On())
                trace.debug1("Schedule " + slaName + ":" + name + " add known day of year pattern " + day.toString());
            // A month and a day without a year recur on that date every year.
            components.add(new ScheduleComponent(componentType, new KnownDayOfYearSchedulePattern((long)interval.start * 1000L, day.month, day.dayOfMonth), new KnownDayOfYearSchedulePattern((long)interval.end * 1000L, day.month, day.dayOfMonth), true));
        } else
        if (day.year != -1) {
            if (trace.isDebug1On())
                trace.debug1("Schedule " + slaName + ":" + name + " has invalid pattern " + day.toString());
            scheduleFailed = true;
            return;
        } else {
            // A day of month on its own recurs every month, which gives twelve components.
            for (int i = 0; i <= 11; i++) {
                if (trace.isDebug4On())
                    trace.debug1("Schedule " + slaName + ":" + name + " add known day of year pattern " + day.toString());
                components.add(new ScheduleComponent(componentType, new KnownDayOfYearSchedulePattern((long)interval.start * 1000L, i, day.dayOfMonth), new KnownDayOfYearSchedulePattern((long)interval.end * 1000L, i, day.dayOfMonth), true));
            }

        }
    }

    /**
     * Sets fields 11 to 14 (hour, minute, second, millisecond) on the thread's calendar from
     * seconds since midnight, keeps the date already set, and returns epoch milliseconds. For
     * example, 34200 gives 9 h, 30 min and 0 s. Because the default calendar is lenient, 86400
     * gives hour 24, which rolls over to the next day's midnight.
     */
    private long updateCalendar(long time) {
        Calendar calendar = (Calendar)calendarHolder.get();
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendarHolder.set(calendar);
        }
        calendar.set(11, (int)(time / 3600L));
        calendar.set(12, (int)(time % 3600L / 60L));
        calendar.set(13, (int)(time % 60L));
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * True only when the element has exactly one time interval, spanning 0 to 86400 seconds (a
     * whole day), and exactly one day element that leaves every field unset.
     */
    private boolean isAny(ScheduleElement element) {
        if (element.getTimePattern().size() != 1)
            return false;
        Iterator it = element.getTimePattern().getTimeIntervals();
        com.caldazo.service.schedule.service.spi.transfer.TimeInterval ti = (com.caldazo.service.schedule.service.spi.transfer.TimeInterval)it.next();
        if (ti.start != 0L || ti.end != 86400L)
            return false;
        if (element.getDayPattern().getElementCount() != 1)
            return false;
        DayPatternElement dpe = element.getDayPattern().getPatternElement(0);
        return isAnyDay(dpe);
    }

    /**
     * The element matches any day only when all four fields are -1 and week is 0.
     */
    private boolean isAnyDay(DayPatternElement dpe) {
        if (dpe.dayOfMonth != -1)
            return false;
        if (dpe.dayOfWeek != -1)
            return false;
        if (dpe.year != -1)
            return false;
        if (dpe.month != -1)
            return false;
        if (dpe.week != 0)
            return false;
        return true;
    }

    /**
     * Recomputes the redundancy flags on a schedule element's day pattern, and returns at once for
     * any nonzero id. All ids and flags are reset first so earlier results do not carry over. An
     * any-day element then marks every other element redundant and stops the scan. Each weekday
     * element marks the other elements that share its included flag and whose full date falls on
     * that weekday.
     */
    public void updateScheduleElement(ScheduleElement schedule) {
        if (schedule.getId() != 0L)
            return;
        DayPatternElement elements[] = schedule.getDayPattern().getPatternElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].setId(0L);
            elements[i].setRedundant(false);
        }

        // Caches each element's weekday by index, so the Calendar work for an element is done once
        // however many weekday elements check it.
        DayCache cache = new DayCache(elements.length);
        new ScheduleBuilder();
        int i = 0;
        int count = elements.length;
        for (; i < count; i++) {
            DayPatternElement e = elements[i];
            // An element that an earlier element has already marked is not used to mark others.
            if (e.isRedundant())
                continue;
            if (isAnyDay(e)) {
                for (int j = 0; j < i; j++)
                    elements[j].setRedundant(true);

                for (int j = i + 1; j < elements.length; j++)
                    elements[j].setRedundant(true);

                break;
            }
            if (e.dayOfWeek != -1) {
                for (int j = 0; j < i; j++)
                    cache.check(j, e.dayOfWeek, e.included, elements[j]);

                for (int j = i + 1; j < elements.length; j++)
                    cache.check(j, e.dayOfWeek, e.included, elements[j]);

            }
        }

    }

    /**
     * Per-index cache for updateScheduleElement: 0 means not yet computed, -1 means the element
     * has no full date or was already redundant, and any other value is a Calendar DAY_OF_WEEK
     * from 1 to 7.
     */
    private class DayCache {

        void check(int ndx, int day, boolean included, DayPatternElement e) {
            // Only elements with the same included flag can be made redundant. The cache is not
            // filled on a mismatch, so a later weekday element with that flag can still compute
            // it.
            if (e.included != included)
                return;
            if (cache[ndx] != 0) {
                if (cache[ndx] == day)
                    e.setRedundant(true);
                return;
            }
            if (e.isRedundant() || e.dayOfMonth < 0 || e.month < 0 || e.year < 0) {
                cache[ndx] = -1;
                return;
            }
            // Reuses the builder's per-thread calendar; field 7 is DAY_OF_WEEK. For example, a
            // date on a Monday caches 2, which matches a weekday element whose dayOfWeek is 2.
            Calendar calendar = (Calendar)calendarHolder.get();
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendarHolder.set(calendar);
            }
            calendar.set(1, e.year);
            calendar.set(2, e.month);
            calendar.set(5, e.dayOfMonth);
            cache[ndx] = calendar.get(7);
            if (cache[ndx] == day)
                e.setRedundant(true);
        }

        final int cache[];

        DayCache(int length) {
            this.cache = new int[length];
        }
    }

}
