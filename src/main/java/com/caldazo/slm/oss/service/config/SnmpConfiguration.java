package com.caldazo.slm.oss.service.config;

import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;

/**
 * One trap manager of the "oss.snmp.trap.manager*" properties: its address, SNMP version and
 * community (v1) or USM user and security level (v3).
 */
public class SnmpConfiguration
{
	private String host = null;
	private int port;
	private int version;
	private String community = null;
	private String securityName = null;
	/**
	 * Defaults to no authentication and no privacy unless a v3 level is set.
	 */
	private int securityLevel = SecurityLevel.NOAUTH_NOPRIV;
	private UsmUser usmUser = null;

	public void setHost(String host)
	{
		// Must be set before the address methods, else the address starts with "null".
		this.host = host;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getCommunity()
	{
		return community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	public String getSecurityName()
	{
		return securityName;
	}

	public void setSecurityName(String securityName)
	{
		this.securityName = securityName;
	}

	public int getSecurityLevel()
	{
		return securityLevel;
	}

	public void setSecurityLevel(int securityLevel)
	{
		this.securityLevel = securityLevel;
	}

	public UsmUser getUsmUser()
	{
		return usmUser;
	}

	public void setUsmUser(UsmUser usmUser)
	{
		this.usmUser = usmUser;
	}

	/**
	 * The UDP address "host/port" of a v1 manager.
	 */
	public String toV1Address()
	{
		// Example: host "manager1", port 162 gives "manager1/162".
		return host + "/" + port;
	}

	/**
	 * The address of a v3 manager with its user, "host/port/securityName".
	 */
	public String toV3Address()
	{
		// Example: "manager1/162/ops" for security name "ops"; the name must be set for v3.
		return host + "/" + port + "/" + securityName;
	}
}
