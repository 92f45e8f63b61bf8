package com.caldazo.jaas.ldap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 *  A <code>LdapLoginModule</code> authenticates users against a LDAP server.<p>
 *
 *  If the user provides a valid user DN/password and is authenticated, this
 *  <code>LoginModule</code> creates a <code>LdapPrincipal</code> and adds it
 *  to a <code>Subject</code> (located in the <code>LoginContext</code>) to
 *  represent the authenticated user.
 *
 *
 */
public final class LdapLoginModule implements LoginModule{

	/*
	 *  Initial state
	 */
	private Subject subject = null;
	/**
	 * Role names collected in login and turned into credentials in commit; a set removes
	 * duplicates.
	 */
	private Set roles = null;
	private CallbackHandler callbackHandler = null;
	private Map sharedState = null;
	private Map options = null;

	/*
	 *  Authentication status
	 */
	private boolean succeeded = false;
	/**
	 * Together with succeeded, this lets abort tell a failed commit from a completed one.
	 */
	private boolean commitSucceeded = false;

	/*
	 * User first name.
	 */
	private String firstName = null;

	/*
	 * User last name.
	 */
	private String lastName = null;

	/*
	 * User full name.
	 */
	private String fullName = null;

	/*
	 * User LDAP distinguished name.
	 */
	private String dn = null;

	/*
	 * User ID
	 */
	private String uid = null;

	/*
	 * LDAP realm which authenticated the principal
	 */
	private String realm = null;

	/**
	 * User LDAP password.
	 */
	private char[] password = null;

	/**
	 * User e-mail
	 */
	 private List emails = null;

	 /*
	  * The principal for this logged in user
	  */
	 private LdapPrincipal userPrincipal = null;

	 /**
	  *  Initialize the login module.
	  */
	 public void initialize(Subject theSubject,
			 			 CallbackHandler theCallbackHandler,
						 Map theSharedState,
						 Map theOptions){

		subject = theSubject;
		callbackHandler = theCallbackHandler;
		sharedState = theSharedState;
		options = theOptions;

	}


	/**
	 * Method to authenticate a <code>Subject</code> (phase 1).
	 */
	public boolean login()
							 			throws LoginException{

		// Must run first: it fills dn and password, which getEnv uses as the bind identity.
		doCallbacks();

		// Initialize the subject based on username and password.
		DirContext ctx = null;
		try {
			// Creating the context performs the LDAP bind with the user's dn and password, so a
			// wrong password fails here as a NamingException.
			ctx = new InitialDirContext(getEnv());
			String[] userAttrs = LdapConstants.USER_ATTRS;
			Attributes attrs = ctx.getAttributes(this.dn, userAttrs);

			this.firstName = getStringAttrValue(LdapConstants.FIRST_NAME, attrs);
			this.lastName = getStringAttrValue(LdapConstants.LAST_NAME, attrs);
			this.fullName = getStringAttrValue(LdapConstants.FULL_NAME, attrs);
			this.uid = getStringAttrValue(LdapConstants.USER_ID, attrs);
			// The realm is taken from the context factory option, not from the server name.
			this.realm = (String)options.get(LdapConfigurationEntry.AUTH_FACTORY_PROPERTY);
			roles = new HashSet();

			List list = getListAttrValues(LdapConstants.ROLE,attrs);
			if (list != null){
				roles.addAll(list);
			}

			emails = getListAttrValues(LdapConstants.EMAIL, attrs);
			succeeded = true;
		}catch (NamingException e){
			succeeded = false;
			// Wipes the copied password and identity before reporting failure.
			clean();
			throw new FailedLoginException(e.toString());
		}finally{
			// The context is closed on both paths; an error while closing is ignored so it cannot
			// hide the login result.
			if (ctx != null){
				try{
					ctx.close();
				}catch (NamingException e){}
			}
		}
		succeeded = true;
		return true; 
	}


	/**
	 * Returns the value as a <code>String</code> of an attribute.
	 */
	private String getStringAttrValue(String name, Attributes attrs)
				throws NamingException{
		Attribute attr = attrs.get(name);

		if (attr == null){
			return null;
		}

		// Only the first value of a multi-valued attribute is returned; a non-String value throws
		// ClassCastException.
		return (String)attr.get();
	}


	/**
	 * Returns a <code>List</code> of the values of an attribute.
	 */
	private List getListAttrValues(String name, Attributes attrs)
				throws NamingException{

		List list = null;
		Attribute attr = attrs.get(name);
		// Null, not an empty list, when the attribute is missing; callers must check for it.
		if (attr == null) return null;
		for (NamingEnumeration ne = attr.getAll(); ne.hasMore(); ){
			String s = (String)ne.next();
			if (list == null){
				list = new ArrayList();
			}
			list.add(s);
		}
		return list;
	}


