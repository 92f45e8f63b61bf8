/*
 * Starts one audit server for the whole class, feeds it create, update and delete events from
 * several sources, and checks the stored records through the audit management session and the
 * export tool. setUp writes a temporary configuration root that enables auditing of eight entity
 * types and points the audit files into a temporary directory. Class setup registers an event
 * session for each OM type, starts the server and fires one event of each kind. It then fires the
 * party, SLA and SLAT events again each second until queries see them and waits for the OM
 * records, so tests read records that already exist.
 */
package com.caldazo.sm.slm.audit.manager.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.om.support.sessions.GenericEventProxy;
import com.caldazo.om.support.sessions.GenericEventServer;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.party.service.transfer.PartyValue;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.server.SlaEventManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.slat.spec.service.server.SLATEventServer;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSession;
import com.caldazo.sm.slm.audit.manager.dom.query.SMAuditQuery;
import com.caldazo.sm.slm.audit.manager.export.SMAuditExportProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit server records the create/update/delete events of the OM event sessions and of the
 * service event registry that a test server raises under the audited types, and answers queries
 * with the records (narrowed by user name and event type); records can't be created, changed or
 * removed through its session. The export tool reads them from the running server.
 */
public class SMExtensionOmServerTest {

    /** The event session of an audited OM type. */
    public static class TypeEventServer extends GenericEventServer implements EventSessionRemote {
        private static final long serialVersionUID = 1L;

        /**
         * The type name goes to GenericEventServer and is the entityType that makeProxy passes on.
         */
        public TypeEventServer(String type) throws RemoteException {
            super(type);
        }

        /**
         * An argument error while building the proxy is rethrown as OMIllegalStateException, with
         * the original as cause.
         */
        public Session makeProxy() throws RemoteException, OMIllegalStateException {
            try {
                return new GenericEventProxy(entityType, this);
            } catch (OMIllegalArgumentException e) {
                throw new OMIllegalStateException(e.getMessage(), e);
            }
        }
    }

    /** The party service's event server. */
    static class PartyEventServer extends AbstractOMEventServer {
        /**
         * Party is the name given to AbstractOMEventServer for this server.
         */
        PartyEventServer() {
            super("Party");
        }

        public void startup() {
        }

        /**
         * Wraps the party in a GenericSessionEvent with the numeric event type passed as is; class
         * setup fires it with type 1.
         */
        void fire(PartyValue party, int type) throws Exception {
            GenericSessionEvent event = new GenericSessionEvent();
            event.setEntityValue(party);
            event.setEventType(type);
            fireEvent(event);
        }
    }

    /** Fires an event of an OM type as its management session does. */
    public static void fire(String type, String eventType, EntityValue value) throws Exception {
        Event event = new EventImpl();
        event.setEventTime(new Date());
        event.setEventType(eventType);
        event.setServerDN(ServerDN.getServerDN());
        event.setEntityValue(value);
        // Each call builds a new event manager factory and fires on the event sink of the given
        // type's manager, with the event type string passed unchanged.
        new EventManagerFactoryImpl().getEventManager(type).getEventSink().fireEvent(eventType, event);
    }

    /** The configuration root before the tests, given back after them. */
    private static String configRoot;

    public static void setUp(File dir) throws Exception {
        File root = new File(dir, "config");
        new File(root, "service/dom").mkdirs();
        new File(root, "logging/tp").mkdirs();
        Files.copy(new File("config/logging/tp/saaudit.properties").toPath(), new File(root, "logging/tp/saaudit.properties").toPath());
        Files.copy(new File("config/logging/default.properties").toPath(), new File(root, "logging/default.properties").toPath());
        FileWriter w = new FileWriter(new File(root, "service/dom/extension.properties"));
        // Backslashes become forward slashes because a properties file treats a backslash as an
        // escape character.
        w.write("com.caldazo.audit.path=" + new File(dir, "audit").getPath().replace('\\', '/') + "\n"
            + "com.caldazo.audit.persist.timeout=1\ncom.caldazo.audit.log.maxcount=100\n");
        w.close();
        w = new FileWriter(new File(root, "service/dom/audit.properties"));
        // Eight types are enabled, the number recordsTheEventsOfTheAuditedTypes expects from
        // getAuditTypes.
        w.write("audit.entity.kqimodel=true\naudit.entity.resource=true\naudit.entity.resourcegroup=true\n"
            + "audit.entity.resourcetype=true\naudit.entity.technologycategory=true\naudit.entity.party=true\n"
            + "audit.entity.sla=true\naudit.entity.slat=true\n");
        w.close();
        // The previous root is kept so stopServer can restore it, or clear the property if there
        // was none.
        configRoot = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", root.getPath());
        // as the servers do before their first export (the tree's rmic stubs are not used)
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        // When no registry port is set, binding port 0 gets a free port from the system; the
        // socket is closed so the registry can bind that port.
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // JNDI lookups go through the directory class that EventFlowTest provides.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
    }

