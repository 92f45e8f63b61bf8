/*
 * Describes a batch-data environmental alarm raised by a named adapter, carrying a text note plus
 * start, end and event times. Setters fill the fields, readExternal and writeExternal move them
 * through an object stream in one fixed order, and toString renders the three times as dates.
 */
package com.caldazo.sen.spi;

import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class BatchInfoAlarm implements SEN{

	/**
	 * This and the start and end times are passed to new Date in toString, so they are taken as
	 * milliseconds since the epoch; an unset value of 0 prints as the epoch itself.
	 */
	private long eventTime;
	private String adapterName;
	private String additionalText;
	private long startTime;
	private long endTime;

	public EventSourceId getEventSourceId() {
		return EventSourceId.BATCH_DATA;
	}

	public long getEventTime() {
		return this.eventTime ;
	}
	
	public void setEventTime(long t){
		this.eventTime = t;
	}
	
	public EventType getEventType() {
		return EventType.ENVIRONMENTAL_ALARM;
	}

	public String getSubSystemId() {
		return null;
	}

	/**
	 * The adapter name serves as the system id; setSystemId writes the same field.
	 */
	public String getSystemId() {
		return this.adapterName;
	}
	
	public void setSystemId(String id){
		this.adapterName = id;
	}

	public String getAdditionalText() {
		return this.additionalText;
	}
	
	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public SystemIdClass getSystemIdClass() {
		return null;
	}

	public int getTimezone() {
		return 0;
	}

	public byte[] toByteArray() throws IOException {
		return null;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads must follow the exact order writeExternal uses (two UTF strings, then event, start
		// and end times as longs); changing the order on one side alone misreads the stream.
		this.adapterName = in.readUTF();
		this.additionalText = in.readUTF();
		this.eventTime = in.readLong();
		
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// writeUTF cannot take null, so a null name or text is written as an empty string and
		// comes back from readExternal as empty, not null.
		out.writeUTF(this.adapterName ==null? "":adapterName);
		out.writeUTF(this.additionalText ==null? "":additionalText);
		out.writeLong(this.eventTime);
		
		out.writeLong(this.startTime);
		out.writeLong(this.endTime);
		
	}
	public String toString(){
		StringBuilder s = new StringBuilder();
		s.append("Batch info trap generated: ");
		s.append("adapter=").append(this.adapterName);
		s.append(" ,info=").append(this.additionalText);
		s.append(", start="). append(new Date(this.startTime).toString());
		s.append(", end="). append(new Date(this.endTime).toString());
		s.append(", eventTime="). append(new Date(this.eventTime).toString());
			
		return s.toString();
	
	}
	
}
