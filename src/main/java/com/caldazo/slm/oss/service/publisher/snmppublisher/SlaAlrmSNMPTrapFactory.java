/*
 * Turns an SLA alarm into the ordered variable bindings of an SNMP trap. The alarm can arrive as a
 * state event, an alarm event or stored alarm information. Each public entry point pulls its
 * fields from its source and picks a severity through the shared getSeverity chain. It then hands
 * everything to one private builder, which fills unset strings with "Unspecified" and appends the
 * acknowledgement and rollup bindings. The static flag useClauseState is read once from the output
 * view configuration when the class loads, and it decides whether a non-cleared severity is kept
 * or recomputed from the SLA state.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher;

import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmAcknowledgementStatus;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmInformation;
import com.caldazo.slm.alarm.active.transfer.AlarmAcknowledgementStatusImpl;
import com.caldazo.slm.oss.service.config.OutputViewConfigurations;
import com.caldazo.slm.oss.service.oid.SAAlarmOids;
import com.caldazo.slm.sla.common.assess.SeverityUtil;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarm;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.slm.sla.eval.sen.SystemIdFactory;

import java.util.Date;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Creates the variable bindings of an SNMP trap PDU for an SLA alarm
 * derived from a SEN event or from alarm information.
 */
public final class SlaAlrmSNMPTrapFactory {

  /**
   * Sent in place of any optional string that is null, and used as the rule text when a state
   * event has no rule.
   */
  private static final String UNSPECIFIED = "Unspecified";
  /**
   * Stays true when building or reading the configuration throws, since the exception is caught
   * and ignored; when false, getSeverity replaces every non-cleared severity with one mapped from
   * the SLA state.
   */
  private static boolean useClauseState = true;

  static {
    try {
      OutputViewConfigurations conf = new OutputViewConfigurations();
      useClauseState = conf.isClauseStatePreferred();
    }
    catch (Exception e) {
    }
  }

  /**
   * Only static factory methods are offered, so no instance is made.
   */
  private SlaAlrmSNMPTrapFactory ( ) {
  }

  public static VariableBinding[] makeSlaAlrm (SlaStateSEN message) {
    // A fresh acknowledgement status is passed rather than null, so traps built from this overload
    // always carry the two acknowledgement bindings.
    return makeSlaAlrm ( message,  new AlarmAcknowledgementStatusImpl ( ) );
  }

  public static VariableBinding[] makeSlaAlrm (SlaStateSEN message, AlarmAcknowledgementStatus status) {
    // A state event may lack a rule; then rule expression and schedule are both sent as
    // "Unspecified", and for this source the additional text is always "Unspecified".
    RuleContext rule = message.getRule ( );

    return makeSlaAlrm (
      message.getSlaName ( ),
      message.getCustomerName ( ),
      message.getKqiName ( ),
              message.getResourceType ( ),
      message.getResourceName ( ),
      message.getRollupLevel ( ),
      message.getKqiValue ( ),
      (rule != null) ? rule.getExpression ( ) : UNSPECIFIED,
      (rule != null)  ? rule.getScheduleQualifier ( )  : UNSPECIFIED,
      message.getStartTime ( ),
      message.getEndTime ( ),
      getSeverity ( message),
      message.getTimestamp ( ),
      message.getEventType ( ),
      UNSPECIFIED,
      message.getAccuracy ( ),
      message.getGi ( ),
      message.getServiceName ( ),
      message.getServiceElementName ( ),
      status);
  }

  /**
   * An SLA alarm keeps its resource type in its subsystem id, "clause/type/resources".
   */
  public static VariableBinding[] makeSlaAlrm (SlaSENAlarm message, AlarmAcknowledgementStatus status) {
    // Index 1 picks the second slash-separated segment, so "c/router/r1" gives "router"; the
    // numeric rollup level is turned into text with String.valueOf.
    return makeSlaAlrm (
      message.getSlaName ( ),
      message.getCustomerName ( ),
      message.getKqiName ( ),
      message.getSubSystemId ( ).split ( "/" ) [1],
      message.getResourceName ( ),
      String.valueOf ( message.getRollupLevel ( ) ),
      message.getKqiValue ( ),
      message.getRuleExpression ( ),
      message.getRuleScheduleQualifier ( ),
      message.getStartTime ( ),
      message.getEndTime ( ),
      getSeverity ( message),
      message.getEventTime ( ),
      message.getEventType ( ),
      message.getAdditionalText ( ),
      message.getAccuracy ( ),
      message.getGi ( ),
      message.getServiceName ( ),
      message.getServiceElementName ( ),
      status);
  }

