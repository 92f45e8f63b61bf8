package com.caldazo.sm.agent.blackberry;

import com.caldazo.sm.agent.blackberry.generic.ConfigConsts;

/**
 * Property key names and fixed option values used to configure the BES MIB agent.
 */
public interface BESMibAgentConfigConsts extends ConfigConsts {

    // Keys used to retrieve properties:
    /**
     * host name of the Mib server
     */
    public static final String MIBHOST = "mibHost";

    /**
     * port of the Mib server
     */
    public static final String SNMPPORT = "snmpPort";

    /**
     * community name of the Agent
     */
    public static final String COMMUNITY = "community";

    /**
     * Mib tables and attributes to poll
     */
    public static final String POLL_ATTRS = "pollAttributes";

    /**
     * last interaction sever time threshold 1
     */
    public final static String LASTINTER_T1 = "lastInteractionThreshold1";

    /**
     * last interaction sever time threshold 2
     */
    public final static String LASTINTER_T2 = "lastInteractionThreshold2";

	/**
     * message latency threshold
     */
    public final static String MSGLATENCYTHRES = "msgLatencyThreshold";

	/**
	 * message latency mulitplier
	 */
	public final static String MSGLATENCYMUL = "msgLatencyMultiplier";
    
	/**
     * date format of MIB values
     */
    public static final String MIBDATEFORMAT = "mibDateFormat";
    
	/**
	 * MIB File
	 */
	public static final String MIBFILE = "mibFile";

	/**
	 * CSV separator
	 */
	public static final String CSV_SEPARATOR = "csvSeparator";
    
	/**
	 * Interval to poll short poll tables
	 */
	public static final String POLL_INTERVAL = "pollInterval";

	/**
	 * Interval to poll long poll tables
	 */
	public static final String FILE_INTERVAL = "fileInterval";

	/**
	 * request timeout
	 */
	public static final String REQUEST_TIMEOUT = "requestTimeout";
    
    /**
     * SNMP version
     */
    public static final String SNMP_VERSION = "snmpVersion";
    /**
     * These are values the snmpVersion property is compared against, not property keys.
     */
    public static final String SNMP_VERSION_3 = "SNMPv3";
    public static final String SNMP_VERSION_1_OR_2 = "SNMPv1/v2/v2c";
    
    /**
	 * Security Name
	 */
	public static final String SECURITY_NAME = "securityName";
    
    /**
	 * User Name
	 */
	public static final String USERNAME = "username";

	/**
	 * Authentication Phrase
	 */
	public static final String AUTH_PHRASE = "authPhrase";

	/**
	 * Authentication Protocol
	 */
	public static final String AUTH_PROTOCOL = "authProtocol";

	/**
	 * Privacy Phrase
	 */
	public static final String PRIV_PHRASE = "privPhrase";

	/**
	 * Privacy Protocol
	 */
	public static final String PRIV_PROTOCOL = "privProtocol";
    
	/**
	 * Constant for no privacy protocol
	 */
    public static final String PRIV_NONE = "None";
    
	/**
	 * Constant for DES privacy protocol
	 */
    public static final String PRIV_DES = "DES";
    
	/**
	 * Constant for AES 128 bit privacy protocol
	 */
    public static final String PRIV_AES_128 = "AES128";
    
	/**
	 * Constant for AES 192 bit privacy protocol
	 */
    public static final String PRIV_AES_192 = "AES192";

	/**
	 * Constant for AES 256 bit privacy protocol
	 */
    public static final String PRIV_AES_256 = "AES256";
    
	/**
	 * Constant for no authentication protocol
	 */
    public static final String AUTH_NONE = "None";
    
	/**
	 * Constant for SHA authentication protocol
	 */
    public static final String AUTH_SHA = "SHA";
    
	/**
	 * Constant for MD5 authentication protocol
	 */
    public static final String AUTH_MD5 = "MD5";
}
