/*
 * Carries one SLA evaluation result as a quality-of-service alarm event. The TriggerData
 * constructor pulls the SLA, clause, KQI, interval, resource, rollup and service values out of a
 * TriggerData and passes them to init, which checks the required ones and stores them.
 * writeExternal sends the fields as bytes, and the no-argument constructor followed by
 * readExternal rebuilds them in exactly the same order. Unlike SlaStateSEN, the rule is kept only
 * as its schedule and expression strings, and there are no mail recipients.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public final class SlaSNMPEvent extends AbstractExternalizable implements SEN {

	private static final long serialVersionUID = -5750752154396491395L;

	private static final CTLogger logger = LoggingManager.getLogger(SlaStateSEN.class);

	private long slaVersionId;
	private long slaId;
	/**
	 * Stays -1 until init or readExternal sets it; toString leaves the customer id out while it is
	 * -1.
	 */
	private long customerId=-1;
	private int slaState;
	private long clauseElmId;
	private int clauseElmState;
	private double kqiValue;
	private long timestamp = 0;
	private long startTime = 0;
	private long endTime = 0;
	private String kqiName = null;
	/**
	 * Shared with the caller: init stores the given array and getResourceName returns that same
	 * array, so later changes to it show in the event and in what writeExternal sends.
	 */
	private String[] resourceName = null;
	private String gi = null;
	private float accuracy;
	private String snapshotKey = null;
	/**
	 * init rejects -1, so this default only remains on an event that init has not filled.
	 */
	private int rollupId = -1;
	/**
	 * NaN marks a missing weight; init stores it for a null Double, and it is written and read as
	 * a plain double, so the marker survives the byte round trip.
	 */
	private double weight = Double.NaN;
	/**
	 * -1 marks a missing timezone; init stores it for a null Integer, and toString then omits the
	 * timezone.
	 */
	private int timezone = -1;
	private String slaName = null;
	private String customerName = null;
	private String clauseName = null;
	private String serviceName = null;
	private String serviceElementName = null;
	private String schedule;
	private String expression;

	/**
	 * For Externalizable interface
	 */
	public SlaSNMPEvent() {
		// empty
	}

	/**
	 * Restores the event from its serialized bytes.
	 * 
	 * @param bytes the serialized event
	 */
	SlaSNMPEvent(byte[] bytes) throws IOException, ClassNotFoundException {
		// Depends on the inherited fromByteArray to fill the fields; being package-private, only
		// code in this package can rebuild an event this way.
		fromByteArray(bytes);
	}

	public SlaSNMPEvent(TriggerData td) throws SENException {
		// All arguments are evaluated before init runs, so a null from td.getSla(), getKqiValue(),
		// getEvalTime(), getStartInterval() or getEndInterval() ends in a NullPointerException
		// rather than a SENException. When td has no rule, schedule and expression become empty
		// strings, not null.
		init(td.getSlaVersion_Id(), td.getNewSlaLvl(), td.getClauseElement_Id(),
				td.getNewClauseLvl(), td.getSla().getCustomer(), td.getSla()
						.getName(), td.getClauseName(), td.getKqiValue()
						.doubleValue(), td.getRule()==null ? "" : td.getRule().getScheduleQualifier(),td.getRule()==null ? "" : td.getRule().getExpression(), td
						.getEvalTime().getTime(), td.getStartInterval()
						.getTime(), td.getEndInterval().getTime(), td
						.getModelName(), td.getResourceType(), td
						.getResourceName(), td.getRollup_Id(), td.getGI(), td
						.getAccuracy(), td.getSnapshotKey(), td.getWeight(), td
						.getTimezone(), td.getSla().getServiceName(), 
						SlaSENHelper.findServiceElementName(td.getClauseSource(),td.getClauseName()), 
							td.getSla().getId(),
							td.getCustomerId(), td.getKqiId(), td.getWeightUnit());
	}

	/**
	 * Retrieves the clauseName. (Not null).
	 * 
	 * @return the clauseName.
	 */
	public String getClauseName() {
		return clauseName;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @see com.caldazo.sen.spi.SEN#getEventSourceId()
	 */
	public EventSourceId getEventSourceId() {
		return EventSourceId.SLA;
	}

	/**
	 * @return GMT time mapped on a <code>long</code>
	 * @see com.caldazo.sen.spi.SEN#getEventTime()
	 */
	public long getEventTime() {
		// Same value as getTimestamp, which is the evaluation time taken from the TriggerData.
		return timestamp;
	}

	/**
	 * Retrieves the eventType, QUALITY_OF_SERVICE_ALARM.
	 * 
	 * @return the eventType.
	 */
	public EventType getEventType() {
		return EventType.QUALITY_OF_SERVICE_ALARM;
	}

	/**
	 * Retrieves the slaName. (Not null).
	 * 
	 * @return the slaName.
	 */
	public String getSlaName() {
		return slaName;
	}

	public String getSubSystemId() {
		// Worked out by SystemIdFactory from this event on each call rather than stored, so it is
		// not part of the serialized form.
		return SystemIdFactory.makeSubSystemId(this);
	}

	public String getSystemId() {
		return SystemIdFactory.makeSystemId(this);
	}

	public SystemIdClass getSystemIdClass() {
		return SystemIdClass.SLA;
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException {
		// Reads the fields in exactly the order writeExternal writes them; moving, adding or
		// removing a field on one side only shifts every later value. Any failure, including a
		// truncated stream, is logged and rethrown as an IOException whose message is the cause's
		// toString.
		try {
			slaVersionId = in.readLong();
			// States travel as one signed byte, so only values from -128 to 127 round-trip; a
			// state of 200 would come back as -56.
			slaState = in.readByte();
			clauseElmId = in.readLong();
			clauseElmState = in.readByte();

			// customer name & SLA name
			customerName = in.readUTF();
			slaName = in.readUTF();
			clauseName = in.readUTF();

			kqiValue = in.readDouble();
			
			// rule management
			schedule = in.readUTF();
			// A schedule or expression that was null on the writing side comes back as the empty
			// string, not as null.
			expression = in.readUTF();

			timestamp = in.readLong();
			startTime = in.readLong();
			endTime = in.readLong();

			kqiName = in.readUTF();

			// The name count is one signed byte; a negative count makes the array allocation fail,
			// and the catch turns that into an IOException.
			int sz = in.readByte();
			resourceName = new String[sz];
			for (int i = 0; i < sz; i++)
				resourceName[i] = in.readUTF();

			rollupId = in.readInt();
			gi = in.readUTF();
			// Undoes the writer's null-to-empty mapping; a gi that init set to an empty string
			// therefore also reads back as null.
			if (gi.length() == 0)
				gi = null;

			accuracy = in.readFloat();
			snapshotKey = in.readUTF();
			weight = in.readDouble();
			timezone = in.readInt();
			
			serviceName = in.readUTF();
			// Same round trip for both service names, although init never stores null for them.
			if (serviceName.length() == 0)
				serviceName = null;
			
			serviceElementName = in.readUTF();
			if (serviceElementName.length() == 0)
				serviceElementName = null;
			
			slaId = in.readLong();
			customerId = in.readLong();
		} catch (Exception e) {
			logger.error(14, e);
			throw new IOException(e.toString());
		}
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// customerName, slaName, clauseName, kqiName and snapshotKey are written with no null
		// substitute, so they must be set by init or readExternal first or writeUTF throws. Each
		// string must also encode to at most 65535 bytes of modified UTF-8.
		out.writeLong(slaVersionId);
		out.writeByte(slaState);
		out.writeLong(clauseElmId);
		out.writeByte(clauseElmState);

		// customer and SLA names
		out.writeUTF(customerName);
		out.writeUTF(slaName);
		out.writeUTF(clauseName);

		out.writeDouble(kqiValue);
		
		// rule management
		out.writeUTF(schedule == null ? "" : schedule);
		out.writeUTF(expression == null ? "" : expression);
		
		out.writeLong(timestamp);
		out.writeLong(startTime);
		out.writeLong(endTime);

		out.writeUTF(kqiName);

		// The length goes out as a single byte, so at most 127 names can be read back;
		// resourceName must be non-null here.
		out.writeByte(resourceName.length);
		for (int i = 0; i < resourceName.length; i++)
			out.writeUTF(resourceName[i]);
		
		out.writeInt(rollupId);
		out.writeUTF(gi == null ? "" : gi);
		out.writeFloat(accuracy);
		out.writeUTF(snapshotKey);
		out.writeDouble(weight);
		out.writeInt(timezone);
		
		out.writeUTF(serviceName == null ? "" : serviceName);
		out.writeUTF(serviceElementName == null ? "" : serviceElementName);

		out.writeLong(slaId);
		out.writeLong(customerId);


	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Calls getSystemId and getSubSystemId, so building the text goes through SystemIdFactory.
		// The ruleCtx label shows the expression string, and gi, timezone and customerId appear
		// only when they differ from their unset values.
		StringBuilder buffer = new StringBuilder(512);

		buffer.append("SEN [");
		buffer.append("slaVersionId=").append(slaVersionId);
		buffer.append(", slaState=").append(slaState);
		
		buffer.append(", serviceName=").append(serviceName);
		buffer.append(", serviceElementName=").append(serviceElementName);
		
		buffer.append(", clauseElementId=").append(clauseElmId);
		buffer.append(", clauseElementState=").append(clauseElmState);
		buffer.append(", systemId=").append(getSystemId());
		buffer.append(", subSystemId=").append(getSubSystemId());
		buffer.append(", kqiValue=").append(kqiValue);
		buffer.append(", ruleCtx=").append(expression);
		buffer.append(", timestamp=").append(timestamp);
		buffer.append(", startTime=").append(startTime);
		buffer.append(", endTime=").append(endTime);
		buffer.append(", kqiName=").append(kqiName);

		buffer.append(", resourceName=").append(Arrays.toString(resourceName));
		buffer.append(", rollupId=").append(rollupId);
		if (gi != null)
			buffer.append(", GI=").append(gi);
		if (timezone != -1)
			buffer.append(", timezone=").append(timezone);

		buffer.append(", slaId=").append(slaId);
		if (customerId!=-1)
			buffer.append(", customerId=").append(customerId);

		buffer.append(", snapshotKey=").append(snapshotKey);


		buffer.append(']');

		return buffer.toString();
	}

	/**
	 * Retrieves the slaVersionId.
	 * 
	 * @return the slaVersionId.
	 */
	public long getSlaVersionId() {
		return slaVersionId;
	}

	/**
	 * Retrieves the slaId.
	 * 
	 * @return the slaId.
	 */
	public long getSlaId() {
		return slaId;
	}

	/**
	 * Retrieves the slaState.
	 * 
	 * @return the slaState.
	 */
	public int getSlaState() {
		return slaState;
	}

	/**
	 * Retrieves the clauseElmId.
	 * 
	 * @return the clauseElmId.
	 */
	public long getClauseElmId() {
		return clauseElmId;
	}

	/**
	 * Retrieves the clauseElmState.
	 * 
	 * @return the clauseElmState.
	 */
	public int getClauseElmState() {
		return clauseElmState;
	}

	/**
	 * Retrieves the kqiValue.
	 * 
	 * @return the kqiValue.
	 */
	public double getKqiValue() {
		return kqiValue;
	}


	/**
	 * Retrieves the timestamp.
	 * 
	 * @return the timestamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Retrieves the startTime.
	 * 
	 * @return the startTime.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Retrieves the endTime.
	 * 
	 * @return the endTime.
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Retrieves the kqiName.
	 * 
	 * @return the kqiName.
	 */
	public String getKqiName() {
		return kqiName;
	}

	/**
	 * Retrieves the resourceName.
	 * 
	 * @return the resourceName.
	 */
	public String[] getResourceName() {
		return resourceName;
	}

	/**
	 * Retrieves the gi.
	 * 
	 * @return the gi.
	 */
	public String getGi() {
		return gi;
	}

	/**
	 * Retrieves the accuracy.
	 * 
	 * @return the accuracy.
	 */
	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * Retrieves the snapshotKey.
	 * 
	 * @return the snapshotKey.
	 */
	public String getSnapshotKey() {
		return snapshotKey;
	}

	/**
	 * Retrieves the weight.
	 * 
	 * @return the weight.
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * Retrieves the timezone.
	 * 
	 * @return the timezone.
	 */
	public int getTimezone() {
		return timezone;
	}

	/**
	 * Retrieves the rollupId.
	 * 
	 * @return the rollupId.
	 */
	public int getRollupId() {
		return rollupId;
	}


	/**
	 * Assigns the values in parameter order and throws SENException, with the text from
	 * logger.error, at the first missing required value. The customer, SLA and clause names,
	 * kqiName, resName, snapshot and both service names must be non-null, and rollupId must not be
	 * -1. Fields assigned before the failing check keep their new values. For example, a null
	 * kqiName leaves the ids, states, names, KQI value, rule strings and times already set. gi,
	 * acc, schedule and expression are taken unchecked.
	 */
	public final void init(long slaVersionId, int slaState, long clauseElmId,
        			int clauseElmState, String cust, String sla, String cls,
        			double kqiValue, String schedule, String expression, long timestamp, 
        			long startTime, long endTime, String kqiName, String resType,
        			String[] resName, int rollupId, String gi, float acc,
        			String snapshot, Double weight, Integer tz,
        			String serviceName, String serviceElementName,
        			long slaId, long customerID, String kqiId, String weightUnit) throws SENException {
		this.slaVersionId = slaVersionId;
		this.slaId = slaId;
		this.slaState = slaState;
		this.clauseElmId = clauseElmId;
		this.clauseElmState = clauseElmState;

		if (cust == null)
			throw new SENException(logger.error(34));
		customerName = cust;
		if (sla == null)
			throw new SENException(logger.error(35));
		slaName = sla;
		if (cls == null)
			throw new SENException(logger.error(36));
		clauseName = cls;
		
		this.kqiValue = kqiValue;
		
		this.schedule = schedule;
		this.expression = expression;

		this.timestamp = timestamp;
		this.startTime = startTime;
		this.endTime = endTime;

		if (kqiName == null)
			throw new SENException(logger.error(19));
		this.kqiName = kqiName;

		if (resName == null)
			throw new SENException(logger
					.error(21));
		resourceName = resName;

		if (rollupId == -1)
			throw new SENException(logger.error(1000));
		this.rollupId = rollupId;

		this.gi = gi;
		accuracy = acc;

		if (snapshot == null)
			throw new SENException(logger.error(22));
		snapshotKey = snapshot;

		this.weight = weight == null ? Double.NaN : weight.doubleValue();
		this.timezone = tz == null ? -1 : tz.intValue();
		
		if (serviceName == null)
			throw new SENException(logger.error(43));
		this.serviceName = serviceName;
		
		if (serviceElementName == null)
			throw new SENException(logger.error(44));
		this.serviceElementName = serviceElementName;
		
		this.customerId = customerID;


	}


	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @return the serviceElementName
	 */
	public String getServiceElementName() {
		return serviceElementName;
	}

	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @return the schedule
	 */
	public String getSchedule() {
		return schedule;
	}

	/**
	 * @return the expression
	 */
	public String getExpression() {
		return expression;
	}


}
