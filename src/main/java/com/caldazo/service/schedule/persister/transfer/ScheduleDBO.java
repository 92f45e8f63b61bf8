/*
 * Converts a ScheduleList and everything beneath it to and from nested SQL structured types
 * through readSQL and writeSQL, with one class per level: list, schedule, schedule element, then
 * day pattern element and time interval. Writing starts from the two-argument constructors. They
 * give objects with id 0 a key from the Persister and set operation type 2, and set 3 for objects
 * that already have an id. Each writeSQL then wraps its children in the next level's class and
 * passes them to persister.makeArray under a table type name. Reading uses the no-argument
 * constructors, and each readSQL must read attributes after the base fields in the same order and
 * types that its writeSQL writes them.
 */
package com.caldazo.service.schedule.persister.transfer;

import com.caldazo.db.persist.transfer.IdentifiableDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Timestamp;
import java.util.Iterator;

public class ScheduleDBO extends IdentifiableDBO
{
    /**
     * Set by the two-argument constructor for writing, or replaced by a new ScheduleList on each
     * readSQL.
     */
    private ScheduleList list;
    /**
     * Null when built by the no-argument constructor, so only instances from the two-argument
     * constructor can run writeSQL.
     */
    private final Persister persister;

    public ScheduleDBO()
    {
        super("schedule-list");
        persister = null;
    }

    public ScheduleDBO(ScheduleList list, Persister persister)
    {
        super("schedule-list");
        this.persister = persister;
        // An id of 0 marks a list with no key yet; the generated key is written back into the
        // caller's ScheduleList, not just this wrapper.
        if (list.getId() == 0L)
        {
            list.setId(persister.generateKey());
            super.setOperationType((short) 2);
        }
        else
        {
            super.setOperationType((short) 3);
        }
        // The base id is copied after any key assignment so the wrapper and the list carry the
        // same id.
        super.setId(list.getId());
        this.list = list;
    }

    public ScheduleList getScheduleList()
    {
        return this.list;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        super.readSQL(stream, typeName);

        // A fresh list is built on every read, taking its id from the base fields read just
        // before.
        list = new ScheduleList();
        list.setId(super.getId());
        list.setName(stream.readString());
        list.setAddInfo(stream.readString());
        list.setScope(stream.readInt());

        ResultSet rSet = null;
        try
        {
            // Each row of an Array result set holds the element index in column 1 and the value in
            // column 2; the cast below relies on the connection's type map turning that value into
            // a ScheduleTypeDBO.
            rSet = stream.readArray().getResultSet();
            while (rSet.next())
            {
                Object dbo = rSet.getObject(2);
                // Rows arrive in array index order, so schedules are added in their stored order.
                list.addSchedule(((ScheduleDBO.ScheduleTypeDBO) dbo).schedule);
            }
        }
        finally
        {
            rSet.close();
        }

    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        super.writeSQL(stream);
        stream.writeString(list.getName());
        stream.writeString(list.getAddInfo());
        stream.writeInt(list.getScope());

        // list.size() is taken to equal the number of schedules the iterator returns.
        ScheduleDBO.ScheduleTypeDBO[] stArray = new ScheduleDBO.ScheduleTypeDBO[list.size()];
        Iterator it = list.getSchedulesIterator();
        int ndx = 0;
        while (it.hasNext())
        {
            Schedule sch = (Schedule) it.next();
            // Creating the wrapper assigns a key to any schedule whose id is 0.
            stArray[ndx++] = new ScheduleDBO.ScheduleTypeDBO(sch, persister);
        }
        // The array is built as the SQL collection type named schedule-table.
        Array schedules = persister.makeArray("schedule-table", stArray);
        stream.writeArray(schedules);
    }

    public static class ScheduleTypeDBO extends IdentifiableDBO
    {

        Schedule schedule;
        private Persister persister = null;

        /**
         * Same key rule as the list: id 0 gets a generated key and operation type 2, otherwise 3.
         */
        ScheduleTypeDBO(Schedule schedule, Persister persister)
        {
            super("schedule");
            this.schedule = schedule;
            this.persister = persister;
            if (schedule.getId() == 0L)
            {
                schedule.setId(this.persister.generateKey());
                super.setOperationType((short) 2);
            }
            else
            {
                super.setOperationType((short) 3);
            }
            super.setId(schedule.getId());
        }

        /**
         * For reading only; persister stays null here, so writeSQL cannot run on this instance.
         */
        public ScheduleTypeDBO()
        {
            super("schedule");
        }

