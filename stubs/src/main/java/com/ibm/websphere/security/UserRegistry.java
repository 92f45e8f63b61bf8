/*
 * Stand-in for the application server's com.ibm.websphere.security.UserRegistry, which cannot be
 * had here. Only the member the web tier calls: the groups of a user, which this stand-in's
 * registry (com.ibm.ws.security.core.ContextManager) takes from the LDAP roles of the user's
 * JAAS sign-in.
 */
package com.ibm.websphere.security;

import java.util.List;

public interface UserRegistry {

    /**
     * @return the names of the groups the user belongs to
     */
    public List getGroupsForUser(String userSecurityName) throws Exception;
}
