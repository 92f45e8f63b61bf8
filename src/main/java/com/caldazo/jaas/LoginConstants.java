package com.caldazo.jaas;

/**
 *  Contains the different constants related to the login process.
 *
 */
public interface LoginConstants{

	/**
	 *  Java property name of the user name.
	 */
	public static final String PRINCIPAL_PROPERTY = "com.caldazo.security.principal";
	
	/**
	 *  Java property name of the user password.
	 */
	public static final String CREDENTIAL_PROPERTY = "com.caldazo.security.credentials";
	
	/*
	 * Java property name of the auth server's host name.
	 */
	public static final String AUTH_SERVER_PROPERTY = "com.caldazo.security.auth.server";
}
