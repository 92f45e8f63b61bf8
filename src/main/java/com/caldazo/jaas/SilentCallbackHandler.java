package com.caldazo.jaas;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 *  An application implements a CallbackHandler and passes it to
 *  underlying security services so that they may interact with the application
 *  to retrieve specific authentication data such as usernames and passwords, or
 *  to display certain information, such as error and warning messages.<p>
 *
 *  This implementation reads the needed informations from Java system properties.
 *
 *
 */
public final class SilentCallbackHandler
		implements CallbackHandler{

	/**
	 *  Handle the specified list of <code>Callback</code>s.
	 *
	 *@param  callbacks                     An array of <code>Callback</code>
	 *      objects that contain the information requested by an authentication
	 *      component
	 *@exception  IOException               If a text output message type is not supported
	 *@exception  UnsupportedCallbackException    If a callback is not supported
	 */
	 public void handle(Callback[] callbacks)
	 		throws IOException, UnsupportedCallbackException{

		// Callbacks are filled in array order; the first unsupported one aborts the whole batch
		// with an exception.
		for (int i = 0; i < callbacks.length; i++){
			if (callbacks[i] instanceof TextOutputCallback){
				TextOutputCallback toc = (TextOutputCallback) callbacks[i];
				// Informational, warning and error messages are accepted but silently dropped,
				// since nothing is shown to a user.
				switch (toc.getMessageType()){
					case TextOutputCallback.INFORMATION:{
						break;
					}
					case TextOutputCallback.WARNING:{
						break;
					}
					case TextOutputCallback.ERROR:{
						break;
					}
				    default:
						throw new IOException("Unsupported message type: " +
								toc.getMessageType());
				}
			}else if (callbacks[i] instanceof NameCallback){
				NameCallback nc = (NameCallback) callbacks[i];
				String name = System.getProperty(LoginConstants.PRINCIPAL_PROPERTY);
				// A missing system property becomes an empty name rather than null, so the login
				// module still receives a value.
				if(name==null){
					name="";
				}
				nc.setName(name);
				
			}else if (callbacks[i] instanceof PasswordCallback){
				PasswordCallback pc = (PasswordCallback) callbacks[i];
				String passwd = System.getProperty(LoginConstants.CREDENTIAL_PROPERTY);
				// An empty password is passed on; LdapLoginModule then rejects a zero-length
				// password with a LoginException.
				if(passwd==null){
					passwd="";
				}
				pc.setPassword(passwd.toCharArray());
			}else{
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
	}
}
