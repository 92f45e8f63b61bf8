/*
 * Carries one clause element's state (identifier, state code, KQI value, rule context, timing,
 * accuracy, snapshot key, weight and timezone) and moves it across streams through the
 * Externalizable protocol. writeExternal emits the fields in a fixed order, then a one-byte
 * rule-context tag followed by the context's own data, then gi. readExternal must consume exactly
 * the same sequence. The getters and setters are plain field accessors with no validation.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Representa o estado do elemento da cláusula.
 */
public class ClauseElementStateValue implements Externalizable
{
	private static final long serialVersionUID = -5750752154396491395L;

	private long clauseElmId;
	private int clauseElmState;
	private double kqiValue;
	private RuleContext ruleCtx;
	private long timestamp;
	private long startTime;
	private long endTime;
	private String gi;
	private float accuracy;
	private String snapshotKey;  // to identify the snapshot of this state

	/**
	 * NaN marks a weight that was never set; it is streamed as is, so NaN survives a round trip.
	 */
	private double weight = Double.NaN;

	private int timezone;

	public void readExternal( ObjectInput in )
		throws IOException
	{
		this.clauseElmId = in.readLong();
		// The state travels as a single byte and readByte sign-extends it, so only codes from -128
		// to 127 round-trip; 200, for example, comes back as -56.
		this.clauseElmState = in.readByte();
		this.kqiValue = in.readDouble();
		this.timestamp = in.readLong();
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.accuracy = in.readFloat();
		this.snapshotKey = in.readUTF();
		this.weight = in.readDouble();
		this.timezone = in.readInt();

		// 0 = plain rule context, 1 = adaptive rule context
		byte ruleType = in.readByte();
		// The tag picks the concrete context type before its contents are read, because the stream
		// holds only the tag and the data, not the class.
		switch( ruleType )
		{
		case 0:
			ruleCtx = new RuleContext();
			break;
		case 1:
			ruleCtx = new AdaptiveRuleContext();
			break;
		}
		ruleCtx.readExternal( in );

		this.gi = in.readUTF();
		// writeExternal turns a null gi into an empty string, so the empty string is mapped back
		// to null here; a gi that really was empty also reads back as null.
		if( this.gi.length() == 0 )
			this.gi = null;
	}

	public void writeExternal( ObjectOutput out )
		throws IOException
	{
		out.writeLong( this.clauseElmId );
		out.writeByte( this.clauseElmState );
		out.writeDouble( this.kqiValue );
		out.writeLong( this.timestamp );
		out.writeLong( this.startTime );
		out.writeLong( this.endTime );
		out.writeFloat( this.accuracy );
		// writeUTF needs a non-null string, so snapshotKey must be set before writing; unlike gi
		// it gets no empty-string substitution.
		out.writeUTF( this.snapshotKey );
		out.writeDouble( this.weight );
		out.writeInt( this.timezone );

		// The instanceof test also matches subclasses of AdaptiveRuleContext, which are all tagged
		// 1; ruleCtx must be non-null here because its writeExternal is called next.
		out.writeByte( this.ruleCtx instanceof AdaptiveRuleContext ? 1 : 0 );
		this.ruleCtx.writeExternal( out );

		out.writeUTF( this.gi == null ? "" : this.gi );
	}

	public long getClauseElmId()
	{
		return clauseElmId;
	}

	public void setClauseElmId( long clauseElmId )
	{
		this.clauseElmId = clauseElmId;
	}

	public int getClauseElmState()
	{
		return clauseElmState;
	}

	public void setClauseElmState( int clauseElmState )
	{
		this.clauseElmState = clauseElmState;
	}

	public double getKqiValue()
	{
		return kqiValue;
	}

	public void setKqiValue( double kqiValue )
	{
		this.kqiValue = kqiValue;
	}

	public RuleContext getRuleCtx()
	{
		return ruleCtx;
	}

	public void setRuleCtx( RuleContext ruleCtx )
	{
		this.ruleCtx = ruleCtx;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp( long timestamp )
	{
		this.timestamp = timestamp;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime( long startTime )
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime( long endTime )
	{
		this.endTime = endTime;
	}

	public String getGi()
	{
		return gi;
	}

	public void setGi( String gi )
	{
		this.gi = gi;
	}
	
	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy( float accuracy ) {
		this.accuracy = accuracy;
	}

	public String getSnapshotKey() {
		return snapshotKey;
	}

	public void setSnapshotKey(String snapshotKey) {
		this.snapshotKey = snapshotKey;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight( double weight ) {
		this.weight = weight;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

}