  /**
   * The rollup level is read from the additional information under the ROLLUP key as text; a
   * missing entry leaves it null, which is sent as "Unspecified".
   */
  public static VariableBinding[] makeSlaAlrm (AlarmInformation alrmInfo) {
    // The entry value may be any object; its toString text is sent as is.
    String rollupLevel = null;
    AdditionalInformation.Entry entry = (AdditionalInformation.Entry) alrmInfo.getAdditionalInformation ( ).get ( AdditionalInformation.Key.ROLLUP);

    if (entry!=null) {
      rollupLevel = entry.getValue ( ).toString ( );
    }

    // The acknowledgement status comes from the alarm information itself, so a null status here
    // leaves out the two acknowledgement bindings.
    return makeSlaAlrm (
      alrmInfo.getSlaName ( ),
      alrmInfo.getCustomerName ( ),
      alrmInfo.getKqiName ( ),
      alrmInfo.getResourceType ( ),
      alrmInfo.getResourceName ( ),
      rollupLevel,
      alrmInfo.getKqiValue ( ),
      alrmInfo.getRuleExpression ( ),
      alrmInfo.getRuleScheduleQualifier ( ),
      alrmInfo.getStartTime ( ),
      alrmInfo.getEndTime ( ),
      getSeverity ( alrmInfo),
      alrmInfo.getEventTime ( ),
      alrmInfo.getEventType ( ),
      alrmInfo.getAdditionalText ( ),
      alrmInfo.getAccuracy ( ),
      alrmInfo.getGi ( ),
      alrmInfo.getServiceName ( ),
      alrmInfo.getServiceElementName ( ),
      alrmInfo.getAcknowledgementStatus ( ));
  }

