/*
 * Holds one KQI snapshot row as filled by KQISnapshotIterator.getNext. Times are kept as epoch
 * milliseconds, and the optional fields use boxed types, where null means the column was NULL or
 * was never set.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.om.value.ValueObject;

import java.util.Date;

public class KQISnapshotValue
        implements ValueObject
{
    /**
     * Times stay 0 until set. setStartTime and setEndTime take a Date and store its getTime, so
     * passing null throws NullPointerException.
     */
    private long startTime = 0L;

    private long endTime = 0L;

    private long computeTime = 0L;

    /**
     * The iterator always stores a Double here.
     */
    private Number kqiValue = null;

    private String snapshotID = null;

    /**
     * A new object holds null here, but objects filled by the iterator always hold a value, 0 when
     * the column was NULL.
     */
    private Float snapshotAccuracy = null;

    /**
     * Weight, timezone and gi stay null when their columns are NULL.
     */
    private Double weight = null;

    private Integer timezone = null;

    private String gi = null;

    /**
     * Sets the approximate starting time of this snapshot.
     */
    public void setStartTime(Date startTime)
    {
        this.startTime = startTime.getTime();
    }

    public long getStartTime()
    {
        return startTime;
    }

    /**
     * Sets the approximate end time of this snapshot.
     *
     */
    public void setEndTime(Date endTime)
    {
        this.endTime = endTime.getTime();
    }

    public long getEndTime()
    {
        return endTime;
    }

    /**
     * Sets value of KQI.
     *
     */
    public void setKQIValue(Number kqiValue)
    {
        this.kqiValue = kqiValue;
    }

    public Number getKQIValue()
    {
        return kqiValue;
    }

    /**
     * @return Returns the weight.
     */
    public Double getWeight()
    {
        return weight;
    }

    /**
     * @param weight The weight to set.
     */
    public void setWeight(Double weight)
    {
        this.weight = weight;
    }

    /**
     * @return timezone
     */
    public Integer getTimezone()
    {
        return timezone;
    }

    /**
     * Sets timezone
     *
     * @param timezone
     */
    public void setTimezone(Integer timezone)
    {
        this.timezone = timezone;
    }

    /**
     * Sets the ID of this snapshot.
     *
     */
    public void setSnapshotID(String snapshotID)
    {
        this.snapshotID = snapshotID;
    }

    public String getSnapshotID()
    {
        return snapshotID;
    }

    /**
     * Sets accuracy of snapshot.
     */
    public void setSnapshotAccuracy(Float snapshotAccuracy)
    {
        this.snapshotAccuracy = snapshotAccuracy;
    }

    public Float getSnapshotAccuracy()
    {
        return snapshotAccuracy;
    }

    public String getGi()
    {
        return gi;
    }

    public void setGi(String gi)
    {
        this.gi = gi;
    }

    public long getComputeTime()
    {
        return computeTime;
    }

    /**
     * Unlike the start and end times, compute time is taken directly as milliseconds rather than
     * as a Date.
     */
    public void setComputeTime(long computeTime)
    {
        this.computeTime = computeTime;
    }
}