        /**
         * Reads name and additional info, then an array whose values must map to
         * ScheduleElementDBO.
         */
        public void readSQL(SQLInput stream, String typeName) throws SQLException
        {
            super.readSQL(stream, typeName);
            ResultSet rSet = null;

            schedule = new Schedule();
            schedule.setId(super.getId());
            schedule.setName(stream.readString());
            schedule.setAddInfo(stream.readString());
            try
            {
                Array stArray = stream.readArray();
                rSet = stArray.getResultSet();
                while (rSet.next())
                {
                    Object dbo = rSet.getObject(2);
                    // On ScheduleElementDBO the field named schedule holds a ScheduleElement, not
                    // a Schedule.
                    schedule.addScheduleElement(((ScheduleDBO.ScheduleElementDBO) dbo).schedule);
                }
            }
            finally
            {
                rSet.close();
            }
        }

        public void writeSQL(SQLOutput stream) throws SQLException
        {
            super.writeSQL(stream);
            stream.writeString(schedule.getName());
            stream.writeString(schedule.getAddInfo());

            // Elements are walked by index from 0 to getElementCount() - 1, so the SQL array keeps
            // their order.
            ScheduleDBO.ScheduleElementDBO[] stArray = new ScheduleDBO.ScheduleElementDBO[schedule
                    .getElementCount()];
            for (int i = 0; i < stArray.length; i++)
            {
                stArray[i] = new ScheduleDBO.ScheduleElementDBO(schedule.getScheduleElement(i),
                        persister);
            }
            stream.writeArray(persister.makeArray("schedule-element-table",
                    stArray));
        }

    }

    public static class ScheduleElementDBO extends IdentifiableDBO
    {
        private Persister per = null;

        ScheduleElement schedule;

        ScheduleElementDBO(ScheduleElement schedule, Persister persister)
        {
            super("schedule-element");
            this.schedule = schedule;
            this.per = persister;
            // For a new element, every nested day pattern element and time interval has its id
            // reset to 0, so writeSQL gives them fresh keys through their own constructors rather
            // than operation type 3 under ids they already carry.
            if (schedule.getId() == 0L)
            {
                schedule.setId(per.generateKey());
                super.setOperationType((short) 2);
                DayPatternElement[] dp = schedule.getDayPattern().getPatternElements();
                for (int i = 0; i < dp.length; i++)
                {
                    dp[i].setId(0L);
                }
                Iterator it = schedule.getTimePattern().getTimeIntervals();
                while (it.hasNext())
                {
                    TimeInterval ti = (TimeInterval) it.next();
                    ti.setId(0L);
                }
            }
            else
            {
                super.setOperationType((short) 3);
            }
            super.setId(schedule.getId());
        }

        public ScheduleElementDBO()
        {
            super("schedule-element");
        }

        /**
         * Attribute order is bank holiday inclusion as an int, then the day pattern array, then
         * the time interval array, matching writeSQL.
         */
        public void readSQL(SQLInput stream, String typeName) throws SQLException
        {

            super.readSQL(stream, typeName);

            int bankHoldidayInclusion = stream.readInt();
            DayPattern dp = new DayPattern();

            dp.setBankHolidayInclusion(bankHoldidayInclusion);

            Array stArray = stream.readArray();
            ResultSet rSet = null;

            try
            {

                rSet = stArray.getResultSet();
                while (rSet.next())
                {
                    Object dbo = rSet.getObject(2);
                    dp.addPatternElement(((ScheduleDBO.DayPatternElementDBO) dbo).pattern);
                }
            }
            finally
            {
                rSet.close();
            }

            TimePattern tp = new TimePattern();
            // rSet is reused for the second array; the first result set was closed in the previous
            // finally block.
            stArray = stream.readArray();
            try
            {

                rSet = stArray.getResultSet();
                while (rSet.next())
                {
                    Object dbo = rSet.getObject(2);
                    tp.addTimeInterval(((ScheduleDBO.TimeIntervalDBO) dbo).timeInterval);
                }
            }
            finally
            {
                rSet.close();
            }
            // The ScheduleElement is built only once both patterns are complete, and its id is set
            // afterwards from the base fields.
            schedule = new ScheduleElement(dp, tp);
            schedule.setId(super.getId());
        }

