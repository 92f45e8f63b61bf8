/*
 * Chooses between a standard-time zone and a daylight-time zone for each instant by looking the
 * instant up in a sorted table of DST transitions. cacheTransitions builds that table from
 * javaTimeZone over a window that starts oldCacheMonths before now and spans totalCacheMonths. It
 * samples once a month and narrows each detected change to the exact second by binary search.
 * isInDST reads the table, or the cached answer for cachedDate, so cacheTransitions must run
 * before any lookup; readExternal calls it after restoring state.
 */
package com.caldazo.service.timezone.type;

import com.caldazo.service.timezone.spi.TimeZone;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * a special timezone which choses the normal or DST timezone depending on the date being converted.
 */
public class DSTTimeZone extends SimpleTimeZone {
    static final long serialVersionUID = -1l;

    protected SimpleTimeZone normalTimeZone;  // non dst time zone
    protected SimpleTimeZone dstTimeZone; // dst time zone

    /**
     * Sorted by msec. The first and last entries are the window boundaries with the state at those
     * moments; each inner entry is a switch point carrying the state that holds from then on.
     */
    Transition[] transitions;
    /**
     * Kept in ascending msec order by addTransition; cacheTransitions appends to it without
     * clearing it first.
     */
    ArrayList transitionsList = new ArrayList(10);
    private int totalCacheMonths = 12;
    private int oldCacheMonths = 1;
    DateFormat df;
    protected boolean cachedIsDst = false;

    public DSTTimeZone() {
        super.pid = -1;
    }

    public void setNormalTimeZone(SimpleTimeZone tz) {
        // Forcing the flag means a caller of getTimeZone can tell from isDst which of the two
        // zones was picked.
        tz.setDst(false);
        normalTimeZone = tz;
    }

    public void setDSTTimeZone(SimpleTimeZone tz) {
        tz.setDst(true);
        dstTimeZone = tz;
    }

    public SimpleTimeZone getNormalTimeZone() {
        return normalTimeZone;
    }

    public SimpleTimeZone getDSTTimeZone() {
        return dstTimeZone;
    }

    @Override
    public TimeZone getTimeZone(Date currDate) {
        return getTimeZone(currDate.getTime());
    }

    @Override
    public TimeZone getTimeZone(long currDate) {
        if (isInDST(currDate)) {
            return dstTimeZone;
        }
        return normalTimeZone;
    }

    public void setTotalCacheMonths(int totalCacheMonths) {
        this.totalCacheMonths = totalCacheMonths;
    }

    public void setOldCacheMonths(int oldCacheMonths) {
        this.oldCacheMonths = oldCacheMonths;
    }

    @Override
    public void updateCache(Date dt) {
        // This must run before super.updateCache moves cachedDate. Otherwise isInDST would see d
        // == cachedDate and return the old cachedIsDst instead of consulting the table.
        cachedIsDst = isInDST(dt.getTime());
        super.updateCache(dt);
    }

    private boolean isInDST(long d) {
        if (d == cachedDate) {
            return cachedIsDst;
        }

        // Each interval is half-open and takes the state of its earlier entry. For example, an
        // instant in June that lies between a late-March switch (true) and a late-October switch
        // (false) returns true. An instant at or after the last boundary matches nothing and falls
        // through to the log call.
        for (int i = 1; i < transitions.length; i++) {
            if (d >= transitions[i - 1].msec && d < transitions[i].msec) {
                return transitions[i - 1].dst;
            }
        }

        LOGGER.error(9, new Object[] {printDate(new Date(d)), printDate(transitions[0].date), printDate(transitions[transitions.length - 1].date)});
        return false;
    }

    public void cacheTransitions() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // With the defaults of 1 and 12, the window runs from one month ago to eleven months
        // ahead.
        cal.add(Calendar.MONTH, oldCacheMonths * -1);
        Date start = cal.getTime();
        cal.add(Calendar.MONTH, totalCacheMonths);
        Date end = cal.getTime();
        boolean startInDST = false;
        if (javaTimeZone.inDaylightTime(start)) {
            startInDST = true;
        }
        addTransition(start.getTime(), startInDST);
        boolean endInDST = false;
        if (javaTimeZone.inDaylightTime(end)) {
            endInDST = true;
        }
        addTransition(end.getTime(), endInDST);

