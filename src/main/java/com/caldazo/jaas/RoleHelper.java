/*
 * Answers case-insensitive role checks for the logged-in user. It uses the RoleCredential public
 * credentials taken once from the shared LoginManager's Subject, when the singleton is created.
 */
package com.caldazo.jaas;

import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.jaas.spi.RoleCredential;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class RoleHelper {
	
	private final Set credentials;
	
	private static final RoleHelper INSTANCE = new RoleHelper();
	
	private RoleHelper(){
		LoginManager manager = LoginManagerFactory.getLoginManager();
		Set tmpCredentials = null;
		if (!manager.isOk()){
			tmpCredentials = Collections.EMPTY_SET;
		}else{
			try{
				Subject subject = manager.getSubject();
				tmpCredentials = subject.getPublicCredentials(roleCredentialClass == null ? (roleCredentialClass = classForName("com.caldazo.jaas.spi.RoleCredential")) : roleCredentialClass);
				
			}catch (LoginException e){
				tmpCredentials = Collections.EMPTY_SET;
			}
		}
	
		// On failure this holds the shared Collections.EMPTY_SET instance, and contains depends on
		// that exact instance.
		credentials = tmpCredentials;
	}
	
	public static RoleHelper getRoleHelper(){
	
		return INSTANCE;
	}

	public boolean contains(String role){
	
		if (role == null){
			return false;
		}
		
		// This identity test against the shared empty set returns early when no credentials could
		// be read.
		if (credentials == Collections.EMPTY_SET){
			return false;
		}
		
		// Only the argument is trimmed, and stored roles are only lower-cased. So " Admin "
		// matches a stored "ADMIN" but not a stored "admin ".
		role = role.trim().toLowerCase();
		Iterator iter = credentials.iterator();
		while (iter.hasNext()){
			RoleCredential rc = (RoleCredential)iter.next();
			if (rc.getRole().toLowerCase().equals(role)){
				return true;
			}
		}
		
		return false;
	}
	static Class roleCredentialClass;
	static Class classForName(String x0) {
		try {      return Class.forName(x0);
		} catch (ClassNotFoundException x1) {          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);      } 
		}
}
