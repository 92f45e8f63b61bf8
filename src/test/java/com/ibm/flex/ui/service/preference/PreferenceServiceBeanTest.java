package com.ibm.flex.ui.service.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.ibm.web.WebTier;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;

/**
 * A signed-in user of the web tier saves, reads and removes a preference through the remoting
 * destination PreferenceService. Its bean keeps the preference, values serialized, under the
 * user's DN (config auth/webstart) in the session "Preference" (found through the SessionRegistrar
 * over RMI), which the KQI aggregation server registers over its preference files.
 */
public class PreferenceServiceBeanTest {

    private static final WebTier web = new WebTier();
    private static File prefs;
    private static KQIAggregationServer server;

    @BeforeClass
    public static void start() throws Exception {
        // With null content this only names the folder; the first config call also makes the
        // config root.
        prefs = WebTier.config("prefs", null);
        // Set before either server starts, so the preference files land under this folder.
        System.setProperty("com.caldazo.prefs.home", prefs.getPath());
        // the server's party session reads its parties
        WebTier.config("service/dom/party.properties", "parties=\n");
        WebTier.ldap();
        server = KQIAggregationServerTest.start();
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
        server.shutdown();
    }

    private static UserPreference preference() {
        UserPreference pref = new UserPreference();
        pref.getPreferenceContext().setRootContext("alice");
        pref.getPreferenceContext().setSubContext("slaweb");
        pref.getPreferenceContext().setPreferenceName("columns");
        return pref;
    }

    @Test
    public void preferenceSavedReadAndRemoved() throws Exception {
        // alice signs in; the server maps her to a DN through the auth/webstart pattern.
        AMFConnection amf = web.connect("alice", "secret");
        try {
            UserPreference pref = preference();
            pref.setPreference("widths", "40,120");
            amf.call("PreferenceService.savePreference", pref);
            // The folder is alice's DN with '=' and ',' turned into '_':
            // uid=alice,ou=People,dc=example,dc=com becomes uid_alice_ou_People_dc_example_dc_com.
            File kept = new File(prefs, "uid_alice_ou_People_dc_example_dc_com/slaweb/columns.pref");
            assertTrue(kept.isFile());

            Preference found = (Preference) amf.call("PreferenceService.lookupPreference", preference().getPreferenceContext());
            // The root context comes back as the signed-in user's DN, not the "alice" that was
            // sent.
            assertEquals("uid=alice,ou=People,dc=example,dc=com", found.getPreferenceContext().getRootContext());
            assertEquals("40,120", found.getConstituents().get("widths"));

            amf.call("PreferenceService.removePreference", preference().getPreferenceContext());
            assertFalse(kept.exists());
            // Once removed, a lookup gives null rather than throwing.
            assertNull(amf.call("PreferenceService.lookupPreference", preference().getPreferenceContext()));
        } finally {
            amf.close();
        }
    }
}
