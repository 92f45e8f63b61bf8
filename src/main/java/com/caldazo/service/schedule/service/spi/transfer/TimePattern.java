/*
 * Holds a set of time intervals ordered and keyed by their start. addTimeInterval merges a new
 * interval with every interval it overlaps, and subtractTimeInterval cuts one out while keeping
 * the pieces left on either side. Both methods scan the whole set for overlaps and collect them in
 * a list, then remove those entries and insert the replacements, so the set is not changed while
 * being iterated. Externalization writes a count and then the id, start and end of each interval.
 * Equality and hashing look only at starts and ends, so patterns that differ only in their ids are
 * equal.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.SAXException;

/**
 * <p>
 * Description: A set of non-overlapping time intervals, kept ordered by
 * their start time. Intervals can be added (merging with any overlapping
 * intervals) or subtracted.
 * </p>
 */
public class TimePattern implements java.io.Externalizable, Provisionable {
    private static final long serialVersionUID = -5554977245843217643L;

    /**
     * Time intervals, ordered by start time.
     */
    private SortedSet<TimeInterval> intervals = new TreeSet<TimeInterval>(new Comparator<TimeInterval>(){
        // Two intervals with the same start compare as equal, so the set holds at most one
        // interval per start, and adding a second interval with a start already present leaves the
        // set unchanged.
        public int compare(TimeInterval t1, TimeInterval t2){
            if(t1.start < t2.start)
                return -1;
            else if(t1.start == t2.start)
                return 0;
            else
                return 1;
        }
    });
    
    /**
     * Instantiates an TimePattern.
     */
    public TimePattern() {
        super();
    }

    /**
     * Creates a copy of the given pattern, including the interval ids.
     */
    public TimePattern(TimePattern copy) {
        this();
        Iterator iter = copy.getTimeIntervals();
        while (iter.hasNext()) {
            TimeInterval copyInterval = (TimeInterval) iter.next();
            // Each interval is rebuilt as a new object, so stripping ids or editing intervals of
            // the copy leaves the source pattern's intervals untouched.
            TimeInterval newInterval = new TimeInterval(copyInterval.start, copyInterval.end);
            newInterval.setId(copyInterval.getId());
            intervals.add(newInterval);
        }
    }

    public int size() {
        return intervals.size();
    }
    
    /**
     * The iterator runs over the live set in start order, so removing through it changes this
     * pattern.
     */
    public Iterator getTimeIntervals() {
        return intervals.iterator();
    }
        
    /**
     * Adds the interval, merging it with all intervals it overlaps.
     */
    public void addTimeInterval(TimeInterval tInter) {
        long start = tInter.start, end = tInter.end;
        // On an empty set the interval is inserted first; when its start is below its end, the
        // scan below finds it overlapping itself and replaces it with a new interval of the same
        // bounds.
        if (intervals.isEmpty())
            intervals.add(tInter);
        
        Iterator<TimeInterval> iter = intervals.iterator();
        long smallestStart = start, biggestEnd = end;
        LinkedList<TimeInterval> intersectIntervals = new LinkedList<TimeInterval>();
        while (iter.hasNext()) {
            TimeInterval entry = iter.next();
            long sX = entry.start, eX = entry.end;
            // Overlap is strict, so intervals that only touch are not merged: with 10..20 and
            // 30..40 in the set, adding 15..35 collects both and yields 10..40, while adding
            // 20..30 collects neither and stays a separate interval.
            if (start < eX && sX < end) {
                if (sX < smallestStart)
                    smallestStart = sX;
                if (eX > biggestEnd)
                    biggestEnd = eX;
                intersectIntervals.add(entry);
            }
        }
        // Overlapping entries are removed only after the scan, because removing from a TreeSet
        // during its own iteration fails with a ConcurrentModificationException.
        Iterator intersectIter = intersectIntervals.iterator();
        while (intersectIter.hasNext())
            intervals.remove(intersectIter.next());
        // The merged interval spans from the earliest start to the latest end among the new
        // interval and all the intervals it overlaps; no id is copied onto it.
        intervals.add(new TimeInterval(smallestStart, biggestEnd));
    }
    
