/*
 * Builds the SNMP4J variable bindings for an adapter alarm trap from a SENAlarm. Six bindings are
 * always present, in order: adapter name, severity, alarm type, probable cause, specific problem
 * and event time. They may be followed by additional text and by a pair for acknowledgement status
 * and acknowledging user. The one-argument overload passes a new default status, so its result
 * always carries the acknowledgement pair.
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
 * Adapter alarm SNMP trap factory.
 * 
 */
public final class AdptAlrmSNMPTrapFactory
{
    
    /**
     * Hidden constructor.
     */
    private AdptAlrmSNMPTrapFactory()
    {
        
    }
    
    /**
     * Make adapter alarm trap.
     * @param message
     * @param status acknowledgement status, may be null
     * @return VariableBinding[]
     */
    public static VariableBinding[] makeAdptAlrm(SENAlarm message, AlarmAcknowledgementStatus status)
    {
        // The event time is read as epoch milliseconds and rendered with Date.toString, which uses
        // the JVM's default time zone.
        VariableBinding[] vbs = {
                        new VariableBinding(SAAlarmOids.ADAPTER_NAME_OID, 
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
        // Each optional part grows the array by copying, so the result has 6, 7, 8 or 9 entries.
        // With text and a status, the text sits at index 6, the status at 7 and the user at 8;
        // without text, the pair sits at 6 and 7.
        if (message.getAdditionalText() != null) {
                        VariableBinding[] tmp = new VariableBinding[vbs.length + 1];
                        System.arraycopy(vbs, 0, tmp, 0, vbs.length);
                        vbs = tmp;
                        vbs[vbs.length - 1] = new VariableBinding(SAAlarmOids.ADDITIONAL_TEXT_OID, 
                                        new OctetString(message.getAdditionalText()));
        }
        // A null status leaves out both acknowledgement bindings.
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
     * Make adapter alarm trap.
     * @param message
     * @return VariableBinding[]
     */
    public static VariableBinding[] makeAdptAlrm(SENAlarm message)
    {
        // Use a default acknowledgement status
        return makeAdptAlrm(message, new AlarmAcknowledgementStatusImpl());
    }
    
}
