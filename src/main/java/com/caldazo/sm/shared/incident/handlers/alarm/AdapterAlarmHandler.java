package com.caldazo.sm.shared.incident.handlers.alarm;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentHandler;
import com.caldazo.sm.shared.incident.handlers.alarm.exceptions.AlarmHandellingException;
import com.caldazo.sm.shared.interfaces.incident.Incident;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Perceived severity is as follows:
 * <p>
 * Indeterminate - this category is used for alarms where it is a currently unknown.
 * This is a result of not receiving enough information about the actual fault.
 * Can only be arrived after the additional information has been received from device source.
 * This is a generally not the desired level and not available unless the system is under
 * alternative processing state and being operated in a degraded state on back-up resources.
 * <p>
 * Cleared - This category is defined where a fault or degraded performance has been reported and now is no longer an issue.
 * <p>
 * Warning - Warning alarms are of an informational nature and simply indicate that there is a difference in the
 * reported value with that expected. There is no immediate threat to the correct operation of the device and does not
 * require any interaction by an agent.
 * <p>
 * Minor - These alarms are at a similar level to a warning but the inherent nature is abnormal behaviour and therefore not
 * as expected. The device, managed obeject or attribute might be operating with a degraded performance but there is no
 * immediate threat to the overall service being provided. These type of faults should be repaired at a convenient time.
 * <p>
 * Intermediate - This is defined as a level between warning and minor faults, representing a fault which should be provided
 * attention but is not of immediate concern.
 * <p>
 * Major - This severity indicates that there is still service being provided but may have degraded behaviour and possibly
 * affect the ability to provide service to customers. Urgent attention is required to prevent additional impact.
 * <p>
 * Critical - This is the highest level and represents a loss or serious degradation of service provisioning and requires
 * corrective action to repair immediately
 * <p>
 */
