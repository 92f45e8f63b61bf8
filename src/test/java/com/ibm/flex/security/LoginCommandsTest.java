/*
 * Each test hands one login command to a shared check, with the role its user alice holds, against
 * the LDAP server started once for the class.
 */
package com.ibm.flex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.flex.service.ISCLoginCommand;
import com.ibm.web.WebTier;

import java.security.Principal;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.security.LoginCommand;

/**
 * The SWV, CEM and ISC login commands sign a user in through JAAS against LDAP (jaas.conf of the
 * webapp, in-memory LDAP server), authorize the user's LDAP roles, and refuse a wrong password.
 */
public class LoginCommandsTest {

    /**
     * Runs once before the tests: the logging configuration first, then the in-memory LDAP server
     * that all three commands authenticate against.
     */
    @BeforeClass
    public static void ldap() throws Exception {
        WebTier.config("logging", null);
        WebTier.ldap();
    }

    @Test
    public void swv() {
        check(new SWVLoginCommand(), "SLAWEB");
    }

    @Test
    public void cem() {
        check(new CEMLoginCommand(), "admin");
    }

    @Test
    public void isc() {
        check(new ISCLoginCommand(), "admin");
    }

    /**
     * Authorization passes when the user holds any listed role. alice lacks viewer yet passes with
     * viewer plus the role, and fails with viewer alone; bob passes with viewer and fails with
     * admin.
     */
    private static void check(LoginCommand command, String role) {
        Principal alice = command.doAuthentication("alice", "secret");
        assertNotNull(alice);
        assertEquals("alice", alice.getName());
        assertTrue(command.doAuthorization(alice, Arrays.asList(new String[] {"viewer", role})));
        assertFalse(command.doAuthorization(alice, Arrays.asList(new String[] {"viewer"})));

        Principal bob = command.doAuthentication("bob", "hidden");
        assertNotNull(bob);
        assertTrue(command.doAuthorization(bob, Arrays.asList(new String[] {"viewer"})));
        assertFalse(command.doAuthorization(bob, Arrays.asList(new String[] {"admin"})));

        // A wrong password or an unknown user gives null rather than an exception.
        assertNull(command.doAuthentication("alice", "wrong"));
        assertNull(command.doAuthentication("nobody", "secret"));
    }
}