    /**
     * Reads pages of 100 until an empty page comes back, so every record of the type is returned
     * whatever their number; the iterator is released after the last page.
     */
    static List query(SMAuditMgmtSession session, String type) throws Exception {
        SMAuditQuery query = (SMAuditQuery) session.makeQueryValue(SMAuditQuery.class.getName());
        query.setTypeOfEntity(type);
        EntityValueIterator it = session.queryEntityValues(query, null);
        List records = new ArrayList();
        for (EntityValue[] page = it.getNext(100); page.length > 0; page = it.getNext(100))
            for (int i = 0; i < page.length; i++)
                records.add(page[i]);
        it.release();
        return records;
    }

    public static List waitFor(SMAuditMgmtSession session, String type, int count) throws Exception {
        // Polls every 300 ms for up to 30 seconds and returns the last list even when it is still
        // short, so callers check the size themselves.
        long end = System.currentTimeMillis() + 30000;
        List records = query(session, type);
        while (records.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(300);
            records = query(session, type);
        }
        return records;
    }

    // the audit accesses are singletons: one audit server per JVM, shared by the tests
    private static File dir;
    private static SMExtensionOmServer server;
    private static SMAuditMgmtSession session;
    private static List eventServers = new ArrayList();
    private static PartyEventServer parties;

    @BeforeClass
    public static void startServerAndRaiseEvents() throws Exception {
        dir = Files.createTempDirectory("audit").toFile();
        setUp(dir);
        String[] omTypes = {"KqiModel", "RESOURCES", "RESOURCEGROUP", "RESOURCETYPE", "TECHNOLOGYCATEGORY"};
        // held here: an exported session nothing refers to may be collected
        for (int i = 0; i < omTypes.length; i++) {
            eventServers.add(new TypeEventServer(omTypes[i]));
            // Each TypeEventServer is registered as the default session of its type before the
            // audit server starts.
            SessionRegistryImpl.getSessionRegistry().registerDefaultSession((TypeEventServer) eventServers.get(i));
        }
        parties = new PartyEventServer();

        server = new SMExtensionOmServer();
        // init gets no context and no arguments; start follows, and the SMAUDIT session is looked
        // up only after it.
        server.init(null, new String[0]);
        server.start();
        session = (SMAuditMgmtSession) SessionLocatorImpl.getSessionLocator().lookupSession("SMAUDIT", "Management", "DEFAULT");

        ResourceContent cell = new ResourceContent();
        cell.setUserLabel("cell-17");
        cell.setResourceKey(Integer.valueOf(17));
        ResourceEntityValue<ResourceContent> resource = new ResourceEntityValue<ResourceContent>();
        resource.setEntityType("RESOURCES");
        resource.setResource(cell);
        // One OM event per type: a resource Create, a group Delete, a type Update and a category
        // Create, which the tests read back by name and entry type.
        fire("RESOURCES", "Create", resource);
        ResourceGroupContent north = new ResourceGroupContent();
        north.setUserLabel("north");
        north.setResourceKey(Integer.valueOf(3));
        ResourceEntityValue<ResourceGroupContent> group = new ResourceEntityValue<ResourceGroupContent>();
        group.setEntityType("RESOURCEGROUP");
        group.setResource(north);
        fire("RESOURCEGROUP", "Delete", group);
        ResourceTypeContent type = new ResourceTypeContent();
        type.setUserLabel("Cell");
        type.setType(ResourceTypeValue.Type.REGULAR);
        type.storeRollupLevels(new RollupLevel[0]);
        ResourceTypeKey typeKey = new ResourceTypeKey();
        typeKey.setPrimaryKey("5");
        type.setEntityKey(typeKey);
        fire("RESOURCETYPE", "Update", type);
        TechnologyCategoryContent category = new TechnologyCategoryContent();
        category.setCategoryName("Radio");
        TechnologyCategoryKey categoryKey = new TechnologyCategoryKey();
        categoryKey.setPrimaryKey("2");
        category.setEntityKey(categoryKey);
        fire("TECHNOLOGYCATEGORY", "Create", category);
        PartyValue party = new PartyValue();
        party.setName("ACME");
        // The last modifying operator set here is what the party's audit record is expected to
        // report as its user name.
        party.setLastModOperator("alice");
        party.setDescription("a customer");
        GenericEntityKey partyKey = new GenericEntityKey();
        partyKey.setSessionURN("Party");
        partyKey.setEntityType("Party");
        partyKey.setPrimaryKey(Long.valueOf(7));
        party.setEntityKey(partyKey);
        // The SLA's audit name is expected to be its name followed by its lifecycle in
        // parentheses, gold(MONITORED) for these values.
        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("gold");
        sla.setLifecycle(Lifecycle.MONITORED);
        SLAT slat = new SLAT(SlaView.VIEW_MAXIMUM);
        slat.setName("silver");
        // the registry connects its callbacks within 10 s of the event server's start
        for (int i = 0; i < 30 && (query(session, "Party").isEmpty() || query(session, "sla.management").isEmpty()
            || query(session, "slat").isEmpty()); i++) {
            parties.fire(party, 1);
            SlaEventManager.getSlaEventManager().fireCreate(sla);
            SLATEventServer.getSLATEventServer().fireDelete(slat);
            Thread.sleep(1000);
        }
        String[] types = {"RESOURCES", "RESOURCEGROUP", "RESOURCETYPE", "TECHNOLOGYCATEGORY"};
        for (int i = 0; i < types.length; i++)
            waitFor(session, types[i], 1);
    }

