/*
 * Builds the SNMP4J variable bindings for an external alarm trap from a SENAlarm. The first
 * binding carries the system id under the external-name OID. It is followed by severity, alarm
 * type, probable cause, specific problem and event time, then by optional additional text and an
 * optional acknowledgement status and user pair. The one-argument overload supplies a fresh
 * default status, so its traps always include the acknowledgement pair.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher;

import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmAcknowledgementStatus;
import com.caldazo.slm.alarm.active.transfer.AlarmAcknowledgementStatusImpl;
import com.caldazo.slm.oss.service.oid.SAAlarmOids;

import java.util.Date;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * External alarm SNMP trap factory.
 * 
 */
public final class ExtAlrmSNMPTrapFactory
{
    
    /**
     * Hidden constructor.
     */
    private ExtAlrmSNMPTrapFactory()
    {
        
    }
    
    /**
     * Make external alarm trap.
     * @param message
     * @param status acknowledgement status, may be null
     * @return VariableBinding[]
     */
    public static VariableBinding[] makeExtAlrm(SENAlarm message, AlarmAcknowledgementStatus status)
    {
        // These six bindings are fixed in count and order; the event time is taken as epoch
        // milliseconds and formatted by Date.toString in the JVM's default time zone.
        VariableBinding[] vbs = {
                        new VariableBinding(SAAlarmOids.EXTERNAL_NAME_OID, 
                        new OctetString(message.getSystemId())), 
                        new VariableBinding(SAAlarmOids.SEVERITY_OID,
                        new Integer32(message.getPerceivedSeverity().getOidVal())),
                        new VariableBinding(SAAlarmOids.ALARM_TYPE_OID, 
                        new Integer32(message.getEventType().getOidVal())),
                        new VariableBinding(SAAlarmOids.PROBABLE_CAUSE_OID, 
                        new Integer32(message.getProbableCause().getOidVal())), 
                        new VariableBinding(SAAlarmOids.SPECIFIC_PROBLEM_OID, 
                        new Integer32(message.getSpecificProblem().getOidVal())),
                        new VariableBinding(SAAlarmOids.STRING_TIME_OID, 
                        new OctetString(new Date(message.getEventTime()).toString())),};
        // Text is appended only when present, growing the array from 6 to 7 entries by copying.
        if (message.getAdditionalText() != null) {
                        VariableBinding[] tmp = new VariableBinding[vbs.length + 1];
                        System.arraycopy(vbs, 0, tmp, 0, vbs.length);
                        vbs = tmp;
                        vbs[vbs.length - 1] = new VariableBinding(SAAlarmOids.ADDITIONAL_TEXT_OID, 
                                        new OctetString(
                                                        (message.getAdditionalText())));
        }
        // A non-null status adds two entries at the end, e.g. 7 grows to 9 with the status at
        // index 7 and the user at 8; a null status adds nothing.
        if (status != null) {
                VariableBinding[] tmp = new VariableBinding[vbs.length + 2];
                System.arraycopy(vbs, 0, tmp, 0, vbs.length);
                vbs = tmp;
                vbs[vbs.length - 2] = new VariableBinding(SAAlarmOids.ACKNOWLEDGEMENT_STATUS_OID,
                                        new Integer32(status.getStatus().getOid()));
                vbs[vbs.length - 1] = new VariableBinding(SAAlarmOids.ACKNOWLEDGED_BY_OID,
                                new OctetString(status.getUserIdentity()));
        }
        return vbs;
    }

    /**
     * Never passes null, so this overload always produces the acknowledgement bindings.
     */
    public static VariableBinding[] makeExtAlrm(SENAlarm message)
    {   // Use a default acknowledgement status
        return makeExtAlrm(message, new AlarmAcknowledgementStatusImpl());
    }
}
