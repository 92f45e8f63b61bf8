/*
 * Builds SNMP v1 community targets and SNMP v3 user targets from SnmpConfigurations, gives each
 * target its own Snmp session over a new UDP transport mapping, and keeps each target and session
 * pair as a SnmpSessionUtil in one of two static lists. Callers run createSnmpv1TargetsSessions
 * and createSnmpv3TargetsSessions, then read the lists or the exist flags, build PDUs with
 * makeSATrap or makeV3Inform, and end with closeAllSnmpSessions. Every v3 session relies on the
 * one USM registered in the process-wide SecurityModels, so the engine ID and boot count read when
 * the first v3 session is made are the ones that stay in force. restartSnmpSession replaces the
 * session of a single v3 entry and registers its user again.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.oss.service.config.SnmpConfiguration;
import com.caldazo.slm.oss.service.config.SnmpConfigurations;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.oid.ValvaliaOids;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * All state lives in static fields, so every caller in the process shares one set of targets,
 * sessions and flags.
 */
public class SnmpUtil {

	private static final CTLogger LOGGER = LoggingManager.getLogger(SnmpUtil.class);

	/**
	 * Hold the arrays built by the most recent call to makev1Targets or makev3Targets; both stay
	 * null until a create method runs, and stay null when the configuration has no entries.
	 */
	private static Target[] v1Targets = null;
	private static UserTarget[] v3UserTargets = null;

	/**
	 * Each holds the session made last in its create loop, and is set to null when that version
	 * has no targets.
	 */
	private static Snmp snmpv1Session = null;
	private static Snmp snmpv3Session = null;

	/**
	 * These lists only grow: each create call appends one entry per target and nothing in the
	 * class removes entries, so calling a create method twice leaves two entries for every target.
	 */
	private static List<SnmpSessionUtil> Snmpv1TargetsSessions = new ArrayList<SnmpSessionUtil>();
	private static List<SnmpSessionUtil> Snmpv3UserTargetsSessions = new ArrayList<SnmpSessionUtil>();

	/**
	 * Set to true by makev1Targets or makev3Targets when configuration entries exist; nothing in
	 * the class sets them back to false.
	 */
	private static boolean v1TargetsExist = false;
	private static boolean v3TargetsExist = false;

	private SnmpUtil() {
	}

	/**
	 * Because the generic trap is ENTERPRISE_SPECIFIC, receivers identify the event by
	 * specificTrap under the SA_OID enterprise. For example, makeSATrap(3, null) gives a v1 trap
	 * with generic type 6, specific type 3 and no bindings.
	 */
	public static PDUv1 makeSATrap(int specificTrap, VariableBinding[] vbs) {
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		pdu.setSpecificTrap(specificTrap);
		pdu.setEnterprise(ValvaliaOids.SA_OID);
		
		if (vbs != null) {
			pdu.addAll(vbs);
		}
		
		return pdu;
	}

	/**
	 * Uses a ScopedPDU because v3 messages carry a scoped PDU. An INFORM asks the receiver to
	 * acknowledge it, which a v1 trap does not do. A null vbs gives an inform with no variable
	 * bindings.
	 */
	public static PDU makeV3Inform(VariableBinding[] vbs) {
		ScopedPDU pdu = new ScopedPDU();
		pdu.setType(PDU.INFORM);
		
		if (vbs != null) {
			pdu.addAll(vbs);
		}
		
		return pdu;
	}