        boolean lastInDST = startInDST;
        // The search works in whole seconds, so sample times are divided by 1000.
        long lastSec = start.getTime() / 1000;
        // Rewinds to start; the loop then steps one month at a time, and its last step lands on
        // end. If two switches fall between the same pair of monthly samples, the state looks
        // unchanged and neither is added.
        cal.add(Calendar.MONTH, totalCacheMonths * -1);
        for (int i = 0; i < totalCacheMonths; i++) {
            cal.add(Calendar.MONTH, 1);
            Date d = cal.getTime();
            boolean currInDST = javaTimeZone.inDaylightTime(d);
            if (currInDST != lastInDST) {
                binaryTransitionSearch(lastSec, lastInDST, d.getTime() / 1000, currInDST);
                lastInDST = currInDST;
                // The next search begins from this sample, where the new state is known to hold.
                lastSec = d.getTime() / 1000;
            }
        }
        transitions = (Transition[]) (Transition[]) transitionsList.toArray(new Transition[transitionsList.size()]);

        LOGGER.debug4(fullName + " : cache starts on date " + printDate(transitions[0].date) + " when it is " + (transitions[0].dst ? "in" : "not in") + " DST");
        // Skips the first and last entries, which are window boundaries rather than switches.
        for (int i = 1; i < transitions.length - 1; i++) {
            Transition t = transitions[i];
            LOGGER.debug4(fullName + " : on date " + printDate(t.date) + " transition " + (t.dst ? "to" : "from") + " DST");
        }
        int last = transitions.length - 1;
        LOGGER.debug4(fullName + " : cache ends on date " + printDate(transitions[last].date) + " when it is " + (transitions[last].dst ? "in" : "not in") + " DST");
    }

    private String printDate(Date d) {
        if (df == null) {
            // Created on first use; it is bound to javaTimeZone so logged dates appear in this
            // zone's local time.
            df = new SimpleDateFormat();
            df.setTimeZone(javaTimeZone);
        }
        return df.format(d);
    }

    private void addTransition(long d, boolean dst) {
        Transition trans = new Transition(d, dst);
        // Inserts before the first later entry. An entry with an equal msec goes after the
        // existing one.
        for (int i = 0; i < transitionsList.size(); i++) {
            Transition currTrans = (Transition) transitionsList.get(i);
            if (d < currTrans.msec) {
                transitionsList.add(i, trans);
                return;
            }
        }
        transitionsList.add(trans);
    }

    /**
     * Does a binary search within the given time interval (in seconds)
     * to find the second at which the transition happens.
     */
    private void binaryTransitionSearch(long start, boolean startInDST, long end, boolean endInDST) {
        // Invariant: start is in startInDST and end is in the other state. The loop stops when
        // they are one second apart, leaving end as the first second of the new state. A one-month
        // gap of about 2.6 million seconds takes about 22 iterations.
        while (end != start && end - start != 1) {
            long mid = start + (end - start) / 2;
            boolean midInDST = javaTimeZone.inDaylightTime(new Date(mid * 1000));
            if (startInDST != midInDST) {
                end = mid;
                endInDST = midInDST;
                continue;
            }
            start = mid;
            startInDST = midInDST;
        }
        // Stored in milliseconds with the state that holds from that second on.
        addTransition(end * 1000, endInDST);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The order here must match readExternal.
        out.writeInt(totalCacheMonths);
        out.writeInt(oldCacheMonths);
        if (normalTimeZone != null) {
            writeObject(out, normalTimeZone);
        }
        if (dstTimeZone != null) {
            writeObject(out, dstTimeZone);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        totalCacheMonths = in.readInt();
        oldCacheMonths = in.readInt();
        normalTimeZone = (SimpleTimeZone) readObject(in);
        dstTimeZone = (SimpleTimeZone) readObject(in);

        // The table is not streamed, so it is rebuilt around the current time when the object is
        // read.
        cacheTransitions();
    }

    class Transition {
        long msec;
        Date date;
        boolean dst;

        public Transition(long msec, boolean dst) {
            this.msec = msec;
            this.date = new Date(msec);
            this.dst = dst;
        }
    }

    @Override
    public void setCore(boolean isCore) {
        super.setCore(isCore);
        // The core flag is passed on so both component zones report the same value as this one.
        if (normalTimeZone != null) normalTimeZone.setCore(isCore);
        if (dstTimeZone != null) dstTimeZone.setCore(isCore);
    }
}
