/*
 * Holds the parts of one SNMP sending setup behind plain getters and setters: the session, a
 * general target and a v3 user target, the chosen version, a count of null responses and the
 * transport mapping. Nothing here checks that the version matches the target that was set, or that
 * any value is present.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.transport.AbstractTransportMapping;

public class SnmpSessionUtil {

  private Snmp snmpSession;
  private Target v1Target;
  private UserTarget v3Target;
  private int SnmpVersion;
  /**
   * The ceiling of 10 is only declared here; the count in noOfResponses is stored and read without
   * being compared to it.
   */
  public static final int MAX_NUMBER_NULL_RESPONSES=10;
  /**
   *  The number of null responses received after last response
   */
  private int noOfResponses=0;

  private AbstractTransportMapping abstractTransportMapping = null;

  public void setSnmpSession(Snmp snmpSession) {
    this.snmpSession = snmpSession;
  }

  public synchronized Snmp getSnmpSession() {
    return snmpSession;
  }

  public void setv1Target(Target v1Target) {
    this.v1Target = v1Target;
  }

  public Target getv1Target() {
    return v1Target;
  }

  public void setv3UserTarget(UserTarget v3Target) {
    this.v3Target = v3Target;
  }

  public UserTarget getv3UserTarget() {
    return v3Target;
  }

  public void setSnmpVersion(int snmpVersion) {
    this.SnmpVersion = snmpVersion;
  }

  public int getSnmpVersion() {
    return SnmpVersion;
  }

  public void setNumberOfResponses(int noOfResponses)
  {
    this.noOfResponses = noOfResponses;
  }
  public int getNumberOfResponses()
  {
    return noOfResponses;
  }

  public void setAbstractTransportMapping(AbstractTransportMapping abstractTransportMapping)
  {
    this.abstractTransportMapping = abstractTransportMapping;
  }
  public AbstractTransportMapping getAbstractTransportMapping()
  {
    return abstractTransportMapping;
  }
}