	public static Snmp makeSession(int version, AbstractTransportMapping transportMapping) throws AgentException,
																									ConfigurationException, CTException {
		try {
			Snmp snmp = new Snmp(transportMapping);

			// Only the v3 branch calls listen, so a v1 session is returned with its transport
			// mapping not yet listening.
			if (version == SnmpConstants.version3) {
				/*
				 * SNMPv3 requires initialization of USM and localEngineID 
				 */
				OctetString localEngineID = SnmpConfigurations.getInstance().getEngineID();
				int engineBootCount = SnmpConfigurations.getInstance()
						.getEngineBootCount();

				MPv3 mpv3 = (MPv3) snmp.getMessageProcessingModel(MessageProcessingModel.MPv3);
				// The MPv3 gets the engine ID from the configuration each time, but the USM below
				// keeps the values from the first v3 session made in the process.
				mpv3.setLocalEngineID(localEngineID.getValue());
				
				USM usm = (USM) SecurityModels.getInstance().getSecurityModel(
						new Integer32(USM.SECURITY_MODEL_USM));

				// The USM is registered in the process-wide SecurityModels singleton, not on this
				// Snmp instance. All v3 sessions built here share the one USM registered there.
				if (usm == null) {
					// The USM is created and registered only when none is registered yet, so later
					// calls skip this step and later changes to the engine ID or boot count in the
					// configuration do not reach the USM.
					usm = new USM(SecurityProtocols.getInstance(), localEngineID,
							engineBootCount);
					SecurityModels.getInstance().addSecurityModel(usm);
				}

				// open socket/port, from here port is used and data can be sent
				// and received
				snmp.listen();

				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("Transport Mapping listening");
				}

			} 
			else if (version == SnmpConstants.version1) {
				//Nothing else to do
			}

			return snmp;

		} catch (IOException e) {
			// The IOException is logged and then wrapped, so callers only ever see an
			// AgentException for a failed listen.
			LOGGER.error(e);
			throw new AgentException(e);
		}
	}

	
	 
	/**
	 * Logs the details of a received response PDU at debug level.
	 * 
	 * @param response
	 *            the received response PDU
	 */
	public static void processResponse(PDU response) {

		// When debug is off the method does nothing, so a null response passes through quietly;
		// with debug on, a null response throws.
		if (LOGGER.isDebug1On()) {
			// without variable bindings there is nothing more to log
			if (response.size() < 1) {
				LOGGER.debug1("REPORT PDU does not contain a variable binding.");
			} else {
				LOGGER.debug1("Response received with requestID="
						+ response.getRequestID() + ", errorIndex="
						+ response.getErrorIndex() + ", " + "errorStatus="
						+ response.getErrorStatusText() + "("
						+ response.getErrorStatus() + ")");

				// Only the first variable binding is checked; its OID is compared with the
				// standard USM and MPD statistics counters to name the report reason.
				VariableBinding vb = response.get(0);

				// check for report variable
				OID reportVariableOID = vb.getOid();

				if (SnmpConstants.usmStatsUnsupportedSecLevels
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unsupported Security Level.");

				} else if (SnmpConstants.usmStatsNotInTimeWindows
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Message not within time window.");

				} else if (SnmpConstants.usmStatsUnknownUserNames
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unknown user name.");

				} else if (SnmpConstants.usmStatsUnknownEngineIDs
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unknown engine id.");

				} else if (SnmpConstants.usmStatsWrongDigests
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Wrong digest.");

				} else if (SnmpConstants.usmStatsDecryptionErrors
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Decryption error.");

				} else if (SnmpConstants.snmpUnknownSecurityModels
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unknown security model.");

				} else if (SnmpConstants.snmpInvalidMsgs
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Invalid message.");

				} else if (SnmpConstants.snmpUnknownPDUHandlers
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unknown PDU handler.");

				} else if (SnmpConstants.snmpUnavailableContexts
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unavailable context.");

				} else if (SnmpConstants.snmpUnknownContexts
						.equals(reportVariableOID)) {
					LOGGER.debug1("REPORT: Unknown context.");

				} else {
					LOGGER
							.debug1("REPORT contains unknown OID ("
									+ reportVariableOID.toString() + ").");
				}

				// For a report PDU, the variable of that binding is the counter value of the
				// matched statistic.
				LOGGER.debug1(" Current counter value is "
						+ vb.getVariable().toString() + ".");
			}
		}
	}

	private static Target[] makev1Targets() throws ConfigurationException,
													CTException {
		SnmpConfigurations confs = SnmpConfigurations.getInstance();
		// Passes 0 where makev3Targets passes SnmpConstants.version3. The result is null when the
		// list is null or empty, and callers check for null before they use it.
		List list = confs.getSnmpConfiguration(0);
		Target[] targets = null;

		if (list != null && list.size() > 0) {
			targets = new Target[list.size()];
			v1TargetsExist = true;

			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext();) {
				SnmpConfiguration conf = (SnmpConfiguration) it.next();
				// Each configuration entry turns into one CommunityTarget; only the address,
				// community and version are set, so retries and timeout keep the CommunityTarget
				// defaults.
				String address = conf.toV1Address();

				CommunityTarget communityTarget = new CommunityTarget();
				communityTarget.setCommunity(new OctetString(conf.getCommunity()));

				communityTarget.setAddress(new UdpAddress(address));
				communityTarget.setVersion(SnmpConstants.version1);

				targets[i++] = communityTarget;
			}
		}

		return targets;
	}

	private static UserTarget[] makev3Targets() throws ConfigurationException,
													   CTException {
		SnmpConfigurations confs = SnmpConfigurations.getInstance();
		List list = confs.getSnmpConfiguration(SnmpConstants.version3);
		UserTarget[] targets = null;

		if (list != null && list.size() > 0) {
			targets = new UserTarget[list.size()];
			v3TargetsExist = true;

			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext();) {
				SnmpConfiguration conf = (SnmpConfiguration) it.next();
				
				UserTarget userTarget = new UserTarget();
				
				// Retries, maximum PDU size and timeout come from the shared configuration and are
				// the same for every target; address, security level and security name come from
				// each entry.
				String address = conf.toV3Address();

				userTarget.setAddress(new UdpAddress(address));
				userTarget.setRetries(confs.getRetries());
				userTarget.setMaxSizeRequestPDU(confs.getMaxSizePDU());
				userTarget.setTimeout(confs.getTimeout());
				userTarget.setVersion(SnmpConstants.version3);
				userTarget.setSecurityLevel(conf.getSecurityLevel());
				userTarget.setSecurityName(new OctetString(conf
						.getSecurityName()));

				targets[i++] = userTarget;
			}
		}

		return targets;
	}

	// Closing Snmp Sessions for both v1 and v3 Targets
	public static void closeAllSnmpSessions() throws IOException {
		// A transport mapping is closed only when it is present, but every session is closed. If a
		// close throws an IOException, the loop stops and the entries after it stay open. The
		// lists are not cleared afterwards.
		for (SnmpSessionUtil snmpV1SessionUtil : Snmpv1TargetsSessions) {
			if (snmpV1SessionUtil.getAbstractTransportMapping() != null)
				snmpV1SessionUtil.getAbstractTransportMapping().close();
			snmpV1SessionUtil.getSnmpSession().close();
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("SnmpUtil.class : Snmp Session closed for: "
						+ snmpV1SessionUtil.getv1Target().getAddress());
			}
		}

		for (SnmpSessionUtil snmpV3SessionUtil : Snmpv3UserTargetsSessions) {
			if (snmpV3SessionUtil.getAbstractTransportMapping() != null)
				snmpV3SessionUtil.getAbstractTransportMapping().close();
			snmpV3SessionUtil.getSnmpSession().close();
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("SnmpUtil.class : Snmp Session closed for: "
						+ snmpV3SessionUtil.getv3UserTarget().getAddress());
			}
		}

		if (LOGGER.isDebug1On()) {
			LOGGER.debug1("SnmpUtil.class : successfully closed all Snmp sessions");
		}
	}

	// Restarting Snmpv3Session
	public static void restartSnmpSession(
			SnmpSessionUtil snmpV3SessionUtil) throws IOException,
			ConfigurationException, AgentException, CTException {

		// The old transport mapping and session are closed before the new ones are built, and this
		// line has no null check, so the entry must already hold a transport mapping.
		snmpV3SessionUtil.getAbstractTransportMapping().close();
		snmpV3SessionUtil.getSnmpSession().close();

		AbstractTransportMapping tm = new DefaultUdpTransportMapping();
		Snmp snmpV3Session = SnmpUtil.makeSession(SnmpConstants.version3, tm);

		/*
		 * Replace the session and transport mapping of the current target.
		 */
		snmpV3SessionUtil.setSnmpSession(snmpV3Session);
		// The entry gets its new session and transport before the version check below, so the
		// replacement happens whatever version the entry has.
		snmpV3SessionUtil.setAbstractTransportMapping(tm);
		/*
		 * Setting number Of responses to Zero
		 */
		snmpV3SessionUtil.setNumberOfResponses(0);

		/*
		 * Try to Locate UserTarget and find security credentials
		 */
		if (snmpV3SessionUtil.getSnmpVersion() == SnmpConstants.version3) {
			
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("SnmpUtil.class: Restarting session for: "
						+ snmpV3SessionUtil.getv3UserTarget().getAddress()
								.toString());
			}
			/*
			 * Locating security user credentials
			 */
			String targetAddress = snmpV3SessionUtil.getv3UserTarget()
					.getAddress().toString()
					+ "/" + snmpV3SessionUtil.getv3UserTarget().getSecurityName().toString();
			// The lookup key is the target address string, a slash, then the security name. A
			// UdpAddress prints as host/port, so the key has the form host/port/name.
			SnmpConfiguration snmpConfig = SnmpConfigurations.getInstance()
					.getSnmpConfiguration(targetAddress,
							SnmpConstants.version3);
			
			// With no matching configuration the session is still replaced, but no user is
			// registered, and this is only visible at debug level.
			if (snmpConfig != null) {
				/*
				 * Registering the user's security credentials with the USM
				 */
				snmpv3Session.getUSM().addUser(new OctetString(snmpV3SessionUtil.getv3UserTarget().getSecurityName()), snmpConfig.getUsmUser());
			
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("SnmpUtil.class : successfully created snmp v3 targets and session");
				}
			}
			else {
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("SnmpUtil.class : Failed to locate Snmp Configuration data for User Target: "
									+ snmpV3SessionUtil.getv3UserTarget()
									.getAddress().toString());
				}
			}
		}
	}

	public static List<SnmpSessionUtil> createSnmpv1TargetsSessions()
			throws ConfigurationException, CTException, AgentException {

		try {
			v1Targets = SnmpUtil.makev1Targets();

			if (v1Targets != null && v1Targets.length > 0) {
				SnmpSessionUtil snmpSessionUtil;

				// Each target gets its own DefaultUdpTransportMapping and Snmp session, so the
				// number of sockets grows with the number of configured targets.
				for (Target target : v1Targets) {
					AbstractTransportMapping tm = new DefaultUdpTransportMapping();
					snmpv1Session = SnmpUtil.makeSession(SnmpConstants.version1,
							tm);

					snmpSessionUtil = new SnmpSessionUtil();
					snmpSessionUtil.setSnmpSession(snmpv1Session);
					snmpSessionUtil.setAbstractTransportMapping(tm);
					snmpSessionUtil.setv1Target(target);
					snmpSessionUtil.setSnmpVersion(SnmpConstants.version1);

					Snmpv1TargetsSessions.add(snmpSessionUtil);

					if (LOGGER.isDebug1On()) {
						LOGGER.debug1("SnmpUtil.class : successfully created Snmp v1 session for: "
										+ target.getAddress());
					}
				}

			} else {
				snmpv1Session = null;
			}

		} catch (IOException e) {
			// An IOException here can only come from creating a DefaultUdpTransportMapping,
			// because makeSession wraps its own failures. The loop stops, the sessions already
			// added remain in the list, and the exception is only logged at debug level.
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("SnmpUtil.class : unable to create transport Mapping");
			}
		}

		return Snmpv1TargetsSessions;
	}

	public static List<SnmpSessionUtil> createSnmpv3TargetsSessions()
			throws ConfigurationException, CTException, AgentException {

		try {
			v3UserTargets = SnmpUtil.makev3Targets();

			if (v3UserTargets != null && v3UserTargets.length > 0) {
				SnmpSessionUtil snmpSessionUtil;

				// For each user target the session is added to the list before its credentials are
				// looked up, so an entry whose configuration lookup fails is still returned.
				for (UserTarget target : v3UserTargets) {
					AbstractTransportMapping tm = new DefaultUdpTransportMapping();
					snmpv3Session = SnmpUtil.makeSession(SnmpConstants.version3, tm);

					snmpSessionUtil = new SnmpSessionUtil();
					snmpSessionUtil.setSnmpSession(snmpv3Session);
					snmpSessionUtil.setAbstractTransportMapping(tm);
					snmpSessionUtil.setv3UserTarget(target);
					snmpSessionUtil.setSnmpVersion(SnmpConstants.version3);

					Snmpv3UserTargetsSessions.add(snmpSessionUtil);

					/*
					 * Locating security user credentials
					 */
					String targetAddress = target.getAddress().toString() + "/" + target.getSecurityName().toString();
					SnmpConfiguration snmpConfig = SnmpConfigurations.getInstance()
							.getSnmpConfiguration(	targetAddress,
													SnmpConstants.version3);
					if (snmpConfig != null) {

						/*
						 * Registering the user's security credentials with the USM
						 */
						snmpv3Session.getUSM().addUser(new OctetString(target.getSecurityName()), snmpConfig.getUsmUser());

						if (LOGGER.isDebug1On()) {
							LOGGER.debug1("SnmpUtil.class : successfully created snmp v3 targets and session");
						}
					}
					else {
						if (LOGGER.isDebug1On()) {
							LOGGER.debug1("SnmpUtil.class : Failed to locate Snmp Configuration data for User Target: "
											+ target.getAddress().toString());
						}
					}
				}

			} else {
				snmpv3Session = null;
			}

		} catch (IOException e) {
			// Same recovery as the v1 path, but this debug call has no isDebug1On guard.
			LOGGER.debug1("SnmpUtil.class : unable to create transport Mapping");
		}

		return Snmpv3UserTargetsSessions;
	}

	/**
	 * Meaningful only after makev1Targets has run through createSnmpv1TargetsSessions; before that
	 * it returns false.
	 */
	public static boolean isV1TargetsExist() {
		return v1TargetsExist;
	}

	public static boolean isV3TargetsExist() {
		return v3TargetsExist;
	}

	/**
	 * Returns the live static list itself, so changes the caller makes affect what
	 * closeAllSnmpSessions later closes.
	 */
	public static List<SnmpSessionUtil> getSnmpv1TargetsSession() {
		return Snmpv1TargetsSessions;
	}

	public static List<SnmpSessionUtil> getSnmpv3TargetsSession() {
		return Snmpv3UserTargetsSessions;
	}
}
