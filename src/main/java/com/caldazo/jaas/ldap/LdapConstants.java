/*
 * Loads the LDAP attribute names that the login module reads and exposes them as package
 * constants. The static block must stay above the constant fields: Java runs static initializers
 * in source order, and every constant reads props.
 */
package com.caldazo.jaas.ldap;

import com.caldazo.util.FastTokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

class LdapConstants{

		//***************************************************************************
		//                            Static Fields
		//

	private final static PropertyResourceBundle props;

	/**
	 *  A static final field holding the name of the resource file.
	 */
	private final static String URL = "resources/jaas/ldap/ldap.properties";

	static Class ldapConstantsClass;

	static{
		try{
			// The path is resolved through this class's own class loader, so it is taken from the
			// classpath root and not from this package.
			InputStream s = (ldapConstantsClass == null ? (ldapConstantsClass = classForName("com.caldazo.jaas.ldap.LdapConstants")) : ldapConstantsClass).getClassLoader().getResourceAsStream(URL);
			if (s == null){
				// Throwing here makes class initialization fail, so any later use of LdapConstants
				// raises an error instead of running without attribute names.
				throw new RuntimeException("missing resource: " + URL);
			}
			// Each constant calls getString, which throws MissingResourceException for an absent
			// key. So every key, including the comma-separated attrs list, must be in the file.
			props = new PropertyResourceBundle(s);
		}catch (IOException e){
			throw new RuntimeException("can't load the resource: " + URL);
		}
	}

	/**
	 *  User first name.
	 */
	static final String FIRST_NAME = props.getString("com.caldazo.jaas.ldap.firstname");

	/**
	 *  User last name.
	 */
	static final String LAST_NAME = props.getString("com.caldazo.jaas.ldap.lastname");

	/**
	 *  User full name.
	 */
	static final String FULL_NAME = props.getString("com.caldazo.jaas.ldap.fullname");

	/**
	 *  User ID.
	 */
	static final String USER_ID = props.getString("com.caldazo.jaas.ldap.uid");

	/**
	 *  User password.
	 */
	static final String USER_PASSWORD = props.getString("com.caldazo.jaas.ldap.userpassword");

	/**
	 *  User role.
	 */
	static final String ROLE = props.getString("com.caldazo.jaas.ldap.role");
	
	/**
	 *  User email.
	 */
	static final String EMAIL = props.getString("com.caldazo.jaas.ldap.email");
	

	/**
	 *  The user attributes.
	 */
	static final String[] USER_ATTRS = (String[]) new FastTokenizer(",").parse(props.getString("com.caldazo.jaas.ldap.attrs")).toArray(new String[0]);
	static Class classForName(String x0) {
		try {      return Class.forName(x0);
		} catch (ClassNotFoundException x1) {          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);      } 
		}
	}
