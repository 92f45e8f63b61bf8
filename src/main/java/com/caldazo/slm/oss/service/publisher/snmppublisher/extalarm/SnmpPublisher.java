/*
 * Publishes an alarm SEN as SNMP notifications, using bindings built by ExtAlrmSNMPTrapFactory.
 * execute keeps only SENAlarm messages. sendTrap sends a v1 trap to each v1 session and a v3
 * inform to each v3 session, with the sessions taken from SnmpUtil. Every v3 session carries a
 * response counter shared with asynchronous listeners: a timeout lowers it and an answer raises
 * it. Once the counter is negative, the next send restarts that session before trying again.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher.extalarm;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.ExtAlrmSNMPTrapFactory;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpSessionUtil;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpUtil;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.VariableBinding;

/**
 * This publisher is used to create and send external alarm traps.
 */
public class SnmpPublisher extends GenericPublisher
{

	private final static CTLogger LOGGER = LoggingManager
			.getLogger(SnmpPublisher.class);

	public SnmpPublisher() throws AgentException
	{
		super("ExtSnmp.SnmpPublisher");
	}

	@Override
	public void execute(final SEN message) throws ConfigurationException,
	AgentException, CTException
	{
		// Non-alarm SEN types pass through without any notification.
		if (message instanceof SENAlarm)
		{
			sendTrap((SENAlarm) message);
		}
	}

	private void sendTrap(SENAlarm message) throws ConfigurationException,
	AgentException, CTException
	{

		// The v1 bindings and PDU are built only when SnmpUtil reports v1 targets.
		if (SnmpUtil.isV1TargetsExist()) {

			final VariableBinding[] vbs = makeTrap(message);

			// The fixed 804 is handed to SnmpUtil.makeSATrap with the bindings, and one PDU serves
			// all v1 targets.
			final PDUv1 pdu = SnmpUtil.makeSATrap(804, vbs);

			if ( LOGGER.isDebug1On() ) {
				LOGGER.debug1(getClass()+": extAlarm sending v1 Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV1SessionUtil :SnmpUtil.getSnmpv1TargetsSession()) {
				// No reply is expected for a trap. An IOException for one target is only logged at
				// debug level, and the next target is still tried.
				try {
					snmpV1SessionUtil.getSnmpSession().trap(
							pdu, snmpV1SessionUtil.getv1Target());
				} catch (final IOException e) {
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1(getClass()
								+ ": Failed to send heartbeat trap to target "
								+ snmpV1SessionUtil.getv1Target());
					}
				}
			}
		}

		if (SnmpUtil.isV3TargetsExist()) {

			final VariableBinding[] vbs = makeTrap(message);

			final PDU pdu = SnmpUtil.makeV3Inform(vbs);

			if ( LOGGER.isDebug1On() ) {
				LOGGER.debug1(getClass()+": external alarm sending Inform Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV3SessionUtil :SnmpUtil.getSnmpv3TargetsSession()) {
				try {
					// Worked case: a counter at 1 that then sees two timeouts ends at -1, which
					// triggers a restart before this alarm is sent to that target.
					if (snmpV3SessionUtil.getNumberOfResponses() < 0 ) {
						SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
					}
					// The counter and session are rechecked after a possible restart, and the
					// target is skipped if the counter is still negative or there is no session.
					if (snmpV3SessionUtil.getNumberOfResponses() >= 0 && snmpV3SessionUtil.getSnmpSession() != null) {
						final long startTime = System.currentTimeMillis();
						final ResponseListener listener = new ResponseListener() {
							// The request is cancelled first, so the session stops tracking it
							// once it is answered or timed out.
							@Override
							public void onResponse(final ResponseEvent event) {
								((Snmp) event.getSource()).cancel(event.getRequest(), this);
								// A missing response counts down, a received one counts up
								final PDU response = event.getResponse();
								if (response == null) {
									snmpV3SessionUtil.setNumberOfResponses(snmpV3SessionUtil.getNumberOfResponses() -1) ;
								} else {
									if (LOGGER.isDebug1On()) {
										LOGGER.debug1( getClass()
												+ ": Response received from target: "
												+ event.getSource()
												+ " after:"
												+ (System.currentTimeMillis() - startTime) );
									}
									snmpV3SessionUtil.setNumberOfResponses(snmpV3SessionUtil.getNumberOfResponses() +1) ;
									SnmpUtil.processResponse(event.getResponse());
								}
							}
						};
						// The inform is sent asynchronously, so the counter reflects this alarm
						// only after the listener runs.
						snmpV3SessionUtil.getSnmpSession().send(pdu,
								snmpV3SessionUtil.getv3UserTarget(), null, listener);
					}
				} catch (IOException e) {
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1(getClass() + " :Failed to send snmp v3 Inform trap to target "
								+ snmpV3SessionUtil.getv3UserTarget());
					}
				}
			}
		}
	}

	/**
	 * Delegates to ExtAlrmSNMPTrapFactory; sendTrap calls this once per protocol block that has
	 * targets.
	 */
	private VariableBinding[] makeTrap(final SENAlarm message)
	{
		return ExtAlrmSNMPTrapFactory.makeExtAlrm(message);
	}

}