public class AdapterAlarmHandler extends AdapterIncidentHandler
        {

    ///ATTRIBUTES
    //The number of incidents of the same type that will escalate the severity of the Alarm
    private int incrementInterval = 0;
    //The inital severity level of the Alarm, after 1st occurrance
    private PerceivedSeverity initialLevel = null;
    //The current severity level of the Alarm
    private PerceivedSeverity currentLevel = null;            
    //The number of incidents processed for the current Alarm
    private int currentCount = 0;                
    //The number of incidents processed for this Alarm
    private int alarmCount = 0;                
    //The current severity tree position
    private int currentSeverityPos = 0;
    //The incident to which this handler applies
    private AdapterIncident incident = null;
    //The probabilit cause
    private ProbableCause cause = null;
    //The event type
    private EventType type = null;
    private CTLogger category = null;
    private SpecificProblem specificProblem = null;
	  protected static final AlarmPublisher alarmPublisher = AlarmPublisher.getAlarmPublisher();


    ///CONSTRUCTORS
    public AdapterAlarmHandler () {

        // The no-argument form leaves every alarm field null, so readExternal must run before
        // process or writeExternal is used.
        this.category = LoggingManager.getLogger(this.getClass());
    }

    public AdapterAlarmHandler (Incident incident, AlarmHandlerDetails details) {
        
        this.incident = (AdapterIncident)incident;
        this.incrementInterval = details.getSeverityIncrement();
        this.initialLevel = details.getDefaultSeverity();
        this.currentLevel = details.getDefaultSeverity();
        // The position starts at the default severity's ordinal; escalation walks it down by one,
        // so lower ordinals must mean more severe levels in PerceivedSeverity.
        this.currentSeverityPos = currentLevel.getOrdinal();
        this.cause = details.getCause();
        this.type = details.getType();
        this.specificProblem = details.getSpecificProblem();

        this.category = LoggingManager.getLogger(this.getClass());
    }
    
    
    
    //Processes according to the definition of the incident handler
    public void process(AdapterContext context) throws IncidentHandellingException {

        // A clear with no occurrences since the last reset publishes nothing, so repeated clears
        // raise no extra alarms.
        if(context.isProblemCleared()) {

            if(alarmCount>0) {

                if (category.isDebug4On())
                    category.debug4("Setting alarm for incident "+incident.getName()+"to cleared");
                
                currentLevel = PerceivedSeverity.CLEARED;

                // The CLEARED alarm is published before reset, because reset puts currentLevel
                // back to the initial level.
                updateAlarmStatus(context);

                reset();
            }

        }
        else {

            // After a clear, the next occurrence starts from the initial level and zero counts,
            // not from the escalated level.
            if(currentLevel==PerceivedSeverity.CLEARED) {

                reset();
            }

            alarmCount = alarmCount + 1;
            currentCount = currentCount + 1;

            // The alarm is published at the current level before escalation, so the raised level
            // shows from the next occurrence on. With an interval of 2 starting at WARNING,
            // occurrences 1 and 2 publish WARNING and occurrence 3 publishes the next level up.
            updateAlarmStatus(context);

            // Counts are compared for equality, so an interval of zero or less never escalates
            // (the count starts at 1 here).
            if (currentCount == incrementInterval) {

                currentCount = 0;
                currentSeverityPos = currentSeverityPos - 1;
                PerceivedSeverity tmpcurrentLevel =
                    (PerceivedSeverity) PerceivedSeverity.getEnumeration(currentSeverityPos);
                // An unknown ordinal or INDETERMINATE stops escalation; the position is restored
                // so the level stays at the most severe valid value.
                if (tmpcurrentLevel != null && tmpcurrentLevel!=PerceivedSeverity.INDETERMINATE) {
                    currentLevel = tmpcurrentLevel;
                }
                else {
                    //Reached the most critital severity ... do nothing
                    currentSeverityPos = currentSeverityPos + 1;

                    return;
                }
            }
        }
    }


    protected void updateAlarmStatus(AdapterContext context) throws AlarmHandellingException {

        try {
            if (category.isDebug4On())
                category.debug4("AdapterAlarmHandler:updateAlarmStatus() -: "+this+context);
            

            // A null specific problem is sent as ERROR_PROCESSING. The adapter name serves as both
            // source identifiers.
            SEN senAlarm = SENAlarmFactory.getSENAlarmFactory().makeSEN(
                    context.getIncidentTime().getTime(),
                    type,
                    EventSourceId.SQM_ADAPTER,
                    SystemIdClass.SQM_ADAPTER,
                    context.getAdapterName(),
                    context.getAdapterName(),
                    cause,
                    (specificProblem == null) ? SpecificProblem.ERROR_PROCESSING : specificProblem,
                    currentLevel,
                    new AdditionalInformation(), //TODO: could AdddetInf be empty here?
                    context.getDetails(),  //get details on incident when this alarm was raised.
                    -1); //TODO Elaborate on multiplicity

            alarmPublisher.publish(senAlarm);
        }
        catch (SENException exc) {
            throw new AlarmHandellingException(exc);
        }

    }
    
    
    /**
     * Field order here must match readExternal exactly. initialLevel, currentLevel, cause and type
     * must be non-null, while a null specificProblem is written as NOT_SPECIFIED.
     */
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        
        objectOutput.writeInt(incrementInterval);
        objectOutput.writeInt(alarmCount);
        objectOutput.writeInt(initialLevel.getOrdinal());
        objectOutput.writeInt(currentLevel.getOrdinal());
        objectOutput.writeInt(currentCount);
        objectOutput.writeInt(currentSeverityPos);
        objectOutput.writeInt(cause.getOrdinal());
        objectOutput.writeInt(type.getOrdinal());
        objectOutput.writeInt((specificProblem==null) ? SpecificProblem.NOT_SPECIFIED.getOrdinal() : specificProblem.getOrdinal());
    }

    
    /**
     * Reads in the same order as writeExternal. The incident is not stored, so setIncident must be
     * called afterwards.
     */
    public void readExternal(ObjectInput objectInput) throws IOException {
        
        incrementInterval = objectInput.readInt();
        alarmCount = objectInput.readInt();
        int initialLevelInt = objectInput.readInt();
        initialLevel = (PerceivedSeverity) PerceivedSeverity.getEnumeration(initialLevelInt);
        int currentLevelInt = objectInput.readInt();
        currentLevel = (PerceivedSeverity) PerceivedSeverity.getEnumeration(currentLevelInt);
        currentCount = objectInput.readInt();
        currentSeverityPos = objectInput.readInt();
        cause = (ProbableCause) ProbableCause.getEnumeration(objectInput.readInt());
        type = (EventType) EventType.getEnumeration(objectInput.readInt());
        specificProblem = (SpecificProblem) SpecificProblem.getEnumeration(objectInput.readInt());
    }
    
    public void setIncident(Incident incident) {
        
        this.incident = (AdapterIncident)incident;
    }

    public String toString() {
        
      StringBuffer buffer = new StringBuffer();
      buffer.append("AdapterAlarmHandler [");
      
      buffer.
              append("incrementInterval=").append(incrementInterval).
              append(", alarmCount=").append(alarmCount).
              append(", initialLevel=").append((initialLevel==null) ? " " : initialLevel.toString()).
              append(", currentLevel=").append((currentLevel==null) ? " " : currentLevel.toString()).
              append(", currentCount=").append(currentCount).
              append(", cause=").append((cause==null) ? " " : cause.toString()).
              append(", type=").append((type==null) ? " " : type.toString()).
              append(", specificProblem=").append((specificProblem==null) ? " " : specificProblem.toString());
            
      buffer.append(']');
      
      return buffer.toString();
    }

    //Resets all the alarm state.
    private void reset() {

        alarmCount = 0;
        currentLevel = initialLevel;
        currentSeverityPos = currentLevel.getOrdinal();
        currentCount = 0;
    }
        }