    /**
     * Removes the interval, keeping the parts of overlapping intervals that
     * lie outside of it.
     */
    public void subtractTimeInterval(TimeInterval tInter) {
        long start = tInter.start, end = tInter.end;
        if (intervals.isEmpty())
            return;
        
        Iterator<TimeInterval> iter = intervals.iterator();
        long smallestStart = start, biggestEnd = end;
        LinkedList<TimeInterval> intersectIntervals = new LinkedList<TimeInterval>();
        while (iter.hasNext()) {
            TimeInterval entry = iter.next();
            long sX = entry.start, eX = entry.end;
            // This uses the same strict overlap test as adding, so an interval that only touches
            // the cut is kept whole.
            if (start < eX && sX < end) {
                if (sX < smallestStart)
                    smallestStart = sX;
                if (eX > biggestEnd)
                    biggestEnd = eX;
                intersectIntervals.add(entry);
            }
        }
        Iterator intersectIter = intersectIntervals.iterator();
        while (intersectIter.hasNext())
            intervals.remove(intersectIter.next());
        // Only the outermost leftovers are put back: with 10..20, 25..28 and 30..40 in the set,
        // subtracting 15..35 removes all three and adds 10..15 and 35..40, since any interval
        // between the first and last overlap lies wholly inside the cut.
        if(smallestStart < start)
            intervals.add(new TimeInterval(smallestStart, start));
        if(end < biggestEnd)
            intervals.add(new TimeInterval(end, biggestEnd));
    }

    /**
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException {
        // Reads the layout that writeExternal produces: a count, then the id, start and end of
        // each interval. Intervals go into the existing set without merging, so one whose start is
        // already present is dropped.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            long idp = in.readLong();
            long start = in.readLong();
            long end = in.readLong();
            TimeInterval inter = new TimeInterval(start,end);
            inter.setId(idp);
            intervals.add(inter);
        }
    }

    /**
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        int size = intervals.size();
        out.writeInt(size);
        Iterator iter = intervals.iterator();
        while (iter.hasNext()) {
            TimeInterval inter = (TimeInterval) iter.next();
            // The order id, start, end must match the order in which readExternal reads the fields
            // back.
            out.writeLong(inter.getId());
            out.writeLong(inter.start);
            out.writeLong(inter.end);
        }
    }

    /**
     * Concatenation of the string forms of the intervals.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        Iterator iter = intervals.iterator();
        while(iter.hasNext()){
            TimeInterval inter = (TimeInterval)iter.next();
            String timeInterval = inter.toString();
            buffer.append(timeInterval);
        }
        return buffer.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimePattern)) {
            return false;
        }

        TimePattern tobj = (TimePattern) obj;
        if (this.intervals.size() != tobj.intervals.size()) {
            return false;
        }
        // Both sets are ordered by start, so intervals are compared pairwise on start and end.
        Iterator<TimeInterval> mine = this.intervals.iterator();
        Iterator<TimeInterval> theirs = tobj.intervals.iterator();
        while (mine.hasNext()) {
            TimeInterval a = mine.next(), b = theirs.next();
            if (a.start != b.start || a.end != b.end)
                return false;
        }
        return true;
    }

    /**
     * Uses the starts and ends that equals compares, not the ids.
     */
    public int hashCode() {
        int hash = intervals.size();
        for (TimeInterval interval : intervals)
            hash = 31 * hash + (int) (interval.start ^ interval.end);
        return hash;
    }

    /**
     * Allows ids to be stripped from a time pattern
     */
    public void stripIds() {
        Iterator it = this.intervals.iterator();
        while(it.hasNext()){
            TimeInterval sched = (TimeInterval)it.next();
            // Changes the intervals in place; a pattern built with the copy constructor has its
            // own interval objects and is not affected.
            sched.setId(0);
        }
    }

    /**
     * @see com.caldazo.provision.core.spi.Provisionable#appendXML
     */
    public void appendXML(ProvisionableElement document) throws SAXException
    {
        // Writes a timePattern element holding a timeIntervals element with one child per interval
        // in start order; the inner element is ended before the outer one.
        ProvisionableElement timePatternElement =
            document.startElement("timePattern");
        ProvisionableElement timePatternBitsElement =
            timePatternElement.startElement("timeIntervals");
        
        TimeInterval interval;
        Iterator it = this.intervals.iterator();
        while(it.hasNext()){
            interval = (TimeInterval)it.next();
            interval.appendXML(timePatternBitsElement);
        }
        timePatternBitsElement.endElement();
        timePatternElement.endElement();
    }

    /**
     * Adds the attribute only when the value is non-null and not blank.
     */
    protected void addAttribute(ProvisionableElement element, String attribute, Object value)
    throws SAXException
    {
        if (value == null)
            return;
        String valStr = value.toString();
        if (valStr.trim().length() == 0)
            return;
        element.attribute(attribute, valStr);
    }
}
