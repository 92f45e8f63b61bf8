package com.caldazo.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class implements a Systems Events Notification. <br />
 * 
 */
final class SENAlarmImpl extends AbstractExternalizable implements SENAlarm {

    /**
     * Instance of CTLogger.
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(SENAlarmImpl.class);

    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = -5214787446131938881L;
    /**
     * This attribute represents the sen additional information.
     */
    private AdditionalInformation additionalInformation = null;

    /**
     * This attribute represents the sen additional text.
     */
    private String additionalText = null;

    /**
     * This attribute represents the sen event source identifier.
     */
    private EventSourceId eventSourceId = null;

    /**
     * This attribute represents the sen event time.
     */
    private long eventTime = -1L;

    /**
     * This attribute represents the sen event type.
     */
    private EventType eventType = null;

    /**
     * This attribute represents the sen perceived severity.
     */
    private PerceivedSeverity perceivedSeverity = null;

    /**
     * This attribute represents the sen probable cause.
     */
    private ProbableCause probableCause = null;

    /**
     * This attribute represents the sen specific problem.
     */
    private SpecificProblem specificProblem = null;

    /**
     * This attribute represents the sen sub-system identifier.
     */
    private String subSystemId = null;

    /**
     * This attribute represents the sen system identifier.
     */
    private String systemId = null;

    /**
     * This attribute represents the sen system identifier class.
     */
    private SystemIdClass systemIdClass = null;

    /**
     * The timezone if applicable, otherwise -1.
     */
    private int timezone = -1;

    /**
     * Default constructor in order to comply with externalizable interface.
     */
    public SENAlarmImpl() {
        // Gives the externalizable no-argument form a non-null AdditionalInformation before
        // readExternal fills in the fields.
        additionalInformation = new AdditionalInformation();
    }

    /**
     * This constructor builds a sen with the specified array of bytes.
     * 
     * @param data the array of bytes containing serialized data.
     * @throws IOException if the data cannot be read.
     * @throws ClassNotFoundException if a serialized class cannot be found.
     */
    SENAlarmImpl(final byte[] data) throws IOException, ClassNotFoundException {
        // Fills all fields from the serialized form; the result goes through the same null checks
        // as the public constructor.
        fromByteArray(data);
    }

    /**
     * This constructor builds a Systems Event Notification with the specified
     * parameters.
     * 
     * @param eventTime Systems Event Notification time.
     * @param eventType Systems Event Notification type.
     * @param eventSourceId Event source identifier.
     * @param systemIdClass Systems identifier class.
     * @param systemId Systems identifier.
     * @param subSystemId Sub-system identifier.
     * @param probableCause Probable cause.
     * @param specificProblem Specific problem.
     * @param perceivedSeverity Perceived severity.
     * @param addtInfo Additional information.
     * @param addtText Additional text.
     * @param timezone The timezone if applicable, otherwise -1.
     * @throws SENException if the specified missed Systems Event Notification
     *             content.
     */
    public SENAlarmImpl(final long eventTime,
                        final EventType eventType,
                        final EventSourceId eventSourceId,
                        final SystemIdClass systemIdClass,
                        final String systemId,
                        final String subSystemId,
                        final ProbableCause probableCause,
                        final SpecificProblem specificProblem,
                        final PerceivedSeverity perceivedSeverity,
                        final AdditionalInformation addtInfo,
                        final String addtText,
                        final int timezone) throws SENException {

        // Runs the no-argument constructor first; init then replaces every field or throws and
        // leaves it unfinished.
        this();
        init(eventTime,
             eventType,
             eventSourceId,
             systemIdClass,
             systemId,
             subSystemId,
             probableCause,
             specificProblem,
             perceivedSeverity,
             addtInfo,
             addtText,
             timezone);
    }

    public final AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public final String getAdditionalText() {
        return additionalText;
    }

    public final EventSourceId getEventSourceId() {
        return eventSourceId;
    }

    public final long getEventTime() {
        return eventTime;
    }

    public final EventType getEventType() {
        return eventType;
    }

    public final PerceivedSeverity getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public final ProbableCause getProbableCause() {
        return probableCause;
    }

    public final SpecificProblem getSpecificProblem() {
        return specificProblem;
    }

    public final String getSubSystemId() {
        return subSystemId;
    }

    public final String getSystemId() {
        return systemId;
    }

    public final SystemIdClass getSystemIdClass() {
        return systemIdClass;
    }

    public int getTimezone() {
        return timezone;
    }