	/**
	 * Executes CallbackHandler functions. This method use <code>callbackHandler</code>
	 * which can be user or provider implmentation.
	 */
	private void doCallbacks()
				throws LoginException{

		if (callbackHandler == null){
			throw new LoginException("Error: no CallbackHandler available");
			}
		Callback[] callbacks = new Callback[2];
		// The prompt text is unused by SilentCallbackHandler, which reads system properties
		// instead.
		callbacks[0] = new NameCallback("null");
		callbacks[1] = new PasswordCallback("null", false);
		try{
			callbackHandler.handle(callbacks);
			// The name is used directly as the LDAP bind DN.
			dn = ((NameCallback)callbacks[0]).getName();
			char[] tmpPassword = ((PasswordCallback)callbacks[1]).getPassword();
			// Rejected up front because an empty simple-bind password may be treated by LDAP
			// servers as an unauthenticated bind.
			if (tmpPassword == null || tmpPassword.length == 0){
				throw new LoginException("Password is null");
			}
			// The copy is taken before the callback's buffer is cleared; clean() later overwrites
			// it with blanks.
			password = new char[tmpPassword.length];
			System.arraycopy(tmpPassword, 0, password, 0, tmpPassword.length);
			((PasswordCallback)callbacks[1]).clearPassword();
		}catch (java.io.IOException e){      
			throw new LoginException(e.toString());
		}catch (UnsupportedCallbackException e){      
			throw new LoginException("Error: " + e.getCallback().toString() + " not available");
		}
	}


	/**
	 * Method to commit the <code>Authentication</code> process (phase 2).
	 */
	public boolean commit()
					 			throws LoginException{

		if (succeeded == false){
			return false;
		}else{

			// Userprincipal
			userPrincipal = new LdapPrincipal(this.firstName, this.lastName, this.fullName, this.dn, this.uid, this.realm, new String(password), this.emails);
			// contains() and the credential check below depend on the equals of the principal and
			// credential classes to avoid duplicates.
			if (!subject.getPrincipals().contains(userPrincipal)){
				subject.getPrincipals().add(userPrincipal);
			}

			// Roles
			if (roles != null){
				for (Iterator iterator = roles.iterator(); iterator.hasNext();){
					Object o = iterator.next();
					LdapRoleCredential lrc = new LdapRoleCredential((String)o);
					if (!subject.getPublicCredentials().contains(lrc)){
						this.subject.getPublicCredentials().add(lrc);
					}
				}
			}
			
			// Clean
			clean();
			commitSucceeded = true;
			return true;
		}
	}


	/**
	 * <p> This method is called if the LoginContext's overall authentication failed.
	 */
	public boolean abort()
					 			throws LoginException{

		if (succeeded == false){
			return false;
		}else if (succeeded == true && commitSucceeded == false){
			succeeded = false;
			clean();
			userPrincipal = null;
		}else{
			// After a successful commit, abort undoes it through logout.
			logout();
		}
		return true;
	}


	/**
	 * Logs out a <code>Subject</code>.
	 */
	public boolean logout()
					 			throws LoginException{

		if (succeeded == false){
			return false;
		}
		// Only the principal is removed; role credentials added in commit stay on the subject.
		subject.getPrincipals().remove(userPrincipal);
		succeeded = false;
		succeeded = commitSucceeded;
		clean();
		userPrincipal = null;
		return true;
	}


	/**
	 * Clean out state behavior.
	 */
	private void clean(){

		// Names and emails are kept; only identity, realm, roles and the password are reset.
		dn = null;
		this.uid = null;
		this.realm = null;
		roles = null;
		if (password != null){
			for (int i = 0; i < password.length; i++){
				password[i] = ' ';
			}
			password = null;
		}
	}


	private Hashtable getEnv(){
		Hashtable env = new Hashtable();

		// create the entries for the env properties
		putEnv(env, Context.INITIAL_CONTEXT_FACTORY, LdapConfigurationEntry.AUTH_FACTORY_PROPERTY);
		putEnv(env, Context.PROVIDER_URL, LdapConfigurationEntry.AUTH_SERVER_PROPERTY);
		putEnv(env, Context.SECURITY_AUTHENTICATION, LdapConfigurationEntry.AUTHENTICATION_PROPERTY);

		// the user's bind credentials
		env.put(Context.SECURITY_PRINCIPAL, dn);
		// The char[] is passed to JNDI as is, so it must not be wiped until the context exists.
		env.put(Context.SECURITY_CREDENTIALS, password);

		return env;
	}


	/**
	 * Copies an option into the JNDI environment; value is the option key, and a missing key or a
	 * null options map throws IllegalStateException.
	 */
	private void putEnv(Hashtable map, String key, String value){
		if (options == null){
			IllegalStateException e = new IllegalStateException("options is null");
			throw e;
		}

		if (options.containsKey(value)){
			map.put(key, options.get(value));
		}else{
			IllegalStateException e = new IllegalStateException(
					"options does not contain key: " + value);
			throw e;
		}
	}


	/**
	 * The password is left out; dn and roles are included.
	 */
	public String toString(){

		StringBuffer buffer = new StringBuffer();
		buffer.append("LadapLoginModule: ");
		buffer.append("firstName: ");
		buffer.append(this.firstName);
		buffer.append(", lastName: ");
		buffer.append(this.lastName);
		buffer.append(", fullName: ");
		buffer.append(this.fullName);
		buffer.append(", uid: ");
		buffer.append(this.uid);
		buffer.append(", roles: ");
		buffer.append(this.roles);
		buffer.append(", emails: ");
		buffer.append(this.emails);
		buffer.append(", dn: ");
		buffer.append(this.dn);
		buffer.append(", realm: ");
		buffer.append(this.realm);
		return buffer.toString();
	}
}
