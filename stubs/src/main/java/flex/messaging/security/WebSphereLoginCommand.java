/*
 * Stand-in for the optional BlazeDS login command flex.messaging.security.WebSphereLoginCommand,
 * which no served BlazeDS 4.7.3 artifact holds. It signs the user in through the stand-in
 * com.ibm.ws.security.core.ContextManager (JAAS, LDAP) and authorizes a role when it is one of
 * the user's groups in that manager's registry.
 */
package flex.messaging.security;

import com.ibm.ws.security.core.ContextManager;
import com.ibm.ws.security.core.ContextManagerFactory;

import java.io.Serializable;
import java.security.Principal;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.login.LoginException;

public class WebSphereLoginCommand extends AppServerLoginCommand {

    /**
     * @return the principal of the user signed in, or null if the user or password is refused
     */
    public Principal doAuthentication(String username, Object credentials) {
        String password = extractPassword(credentials);
        if (username == null || password == null) {
            return null;
        }
        ContextManager manager = ContextManagerFactory.getInstance();
        try {
            manager.login(manager.getDefaultRealm(), username, password);
            return new UserPrincipal(username);
        } catch (LoginException e) {
            return null;
        }
    }

    public boolean doAuthorization(Principal principal, List roles) {
        if (principal == null || roles == null) {
            return false;
        }
        ContextManager manager = ContextManagerFactory.getInstance();
        try {
            List groups = manager.getRegistry(manager.getDefaultRealm()).getGroupsForUser(principal.getName());
            for (Iterator it = roles.iterator(); it.hasNext();) {
                if (groups.contains(it.next())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean logout(Principal principal) {
        if (principal != null) {
            ContextManagerFactory.getInstance().logout(principal.getName());
        }
        return true;
    }

    private static final class UserPrincipal implements Principal, Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        UserPrincipal(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean equals(Object o) {
            return (o instanceof UserPrincipal) && ((UserPrincipal) o).name.equals(name);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return name;
        }
    }
}
