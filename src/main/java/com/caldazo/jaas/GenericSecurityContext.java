/*
 * Serves the current user's identity and roles as a SecurityContext. The principal comes from the
 * AuthHelper snapshot, which is taken once. Roles are read again from the shared LoginManager's
 * Subject on every getRoles call.
 */
package com.caldazo.jaas;

import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.jaas.spi.RoleCredential;
import com.caldazo.jaas.spi.SecurityContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class GenericSecurityContext implements SecurityContext{

	public CaldazoPrincipal getPrincipal(){
	
		return AuthHelper.getAuthHelper().getPrincipal();
	}
	
	public RoleCredential[] getRoles(){
		LoginManager manager = LoginManagerFactory.getLoginManager();
		Set tmpCredentials = null;
		// A manager that is not ok, or a getSubject that throws, gives an empty set, so the caller
		// gets a zero-length array and no exception.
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
	
		RoleCredential[] result = null;
		if (tmpCredentials != null){
			// The array is sized from the set, and the loop then fills one slot per element,
			// casting each element to RoleCredential.
			result = new RoleCredential[tmpCredentials.size()];
			Iterator values = tmpCredentials.iterator();
			int i = 0;
			while (values.hasNext()){
				result[i] = (RoleCredential)(values.next());
				i++;
			}
		}
		return result;
	
	}
	static Class roleCredentialClass;
	static Class classForName(String x0) {
		try {      return Class.forName(x0);
		} catch (ClassNotFoundException x1) {          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);      } 
		}
}
