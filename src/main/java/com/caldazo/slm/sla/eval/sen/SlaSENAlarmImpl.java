/*
 * Represents a violated SLA clause as a SEN alarm. The TriggerData constructor builds the rule
 * text and the service element name, then passes everything to init. The explicit-value
 * constructor and readExternal also go through init, which validates the required values, sets the
 * fixed SEN attributes and derives the severity, additional information and additional text.
 * writeExternal and readExternal must keep exactly the same field order, because the byte form
 * carries no field tags. The no-argument constructor leaves every field at its default until init
 * or readExternal runs.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.slm.sla.common.assess.SeverityUtil;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * SlaSENAlarmImpl encapsulates attributes of a SlaClauseAlarm converted to a
 * SEN Alarm.
 */

public final class SlaSENAlarmImpl extends AbstractExternalizable
        implements SlaSENAlarm {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize into
     * this class.
     */
    private static final long serialVersionUID = 1L;

    private static final CTLogger logger = LoggingManager
            .getLogger(SlaSENAlarmImpl.class);

    private String slaName = null;
    
    /**
     * The -1 defaults on ids, states and levels remain only until init runs; writeExternal writes
     * whatever value is present.
     */
    private long slaVersionId = -1;

    private long slaId = -1;

    private int slaState = -1;

    private long customerId = -1;

    private String customerName = null;

    private String clauseName = null;

    private long clauseElmId = -1;

    private int clauseLevel = -1;

    private String kqiName = null;

    /**
     * Has no sentinel; it is 0.0 until init assigns the KQI value.
     */
    private double kqiValue;

    private long startTime = 0;

    private long endTime = 0;

    /**
     * Serialized as a count followed by each string. init rejects a null array, but an empty array
     * is accepted and written as count 0.
     */
    private String[] resourceName = null;

    /**
     * Stays null when init receives a null or empty value. Only a non-empty value is also put into
     * the additional information.
     */
    private String gi = null;

    /**
     * Kept boxed, but it is non-null after any init that returns normally, because init throws on
     * a null accuracy.
     */
    private Float accuracy = null;

    /**
     * Stays null when init receives a weight that is null, infinite or NaN. writeExternal then
     * writes only the null marker.
     */
    private Double weight = null;

    private String ruleExpression;

    private String ruleScheduleQualifier;

    private String serviceName = null;

    private String serviceElementName = null;

    private long eventtime = 0;

    /**
     * The event type, event source, system id class, probable cause and specific problem are
     * constants set by init. writeExternal does not write them; readExternal restores them by
     * calling init.
     */
    private EventType eventType = null;

    private EventSourceId eventSourceId = null;

    private SystemIdClass systemIdClass = null;

    private String systemId = null;

    private String subsystemId = null;

    /**
     * Keeps -1 when init receives a null timezone, and -1 is then written and read back unchanged.
     */
    private int timezone = -1;

    /**
     * Replaced by a new object on each init call and filled from gi, accuracy, weight and rollup
     * level.
     */
    private AdditionalInformation additionalInformation = null;

    private String additionalText = null;

    /**
     * Derived in init from the clause level alone. It is not serialized, so readExternal
     * recomputes it through init.
     */
    private PerceivedSeverity perceivedSeverity = null;

    private ProbableCause probableCause = null;

    private SpecificProblem specificProblem = null;

    private int rollupLevel;

    /**
     * Constructor for externalization
     */
    public SlaSENAlarmImpl() {
    }

    /**
     * Constructor for externalization from byte[]
     */
    SlaSENAlarmImpl(byte[] bytes) throws IOException, ClassNotFoundException {
        fromByteArray(bytes);
    }

    /**
     * Constructor with populated values
     */
    public SlaSENAlarmImpl(TriggerData td) throws SENException {
        this();
        // determine if kqi unit is percentage.

        KqiUnitTypes unit = td.getKqiUnitType();
        // A percent KQI holds a fraction, so the rule's threshold value is scaled by 100 before
        // the rule expression is rebuilt.
        boolean kqiUnitIsPercent = unit != null
                && KqiUnitTypes.PERCENT.equals(unit);

        // rule expression and schedule qualifier default to empty when there is no rule
        RuleContext ruleCntxt = td.getRule();
        String ruleExp = "";
        String ruleSQ = "";
        if (ruleCntxt != null) {
            ruleSQ = ruleCntxt.getScheduleQualifier();

            // For example, a rule value of 0.95 on a percent KQI gives a threshold of 95.0 in the
            // rebuilt expression; the operand and operator are reused unchanged.
            if (kqiUnitIsPercent) {
                // if unit is percent, get expression based on corrected value
                ruleExp = RuleContext.getExpression(ruleCntxt.getOperand(),
                        ruleCntxt.getOperator(), ruleCntxt.getValue() * 100.0);
            } else {
                // otherwise use expression as retrieved from the rule
                // itself.
                ruleExp = ruleCntxt.getExpression();
            }
        }

        // getNewClauseLvl is unboxed here and reboxed for init, so a null clause level throws
        // NullPointerException before init runs. Any SENException from init's checks propagates to
        // the caller. The service element name is the clause source when one is set, otherwise the
        // clause name.
        init(td.getSla().getName(), td.getSlaVersion_Id(), td.getNewSlaLvl(),
                td.getSla().getCustomer(), td.getClauseName(),
                td.getClauseElement_Id(), td.getNewClauseLvl().intValue(),
                td.getModelName(), td.getKqiValue().doubleValue(),
                td.getStartInterval().getTime(), td.getEndInterval().getTime(),
                td.getResourceName(), td.getRollup_Id(), td.getGI(),
                td.getAccuracy(), td.getWeight(), ruleExp, ruleSQ,
                td.getSla().getServiceName(), SlaSENHelper
                        .findServiceElementName(td.getClauseSource(), td
                                .getClauseName()), td.getEvalTime().getTime(),
                SystemIdFactory.makeSystemId(td), SystemIdFactory
                        .makeSubSystemId(td), td.getTimezone(),
                td.getSla().getId(), td.getCustomerId()
                );

    }

    /**
     * Constructor with explicit value
     */
    public SlaSENAlarmImpl(String sla, long slaVersionId, int slaState,
            String cust, String cls, long clsElemId, Integer clsLvl,
            String kqiName, double kqiValue, long tStart, long tEnd,
            String[] resourceName, int rollupLevel, String gi, Float acc,
            Double wt, String ruleExpression, String ruleScheduleQualifier,
            String serviceName, String serviceElementName, long tEvent,
            String sysId, String subsysId, Integer tz, long slaId, long customerId)
            throws SENException {
        // The no-argument constructor assigns nothing, so all values come from init, and its null
        // checks apply here too.
        this();
        init(sla, slaVersionId, slaState, cust, cls, clsElemId, clsLvl, kqiName, kqiValue,
                tStart, tEnd, resourceName, rollupLevel, gi, acc, wt, ruleExpression,
                ruleScheduleQualifier, serviceName, serviceElementName, tEvent, sysId, subsysId, tz,
                slaId, customerId);
    }

    // //////////////////////////////////////////////////////////////
    // Access methods
    // //////////////////////////////////////////////////////////////

    public String getSlaName() {
        return slaName;
    }

    public int getSlaState() {
        return this.slaState;
    }

    public PerceivedSeverity getPreviousPerceivedSeverity() {
        // previous perceived severity is not stored
        return null;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getClauseName() {
        return clauseName;
    }

    public String getKqiName() {
        return kqiName;
    }

    public double getKqiValue() {
        return kqiValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements changes this alarm.
     */
    public String[] getResourceName() {
        return resourceName;
    }

    public int getRollupLevel() {
        return rollupLevel;
    }

    public String getGi() {
        return gi;
    }

    /**
     * Throws NullPointerException if init has not completed, since init rejects a null accuracy.
     */
    public float getAccuracy() {
        // Unboxes the stored Float, so a negative or NaN accuracy passes through unchanged.
        return accuracy.floatValue();
    }

    public Double getWeight() {
        return weight;
    }

    /**
     * Returns KQI (expression) alarm rule that the alarm is produced for.
     * 
     * @return threshold crossed condition expression
     */
    public String getRuleExpression() {
        return ruleExpression;
    }

    /**
     * Returns the alarm rule's schedule qualifier, if any.
     * 
     * @return the alarm rule's schedule qualifier, if any, or an empty string
     *         if none.
     */
    public String getRuleScheduleQualifier() {
        return ruleScheduleQualifier;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceElementName() {
        return serviceElementName;
    }

    public long getEventTime() {
        return eventtime;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public EventSourceId getEventSourceId() {
        return eventSourceId;
    }

    public SystemIdClass getSystemIdClass() {
        return systemIdClass;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getSubSystemId() {
        return subsystemId;
    }

    public int getTimezone() {
        return timezone;
    }

    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public PerceivedSeverity getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public ProbableCause getProbableCause() {
        return probableCause;
    }

    public SpecificProblem getSpecificProblem() {
        return specificProblem;
    }

    public long getSlaID(){
        return this.slaId;
    }
    
    public long getSlaVersionID(){
        return this.slaVersionId;
    }
    
    public long getCustomerID(){
        return this.customerId;
    }
    
    // //////////////////////////////////////////////////////////////
    // Externalizable implementation
    // //////////////////////////////////////////////////////////////

    public void readExternal(ObjectInput in) throws IOException {
        // Values are read into locals and assigned only through init, so the same validation
        // applies to deserialized data as to constructed alarms.
        try {
            String sla = readString(in);
            long slaVersionId = in.readLong();
            int slastate = in.readInt();
            String cust = readString(in);
            String cls = readString(in);
            long clsElemId = in.readLong();
            // The clause level is boxed because init takes an Integer; a value read from the
            // stream can never be null here.
            Integer clsLvl = new Integer(in.readInt());
            String kqiName = super.readString(in);
            double kqiValue = in.readDouble();
            long tStart = in.readLong();
            long tEnd = in.readLong();

            // A negative count makes the array allocation throw, and the catch below turns that
            // into an IOException.
            int length = in.readInt();
            String[] resourceName = new String[length];
            for (int i = 0; i < length; i++) {
                resourceName[i] = super.readString(in);
            }

            int rollupLevel = in.readInt();
            String gi = super.readString(in);
            // Accuracy is always present in the stream, so init's null check on it cannot trigger
            // for deserialized data.
            Float acc = new Float(in.readFloat());

            // The weight is preceded by the null marker written by writeExternal; the double
            // follows only when that marker says the weight is present.
            Double wt = null;
            if (!isNull(in)) {
                wt = new Double(in.readDouble());
            }

            String ruleExp = super.readString(in);
            String ruleSQ = super.readString(in);

            String serviceName = super.readString(in);
            String serviceElementName = super.readString(in);
            long tEvent = in.readLong();
            String sysId = readString(in);
            String subsysId = readString(in);
            // The timezone is always read as a value, so an unset -1 comes back as -1 rather than
            // as null.
            Integer tz = new Integer(in.readInt());

            long slaId = in.readLong();
            
            long customerId = in.readLong();
            
            // Running init again revalidates the values and rebuilds the severity, additional
            // information, additional text and SEN constants, none of which are in the stream.
            init(sla, slaVersionId, slastate, cust, cls, clsElemId, clsLvl, kqiName, kqiValue,
                    tStart, tEnd, resourceName, rollupLevel, gi, acc, wt, ruleExp, ruleSQ,
                    serviceName, serviceElementName, tEvent, sysId, subsysId, tz,
                    slaId, customerId);
        } catch (Exception e) {
            // Any failure, including a SENException from init or a runtime exception, is logged
            // with message 14. It is then rethrown as an IOException that keeps only the original
            // exception's text.
            logger.error(14, e);
            throw new IOException(e.toString());
        }
    }

    /**
     * Requires a completed init, because resourceName and accuracy are dereferenced without
     * checks. Each write must match the read at the same position in readExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeString(out, slaName);
        out.writeLong(slaVersionId);
        out.writeInt(slaState);
        super.writeString(out, customerName);
        super.writeString(out, clauseName);
        out.writeLong(clauseElmId);
        out.writeInt(clauseLevel);

        super.writeString(out, kqiName);
        out.writeDouble(kqiValue);
        out.writeLong(startTime);
        out.writeLong(endTime);
        // The count comes first so readExternal can size the array before reading the strings.
        out.writeInt(resourceName.length);
        for (int i = 0; i < resourceName.length; i++) {
            super.writeString(out, resourceName[i]);
        }
        out.writeInt(rollupLevel);
        super.writeString(out, gi);
        out.writeFloat(accuracy.floatValue());
        // true means no weight and is followed by nothing; false is followed by the double value.
        if (weight == null) {
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
            out.writeDouble(weight.doubleValue());
        }
        super.writeString(out, ruleExpression);
        super.writeString(out, ruleScheduleQualifier);

        super.writeString(out, serviceName);
        super.writeString(out, serviceElementName);
        out.writeLong(eventtime);
        super.writeString(out, systemId);
        super.writeString(out, subsystemId);
        // Derived fields such as severity, additional information and text are deliberately not
        // written, since init rebuilds them on read.
        out.writeInt(timezone);
        out.writeLong(slaId);
        out.writeLong(customerId);
    }

    // //////////////////////////////////////////////////////////////
    // Object implementation
    // //////////////////////////////////////////////////////////////
    public String toString() {
        // The capacity of 512 only presizes the builder; longer output simply grows it.
        StringBuilder buffer = new StringBuilder(512);
        buffer.append("SlaSENAlarm [");
        buffer.append(", slaName=").append(this.slaName);
        buffer.append(", slaVersionID=").append(this.slaVersionId);
        buffer.append(", slaState=").append(this.slaState);
        buffer.append(", customerName=").append(this.customerName);
        buffer.append(", clauseName=").append(this.clauseName);
        buffer.append(", clauseElemId=").append(this.clauseElmId);
        buffer.append(", clauseLvl=").append(this.clauseLevel);
        buffer.append(", kqiName=").append(this.kqiName);
        buffer.append(", kqiValue=").append(this.kqiValue);
        buffer.append(", startTime=").append(startTime);
        buffer.append(", endTime=").append(endTime);
        buffer.append(", resourceName=").append(resourceName);
        buffer.append(", rollupLevel=").append(rollupLevel);
        buffer.append(", GI=").append(gi);
        buffer.append(", accuracy=").append(accuracy);
        buffer.append(", weight=").append(weight);
        buffer.append(", rukeExpression=").append(ruleExpression);
        buffer.append(", ruleScheduleQualifier=").append(ruleScheduleQualifier);
        buffer.append(", serviceName=").append(serviceName);
        buffer.append(", serviceElementName=").append(serviceElementName);
        buffer.append(", eventTime=").append(this.eventtime);
        buffer.append(", eventType=").append(this.eventType);
        buffer.append(", eventSourceId=").append(eventSourceId);
        buffer.append(", systemIdClass=").append(systemIdClass);
        buffer.append(", systemId=").append(systemId);
        buffer.append(", subSystemId=").append(subsystemId);
        buffer.append(", additionalInfo=").append(additionalInformation);
        buffer.append(", additionalText=").append(additionalText);
        buffer.append(", perceivedSeverity=").append(perceivedSeverity);
        buffer.append(", probableCause=").append(probableCause);
        buffer.append(", specificProblem=").append(specificProblem);
        buffer.append(", timezone=").append(this.timezone);
        buffer.append(", slaId=").append(this.slaId);
        buffer.append(", customerId=").append(this.customerId);
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Main field initializer.
     */
    public final void init(String sla, long slaVersionId, int slaState,
            String cust, String cls, long clsElemId, Integer clsLvl,
            String kqiName, double kqiValue, long tStart, long tEnd,
            String[] resourceName, int rollupLevel, String gi, Float acc,
            Double wt, String ruleExpression, String ruleScheduleQualifier,
            String serviceName, String serviceElementName, long tEvent,
            String sysId, String subsysId, Integer tz, long slaId, long customerId)
            throws SENException {
        // Fields are assigned as each check passes. A SENException therefore leaves the fields set
        // before the failing check already assigned on this instance.
        if (sla == null)
            throw new SENException(logger.error(35));
        slaName = sla;
        this.slaVersionId = slaVersionId;
        
        this.slaId = slaId;
        this.slaState = slaState;

        if (cust == null)
            throw new SENException(logger.error(34));
        customerName = cust;

        if (cls == null)
            throw new SENException(logger.error(36));
        clauseName = cls;

        clauseElmId = clsElemId;

        // A null clause level throws NullPointerException here instead of a SENException.
        clauseLevel = clsLvl.intValue();

        if (kqiName == null)
            throw new SENException(logger.error(19));
        this.kqiName = kqiName;

        this.kqiValue = kqiValue;

        startTime = tStart;
        endTime = tEnd;

        if (resourceName == null) {
            throw new SENException(logger.error(21));
        }
        this.resourceName = resourceName;

        if (serviceName == null) {
            throw new SENException(logger.error(43));
        }
        this.serviceName = serviceName;

        if (serviceElementName == null) {
            throw new SENException(logger.error(44));
        }
        this.serviceElementName = serviceElementName;

        // The severity depends only on the clause level, so alarms for clauses at the same level
        // share a severity.
        perceivedSeverity = SeverityUtil.getInstance().getSeverity(clauseLevel);
        probableCause = ProbableCause.THRESHOLD_CROSSED;
        specificProblem = SpecificProblem.SLA_CLAUSE_VIOLATED;

        // A new object on each call means a repeated init drops keys that the new values do not
        // put back.
        additionalInformation = new AdditionalInformation();

        // An empty gi is treated like a null one: it is logged at debug4 only, and the gi field
        // keeps its previous value, which is null on a new instance.
        if (gi == null || gi.length() <= 0) {
            if (logger.isDebug4On()) {
                logger.debug4(23);
            }
        } else {
            this.gi = gi;
            additionalInformation.put(AdditionalInformation.Key.GI, this.gi);
        }

        // A missing accuracy is logged as an error and stops the alarm, since the byte form always
        // carries a float.
        if (acc == null) {
            throw new SENException(logger.error(24));
        } else {
            accuracy = acc.floatValue();
            additionalInformation.put(AdditionalInformation.Key.ACCURACY,
                    accuracy);
        }

        // A non-finite weight is treated like a missing one, so the WEIGHT key is omitted and the
        // weight field keeps its previous value.
        if (wt == null || wt.isInfinite() || wt.isNaN()) {
            if (logger.isDebug4On()) {
                logger.debug4("Making SEN alarm: Weight value is null, infinite or NaN.");
            }
        } else {
            this.weight = wt;
            additionalInformation.put(AdditionalInformation.Key.WEIGHT, wt);
        }

        this.rollupLevel = rollupLevel;

        // The rollup level is always added, even when it is 0.
        additionalInformation.put(AdditionalInformation.Key.ROLLUP,
                Integer.valueOf(this.rollupLevel));

        this.ruleExpression = ruleExpression;

        // remember the rule's schedule qualifier
        this.ruleScheduleQualifier = ruleScheduleQualifier;

        // For example, a KQI value of 0.95 and rule expression E give "Current Value=0.95;
        // Threshold Crossed condition: E". With no rule, the empty expression leaves the text
        // ending after the colon and space.
        StringBuilder buffer = new StringBuilder();
        buffer.append("Current Value=");
        buffer.append(kqiValue);
        buffer.append("; ");
        buffer.append("Threshold Crossed condition: ");
        buffer.append(this.ruleExpression);

        additionalText = buffer.toString();

        eventtime = tEvent;
        eventType = EventType.QUALITY_OF_SERVICE_ALARM;
        eventSourceId = EventSourceId.SLA;

        systemIdClass = SystemIdClass.SLA_CLAUSE;

        // The system id is checked after almost every other field has been set. The subsystem id,
        // by contrast, is stored even when null.
        if (sysId == null)
            throw new SENException(logger.error(18));
        this.systemId = sysId;

        this.subsystemId = subsysId;

        // A null timezone leaves the field unchanged, which is -1 on a new instance.
        if (tz != null)
            this.timezone = tz.intValue();

        this.customerId = customerId;

    }

    /**
     * Converts a fractional value to a percentage.
     */
    private Double makePercent(Number p) {
        if (p instanceof Double) {
            // if kqi unit is percent, we expect the Number to be a Double
            // (as it is the value of a KqiValue.value - Double).
            return new Double(p.doubleValue() * 100);
        } else {
            throw new IllegalStateException(
                    "KqiValue.value is not Double");
        }
    }

}
