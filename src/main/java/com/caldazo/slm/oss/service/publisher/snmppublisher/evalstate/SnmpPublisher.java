/*
 * Sends SNMP notifications for an SLA state SEN, unless that SEN carries mail recipients. execute
 * filters for SlaStateSEN and drops messages with recipients. sendSlaStateTrap builds bindings via
 * SlaAlrmSNMPTrapFactory, then sends a v1 trap to each v1 session and a v3 inform to each v3
 * session supplied by SnmpUtil. Per-session response counters link the asynchronous listeners to
 * later sends: timeouts count down, answers count up, and a negative count makes the next send
 * restart that session first.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher.evalstate;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SlaAlrmSNMPTrapFactory;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpSessionUtil;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpUtil;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.VariableBinding;

/**
 * This publisher is used to create and send an SLA STATE trap.
 */
public class SnmpPublisher extends GenericPublisher
{

	private final static CTLogger LOGGER = LoggingManager
			.getLogger(SnmpPublisher.class);

	public SnmpPublisher() throws AgentException
	{
		super("EvalSla.SnmpPublisher");
	}

	@Override
	public void execute(final SEN message) throws ConfigurationException,
			AgentException, CTException
	{
		// Messages of any other SEN type are ignored without error.
		if (message instanceof SlaStateSEN)
		{
			final SlaStateSEN slaStatus = (SlaStateSEN) message;
			// A state SEN whose mail recipients are set produces no trap at all, for either
			// protocol version.
			if ( slaStatus.getMailRecipients()!=null ) return;
			sendSlaStateTrap(slaStatus);
		}
	}

	private void sendSlaStateTrap(SlaStateSEN message) throws ConfigurationException,
			AgentException, CTException
	{
		String schedQual=null;


		
		// The bindings and PDU are built only when SnmpUtil reports v1 targets.
		if (SnmpUtil.isV1TargetsExist())
		{
			
			final VariableBinding[] vbs = makeTrap(message);

			// The fixed 801 goes to SnmpUtil.makeSATrap together with the bindings, and the same
			// PDU is sent to every v1 target.
			final PDUv1 pdu = SnmpUtil.makeSATrap(801, vbs);

			if ( LOGGER.isDebug1On() ) {
	            LOGGER.debug1(getClass()+": evalState sending v1Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV1SessionUtil :SnmpUtil.getSnmpv1TargetsSession()) {
				// Traps get no reply. A failure for one target is only logged at debug level and
				// does not stop delivery to the others.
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
	            LOGGER.debug1(getClass()+": eval state sending v3 Inform Trap: "+pdu);
			}

			for (final SnmpSessionUtil snmpV3SessionUtil :SnmpUtil.getSnmpv3TargetsSession()) {
				try {
					// Worked case: two timeouts with no answer take a counter from 0 to -2, so the
					// next state change restarts this session before sending.
					if (snmpV3SessionUtil.getNumberOfResponses() < 0 ) {
						SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
					}
					// After a possible restart, a counter that is still negative or a missing
					// session skips this target for this message.
					if (snmpV3SessionUtil.getNumberOfResponses() >= 0 && snmpV3SessionUtil.getSnmpSession() != null) {
						final long startTime = System.currentTimeMillis();
						final ResponseListener listener = new ResponseListener() {
							// The listener cancels the request on the session that raised the
							// event, so the session no longer tracks it once it is answered or
							// timed out.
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
						// This send returns without waiting, and the listener adjusts the counter
						// later on the response or the timeout.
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
	 * The bindings come from SlaAlrmSNMPTrapFactory, once for each protocol block that has
	 * targets.
	 */
	private VariableBinding[] makeTrap(final SlaStateSEN messages)
	{
		return SlaAlrmSNMPTrapFactory.makeSlaAlrm(messages);
	}

}
