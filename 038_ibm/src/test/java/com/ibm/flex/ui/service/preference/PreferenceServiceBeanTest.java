package com.ibm.flex.ui.service.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.web.WebTier;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The preference bean reaches its session ("Preference", found through the SessionRegistrar over
 * RMI), keeping each value serialized under the user's DN (config auth/webstart). No part of the
 * tree serves that session, so the test registers one that keeps the preferences as given.
 */
public class PreferenceServiceBeanTest {

    private static final Map<String, Preference> stored = new HashMap<String, Preference>();
    private static PreferenceSession session;

    public static class PreferenceSession extends GenericSessionRemote {
        private static final long serialVersionUID = 1L;

        PreferenceSession() throws RemoteException {
            super("Preference", "default");
        }

        public Session makeProxy() throws RemoteException {
            try {
                return new Preferences(this);
            } catch (OMIllegalArgumentException e) {
                return null;
            }
        }
    }

    static class Preferences extends GenericSessionLocal implements PreferenceManagementLocal {
        private static final long serialVersionUID = 1L;

        Preferences(SessionRemote remote) throws OMIllegalArgumentException {
            super("Preference", remote);
        }

        private static String key(PreferenceContext c) {
            return c.getRootContext() + "|" + c.getSubContext() + "|" + c.getPreferenceName();
        }

        public Preference lookupPreference(PreferenceContext context) {
            return stored.get(key(context));
        }

        public void savePreference(Preference preference) {
            stored.put(key(preference.getPreferenceContext()), preference);
        }

        public void savePreferences(Preference[] preferences) {
            for (int i = 0; i < preferences.length; i++) {
                savePreference(preferences[i]);
            }
        }

        public void removePreference(PreferenceContext context) throws PreferenceException {
            stored.remove(key(context));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        WebTier.config("auth/webstart.properties", null);
        ServerSocket socket = new ServerSocket(0);
        System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(socket.getLocalPort()));
        socket.close();
        session = new PreferenceSession();
        SessionRegistrar.getSessionRegistrar().registerSession(session);
    }

    @AfterClass
    public static void stop() throws Exception {
        SessionRegistrar.getSessionRegistrar().unregisterSession(session);
        session.release();
    }

    private static UserPreference preference(String user) {
        UserPreference pref = new UserPreference();
        pref.getPreferenceContext().setRootContext(user);
        pref.getPreferenceContext().setSubContext("slaweb");
        pref.getPreferenceContext().setPreferenceName("columns");
        return pref;
    }

    @Test
    public void preferencesKeptSerialized() throws Exception {
        PreferenceServiceBean bean = new PreferenceServiceBean();
        UserPreference pref = preference("alice");
        pref.setPreference("widths", (Object) new int[] {40, 120});
        bean.savePreference(pref);

        Preference kept = stored.get("uid=alice,ou=People,dc=example,dc=com|slaweb|columns");
        assertTrue(kept.getConstituents().get("widths") instanceof byte[]);

        Preference found = bean.lookupPreference(preference("alice").getPreferenceContext());
        assertArrayEquals(new int[] {40, 120}, (int[]) found.getConstituents().get("widths"));
    }
}
