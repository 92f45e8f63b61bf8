/*
 * Turns an alarm SEN into SNMP notifications for every target that SnmpUtil reports. execute
 * accepts only SENAlarm messages. sendTrap builds variable bindings through
 * AdptAlrmSNMPTrapFactory, then sends a v1 trap to each v1 session and a v3 inform to each v3
 * session. Each v3 session holds a response counter that asynchronous listeners update: a timeout
 * lowers it and an answer raises it. A negative count makes the next send restart that session
 * first.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher.adptalrm;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.AdptAlrmSNMPTrapFactory;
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
 * This publisher is used to create and send an adapter alarm trap for an
 * alarm SEN, as a v1 trap and as a v3 inform.
 */
public class SnmpPublisher extends GenericPublisher
{

	private final static CTLogger LOGGER = LoggingManager
			.getLogger(SnmpPublisher.class);

	public SnmpPublisher() throws AgentException
	{
		super("AdptAlrm.SnmpPublisher");
	}

	@Override
	public void execute(final SEN message) throws ConfigurationException,
			AgentException, CTException
	{
		// Any SEN that is not a SENAlarm is ignored without error.
		if (message instanceof SENAlarm)
		{
			sendTrap((SENAlarm) message);
		}
	}

	private void sendTrap(SENAlarm message) throws ConfigurationException,
			AgentException, CTException
	{

		// The bindings and PDU are built only when SnmpUtil reports v1 targets, so nothing is
		// built for a protocol version that has no targets.
		if (SnmpUtil.isV1TargetsExist())
		{
			
			final VariableBinding[] vbs = makeTrap(message);

			// The fixed 802 is passed with the bindings to SnmpUtil.makeSATrap, and the one
			// resulting PDU object is reused for every v1 target.
			final PDUv1 pdu = SnmpUtil.makeSATrap(802, vbs);

			if ( LOGGER.isDebug1On() ) {
	            LOGGER.debug1(getClass()+": adapter alarm sending v1Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV1SessionUtil :SnmpUtil.getSnmpv1TargetsSession()) {
				// A v1 trap gets no reply. An IOException for one target is only logged at debug
				// level, and the loop goes on to the remaining targets.
				try {
					snmpV1SessionUtil.getSnmpSession().trap(
							pdu, snmpV1SessionUtil.getv1Target());
				} catch (final IOException e) {
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1(getClass()
								+ ": Failed to send heartbeat trap to target "
								+ snmpV1SessionUtil.getv1Target() );
					}
				}
			}
		}

		if (SnmpUtil.isV3TargetsExist()) {
		
			final VariableBinding[] vbs = makeTrap(message);
			

			final PDU pdu = SnmpUtil.makeV3Inform(vbs);

			if ( LOGGER.isDebug1On() ) {
	            LOGGER.debug1(getClass()+": adapter alarm sending Inform Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV3SessionUtil :SnmpUtil.getSnmpv3TargetsSession()) {
				try {
					// Worked case: a counter at 0 that sees one timed-out inform drops to -1, so
					// on the next alarm this session is restarted before anything is sent.
					if (snmpV3SessionUtil.getNumberOfResponses() < 0 ) {
						SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
					}
					// This is checked again after a possible restart: if the counter is still
					// negative or there is no session, this target is skipped for this alarm.
					if (snmpV3SessionUtil.getNumberOfResponses() >= 0 && snmpV3SessionUtil.getSnmpSession() != null) {
						// Captured per target, so the debug message in the listener can report the
						// elapsed milliseconds until the answer.
						final long startTime = System.currentTimeMillis();
						final ResponseListener listener = new ResponseListener() {
							@Override
							public void onResponse(final ResponseEvent event) {
								// The request is done once answered or timed out, so remove it from the session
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
						// Asynchronous send: the call returns at once, and the counter changes
						// only later, when the listener receives the answer or the timeout.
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
	 * Binding construction is delegated to AdptAlrmSNMPTrapFactory, and sendTrap calls this
	 * separately for the v1 and the v3 block.
	 */
	private VariableBinding[] makeTrap(final SENAlarm message)
	{
		return AdptAlrmSNMPTrapFactory.makeAdptAlrm(message);
	}

}