        public void writeSQL(SQLOutput stream) throws SQLException
        {
            super.writeSQL(stream);
            stream.writeInt(schedule.getDayPattern().getBankHolidayInclusion());
            ScheduleDBO.DayPatternElementDBO[] dp = new ScheduleDBO.DayPatternElementDBO[schedule
                    .getDayPattern().getElementCount()];
            for (int i = 0; i < dp.length; i++)
            {
                dp[i] = new ScheduleDBO.DayPatternElementDBO(schedule.getDayPattern()
                        .getPatternElement(i), per);
            }
            stream.writeArray(per.makeArray("day-pattern-table", dp));

            ScheduleDBO.TimeIntervalDBO[] tp = new ScheduleDBO.TimeIntervalDBO[schedule
                    .getTimePattern().size()];
            Iterator it = schedule.getTimePattern().getTimeIntervals();
            for (int i = 0; i < tp.length; i++)
            {
                tp[i] = new ScheduleDBO.TimeIntervalDBO((TimeInterval) it.next(), per);
            }
            stream.writeArray(per.makeArray("time-interval-table", tp));
        }

    }

    public static class DayPatternElementDBO extends IdentifiableDBO
    {

        DayPatternElement pattern;

        /**
         * The persister is used here only for key generation and is not kept, unlike the wrappers
         * above.
         */
        DayPatternElementDBO(DayPatternElement pattern, Persister persister)
        {
            super("day-pattern");
            this.pattern = pattern;
            if (pattern.getId() == 0L)
            {
                pattern.setId(persister.generateKey());
                super.setOperationType((short) 2);
            }
            else
            {
                super.setOperationType((short) 3);
            }
            super.setId(pattern.getId());
        }

        public DayPatternElementDBO()
        {
            super("day-pattern");
        }

        /**
         * Fields are read in write order: included, day of week, day of month, year, month, week,
         * the commencing and ending timestamps, and redundant.
         */
        public void readSQL(SQLInput stream, String typeName) throws SQLException
        {
            super.readSQL(stream, typeName);
            // Booleans are stored as ints; only 1 reads as true, and any other value reads as
            // false.
            boolean included = (stream.readInt() == 1);
            int dayOfWeek = stream.readInt();
            int dayOfMonth = stream.readInt();
            int year = stream.readInt();
            int month = stream.readInt();
            int week = stream.readInt();
            // Timestamps are turned back into epoch milliseconds.
            long fromDate = stream.readTimestamp().getTime();
            long endDate = stream.readTimestamp().getTime();
            boolean redundant = (stream.readInt() == 1);
            pattern = new DayPatternElement(included, dayOfWeek, dayOfMonth, month, year, week,
                    fromDate, endDate);
            pattern.setRedundant(redundant);
            pattern.setId(getId());
        }

        public void writeSQL(SQLOutput stream) throws SQLException
        {
            super.writeSQL(stream);
            // Year is written before month, in the same order readSQL reads them.
            stream.writeInt(pattern.included ? 1 : 0);
            stream.writeInt(pattern.dayOfWeek);
            stream.writeInt(pattern.dayOfMonth);
            stream.writeInt(pattern.year);
            stream.writeInt(pattern.month);
            stream.writeInt(pattern.week);
            // commencing and ending are epoch milliseconds wrapped as Timestamps.
            stream.writeTimestamp(new Timestamp(pattern.commencing));
            stream.writeTimestamp(new Timestamp(pattern.ending));
            stream.writeInt(pattern.isRedundant() ? 1 : 0);
        }

    }

    public static class TimeIntervalDBO extends IdentifiableDBO
    {

        TimeInterval timeInterval;

        /**
         * Same key rule as the other levels: id 0 gets a generated key and operation type 2,
         * otherwise 3.
         */
        TimeIntervalDBO(TimeInterval timeInterval, Persister persister)
        {
            super("time-interval");
            this.timeInterval = timeInterval;
            if (timeInterval.getId() == 0L)
            {
                timeInterval.setId(persister.generateKey());
                super.setOperationType((short) 2);
            }
            else
            {
                super.setOperationType((short) 3);
            }
            super.setId(timeInterval.getId());
        }

        public TimeIntervalDBO()
        {
            super("time-interval");
        }

        public void readSQL(SQLInput stream, String typeName) throws SQLException
        {
            super.readSQL(stream, typeName);

            // Start and end are read as longs in the order writeSQL writes them.
            long start = stream.readLong();
            long end = stream.readLong();
            timeInterval = new TimeInterval(start, end);
            timeInterval.setId(super.getId());
        }

        public void writeSQL(SQLOutput stream) throws SQLException
        {
            super.writeSQL(stream);
            stream.writeLong(timeInterval.start);
            stream.writeLong(timeInterval.end);
        }

    }

}
