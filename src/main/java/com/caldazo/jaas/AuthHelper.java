/*
 * Builds, once, a shared snapshot of the logged-in user from the shared LoginManager: the first
 * CaldazoPrincipal in its JAAS Subject, and a Base64 "name:password" signature made from it. Every
 * getter reads these two fields. Both stay null when the manager is not ok, when getSubject
 * throws, or when the Subject holds no such principal.
 */
package com.caldazo.jaas;

import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.util.Base64;

import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class AuthHelper {
	
	/**
	 * Created eagerly, so the lookup runs when the class is initialized, not on the first call to
	 * getAuthHelper.
	 */
	private static final AuthHelper INSTANCE = new AuthHelper();
	
	private String basicSignature = null;
	private CaldazoPrincipal principal = null;
	
	private AuthHelper(){
	
		LoginManager manager = LoginManagerFactory.getLoginManager();
		if (!manager.isOk()){
			principal = null;
			basicSignature = null;
		
		}else{
			try{
				Subject subject = manager.getSubject();
				Set principals = subject.getPrincipals(caldazoPrincipalClass == null ? (caldazoPrincipalClass = classForName("com.caldazo.jaas.spi.CaldazoPrincipal")) : caldazoPrincipalClass);
				if (principals.size() > 0){
					// Only the first CaldazoPrincipal is used; with several, which one is taken
					// depends on the set's iteration order.
					principal = (CaldazoPrincipal)(principals.iterator().next());
					String name = principal.getName();
					String password = principal.getPassword();
					
					if ((name == null) && (password == null)){
						basicSignature = Base64.encodeString("INVALID");
					
					}else{
						// StringBuffer writes a null as the text "null", so name "bob" with a null
						// password becomes "bob:null" before it is encoded.
						basicSignature = new StringBuffer().append(name).append(':').append(password).toString();
						basicSignature = Base64.encodeString(basicSignature);
					}
				}
				
			}catch (LoginException e){
				principal = null;
				basicSignature = null;
			}
		}
	}
	
	public static AuthHelper getAuthHelper(){
		return INSTANCE;
	}

	public String getName(){
	
		if (principal != null){
			return principal.getName();
		}
		return null;
	}
	
	public String getPassword(){
	
		if (principal != null){
			return principal.getPassword();
		}
		
		return null;
	
	}
	
	public String getRealm(){
	
		if (principal != null){
			return principal.getRealm();
		}
		
		return null;
	}

	public String getBasicSignature(){
	
		return basicSignature;
	}

	public CaldazoPrincipal getPrincipal(){
		return principal;
	}
	static Class caldazoPrincipalClass;
	/**
	 * Callers keep the result in caldazoPrincipalClass. A missing class is thrown as a
	 * NoClassDefFoundError whose cause is the ClassNotFoundException.
	 */
	static Class classForName(String x0) {
		try {      return Class.forName(x0);
		} catch (ClassNotFoundException x1) {          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);      } 
		}
}