    @AfterClass
    public static void stopServer() {
        // server is null when setup failed before creating it.
        if (server != null)
            server.shutdown();
        if (configRoot == null)
            System.clearProperty("com.caldazo.config.root");
        else
            System.setProperty("com.caldazo.config.root", configRoot);
    }

    @Test
    public void recordsTheEventsOfTheAuditedTypes() throws Exception {
        // Eight types, the ones enabled in audit.properties.
        assertEquals(8, session.getAuditTypes().size());
        SMAuditRecord created = (SMAuditRecord) query(session, "RESOURCES").get(0);
        assertEquals("Create", created.getEntryType());
        assertEquals("cell-17", created.getNameOfEntity());
        SMAuditRecord deleted = (SMAuditRecord) query(session, "RESOURCEGROUP").get(0);
        assertEquals("north", deleted.getNameOfEntity());
        assertEquals("Delete", deleted.getEntryType());
        assertEquals("Cell", ((SMAuditRecord) query(session, "RESOURCETYPE").get(0)).getNameOfEntity());
        assertEquals("Radio", ((SMAuditRecord) query(session, "TECHNOLOGYCATEGORY").get(0)).getNameOfEntity());
        // More than one party record may exist because setup can fire the party event several
        // times.
        List partyRecords = query(session, "Party");
        assertTrue("a party record", partyRecords.size() >= 1);
        SMAuditRecord partyRecord = (SMAuditRecord) partyRecords.get(0);
        assertEquals("ACME", partyRecord.getNameOfEntity());
        assertEquals("alice", partyRecord.getUserName());
        // SLA and SLAT events from their managers' event servers
        SMAuditRecord slaRecord = (SMAuditRecord) query(session, "sla.management").get(0);
        assertEquals("gold(" + Lifecycle.MONITORED + ")", slaRecord.getNameOfEntity());
        assertEquals("Create", slaRecord.getEntryType());
        SMAuditRecord slatRecord = (SMAuditRecord) query(session, "slat").get(0);
        assertEquals("silver", slatRecord.getNameOfEntity());
        assertEquals("Delete", slatRecord.getEntryType());

        // the records are saved (every second) and logged as text
        File smlog = new File(dir, "audit/resources/RESOURCES.smlog");
        for (int i = 0; i < 50 && !smlog.exists(); i++)
            Thread.sleep(100);
        assertTrue(smlog.getPath(), smlog.exists());
        // The .history file is the text log, with tab-separated fields as the check shows.
        String text = new String(Files.readAllBytes(new File(dir, "audit/resources/RESOURCES.history").toPath()));
        assertTrue(text, text.contains("Type=Create\tName=cell-17"));

        // records can't be created, changed or removed through the session
        try {
            // Each write operation must throw; any Exception counts, so the kind of refusal is not
            // checked.
            session.createEntityByValue(created);
            fail("created a record");
        } catch (Exception expected) {
        }
        try {
            session.setEntityByValue(created);
            fail("changed a record");
        } catch (Exception expected) {
        }
        try {
            session.removeEntityByKey(created.getEntityKey());
            fail("removed a record");
        } catch (Exception expected) {
        }
    }

