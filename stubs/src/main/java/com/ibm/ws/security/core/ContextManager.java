/*
 * Stand-in for the application server's com.ibm.ws.security.core.ContextManager, which cannot be
 * had here. A plain sign-in through JAAS: login runs the JAAS entry "WSLogin" of the file named by
 * -Djava.security.auth.login.config (the code's own com.caldazo.jaas.ldap.LdapLoginModule binds
 * to LDAP as the user), the user name being turned into the bind DN by the pattern
 * -Dcom.caldazo.security.auth.pattern (e.g. uid={0},ou=People,dc=example,dc=com). One realm; its
 * registry gives the groups (the LDAP roles, RoleCredentials) of the users signed in.
 */
package com.ibm.ws.security.core;

import com.caldazo.jaas.spi.RoleCredential;
import com.ibm.websphere.security.UserRegistry;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.security.URIParameter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class ContextManager {

    /** The JAAS entry a sign-in runs. */
    public static final String LOGIN_ENTRY = "WSLogin";

    /** Turns a user name into the LDAP bind DN ({0} is the name). */
    public static final String PATTERN_PROPERTY = "com.caldazo.security.auth.pattern";

    private static final String REALM = "defaultRealm";

    /** The groups of the users signed in, by user name. */
    private final Map groups = new Hashtable();

    private final UserRegistry registry = new UserRegistry() {
        public List getGroupsForUser(String userSecurityName) throws Exception {
            List list = (List) groups.get(userSecurityName);
            if (list == null) {
                throw new Exception("User " + userSecurityName + " is not signed in");
            }
            return list;
        }
    };

    ContextManager() {
    }

    public String getDefaultRealm() {
        return REALM;
    }

    public UserRegistry getRegistry(String realm) {
        return registry;
    }

    /**
     * Signs the user in through JAAS.
     * @return the signed in subject
     * @throws LoginException if the user or password is refused
     */
    public Subject login(String realm, final String userName, final String password) throws LoginException {
        String pattern = System.getProperty(PATTERN_PROPERTY);
        final String dn = (pattern == null) ? userName : pattern.replace("{0}", userName);
        CallbackHandler handler = new CallbackHandler() {
            public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
                for (int i = 0; i < callbacks.length; i++) {
                    if (callbacks[i] instanceof NameCallback) {
                        ((NameCallback) callbacks[i]).setName(dn);
                    } else if (callbacks[i] instanceof PasswordCallback) {
                        ((PasswordCallback) callbacks[i]).setPassword(password.toCharArray());
                    } else {
                        throw new UnsupportedCallbackException(callbacks[i]);
                    }
                }
            }
        };
        LoginContext context = new LoginContext(LOGIN_ENTRY, new Subject(), handler, getConfiguration());
        context.login();
        Subject subject = context.getSubject();
        List roles = new ArrayList();
        for (Iterator it = subject.getPublicCredentials(RoleCredential.class).iterator(); it.hasNext();) {
            roles.add(((RoleCredential) it.next()).getRole());
        }
        groups.put(userName, roles);
        return subject;
    }

    /**
     * Forgets the groups of a user signed out.
     */
    public void logout(String userName) {
        groups.remove(userName);
    }

    /**
     * The JAAS file is read here rather than through the process-wide configuration, which the
     * code's own login managers replace with theirs.
     */
    private static Configuration getConfiguration() throws LoginException {
        String file = System.getProperty("java.security.auth.login.config");
        if (file == null) {
            return Configuration.getConfiguration();
        }
        try {
            URI uri = file.startsWith("file:") ? new URI(file) : new File(file.startsWith("=") ? file.substring(1) : file).toURI();
            return Configuration.getInstance("JavaLoginConfig", new URIParameter(uri));
        } catch (Exception e) {
            LoginException le = new LoginException("JAAS configuration " + file + " can't be read: " + e);
            le.initCause(e);
            throw le;
        }
    }
}
