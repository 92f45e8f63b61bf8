/*
 * Carries one SLA evaluation result as a quality-of-service alarm event, including the full rule
 * context and optional mail recipients. The TriggerData constructors collect values from a
 * TriggerData and pass them to init, which checks the required ones and stores them. writeExternal
 * and readExternal then move the event through a byte stream in one fixed field order, with the
 * nested RuleContext and MailRecipients written by their own writeExternal. The rule is tagged by
 * kind in the stream, so readExternal can create the matching context class before filling it.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public final class SlaStateSEN extends AbstractExternalizable implements SEN {

	private static final long serialVersionUID = -5750752154396491395L;

	private static final CTLogger logger = LoggingManager.getLogger(SlaStateSEN.class);

	private long slaVersionId;
	private long slaId;
	/**
	 * Stays -1 until init or readExternal sets it; toString omits the customer id while it is -1.
	 */
	private long customerId=-1;
	private String kqiModelId;
	private int slaState;
	private long clauseElmId;
	private int clauseElmState;
	private double kqiValue;
	/**
	 * Null means no rule: getRuleId then returns 0, toString leaves the rule out, and the stream
	 * carries only tag 2.
	 */
	private RuleContext ruleCtx;
	private long timestamp = 0;
	private long startTime = 0;
	private long endTime = 0;
	private String kqiName = null;
	private String resourceType = null;
	private String[] resourceName = null;
	private String gi = null;
	private float accuracy;
	private String snapshotKey = null;
	private String rollupLevel = null;
	/**
	 * init rejects -1, so this default only remains on an event that init has not filled.
	 */
	private int rollupId = -1;
	private double weight = Double.NaN;
	/**
	 * Null when absent; it is written as an empty string and read back as null, so an empty unit
	 * given to init also reads back as null.
	 */
	private String weightUnit = null;
	private int timezone = -1;
	/**
	 * Optional; a boolean flag in the stream says whether its serialized form follows.
	 */
	private MailRecipients mailRecipients = null;
	private String slaName = null;
	private String customerName = null;
	private String clauseName = null;
	private String serviceName = null;
	private String serviceElementName = null;

	/**
	 * For Externalizable interface
	 */
	public SlaStateSEN() {
		// empty
	}

	/**
	 * Restores the event from its serialized bytes.
	 * 
	 * @param bytes the serialized event
	 */
	SlaStateSEN(byte[] bytes) throws IOException, ClassNotFoundException {
		// Depends on the inherited fromByteArray to fill the fields; being package-private, only
		// code in this package can rebuild an event this way.
		fromByteArray(bytes);
	}

	public SlaStateSEN(TriggerData td) throws SENException {
		// Passes no mail recipients, so events built this way carry a false recipients flag when
		// written.
		this(td, null);
	}

	public SlaStateSEN(TriggerData td, MailRecipients mailRecipients) throws SENException {
		this();
		// All arguments are evaluated before init runs, so a null from td.getSla(), getKqiValue(),
		// getEvalTime(), getStartInterval() or getEndInterval() ends in a NullPointerException
		// rather than a SENException. The rule object from td is stored as it is, not reduced to
		// strings as in SlaSNMPEvent.
		init(td.getSlaVersion_Id(), td.getNewSlaLvl(), td.getClauseElement_Id(),
				td.getNewClauseLvl(), td.getSla().getCustomer(), td.getSla()
						.getName(), td.getClauseName(), td.getKqiValue()
						.doubleValue(), td.getRule(), td.getEvalTime().getTime(), 
						td.getStartInterval().getTime(), td.getEndInterval().getTime(), 
						td.getModelName(), td.getResourceType(), td.getResourceName(), 
						td.getRollupLevel(), td.getRollup_Id(), td.getGI(), td
						.getAccuracy(), td.getSnapshotKey(), td.getWeight(), td
						.getTimezone(), mailRecipients,
						td.getSla().getServiceName(), 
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
		// Mirrors writeExternal field by field; any change to the order on one side breaks every
		// later value. Any failure is logged and rethrown as an IOException whose message is the
		// cause's toString.
		try {
			slaVersionId = in.readLong();
			// One signed byte per state, so only -128 to 127 round-trip; 200 would come back as
			// -56.
			slaState = in.readByte();
			clauseElmId = in.readLong();
			clauseElmState = in.readByte();

			// customer name & SLA name
			customerName = in.readUTF();
			slaName = in.readUTF();
			clauseName = in.readUTF();

			kqiValue = in.readDouble();

			{
				// rule type: 0 = classic rule, 1 = adaptive rule, 2 = no rule
				byte ruleType = in.readByte();
				// The class must be chosen before any rule data is read, because the context reads
				// its own fields; tag 1 builds an AdaptiveRuleContext, tag 0 a plain RuleContext.
				// Any other tag besides 2 creates no context, so the readExternal call below runs
				// on whatever ruleCtx already held. On a fresh event that is null, and the catch
				// reports an IOException.
				switch(ruleType)
				{
					case 0 : 		ruleCtx = new RuleContext();
									break;
															
					case 1:  		ruleCtx = new AdaptiveRuleContext();
									break;
					
				}
				if (ruleType == 2)
					ruleCtx = null;
				else
					ruleCtx.readExternal(in);
			}
			timestamp = in.readLong();
			startTime = in.readLong();
			endTime = in.readLong();

			kqiName = in.readUTF();
			resourceType = in.readUTF();

			// The count is one signed byte; a negative value makes the allocation fail, which
			// surfaces as an IOException.
			int sz = in.readByte();
			resourceName = new String[sz];
			for (int i = 0; i < sz; i++)
				resourceName[i] = in.readUTF();

			rollupLevel = in.readUTF();
			rollupId = in.readInt();
			gi = in.readUTF();
			if (gi.length() == 0)
				gi = null;

			accuracy = in.readFloat();
			snapshotKey = in.readUTF();
			weight = in.readDouble();
			timezone = in.readInt();

			// When the flag is false, mailRecipients keeps its current value, which is null on an
			// event made by the empty constructor.
			boolean hasRecipients = in.readBoolean();
			if (hasRecipients) {
				mailRecipients = new MailRecipients();
				mailRecipients.readExternal(in);
			}

			serviceName = in.readUTF();
			if (serviceName.length() == 0)
				serviceName = null;
			
			serviceElementName = in.readUTF();
			if (serviceElementName.length() == 0)
				serviceElementName = null;
			
			slaId = in.readLong();
			customerId = in.readLong();
			// Read back exactly as written, so an empty kqiModelId stays empty, unlike weightUnit
			// just below.
			kqiModelId = in.readUTF();
			
			weightUnit = in.readUTF();
			if (weightUnit.length() == 0)
				weightUnit = null;

		} catch (Exception e) {
			logger.error(14, e);
			throw new IOException(e.toString());
		}
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// customerName, slaName, clauseName, kqiName, resourceType, rollupLevel, snapshotKey and
		// kqiModelId are written with no null substitute, so each must be non-null here or
		// writeUTF throws. Each string must also encode to at most 65535 bytes of modified UTF-8.
		out.writeLong(slaVersionId);
		out.writeByte(slaState);
		out.writeLong(clauseElmId);
		out.writeByte(clauseElmState);

		// customer and SLA names
		out.writeUTF(customerName);
		out.writeUTF(slaName);
		out.writeUTF(clauseName);

		out.writeDouble(kqiValue);
		// Only AdaptiveRuleContext is tagged 1. Any other RuleContext, including a subclass, is
		// tagged 0 and is read back as a plain RuleContext.
		// A missing rule is tagged 2 and no rule fields follow.
		out.writeByte(ruleCtx == null ? 2 : ruleCtx instanceof AdaptiveRuleContext ? 1 : 0);
		if (ruleCtx != null)
			ruleCtx.writeExternal(out);
		
		
		out.writeLong(timestamp);
		out.writeLong(startTime);
		out.writeLong(endTime);

		out.writeUTF(kqiName);

		out.writeUTF(resourceType);

		// The length is a single byte, so at most 127 names can be read back.
		out.writeByte(resourceName.length);
		for (int i = 0; i < resourceName.length; i++)
			out.writeUTF(resourceName[i]);

		out.writeUTF(rollupLevel);
		out.writeInt(rollupId);
		out.writeUTF(gi == null ? "" : gi);
		out.writeFloat(accuracy);
		out.writeUTF(snapshotKey);
		out.writeDouble(weight);
		out.writeInt(timezone);

		// The flag lets readExternal know whether to create and fill a MailRecipients; the
		// recipients' own bytes follow only when it is true.
		if (mailRecipients == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			mailRecipients.writeExternal(out);
		}

		out.writeUTF(serviceName == null ? "" : serviceName);
		out.writeUTF(serviceElementName == null ? "" : serviceElementName);

		out.writeLong(slaId);
		out.writeLong(customerId);
		
		out.writeUTF(kqiModelId);
		out.writeUTF(weightUnit == null ? "" : weightUnit);

	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Calls getSystemId and getSubSystemId, so building the text goes through SystemIdFactory.
		// The rule appears only as its expression, and gi, timezone, customerId and mailRecipients
		// appear only when set.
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
		if(ruleCtx != null)
			buffer.append(", ruleCtx=").append(ruleCtx.getExpression());
		buffer.append(", timestamp=").append(timestamp);
		buffer.append(", startTime=").append(startTime);
		buffer.append(", endTime=").append(endTime);
		buffer.append(", kqiName=").append(kqiName);

		buffer.append(", resourceType=").append(resourceType);
		buffer.append(", resourceName=").append(Arrays.toString(resourceName));
		buffer.append(", rollupLevel=").append(rollupLevel);
		buffer.append(", rollupId=").append(rollupId);
		if (gi != null)
			buffer.append(", GI=").append(gi);
		if (timezone != -1)
			buffer.append(", timezone=").append(timezone);

		buffer.append(", slaId=").append(slaId);
		if (customerId!=-1)
			buffer.append(", customerId=").append(customerId);

		buffer.append(", kqiId=").append(kqiModelId);
		buffer.append(", snapshotKey=").append(snapshotKey);

		if (mailRecipients != null) {
			buffer.append(", mailRecipients=").append(mailRecipients);
		}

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
	 * Retrieves the ruleId.
	 * 
	 * @return the ruleId.
	 */
	public long getRuleId() {
		// Returns 0 when there is no rule, so callers cannot tell a missing rule from a rule whose
		// id is 0.
		return ruleCtx==null ? 0 : ruleCtx.getId();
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
	 * Retrieves the resourceType.
	 * 
	 * @return the resourceType.
	 */
	public String getResourceType() {
		return resourceType;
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
	 * Retrieves the rule.
	 * 
	 * @return the rule.
	 */
	public RuleContext getRule() {
		// Returns the stored context itself; init keeps the caller's object, so changes to it show
		// here and in what writeExternal writes.
		return ruleCtx;
	}

	/**
	 * Retrieves the mailRecipients.
	 * 
	 * @return the mailRecipients.
	 */
	public MailRecipients getMailRecipients() {
		return mailRecipients;
	}

	/**
	 * Retrieves the rollupLevel.
	 * 
	 * @return the rollupLevel.
	 */
	public String getRollupLevel() {
		return rollupLevel;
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
	 * Assigns the values in parameter order and throws SENException at the first missing required
	 * value. Required are non-null customer, SLA and clause names, kqiName, resType, resName,
	 * rollupLevel, snapshot and both service names, and a rollupId other than -1. Fields assigned
	 * before the failing check keep their new values. For example, a null resType leaves the ids,
	 * states, names, KQI value, rule, times and kqiName already set. ruleCtx, gi, mailRecps, kqiId
	 * and weightUnit are taken unchecked and may be null.
	 */
	public final void init(long slaVersionId, int slaState, long clauseElmId,
			int clauseElmState, String cust, String sla, String cls,
			double kqiValue, RuleContext ruleCtx, long timestamp, long startTime,
			long endTime, String kqiName, String resType,
			String[] resName, String rollupLevel, int rollupId, String gi, float acc,
			String snapshot, Double weight, Integer tz, MailRecipients mailRecps,
			String serviceName, String serviceElementName, long slaId, long customerID, 
			String kqiId, String weightUnit)
			throws SENException {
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
		this.ruleCtx = ruleCtx;
		
		this.timestamp = timestamp;
		this.startTime = startTime;
		this.endTime = endTime;

		if (kqiName == null)
			throw new SENException(logger.error(19));
		this.kqiName = kqiName;
		
		if (resType == null)
			throw new SENException(logger.error(20));
		resourceType = resType;
		
		if (resName == null)
			throw new SENException(logger
					.error(21));
		resourceName = resName;
		
		if (rollupLevel == null)
			throw new SENException(logger.error(45));
		this.rollupLevel = rollupLevel;
		
		if (rollupId == -1)
			throw new SENException(logger.error(1000));
		this.rollupId = rollupId;
		
		this.gi = gi;
		accuracy = acc;
		
		if (snapshot == null)
			throw new SENException(logger.error(22));
		snapshotKey = snapshot;
		
		// A null weight becomes NaN and a null timezone becomes -1, the same markers the field
		// defaults use; toString omits a timezone of -1.
		this.weight = weight == null ? Double.NaN : weight.doubleValue();
		this.timezone = tz == null ? -1 : tz.intValue();
		
		this.mailRecipients = mailRecps;
		
		if (serviceName == null)
			throw new SENException(logger.error(43));
		this.serviceName = serviceName;
		
		if (serviceElementName == null)
			throw new SENException(logger.error(44));
			
		this.serviceElementName = serviceElementName;
		
		this.customerId = customerID;
		this.kqiModelId=kqiId;
		
		this.weightUnit=weightUnit;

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

	public String getKqiId() {
		return kqiModelId;
	}
	
	public String getWeightUnit() {
		return weightUnit;
	}


}
