package com.caldazo.slm.alarm.active.spi.transfer;

import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;

import java.io.Serializable;

/**
 * What an active alarm tells: the fields of the alarm event that raised it (those of an SLA
 * alarm for an SLA source) and how it has been acknowledged.
 */
public interface AlarmInformation extends Serializable {

    long getEventTime();

    EventType getEventType();

    EventSourceId getEventSourceId();

    SystemIdClass getSystemIdClass();

    String getSystemId();

    String getSubSystemId();

    int getTimezone();

    ProbableCause getProbableCause();

    SpecificProblem getSpecificProblem();

    PerceivedSeverity getPerceivedSeverity();

    String getAdditionalText();

    AdditionalInformation getAdditionalInformation();

    /**
     * The fields from here to getAccuracy are those of an SLA alarm.
     */
    String getSlaName();

    int getSlaState();

    String getCustomerName();

    String getKqiName();

    double getKqiValue();

    String getResourceType();

    /**
     * One alarm can name several resources.
     */
    String[] getResourceName();

    String getRuleExpression();

    String getRuleScheduleQualifier();

    long getStartTime();

    long getEndTime();

    float getAccuracy();

    String getGi();

    String getServiceName();

    String getServiceElementName();

    /**
     * Not a field of the raising event; it changes as operators act on the alarm.
     */
    AlarmAcknowledgementStatus getAcknowledgementStatus();
}
