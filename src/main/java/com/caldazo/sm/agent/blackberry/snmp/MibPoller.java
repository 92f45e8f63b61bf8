package com.caldazo.sm.agent.blackberry.snmp;

import com.caldazo.concurrent.Queue;
import com.caldazo.sm.agent.blackberry.BESMibAgentConfigConsts;
import com.caldazo.sm.agent.blackberry.file.BESMibCSVFileHandler;
import com.caldazo.sm.agent.blackberry.file.FilePushHandler;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.poll.PollDateRequest;
import com.caldazo.util.PropertiesHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class MibPoller extends Thread implements BESMibAgentConfigConsts {
	PropertiesHelper props;

	final String hostname;

	int port;

	final String community;

	ArrayList tables;

	public static final String SYSUPTIME = "1.3.6.1.2.1.1.3.0";

	public static final String NEXT_SYSUPTIME = "1.3.6.1.2.1.1.3";

	static final OID sysUptime = new OID(SYSUPTIME);

	static final OID nextSysUptime = new OID(NEXT_SYSUPTIME);

	long lastUptime = 0;

	long interval = 0;

	String agentName = null;

	String besName = null;

	Snmp snmp;

	Target target;

	long snmpRequestTimeout;

	boolean snmpV3 = false;

	long longPollInterval = 0;

	long nextChange = 0;

	boolean changeFile = true;

	boolean firstPass = true;

	private BESMibCSVFileHandler csvFileHandler;

	private static final String MIBCONNECT_FILENAME = "besMibConnect";

	private static final int CONNECT_SUCCESS = 1;

	private static final int CONNECT_FAIL = 0;

	private boolean finished = false;

	private Queue pollRequestQueue;

	private boolean canWriteMibConnect;

	private static final ArrayList mibConnectHeader = new ArrayList();
	
	static {
		mibConnectHeader.add("besInstance");
		mibConnectHeader.add("Enterprise");
		mibConnectHeader.add("ConnectSuccess");
	}

	public MibPoller(String name, PropertiesHelper props, ArrayList tables, FilePushHandler pushHandler, boolean canWriteMibConnect) {
		super(name);
		this.props = props;
		hostname = props.getString("mibHost");
		port = props.getInt("snmpPort");
		community = props.getString("community");
		this.tables = tables;
		this.canWriteMibConnect = canWriteMibConnect;

		snmpRequestTimeout = props.getTimeOffset("requestTimeout");
		if (snmpRequestTimeout <= 0L) {
			// Falls back to 1.5 s when the configured timeout is missing or not positive.
			snmpRequestTimeout = 1500L;
		}
		this.interval = props.getTimeOffset("pollInterval");

		longPollInterval = props.getTimeOffset("fileInterval");
		// Round the next change up to the next period
		this.nextChange = ((System.currentTimeMillis() / longPollInterval) * longPollInterval) + longPollInterval;

		agentName = props.getString("besname");
		besName = props.getString("besname");

		try {
			setupTransport();
		} catch (Exception e) {
			BESLogger.error("Failed to create SNMP connection: " + e);
			e.printStackTrace();
			// Construction fails outright, so a poller never exists without a working SNMP
			// session.
			throw new IllegalStateException("SNMP connection could not be created", e);
		}
		if (canWriteMibConnect) {
		csvFileHandler = new BESMibCSVFileHandler(MIBCONNECT_FILENAME, mibConnectHeader, props, pushHandler);
		}
		pollRequestQueue = new Queue();
	}

	/**
	 * Request that a poll to be triggered with the specified date (date used to
	 * be written to the records against the poll)
	 * @param pollDate - date to be associated with the poll results
	 */
	public void poll(Date pollDate) {
		// Put and notify share the queue lock; run() itself sleeps on this object, not on the
		// queue.
		synchronized (pollRequestQueue) {
			pollRequestQueue.put(new PollDateRequest(pollDate));
			pollRequestQueue.notify(); //notify any thread waiting on the queue
		}
	}

	public void run() {
		// Handles at most one queued request per pass, so a backlog drains at no more than one per
		// second.
		while (!finished) {
			PollDateRequest pollRequest = null;
			//Check if there is a request in the pollRequest queue
			synchronized (pollRequestQueue) {
				//If there is, retrieve it
				if(!pollRequestQueue.isEmpty())
					pollRequest = (PollDateRequest)pollRequestQueue.get();
			}
			//If there was a poll request, process it
			if(pollRequest != null && !finished)
				this.executePoll(pollRequest.getPollDate());
			
			//Wait up to 1s before checking the queue again
			if (!finished) {
				synchronized (this) {
					try {
						// The one-second timeout bounds the delay before a newly queued request or
						// the finished flag is seen.
						this.wait(1000);
					} catch (Exception ignore) {
					}
					this.notify();
				}
			}
		}
	}

	/**
	 * Plays out a Poll request for the specified poll date by extracting data from the
	 * SNMP agent and writing it to a file.  The time that the poll is deemed to have occured
	 * is specified by the pollDate parameter
	 * Note: This only runs once all previous poll requests' records have been written to the files
	 * @param pollDate - the date to be associated with the poll (date used to
	 *        be written to the records written to the file)
	 */
	public void executePoll(Date pollDate) {
		BESLogger.info(this.getName() + " executing Mib poll for " + pollDate);

		BESLogger.debug("Checking remote sysUpTime for reboot");
		PDU pdu = getPDU();
		pdu.setType(PDU.GET);
		pdu.add(new VariableBinding(sysUptime));
		// Starts as success and is set to failure by any later SNMP error, so one failed step
		// marks the whole poll.
		int connectSuccess = CONNECT_SUCCESS;

		try {
			PDU rpdu = sendRequest(pdu);

			if (rpdu == null) {
				// Request failed, log request
				connectSuccess = CONNECT_FAIL;
				this.writeMIBConnect(pollDate,connectSuccess);
				return; // Don't continue
			}

			VariableBinding vb = rpdu.get(0);
			// A reboot or an unreadable uptime clears every table's deltas so that counters
			// restarting from zero do not produce negative deltas.
			boolean noreboot = checkUptime(vb);
			if (!noreboot) {
				BESLogger.debug("Clear all deltas");
				Iterator i = tables.iterator();

				while (i.hasNext()) {
					MibTable table = (MibTable) i.next();
					table.reset();
				}
			}

		} catch (IOException ex) {
			BESLogger.error("SNMP IO error : " + ex.toString());
			// Request failed, log request
			connectSuccess = CONNECT_FAIL;
			this.writeMIBConnect(pollDate,connectSuccess);
			return; // Don't continue
		}

		Iterator i = tables.iterator();

		while (i.hasNext() && !finished) {
			MibTable table = (MibTable) i.next();

			BESLogger.debug("Polling table " + table.name);

			for (int j = 0; j < table.oids.length && !finished; j++) {

				OID firstOid = (OID) table.oids[j];
				BESLogger.debug("Walking oid <" + firstOid + ">");
				OID lastOid = firstOid;

				// Walks a subtree with GETBULK, resuming from the last OID returned, until a
				// returned OID leaves the subtree.
				while (lastOid != null) {
					PDU bulkPdu = getPDU();
					bulkPdu.setType(PDU.GETBULK);
					bulkPdu.setNonRepeaters(0);
					bulkPdu.setMaxRepetitions(20);
					bulkPdu.add(new VariableBinding(lastOid));

					try {
						PDU rpdu = sendRequest(bulkPdu);
						if (rpdu != null) {
							Vector vbv = rpdu.getVariableBindings();

							VariableBinding[] vbs = (VariableBinding[]) vbv.toArray(new VariableBinding[vbv.size()]);

							for (int k = 0; k < vbs.length && !finished; k++) {
								OID oid = vbs[k].getOid();

								// The trailing dot keeps a sibling such as x.10 from being taken
								// as part of subtree x.1.
								if (!oid.toString().startsWith(firstOid.toString() + ".")) {
									// Stop
									lastOid = null;
									break;
								}
								Variable res = vbs[k].getVariable();
								if (res != null) {
									BESLogger.debug("oid <" + oid + "> value <" + res.toString() + ">");

									lastOid = oid;
									if (pdu.getErrorStatus() == SMIConstants.EXCEPTION_END_OF_MIB_VIEW) {
										lastOid = null;
										break;
									}
									if (res.getSyntax() == SMIConstants.EXCEPTION_END_OF_MIB_VIEW) {
										lastOid = null;
										break;
									}
									
									table.process(vbs[k]);
								} else {
									BESLogger.debug("No response");
									connectSuccess = CONNECT_FAIL;
								}
							}
						} else {
							connectSuccess = CONNECT_FAIL;
							// Gives up on this OID after a failed or rejected request rather than
							// retrying the same start point.
							break;
						}
					} catch (IOException ex) {
						BESLogger.error("SNMP IO error : " + ex.toString());
						connectSuccess = CONNECT_FAIL;
						break;
					}
				}
			}
			// Called even after a partial walk so the table still ends its record for this poll
			// date.
			table.endOfTable(pollDate);
		}
		this.writeMIBConnect(pollDate, connectSuccess);
	}

	/**
	 * Sends the pdu that is passed as a parameter to the SNMP agent, returning the response
	 * deemed received or null if no response was received
	 * @param pdu - the pdu to be sent to tha Agent
	 * @return - the response received from the agent (null if no response received)
	 * @throws IOException
	 */
	public PDU sendRequest (PDU pdu) throws IOException {
		// Blocking send; the target's timeout and retry count bound how long it can wait.
		ResponseEvent e = snmp.send(pdu, target);
		PDU rpdu = e.getResponse();

		if (rpdu == null) {
			BESLogger.error("SNMP request timed out");
			return null;
		}

		if (e.getError() != null) {
			BESLogger.error("SNMP IO error : " + e.getError().toString());
			return null;
		}
		int errorStatus = rpdu.getErrorStatus();
		if (errorStatus != PDU.noError) {
			BESLogger.error("Bad response : " + errorStatus);
			return null;
		}
		return rpdu;
	}

	/**
	 * Checks the uptime provided to determine if the device has rebooted.
	 * @param vb - variable binding to check OID of
	 * @return - true if no reboot has occured
	 * - false if has rebooted or if uptime couldn't be determined
	 */
	boolean checkUptime(VariableBinding vb) {
		OID oid = vb.getOid();
		if (!oid.equals(sysUptime)) {
			BESLogger.debug("Invalid OID for sysUpTime: " + oid);
			return false;
		}

		Variable value = vb.getVariable();
		if (!(value instanceof org.snmp4j.smi.UnsignedInteger32)) {
			BESLogger.debug("Invalid OID for sysUpTime: " + oid + " type: " + AbstractVariable.getSyntaxString(value.getSyntax()));
			return false;
		}

		org.snmp4j.smi.UnsignedInteger32 tickp = (org.snmp4j.smi.UnsignedInteger32) value;

		long ticks = tickp.getValue();
		// Check if this is a 1st pass or a reboot
		if (lastUptime > 0 && ticks <= lastUptime) {
			BESLogger.debug("Remote reboot at: " + new Date(System.currentTimeMillis() - ticks));
			lastUptime = ticks;
			return false;
		}

		lastUptime = ticks;
		return true;
	}

	private void writeMIBConnect(Date d, int connectSuccess) {
		// Don't write records on first pass
		if (firstPass) {
			firstPass = false;
			return;
		}

		if (canWriteMibConnect) {
		// Check if we change file
		if (changeFile) {
			changeFile = false;
			try {
				// Opens a file spanning the period that ends at nextChange, e.g. 900000 to
				// 1800000.
				csvFileHandler.createFile(nextChange - longPollInterval, nextChange);
			} catch (Exception ex) {
				BESLogger.error("Error opening output file for besMibConnect", ex);
			}
		}
		// The record is still written to the current file, which is closed and pushed below once
		// the boundary is crossed.
		if (d.getTime() >= nextChange) {
			changeFile = true;
			nextChange += longPollInterval;
		}

		try {
			ArrayList data = new ArrayList();
			data.add(new Integer(CONNECT_SUCCESS));
			data.add(besName);
			// Check if last poll is successful, and write the connect time since last polling period
			Long uptime = new Long((connectSuccess * interval) / 60000);
			data.add(uptime);
			csvFileHandler.writeRecord(data);
		} catch (IOException ex) {
			BESLogger.error("IO error", ex);
		}
		if (changeFile) {
			try {
				csvFileHandler.closeOutputFile();
			} catch (Exception ex) {
				BESLogger.error("Error closing output file for besMibConnect", ex);
			}
			csvFileHandler.pushFiles();
		}
	}

	}

	/**
	 * Tables and the file handler are shut down before finished is set; a poll already running may
	 * still write to them.
	 */
	public void shutdown() {
		Iterator i = tables.iterator();
		while (i.hasNext()) {
			MibTable table = (MibTable) i.next();
			table.shutDown();
		}
		if (csvFileHandler != null) {
			BESLogger.debug(this + ": Shutting down CSVFileHandler");
			try {
				csvFileHandler.closeAtExit();
			} catch (Exception e) {
				BESLogger.error("MibPoller.shutdown: Got Exception stopping FileHandler", e);
			}
		}
		synchronized (this) {
			finished = true;
			notify();
		}
	}
	
	private void setupTransport() {
		String snmpVersion = props.getString("snmpVersion", "");
		if (snmpVersion.equals("SNMPv3")) {
			BESLogger.debug(this + ": Using SNMPv3 connection");
			snmpV3 = true;
			setupV3Transport();
		}
		else {
			BESLogger.debug(this + ": Using Default connection");
			setupDefaultTransport();
		}
	
	}
	
	/**
	 * Retrieves all v3 authentication special variables and initialises the
	 * SNMP V3 transport mechanism
	 */

	private void setupV3Transport() {
		InetAddress addr = null;
        String securityName = null;
        String username = null;
        String authorisationProtocol = null;
        String authorisationPassword = null;
        String privacyProtocol = null;
        String privacyPassword = null;

		try {
			addr = InetAddress.getByName(hostname);
		} catch (UnknownHostException uhex) {
			BESLogger.error("Failed to resolve MIB hostname : " + uhex);
			throw new IllegalStateException(uhex.toString());
		}

        securityName = props.getString("securityName", "");
        username = props.getString("username", "");
        authorisationPassword = props.getString("authPhrase", "");
        privacyPassword = props.getString("privPhrase", "");
        authorisationProtocol = props.getString("authProtocol", "");
        privacyProtocol = props.getString("privProtocol", "");
        
        //Get the Security Protocols
        USM usm = new USM(SecurityProtocols.getInstance(),
                new OctetString(MPv3.createLocalEngineID()), 0);
        SecurityModels.getInstance().addSecurityModel(usm);
        
        //Get SNMP Context
        try {
        	TransportMapping transport = new DefaultUdpTransportMapping();
        	transport.listen();
        	snmp = new Snmp(transport);
        }
        catch (IOException ioe) {
			BESLogger.error("Failed to create SNMP context : " + ioe);
			ioe.printStackTrace();
			throw new IllegalStateException(ioe.toString());
        }
        
        //Add the Authentication and Privacy protocols for the user.
        OID authorisationOID = getAuthenticationOID(authorisationProtocol);
        OID privacyOID = getPrivacyOID(privacyProtocol);
        int securityLevel = getSecurityLevel(authorisationOID, privacyOID);
        try {
        	snmp.getUSM().addUser(new OctetString(username), 
        		new UsmUser(new OctetString(username), authorisationOID, new OctetString(authorisationPassword), privacyOID, new OctetString(privacyPassword)));
        }
        catch (Exception e) {
			BESLogger.error("Failed to add SNMP User: " + e);
			e.printStackTrace();
			throw new IllegalStateException("Invalid user access configuration", e);        	
        }
        
        //Create and load the target
		target = new UserTarget();
		// Two retries after the first try, so an unanswered request can take about three timeouts.
		target.setAddress(new UdpAddress(addr, port));
		target.setRetries(2);
		target.setTimeout(snmpRequestTimeout);
		target.setVersion(SnmpConstants.version3);
		((UserTarget)target).setSecurityLevel(securityLevel);
		((UserTarget)target).setSecurityName(new OctetString(securityName));
	}

	private void setupDefaultTransport() {
		target = new CommunityTarget();
		((CommunityTarget) target).setCommunity(new OctetString(community));
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(hostname);
		} catch (UnknownHostException uhex) {
			BESLogger.error("Failed to resolve MIB hostname : " + uhex);
			throw new IllegalStateException(uhex.toString());
		}
		target.setAddress(new UdpAddress(addr, port));
		target.setRetries(2);
		target.setTimeout(snmpRequestTimeout);
		// Any snmpVersion other than SNMPv3, including none, uses v2c with the community string.
		target.setVersion(SnmpConstants.version2c);
		try {
			TransportMapping transport = new DefaultUdpTransportMapping();
			transport.listen();
			snmp = new Snmp(transport);
		} catch (IOException ex) {
			BESLogger.error("Failed to create SNMP context : " + ex);
			ex.printStackTrace();
			throw new IllegalStateException(ex.toString());
		}		
		
	}
	
	private OID getAuthenticationOID(String authenticationProtocol) {

		if (authenticationProtocol.equals("SHA")) {
			return AuthSHA.ID;
		}
		else if (authenticationProtocol.equals("MD5")) {
				return AuthMD5.ID;
		}
		else if (authenticationProtocol.equals("None")) {
			return null;
		}
		else {
			// Unknown names fall back to no authentication rather than stopping startup.
			BESLogger.debug("Authentication Protocol unrecognised or unspecified - defaulting to None");
			return null;
		}		
	}
	
	private OID getPrivacyOID(String privacyProtocol) {

		if (privacyProtocol.equals("DES")) {
			return PrivDES.ID;
		}
		else if (privacyProtocol.equals("AES128")) {
			return PrivAES128.ID;
		}
		else if (privacyProtocol.equals("AES192")	) {
			return PrivAES192.ID;
		}
		else if (privacyProtocol.equals("AES256")	) {
			return PrivAES256.ID;
		}
		else if (privacyProtocol.equals("None")) {
			return null;
		}
		else {
			BESLogger.debug("Privacy Protocol unrecognised or unspecified - defaulting to None");
			return null;
		}		
	}

	private int getSecurityLevel(OID authOID, OID privOID) {
		// Privacy without authentication is not a valid level, so a privacy protocol alone still
		// gives NOAUTH_NOPRIV.
		if (authOID != null && privOID != null) {
			return SecurityLevel.AUTH_PRIV;
		}
		else if (authOID != null) {
			return SecurityLevel.AUTH_NOPRIV;
		}
		else 
			return SecurityLevel.NOAUTH_NOPRIV;
	}
		
	
	private PDU getPDU() {
		if (snmpV3) {
			// v3 messages need a ScopedPDU to carry context fields.
			return new ScopedPDU();
		}
		return new PDU();

	}
}