  /**
   * Builds 21 fixed bindings in a set order, adds two for acknowledgement when status is given and
   * always one for rollup, giving 22 or 24. Resource name parts are joined by SystemIdFactory,
   * numbers go as decimal text, and start and end times as Date text in the default time zone. The
   * raise time is sent twice: as whole seconds (1500 ms gives "1") and as Date text.
   */
  private static VariableBinding[] makeSlaAlrm (
    String slaName,
    String custName,
    String kqiName,
    String resourceType,
    String[] resourceName,
    String rollupLevel,
    double kqiValue,
    String ruleCondition,
    String ruleSchedule,
    long startTime,
    long endTime,
    PerceivedSeverity severity,
    long raiseTime,
    EventType eventType,
    String additionalText,
    float accuracy,
    String gi,
    String serviceName,
    String serviceElementName,
    AlarmAcknowledgementStatus status) {

    String resName = SystemIdFactory.genResourceName (resourceName);
    Integer32 intSev;

    // A null severity is sent as the OID value of INDETERMINATE, so the severity binding always
    // has a value.
    if (severity!=null) {
        intSev = new Integer32( severity.getOidVal ( ) );
    }
    else {
        intSev = new Integer32( PerceivedSeverity.INDETERMINATE.getOidVal ( ) );
    }
    // make the variable bindings that form the PDU
    VariableBinding[] vbs = {
      new VariableBinding(new OID(SAAlarmOids.SLA_NAME), new OctetString(slaName)),
      new VariableBinding(new OID(SAAlarmOids.CUSTOMER_NAME), new OctetString(custName)),
      new VariableBinding(SAAlarmOids.KQI_NAME_OID, new OctetString(kqiName)),
      new VariableBinding(SAAlarmOids.RESOURCE_TYPE_OID, new OctetString(resourceType)),
      new VariableBinding(SAAlarmOids.RESOURCE_NAME_OID, new OctetString(resName)),
      new VariableBinding(SAAlarmOids.KQI_VALUE_OID, new OctetString(Double.toString(kqiValue))),
      new VariableBinding(SAAlarmOids.RULE_CONDITION_OID, new OctetString((ruleCondition!=null) ? ruleCondition : UNSPECIFIED )),
      new VariableBinding(SAAlarmOids.SCHEDULE_OID, new OctetString((ruleSchedule!=null) ? ruleSchedule : UNSPECIFIED )),
      new VariableBinding(SAAlarmOids.START_TIME_OID, new OctetString(new Date(startTime).toString())),
      new VariableBinding(SAAlarmOids.END_TIME_OID, new OctetString(new Date(endTime).toString())),
      new VariableBinding(SAAlarmOids.SEVERITY_OID, intSev),
      new VariableBinding(SAAlarmOids.RAISE_TIME_OID, new OctetString(Long.toString(raiseTime / 1000))),
      new VariableBinding(SAAlarmOids.STRING_TIME_OID, new OctetString(new Date(raiseTime).toString())),
      new VariableBinding(SAAlarmOids.ALARM_TYPE_OID, new Integer32(eventType.getOidVal ( ))),
      new VariableBinding(SAAlarmOids.PROBABLE_CAUSE_OID, new Integer32(ProbableCause.THRESHOLD_CROSSED.getOidVal ( ))),
      new VariableBinding(SAAlarmOids.SPECIFIC_PROBLEM_OID, new Integer32(SpecificProblem.SLA_CLAUSE_VIOLATED.getOidVal ( ))),
      new VariableBinding(SAAlarmOids.ADDITIONAL_TEXT_OID, new OctetString((additionalText!=null) ? additionalText : UNSPECIFIED )),
      new VariableBinding(SAAlarmOids.ACCURACY_OID, new OctetString(Float.toString(accuracy))),
      new VariableBinding(SAAlarmOids.GI_OID, new OctetString((gi!=null) ? gi : UNSPECIFIED )),
      new VariableBinding(SAAlarmOids.SERVICE_NAME_OID, new OctetString((serviceName!=null) ? serviceName : UNSPECIFIED )),
      new VariableBinding(SAAlarmOids.SERVICE_ELEMENT_NAME_OID, new OctetString((serviceElementName!=null) ? serviceElementName : UNSPECIFIED ))
    };

    VariableBinding[] tmp;

    // The acknowledgement bindings go to positions 21 and 22 by copying into an array two slots
    // longer; they must come before the rollup binding, which is appended afterwards.
    if (status != null) {
      tmp = new VariableBinding[vbs.length + 2];
      System.arraycopy(vbs, 0, tmp, 0, vbs.length);
      vbs = tmp;
      vbs[vbs.length - 2] = new VariableBinding(SAAlarmOids.ACKNOWLEDGEMENT_STATUS_OID, new Integer32(status.getStatus ( ).getOid ( )));
      vbs[vbs.length - 1] = new VariableBinding(SAAlarmOids.ACKNOWLEDGED_BY_OID, new OctetString(status.getUserIdentity ( )));
    }

    // The rollup level always lands in a new last slot, index 21 without status or 23 with it.
    tmp = new VariableBinding[vbs.length + 1];
    System.arraycopy(vbs, 0, tmp, 0, vbs.length);
    vbs = tmp;
    vbs[vbs.length - 1] = new VariableBinding(SAAlarmOids.ROLLUP_LEVEL_OID, new OctetString((rollupLevel!=null) ? rollupLevel : UNSPECIFIED ));

    return vbs;
  }

  /**
   * Starts from the severity SeverityUtil maps from the clause element state, which the
   * two-argument getSeverity may then replace with one derived from the SLA state.
   */
  private static PerceivedSeverity getSeverity (SlaStateSEN message) {
    PerceivedSeverity severity = SeverityUtil.getInstance ( ).getSeverity (message.getClauseElmState ( ));
    return getSeverity (severity, message.getSlaState ( ));
  }

  /**
   * Alarm events and alarm information carry their own perceived severity, passed on with the SLA
   * state for the same check.
   */
  private static PerceivedSeverity getSeverity (SlaSENAlarm message) {
    return getSeverity (message.getPerceivedSeverity ( ), message.getSlaState ( ));
  }

  private static PerceivedSeverity getSeverity (AlarmInformation alrmInfo) {
    return getSeverity (alrmInfo.getPerceivedSeverity ( ), alrmInfo.getSlaState ( ));
  }

  /**
   * CLEARED is kept in every mode. Any other value, null included, is kept when clause state is
   * preferred and otherwise replaced by SeverityUtil's mapping of slaState. A null kept here
   * becomes INDETERMINATE in the builder.
   */
  private static PerceivedSeverity getSeverity (PerceivedSeverity severity, int slaState) {
    if (severity != PerceivedSeverity.CLEARED && !useClauseState) {
        return SeverityUtil.getInstance ( ).getSeverity (slaState);
      }

      return severity;
  }
}