    /**
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public final void readExternal(final ObjectInput in) throws IOException {
        // The read order must match writeExternal field by field; any change to one needs the same
        // change to the other or older data will not read.
        try {
            final long time = in.readLong();
            // Each enumerated field is carried as its ordinal; an ordinal with no matching value
            // ends in a null and then fails in init.
            final EventType type = (EventType) EventType.getEnumeration(in.readInt());

            final EventSourceId eSrc = (EventSourceId) EventSourceId.getEnumeration(in.readInt());

            final SystemIdClass cls = (SystemIdClass) SystemIdClass.getEnumeration(in.readInt());

            final String sys = super.readString(in);

            final String subSys = super.readString(in);

            final ProbableCause cause = (ProbableCause) ProbableCause.getEnumeration(in.readInt());

            final SpecificProblem problem = (SpecificProblem) SpecificProblem.getEnumeration(in.readInt());

            final PerceivedSeverity sev = (PerceivedSeverity) PerceivedSeverity.getEnumeration(in.readInt());

            // Additional information is an externalizable class which will
            // perform any necessary validation on its content.
            final AdditionalInformation addtInfo = new AdditionalInformation();
            // Additional information is read in place, between the severity and the additional
            // text.
            addtInfo.readExternal(in);

            final String addText = super.readString(in);

            final int timezone = in.readInt();

            // Passing through init makes deserialized alarms meet the same null rules as alarms
            // built in code.
            init(time,
                 type,
                 eSrc,
                 cls,
                 sys,
                 subSys,
                 cause,
                 problem,
                 sev,
                 addtInfo,
                 addText,
                 timezone);
        } catch (SENException e) {
            LOGGER.error(Errors.FAILREADSEN, e);
            // The SENException is turned into an IOException because readExternal may only throw
            // IOException; only its text is kept.
            throw new IOException(e.toString());
        }

    }

    /**
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public final void writeExternal(final ObjectOutput out) throws IOException {
        // Every required field is dereferenced here, which init guarantees is non-null once
        // construction has succeeded.
        out.writeLong(eventTime);
        out.writeInt(eventType.getOrdinal());
        out.writeInt(eventSourceId.getOrdinal());
        out.writeInt(systemIdClass.getOrdinal());
        // The subsystem id and additional text may be null, so writeString must accept null.
        super.writeString(out, systemId);
        super.writeString(out, subSystemId);
        out.writeInt(probableCause.getOrdinal());
        out.writeInt(specificProblem.getOrdinal());
        out.writeInt(perceivedSeverity.getOrdinal());
        additionalInformation.writeExternal(out);
        super.writeString(out, additionalText);
        // The time zone is written last, so it must also be read last.
        out.writeInt(timezone);
    }

    public final String toString() {
        final StringBuffer buffer = new StringBuffer(512);
        buffer.append("SENAlarm [");
        buffer.append("eventTime=").append(eventTime);
        buffer.append(", eventType=").append(eventType);
        buffer.append(", eventSourceId=").append(eventSourceId);
        buffer.append(", systemIdClass=").append(systemIdClass);
        buffer.append(", systemId=").append(systemId);

        // Optional fields are shown only when set; the label here is spelt subSytemId.
        if (subSystemId != null) {
            buffer.append(", subSytemId=").append(subSystemId);
        }

        buffer.append(", probableCause=").append(probableCause);
        buffer.append(", specificProblem=").append(specificProblem);
        buffer.append(", perceivedSeverity=").append(perceivedSeverity);
        buffer.append(", additionalInformation=").append(additionalInformation);

        if (additionalText != null) {
            buffer.append(", additionalText=").append(additionalText);
        }

        buffer.append(", timezone=").append(timezone);
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * This method initialises the different attributes of this SENAlarmImpl
     * object, checking if the specified attributes are null.
     * 
     * @param time Systems Event Notification time.
     * @param eType Systems Event Notification type.
     * @param eSrc Event source identifier.
     * @param cls Systems identifier class.
     * @param sys Systems identifier.
     * @param subSys Sub-system identifier.
     * @param cause Probable cause.
     * @param problem Specific problem.
     * @param sev Perceived severity.
     * @param addtInfo Additional information.
     * @param addtTxt Additional text.
     * @param timezone The timezone if applicable, otherwise -1.
     * @throws SENException if the specified missed Systems Event Notification
     *             content.
     */
    private final void init(final long time,
                            final EventType eType,
                            final EventSourceId eSrc,
                            final SystemIdClass cls,
                            final String sys,
                            final String subSys,
                            final ProbableCause cause,
                            final SpecificProblem problem,
                            final PerceivedSeverity sev,
                            final AdditionalInformation addtInfo,
                            final String addtTxt,
                            final int timezone) throws SENException {
        // Checking event type
        if (eType == null) {
            // Required fields are checked in a fixed order and only the first missing one is
            // reported, logged with its error code.
            throw new SENException(LOGGER.error(Errors.EVENTTYPENULL));
        }

        // Checking event source identifier
        if (eSrc == null) {
            throw new SENException(LOGGER.error(Errors.EVENTSRCIDNULL));

        }

        // Checking system identifier class
        if (cls == null) {
            throw new SENException(LOGGER.error(Errors.SYSIDCLASSNULL));
        }

        // Checking system identifier
        if (sys == null) {
            // Only null is rejected; an empty system id is accepted.
            throw new SENException(LOGGER.error(Errors.SYSIDNULL));
        }

        // Checking probable cause
        if (cause == null) {
            throw new SENException(LOGGER.error(Errors.PROBCAUSENULL));
        }

        // Checking specific problem
        if (problem == null) {
            throw new SENException(LOGGER.error(Errors.SPECPROBNULL));
        }

        // Checking perceived severity
        if (sev == null) {
            throw new SENException(LOGGER.error(Errors.PERCSEVNULL));
        }

        // Checking additional information
        if (addtInfo == null) {
            throw new SENException(LOGGER.error(Errors.ADTINFONULL));
        }

        // Set all the parameters, which the specified attributes are not null
        eventTime = time;
        eventType = eType;
        eventSourceId = eSrc;
        systemIdClass = cls;
        systemId = sys;
        // The subsystem id and additional text are optional and may stay null; the time zone is
        // not range checked.
        subSystemId = subSys;
        probableCause = cause;
        specificProblem = problem;
        perceivedSeverity = sev;
        // The caller's object is stored, not a copy, so changes made to it later show in this
        // alarm.
        additionalInformation = addtInfo;
        additionalText = addtTxt;
        this.timezone = timezone;
    }
}
