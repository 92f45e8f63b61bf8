/*
 * Writes the web tier's configuration (a ping interval, and a profiles folder named as
 * profiler.directory), starts LDAP and then one web tier for the class. It calls the remoting
 * destinations over AMF as alice and checks that a wrong password is refused. All configuration is
 * written before web.start, and the server is stopped once after both tests. set writes fields by
 * reflection to build the profiler model sent to ProfileService.save.
 */
package com.ibm.flex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.log.LoggingLevel;
import com.ibm.flex.profile.ProfilerModel;
import com.ibm.flex.profile.checkpoint.CheckpointModel;
import com.ibm.flex.profile.memory.MemoryModel;
import com.ibm.flex.profile.memory.MemorySnapshot;
import com.ibm.flex.profile.remoteobject.RemoteObjectModel;
import com.ibm.flex.ui.service.application.ApplicationDescriptor;
import com.ibm.flex.ui.service.application.ApplicationItems;
import com.ibm.flex.ui.service.config.ConfigurationItems;
import com.ibm.flex.ui.service.context.Context;
import com.ibm.flex.ui.service.context.ContextInput;
import com.ibm.flex.ui.service.i18n.DomainBundle;
import com.ibm.web.WebTier;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

/**
 * The remoting destinations of WEB-INF/flex/remoting-config.xml answer AMF calls made through
 * BlazeDS's AMF client, in the session the client signed in to.
 */
public class RemotingTest {

    /**
     * Shared by both tests; started in start and stopped in stop, once per class.
     */
    private static final WebTier web = new WebTier();
    private static File profiles;

    @BeforeClass
    public static void start() throws Exception {
        // The ping interval written here comes back as the string 60 among the slaweb
        // configuration items.
        WebTier.config("web/slaweb.properties", "ping.interval=60\n");
        profiles = WebTier.config("profiles", null);
        // profiler.directory points at the profiles folder, which is where the saved profile is
        // looked for below.
        WebTier.config("service/cem/common.properties", "profiler.directory=" + profiles.getAbsolutePath() + "\n");
        WebTier.ldap();
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void destinationsAnswer() throws Exception {
        // The connection signs in as alice, so the session state and role checks below apply to
        // her; it is closed in the finally block.
        AMFConnection amf = web.connect("alice", "secret");
        try {
            assertTrue(amf.call("GenericService.ping") instanceof Date);

            // The French request for slaweb gives a single DomainBundle whose title is the French
            // text.
            Object[] bundles = (Object[]) amf.call("I18NService.getApplicationBundles", "slaweb", "fr", "fr");
            assertEquals(1, bundles.length);
            DomainBundle bundle = (DomainBundle) bundles[0];
            assertEquals("slaweb", bundle.getName());
            assertEquals("Niveaux de service", bundle.getContent().get("application.title"));

            // Two item sets: the system items first, then the application's own, which carry the
            // ping interval.
            Object[] items = (Object[]) amf.call("ConfigurationService.getConfigurationItems", "slaweb");
            assertEquals(2, items.length);
            assertEquals("system", ((ConfigurationItems) items[0]).getIdentifier());
            assertNotNull(((ConfigurationItems) items[0]).getItems().get("timezone.offset"));
            assertEquals("slaweb", ((ConfigurationItems) items[1]).getIdentifier());
            assertEquals("60", ((ConfigurationItems) items[1]).getItems().get("ping.interval"));

            ApplicationDescriptor desc = new ApplicationDescriptor();
            desc.setApplicationName("slaweb");
            desc.setLanguage("en");
            // The English request returns the English title and the same two configuration item
            // sets.
            ApplicationItems app = (ApplicationItems) amf.call("ApplicationService.getApplicationItems", desc);
            assertEquals("Service levels", ((DomainBundle) app.getDomainBundles()[0]).getContent().get("application.title"));
            assertEquals(2, app.getConfigurationItems().length);

            // the context is kept in the client's session
            ContextInput input = new ContextInput();
            input.setIdentifier("application");
            Map content = new HashMap();
            content.put("Locale_Language", "fr");
            input.setContent(content);
            amf.call("ContextService.setSessionContext", input);
            Context context = (Context) amf.call("ContextService.getSessionContext", "application");
            assertEquals("fr", context.getContent().get("Locale_Language"));
            // A new connection without credentials does not see the context set above, so the
            // context belongs to alice's session.
            assertEquals(null, web.connect(null, null).call("ContextService.getSessionContext", "application"));

            // a client's profile is written under the profiler directory, per application and user
            MemorySnapshot snapshot = new MemorySnapshot();
            set(snapshot, "snapshotTime", Long.valueOf(0L));
            set(snapshot, "snapshotBytes", Long.valueOf(2048L));
            // set writes the models' fields directly: the memory model holds the one snapshot, and
            // the other models hold empty lists.
            MemoryModel memory = new MemoryModel();
            set(memory, "snapshots", new ArrayList(Arrays.asList(new Object[] {snapshot})));
            CheckpointModel checkpoints = new CheckpointModel();
            set(checkpoints, "checkpoints", new ArrayList());
            RemoteObjectModel remoteObjects = new RemoteObjectModel();
            set(remoteObjects, "remoteObjects", new ArrayList());
            set(remoteObjects, "invocationList", new ArrayList());
            ProfilerModel model = new ProfilerModel();
            set(model, "memoryModel", memory);
            set(model, "checkpointModel", checkpoints);
            set(model, "remoteObjectModel", remoteObjects);
            // Saved for application slaweb and user alice; the file lands in
            // slawebui/alice/memorymodel under the profiles folder.
            amf.call("ProfileService.save", "slaweb", model, "alice");
            File[] written = new File(profiles, "slawebui/alice/memorymodel").listFiles();
            assertEquals(1, written.length);
            // The one file starts with the Snapshot Time label and ends with the Snapshot Bytes
            // label and the 2048 set on the snapshot, with fields separated by bars.
            assertTrue(new String(Files.readAllBytes(written[0].toPath()), "UTF-8").startsWith("Snapshot Time|"));
            assertTrue(new String(Files.readAllBytes(written[0].toPath()), "UTF-8").trim().endsWith("|Snapshot Bytes|2048"));

            // The level goes out as the int form of WARN and comes back as a Number, compared on
            // its int value.
            amf.call("ProfileService.setLogLevel", Integer.valueOf(LoggingLevel.WARN.toInt()));
            assertEquals(LoggingLevel.WARN.toInt(), ((Number) amf.call("ProfileService.getLogLevel")).intValue());

            // roles of the signed in user (LDAP employeeType)
            assertEquals(Boolean.TRUE, amf.call("SecurityService.isUserInRole", "admin"));
            // alice's LDAP employeeType makes her an admin but not a viewer, the same roles the
            // login command tests rely on.
            assertEquals(Boolean.FALSE, amf.call("SecurityService.isUserInRole", "viewer"));
        } finally {
            amf.close();
        }
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, so each field named must be
        // declared there and not inherited; setAccessible lets a private field be written.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // connect is expected to throw; if it returns, the test fails, and the refusal must
            // carry Invalid login in its text.
            web.connect("alice", "wrong");
            fail("signed in with a wrong password");
        } catch (ServerStatusException e) {
            assertTrue(e.toString(), e.toString().indexOf("Invalid login") != -1);
        }
    }
}
