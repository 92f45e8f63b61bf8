package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Event carrying one SLA clause element evaluation result, serialized field by field through
 * readExternal and writeExternal rather than by default serialization.
 */
public class CEBEvent extends AbstractExternalizable implements SEN {
	private static final long serialVersionUID = -5750752154396491395L;
	private long slaVersionId;
	private long clauseElmId;
	private int clauseElmState;
	private double kqiValue;
	private RuleContext ruleCtx;
	private long timestamp;
	private long startTime;
	private long endTime;
	private String gi;
	private float accuracy;
	private String snapshotKey;
	/**
	 * NaN marks an unknown weight; the factory also uses NaN when the trigger data has no weight.
	 */
	private double weight = Double.NaN;
	private int timezone;
	
	/**
	 * @return the slaVersionId
	 */
	public long getSlaVersionId() {
		return slaVersionId;
	}
	/**
	 * @param slaVersionId the slaVersionId to set
	 */
	public void setSlaVersionId(long slaVersionId) {
		this.slaVersionId = slaVersionId;
	}
	/**
	 * @return the clauseElmId
	 */
	public long getClauseElmId() {
		return clauseElmId;
	}
	/**
	 * @param clauseElmId the clauseElmId to set
	 */
	public void setClauseElmId(long clauseElmId) {
		this.clauseElmId = clauseElmId;
	}
	/**
	 * @return the clauseElmState
	 */
	public int getClauseElmState() {
		return clauseElmState;
	}
	/**
	 * @param clauseElmState the clauseElmState to set
	 */
	public void setClauseElmState(int clauseElmState) {
		this.clauseElmState = clauseElmState;
	}
	/**
	 * @return the kqiValue
	 */
	public double getKqiValue() {
		return kqiValue;
	}
	/**
	 * @param kqiValue the kqiValue to set
	 */
	public void setKqiValue(double kqiValue) {
		this.kqiValue = kqiValue;
	}
	/**
	 * @return the ruleCtx
	 */
	public RuleContext getRuleCtx() {
		return ruleCtx;
	}
	/**
	 * @param ruleCtx the ruleCtx to set
	 */
	public void setRuleCtx(RuleContext ruleCtx) {
		this.ruleCtx = ruleCtx;
	}
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * @return the gi
	 */
	public String getGi() {
		return gi;
	}
	/**
	 * @param gi the gi to set
	 */
	public void setGi(String gi) {
		this.gi = gi;
	}
	/**
	 * @return the accuracy
	 */
	public float getAccuracy() {
		return accuracy;
	}
	/**
	 * @param accuracy the accuracy to set
	 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	/**
	 * @return the snapshotKey
	 */
	public String getSnapshotKey() {
		return snapshotKey;
	}
	/**
	 * @param snapshotKey the snapshotKey to set
	 */
	public void setSnapshotKey(String snapshotKey) {
		this.snapshotKey = snapshotKey;
	}
	/**
	 * @return the weight
	 */
	public double getWeight() {
		return weight;
	}
	/**
	 * @param weight the weight to set
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}
	/**
	 * @return the timezone
	 */
	public int getTimezone() {
		return timezone;
	}
	/**
	 * @param timezone the timezone to set
	 */
	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	public void readExternal(ObjectInput in) throws IOException
	{		
			this.slaVersionId = in.readLong();
			this.clauseElmId = in.readLong();
			// Only one byte is stored, so states outside -128..127 do not survive a round trip,
			// for example 300 comes back as 44.
			this.clauseElmState = in.readByte();
			this.kqiValue = in.readDouble();
			this.timestamp = in.readLong();
			this.startTime = in.readLong();
			this.endTime = in.readLong();
			this.accuracy = in.readFloat();
			// writeUTF rejects a null snapshot key, so one must be set before writing.
			this.snapshotKey=in.readUTF(); 
			this.weight = in.readDouble();
			this.timezone = in.readInt();
			// The marker written by writeExternal chooses the concrete context class; 0 gives
			// RuleContext, 1 gives AdaptiveRuleContext and 2 means no rule.
			byte ruleType = in.readByte();
			switch (ruleType) {
			case 0:
				ruleCtx = new RuleContext();
				break;
			case 1:
				ruleCtx = new AdaptiveRuleContext();
				break;
			}
			// With any other marker byte no context is created, and this call then fails with a
			// NullPointerException.
			if (ruleType == 2)
				ruleCtx = null;
			else
				ruleCtx.readExternal(in);
			gi = in.readUTF();
			// An empty string on the stream stands for a null gi, so an empty gi is read back as
			// null.
			if(gi.length()==0)
				gi=null;
	}

	/**
	 * Field order here must match readExternal exactly, because the stream has no field names.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeLong(this.slaVersionId);
		out.writeLong(this.clauseElmId);
		out.writeByte(this.clauseElmState);
		out.writeDouble(this.kqiValue);
		out.writeLong(this.timestamp);
		out.writeLong(this.startTime);
		out.writeLong(this.endTime);
		out.writeFloat(this.accuracy);
		out.writeUTF(this.snapshotKey); 
		out.writeDouble(this.weight);
		out.writeInt(this.timezone);
		// rule context type marker, read back to pick the concrete class; a missing rule is tagged 2
		// and no rule fields follow.
		out.writeByte(this.ruleCtx == null ? 2 : this.ruleCtx instanceof AdaptiveRuleContext ? 1 : 0);
		if (this.ruleCtx != null)
			this.ruleCtx.writeExternal(out);		
		out.writeUTF(gi==null ? "" : gi);
	}

	/**
	 * These SEN methods have no data in this event and return null; only the event time is backed
	 * by a field.
	 */
	public EventSourceId getEventSourceId() {
		return null;
	}
	public long getEventTime() {
		return timestamp;
	}
	public EventType getEventType() {
		return null;
	}
	public String getSubSystemId() {
		return null;
	}
	public String getSystemId() {
		return null;
	}
	public SystemIdClass getSystemIdClass() {
		return null;
	}
	
	/**
	 * Writes the same event 1000 times in a row to a fixed local file.
	 */
	public static void main(String[] args)
	{
		try {
			
			CEBEvent e = new CEBEvent();
			e.snapshotKey="111:2222";
			e.ruleCtx = new RuleContext();
			e.ruleCtx.setScheduleQualifier("busy");
			e.ruleCtx.setWarningThreshold(1.0);
			e.ruleCtx.setViolationThreshold(1.0);
			
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(
					  new java.io.BufferedOutputStream(
					    new java.io.FileOutputStream("c:/sa/1.out")));
			for (int i = 0; i < 1000; i++ ) {
				e.writeExternal(out);
			}
			
			out.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
