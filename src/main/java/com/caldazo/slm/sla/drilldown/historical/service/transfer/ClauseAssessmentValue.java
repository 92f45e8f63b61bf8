/*
 * Carries one clause assessment result, with its KQI value, thresholds, evaluation times and
 * clause levels, between server and client as an Externalizable. Callers fill it through setters.
 * writeExternal and readExternal then move a fixed subset of the fields in one set order, using
 * sentinel values for the nullable timezone and accuracy and a null marker for the two thresholds.
 * Fields these two methods skip, such as clauseId, ruleId, slaVersionId, the SLA levels and
 * duration, arrive at their default values on the receiving side.
 */
package com.caldazo.slm.sla.drilldown.historical.service.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class ClauseAssessmentValue extends AbstractExternalizable {

    private Double kqiValue = null;
    private Double violationThreshold = null;
    private Double warningThreshold = null;

    private String snapshotID = null;
    private Float snapshotAccuracy = null;

    /**
     * The public no-argument constructor lets Externalizable deserialization create the instance
     * before readExternal fills it.
     */
    public ClauseAssessmentValue() {
    }

    private Long clauseId;

    private Long clauseElementId;

    private Long ruleId;

    private Long slaVersionId;

    private Date evaluationTime;

    private Date startInterval;

    private Date endInterval;

    private Double weight = null;

    private Integer oldSlaLevel;

    private Integer newSlaLevel;

    private Integer oldClauseLevel;

    private Integer newClauseLevel;

    private long duration;

    private Integer timezone = null;

    /**
     * The start and end times are stored in startInterval and endInterval, which writeExternal
     * sends as the third and fourth longs.
     */
    public void setStartTime(Date startTime) {
        this.startInterval = startTime;
    }

    public Date getStartTime() {
        return this.startInterval;
    }

    public void setEndTime(Date endTime) {
        this.endInterval = endTime;
    }

    public Date getEndTime() {
        return this.endInterval;
    }

    public void setKQIValue(Double kqiValue) {
        this.kqiValue = kqiValue;
    }

    public Double getKQIValue() {
        return this.kqiValue;
    }

    public Double getWeight() {
        return this.weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Integer getTimezone() {
        return this.timezone;
    }

    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }

    public void setSnapshotID(String snapshotID) {
        this.snapshotID = snapshotID;
    }

    public String getSnapshotID() {
        return this.snapshotID;
    }

    public void setSnapshotAccuracy(Float snapshotAccuracy) {
        this.snapshotAccuracy = snapshotAccuracy;
    }

    public Float getSnapshotAccuracy() {
        return this.snapshotAccuracy;
    }

    public void setClauseElementId(Long id) {
        this.clauseElementId = id;
    }

    public Long getClauseElementId() {
        return this.clauseElementId;
    }

    public void setClauseId(Long id) {
        this.clauseId = id;
    }

    public Long getClauseId() {
        return this.clauseId;
    }

    /**
     * duration is held only locally; writeExternal does not send it, so a deserialized copy
     * reports 0.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setEvalTime(Date evalTime) {
        this.evaluationTime = evalTime;
    }

    public Date getEvalTime() {
        return this.evaluationTime;
    }

    public void setOldClauseLevel(Integer lvl) {
        this.oldClauseLevel = lvl;
    }

    public Integer getOldClauseLevel() {
        return this.oldClauseLevel;
    }

    public void setNewClauseLevel(Integer lvl) {
        this.newClauseLevel = lvl;
    }

    public Integer getNewClauseLevel() {
        return this.newClauseLevel;
    }

    /**
     * Returns the violation threshold
     * @return the violation threshold
     */
    public Double getViolationThreshold() {
        return this.violationThreshold;
    }

    /**
     * Set the violation threshold
     * @param vt the violation threshold
     */
    public void setViolationThreshold(Double vt) {
        this.violationThreshold = vt;
    }

    /**
     * Returns the warning threshold
     * @return the warning threshold
     */
    public Double getWarningThreshold() {
        return this.warningThreshold;
    }

    /**
     * Set the warning threshold
     * @param wt the warning threshold
     */
    public void setWarningThreshold(Double wt) {
        this.warningThreshold = wt;
    }

    // Implementation of Externalizable
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The reads must match writeExternal one for one in type and order, so any change to one
        // side has to be made to the other.
        clauseElementId = new Long(in.readLong());
        evaluationTime = new Date(in.readLong());
        startInterval = new Date(in.readLong());
        endInterval = new Date(in.readLong());
        kqiValue = new Double(in.readDouble());
        weight = new Double(in.readDouble());
        // When isNull reports a null, no object is read and the threshold keeps its initial null.
        if (!isNull(in)) {
            violationThreshold = (Double) in.readObject();
        }
        if (!isNull(in)) {
            warningThreshold = (Double) in.readObject();
        }
        oldClauseLevel = new Integer(in.readInt());
        newClauseLevel = new Integer(in.readInt());
        int tz = in.readInt();
        // -1 marks a null timezone; any other value, negative offsets included, is a real offset.
        this.timezone = tz == -1 ? null : tz;
        float accuracy = in.readFloat();
        // A negative value marks a null accuracy.
        this.snapshotAccuracy = accuracy < 0 ? null : accuracy;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Every boxed field unboxed here must be non-null, namely clauseElementId, the three
        // dates, kqiValue, weight and both clause levels; otherwise the write throws a
        // NullPointerException.
        out.writeLong(clauseElementId.longValue());
        out.writeLong(evaluationTime.getTime());
        out.writeLong(startInterval.getTime());
        out.writeLong(endInterval.getTime());
        out.writeDouble(kqiValue.doubleValue());
        out.writeDouble(weight.doubleValue());
        writeObject(out, (Object)violationThreshold);
        writeObject(out, (Object)warningThreshold);
        out.writeInt(oldClauseLevel.intValue());
        out.writeInt(newClauseLevel.intValue());
        // A null timezone goes out as -1, which readExternal turns back into null.
        out.writeInt(timezone == null ? -1 : timezone.intValue());
        // A null accuracy goes out as -1, and readExternal maps any negative float back to null,
        // so an accuracy of 0 or more survives the round trip: 0.75 is read back as 0.75.
        out.writeFloat(snapshotAccuracy == null ? -1 : snapshotAccuracy.floatValue());
    }

}