    @Test
    public void queryTakesOnlyTheRecordsOfItsUserAndEventType() throws Exception {
        SMAuditQuery query = (SMAuditQuery) session.makeQueryValue(SMAuditQuery.class.getName());
        query.setTypeOfEntity("RESOURCEGROUP");
        query.setEntryType("Create");
        // Type and entry type filter together: the group event fired in setup is a Delete, so
        // Create finds none of them and Delete finds it.
        assertEquals(0, session.queryEntityValues(query, null).getNext(100).length);
        query.setEntryType("Delete");
        assertEquals(1, session.queryEntityValues(query, null).getNext(100).length);
        query.setTypeOfEntity("Party");
        // A null entry type lifts that filter, so only the user name narrows the Party records;
        // only the operator set on the party in setup matches.
        query.setEntryType(null);
        query.setUserName("bob");
        assertEquals(0, session.queryEntityValues(query, null).getNext(100).length);
        query.setUserName("alice");
        assertTrue(session.queryEntityValues(query, null).getNext(100).length >= 1);
    }

    /**
     * System.out is swapped for an auto-flushing buffer while the tool's main runs and restored in
     * finally, and the text printed is returned; main must return rather than exit the JVM.
     */
    static String export(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SMAuditExportProcess.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Asserts that exactly one file name in folder starts with prefix and returns it; a second
     * match fails the equality with null.
     */
    static String onlyFile(File folder, String prefix) {
        File[] files = folder.listFiles();
        String found = null;
        for (int i = 0; i < files.length; i++)
            if (files[i].getName().startsWith(prefix)) {
                assertEquals("one " + prefix + " file", null, found);
                found = files[i].getName();
            }
        assertTrue("a " + prefix + " file", found != null);
        return found;
    }

    /**
     * The export tool lists the audited types, prints the records of a type, and writes them as
     * syslog files (gzipped on demand, older exports purged).
     */
    @Test
    public void exportToolListsPrintsAndWritesTheRecords() throws Exception {
        // where the tool keeps the time of the last record exported per type
        new File("/appl/sa/tmp").mkdirs();
        File folder = new File(dir, "export");
        folder.mkdirs();
        // An older export named in the tool's file pattern, which the -purge run below must
        // delete.
        File stale = new File(folder, "TNSQM_Audit_RESOURCES_20000101.000000.syslog");
        stale.createNewFile();

        // -h prints usage text that includes the -list form.
        assertTrue(export("-h").contains("audit_decoder -list"));
        String list = export("-list");
        assertTrue(list, list.contains("TECHNOLOGYCATEGORY"));

        String printed = export("-print", "RESOURCETYPE");
        assertTrue(printed, printed.contains("TNSQM_audit: entityname=Cell, entitytype=RESOURCETYPE, operationtype=Update"));

        // -gzip writes one compressed export of the type into folder, named with the type prefix
        // and ending in .syslog.gzip.
        export("-gzip", "TECHNOLOGYCATEGORY", folder.getPath());
        String gz = onlyFile(folder, "TNSQM_Audit_TECHNOLOGYCATEGORY_");
        assertTrue(gz, gz.endsWith(".syslog.gzip"));
        GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(folder, gz)));
        String unzipped = new String(in.readAllBytes());
        in.close();
        assertTrue(unzipped, unzipped.contains("entityname=Radio, entitytype=TECHNOLOGYCATEGORY, operationtype=Create"));

        // -all exports every type and -purge removes the earlier file, so the RESOURCES export
        // written now is the only file left with that prefix.
        export("-all", "-purge", folder.getPath());
        assertFalse("purged", stale.exists());
        String syslog = onlyFile(folder, "TNSQM_Audit_RESOURCES_");
        String written = new String(Files.readAllBytes(new File(folder, syslog).toPath()));
        assertTrue(written, written.contains("entityname=cell-17, entitytype=RESOURCES, operationtype=Create"));
    }

    /** A limited export counts the records it writes, not the older ones it reads past. */
    @Test
    public void limitedExportWritesTheNewRecords() throws Exception {
        new File("/appl/sa/tmp").mkdirs();
        // exported up to the first group record
        export("-print", "RESOURCEGROUP", "1");
        ResourceGroupContent south = new ResourceGroupContent();
        south.setUserLabel("south");
        south.setResourceKey(Integer.valueOf(4));
        ResourceEntityValue<ResourceGroupContent> group = new ResourceEntityValue<ResourceGroupContent>();
        group.setEntityType("RESOURCEGROUP");
        group.setResource(south);
        fire("RESOURCEGROUP", "Create", group);
        // Two group records: north from setup and south fired just now.
        assertEquals(2, waitFor(session, "RESOURCEGROUP", 2).size());

        // The second run with the same limit must skip the group record already exported and still
        // write south, since the limit counts only records it writes.
        String printed = export("-print", "RESOURCEGROUP", "1");
        assertTrue(printed, printed.contains("entityname=south, entitytype=RESOURCEGROUP, operationtype=Create"));
    }
}
