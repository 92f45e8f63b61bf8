/*
 * Builds the list of SNMP trap targets from the OSS properties and holds the engine and request
 * settings that the SNMP sender shares. Each property whose name starts with oss.snmp.trap.manager
 * gives one target as host/port/community, and the rest of that key is a suffix used to find the
 * target's version, auth and priv properties. Version 1 targets keep a community string, while
 * version 3 targets get a security level and a UsmUser. Callers normally reach the single instance
 * through getInstance and then look targets up by version or by address.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.PropertiesHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.DefaultCounterListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class SnmpConfigurations {
	
	/**
	 * Prefix of the target keys; whatever follows it, for example .1 in oss.snmp.trap.manager.1,
	 * becomes the suffix id for the related keys.
	 */
	private static final String SNMP_TARGET = "oss.snmp.trap.manager";
	private static final CTLogger LOGGER = LoggingManager.getLogger(SnmpConfigurations.class);
	private static int MAX_NUMBER_POSSIBLE_TARGETS = 10;
	/**
	 * Initial capacity only; more than ten targets are still added.
	 */
	private final List<SnmpConfiguration> configs = new ArrayList<SnmpConfiguration>(MAX_NUMBER_POSSIBLE_TARGETS);
	private static SnmpConfigurations snmpConfigsInstance = null;
	private int engineBootCount = 0;
	/**
	 * Defaults kept unless the setters below change them: no retries, timeout 10000, one
	 * repetition and a maximum PDU size of 65535.
	 */
	private int retries = 0;
	private int timeout = 10000;
	private int maxRepetitions = 1;
	private int maxSizeResponsePDU = 65535;
	private final static int MIN_PASSWORD_LENGTH = 8;
	/**
	 * Generated once per instance by MPv3; setEngineID can replace it.
	 */
	private OctetString localEngineID = new OctetString(MPv3.createLocalEngineID());

	
	/**
	 * Lazily creates the shared instance under the class lock; if the constructor throws, the
	 * field stays null and the next call tries again.
	 */
	public static synchronized SnmpConfigurations getInstance() throws CTException, ConfigurationException {
		if(snmpConfigsInstance == null){
			snmpConfigsInstance = new SnmpConfigurations();
		}
	    return snmpConfigsInstance;
	}

	public SnmpConfigurations() throws ConfigurationException, CTException {

		// Each construction registers one more DefaultCounterListener with the global
		// CounterSupport instance.
		CounterSupport.getInstance().addCounterListener(new DefaultCounterListener());
		URLPropertiesConfiguration properties = OssConfiguration.getOssConfiguration().getProperties();
		PropertiesHelper helper = new PropertiesHelper(properties.getProperties(), "oss.properties");
		
		String prop;
		// A ConfigurationException thrown anywhere in this loop aborts the whole constructor, so
		// one bad target stops every target from loading; only an unknown host is logged and
		// skipped.
		for (Iterator iter = properties.iterator(); iter.hasNext(); ) {
			prop = (String)iter.next();

			if (!prop.startsWith(SNMP_TARGET)) {
				continue;
			}

			SnmpConfiguration cfg = new SnmpConfiguration();

			String value = helper.getString(prop, null);
			if (value == null) {
				continue;
			}
			
			// Example: key oss.snmp.trap.manager.2 gives id .2, so the version is then read from
			// oss.snmp.trap.version.2.
			String id = prop.substring(SNMP_TARGET.length());

			FastTokenizer ft = new FastTokenizer("/");
			ArrayList<String> st = ft.parse(value);

			// The value must split on / into exactly three parts: host, port and community, or the
			// security name for version 3, as in host/162/public.
			if (st.size() != 3) {
				throw new ConfigurationException("Failed to parse the configuration property " + prop);
			}
			else {
				String host = (st.get(0));
				if (host.trim().length() != 0 || host != null) {
					try {
						// The host is stored as a resolved IP address; if resolution fails it is
						// reported and the target is left out.
						String resolvedHostName = InetAddress.getByName(host).getHostAddress();
						cfg.setHost(resolvedHostName);
					}
					catch (UnknownHostException e) {
						LOGGER.error(new ConfigurationException("Unknown trap manager host in the configuration property " + prop + ": " + e.getMessage()));
						continue;
					}
				}
				
				try {
					cfg.setPort(Integer.parseInt(st.get(1)));
				}
				catch (Exception e) {
					throw new ConfigurationException("Failed to parse the port in the configuration property " + prop);
				}
				
				String community = st.get(2);
				// The version key is required; 1 stores the community and adds the target at once,
				// skipping every USM step below.
				value = helper.getString("oss.snmp.trap.version"+id,"").trim();
				if (value.trim().length() == 0 || value == null) {
					throw new ConfigurationException("The SNMP version must be set in the configuration property oss.snmp.trap.version"+id);
				} else {
					if (value.equals("1")) {
						cfg.setVersion(SnmpConstants.version1);
						cfg.setCommunity(community);
						configs.add(cfg);
						continue;
					} else if (value.equals("3")) {
						cfg.setVersion(SnmpConstants.version3);
						// For version 3 the third field becomes the USM security name, not a
						// community.
						cfg.setSecurityName(community);
					} else if (!value.equals("3") && !value.equals("1")) {
						throw new ConfigurationException("Unsupported SNMP version (supported are 1 and 3) in the configuration property oss.snmp.trap.version"+id);
					}
				}		
				OID auth_type = null;
				// An empty auth type leaves auth_type null; only MD5 and SHA are accepted, and any
				// other value aborts construction.
				value = helper.getString("oss.snmp.trap.auth.type"+id, "").trim();
				if (value == null || value.trim().length() == 0) {
					LOGGER.debug1("The auth protocol is not set for the configuration property oss.snmp.trap.auth.type"+id+". Unauthenticated Messages will be sent between sender and receiver.");
				} else {
					if ("MD5".equals(value)) {
						auth_type = AuthMD5.ID;
					} else if ("SHA".equals(value)) {
						auth_type = AuthSHA.ID;
					} else {
						throw new ConfigurationException("Failed to parse the auth type in the configuration property oss.snmp.trap.auth.type"+id);
					}
				}
				
				// value still holds the auth type here; traced cases: neither type nor password
				// means no auth, a password without a type throws, and a type with a password
				// shorter than eight characters throws, even an empty one, so MD5 with abcd fails
				// and MD5 with abcdefgh passes.
				String authPassphrase = helper.getString("oss.snmp.trap.auth.password"+id, "").trim();
				if ((authPassphrase == null || authPassphrase.trim().length() == 0) && (value == null || value.trim().length() == 0)) {
					LOGGER.debug1("The auth protocol and password is not set for the configuration property oss.snmp.trap.auth.password"+id+". Unauthenticated Messages will be sent between sender and receiver.");
				} else if ((authPassphrase != null || authPassphrase.trim().length() != 0) && (value == null || value.trim().length() == 0)) {
					throw new ConfigurationException("If the auth protocol is not set and the password is set for the configuration property oss.snmp.trap.auth.password"+id+", then the auth protocol must also be set");
				} else if (authPassphrase.length() < MIN_PASSWORD_LENGTH) {
					throw new ConfigurationException("Failed to parse the auth password in the configuration property (length should be >= 8)oss.snmp.trap.auth.password"+id);
				}
				OID priv_type = null;
				// value is reused and now holds the priv type; DES maps to PrivDES, and AES or
				// AES128 to PrivAES128.
				value = helper.getString("oss.snmp.trap.priv.type"+id, "").trim();
				if (value == null || value.trim().length() == 0) {
					LOGGER.debug1("The priv protocol is not set for the configuration property oss.snmp.trap.priv.type."+id+". Uncrypted Messages will be sent between sender and receiver.");
				} else {
					if ("DES".equals(value)) {
						priv_type = PrivDES.ID;
					} else if ("AES".equals(value) || "AES128".equals(value)) {
						priv_type = PrivAES128.ID;
					} else {
						throw new ConfigurationException("Failed to parse the priv type in the configuration property " + prop);
					}
				}
				// The same checks as for auth follow: a priv password needs a priv type, and a
				// priv type needs a password of at least eight characters.
				String privPassphrase = helper.getString("oss.snmp.trap.priv.password"+id, "").trim();
				// The security level is set when a priv type or an auth type is given; with neither
				// auth nor priv the level stays whatever SnmpConfiguration starts with.
				if ((privPassphrase == null || privPassphrase.trim().length() == 0) && (value == null || value.trim().length() == 0)) {
					LOGGER.debug1("The priv protocol and password is not set for the configuration property oss.snmp.trap.priv.password"+id+". Unencrypted Messages will be sent between sender and receiver.");
					// Auth configured without priv gives AUTH_NOPRIV.
					if (auth_type != null) {
						cfg.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
					}
				} else if ((privPassphrase != null || privPassphrase.trim().length() != 0) && (value == null || value.trim().length() == 0)) {
					throw new ConfigurationException("If the priv protocol is not set and the password is set for the configuration property oss.snmp.trap.priv.password"+id+", then the priv protocol must also be set");
				} else if (privPassphrase.length() < MIN_PASSWORD_LENGTH) {
					throw new ConfigurationException("Failed to parse the priv password in the configuration property (length should be >= 8)oss.snmp.trap.priv.password"+id);
				} else {
					// Reached only with a priv type and a valid priv password: a non-empty auth
					// password gives AUTH_PRIV, while priv without an auth password gives
					// NOAUTH_NOPRIV.
					if ((authPassphrase.trim().length() != 0 && authPassphrase != null)) { 
						if (privPassphrase.trim().length() != 0 && privPassphrase != null){
							cfg.setSecurityLevel(SecurityLevel.AUTH_PRIV);
						} else {
							cfg.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
						}
					} else {
						cfg.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
					}
				}
				// Unset passphrases are passed as empty OctetStrings, and auth_type or priv_type
				// stay null when not configured.
				UsmUser usmUser = new UsmUser(new OctetString(cfg.getSecurityName()), auth_type, new OctetString(authPassphrase), priv_type, new OctetString(privPassphrase));
				cfg.setUsmUser(usmUser);
				configs.add(cfg);		
			}
		}
	}
	
	/**
	 * Returns the list held by this object itself, so a caller's changes are seen by every later
	 * lookup.
	 */
	public List getSnmpConfigurations() {
		return configs;
	}
	
	/**
	 * Builds a new list on each call with the targets whose version equals the given SnmpConstants
	 * value; it is empty when none match.
	 */
	public List getSnmpConfiguration(int version) {
		List list = new ArrayList();
		for (Iterator iter = configs.iterator(); iter.hasNext(); ) {
			SnmpConfiguration snmpConfig= (SnmpConfiguration) iter.next();
			if (snmpConfig.getVersion() == version) {
				list.add(snmpConfig);
			}
		}
		return list;
	}
	
	/**
	 * Returns the first target whose v1 or v3 address form, chosen by snmpVersion, equals address;
	 * null when nothing matches or the version is neither 1 nor 3.
	 */
	public SnmpConfiguration getSnmpConfiguration(String address, int snmpVersion) {
		SnmpConfiguration snmpConfiguration = null;
		for (Iterator iter = configs.iterator(); iter.hasNext(); ) {
			SnmpConfiguration snmpConfig= (SnmpConfiguration) iter.next();
			if (snmpVersion == SnmpConstants.version1) {
				if (snmpConfig.toV1Address().equals(address)) {
					snmpConfiguration = snmpConfig;
					return snmpConfiguration;
				}
			} else if (snmpVersion == SnmpConstants.version3) {
				if (snmpConfig.toV3Address().equals(address)) {
					snmpConfiguration = snmpConfig;
					return snmpConfiguration;
				}
			}
		}
		return snmpConfiguration;
	}
	
	public OctetString getEngineID(){
		return localEngineID;
	}
	public void setEngineID(OctetString localEngineID){
		this.localEngineID = localEngineID;
	}
	
	public int getEngineBootCount(){
		return engineBootCount;
	}
	public void setEngineBootCount(int bootCount){
		this.engineBootCount = bootCount;
	}
	
	public int getRetries(){
		return retries;
	}
	public void setRetries(int retries){
		this.retries = retries;
	}
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	public int getTimeout(){
		return timeout;
	}
	
	public int getMaxRepetition(){
		return maxRepetitions;
	}
	public void setMaxRepetition(int maxRepetitions){
		this.maxRepetitions = maxRepetitions;
	}
	
	public int getMaxSizePDU(){
		return maxSizeResponsePDU;
	}
	public void setMaxSizePDU(int maxSizePDU){
		this.maxSizeResponsePDU = maxSizePDU;
	}

}
