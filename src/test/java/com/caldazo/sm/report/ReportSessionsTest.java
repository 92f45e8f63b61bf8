/*
 * Exercises the report Management, Relation and Event sessions of a KQI model server against a
 * folder of empty report files and the database RMTestServer reaches. startServer builds the
 * configuration tree, points the reporting connector at the folder, applies report.sql and empties
 * the report tables. It then starts the server, creates the models Latency and KQI2 and
 * synchronises once, so each test starts with Availability.rep and Latency.wid. Sessions are
 * looked up by name on every use. Tests that add files or associations remove them again, often in
 * finally, and removeAssociations clears associations after each test, so that two-report baseline
 * holds for the next test.
 */
package com.caldazo.sm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.config.gui.PopupReportsConfig;
import com.caldazo.sm.report.config.gui.StandAlone;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.sessions.ReportEventSession;
import com.caldazo.sm.report.om.sessions.ReportManagementSession;
import com.caldazo.sm.report.om.sessions.ReportRelationSession;
import com.caldazo.sm.report.om.util.ReportRelationCreator;
import com.caldazo.sm.rm.RMTestServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report sessions (Report Management, Relation, Event) in the KQI model server, over the reports
 * of the BusinessObjects stand-in (a folder of .rep/.wid documents) and the KQI model "Latency":
 * synchronising, associations directly and through XML provisioning, events, the client's report
 * manager, ReportRelationCreator and the configuration dialog (StandAlone, KQI "KQI2"; skipped when
 * headless). The database is MariaDB as RMTestServer's (-Ddb.host, -Ddb.port,
 * -Ddb.name, -Ddb.user, -Ddb.password; default 127.0.0.1:3306 caldazo).
 */
public class ReportSessionsTest {

    /**
     * Folder whose files synchronisation turns into reports; tests add or delete a file here and
     * then synchronise to change the report list.
     */
    static File reports;

    /**
     * Key of the model Latency, which most associations in these tests are made against.
     */
    static EntityKey latency;

    /**
     * Key of a second model, for tests that need a model other than Latency; those tests also
     * delete its associations through the relation session.
     */
    static EntityKey kqi2;

    @BeforeClass
    public static void startServer() throws Exception {
        final Path root = KqiModelTestServer.configTree();
        // The property appended below points the connector at this folder, and the two empty files
        // are the reports every test expects.
        reports = Files.createDirectories(root.resolve("reportserver")).toFile();
        new File(reports, "Availability.rep").createNewFile();
        new File(reports, "Latency.wid").createNewFile();
        Path tool = root.resolve("connector/businessobjects.properties");
        // Appends to the copied properties rather than replacing them, writing the folder path as
        // File.toString gives it.
        Files.write(tool, (new String(Files.readAllBytes(tool), StandardCharsets.UTF_8)
            + "com.caldazo.reporttool.bo.reports=" + reports + "\n").getBytes(StandardCharsets.UTF_8));
        // Set before the server starts, so the server reads this tree.
        System.setProperty("com.caldazo.config.root", root.toString());
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            String sql = new String(Files.readAllBytes(Paths.get("src/main/resources/resources/sm/report/om/report.sql")),
                StandardCharsets.UTF_8);
            // Strips comment lines before splitting, so a semicolon inside a comment cannot cut a
            // statement; blank fragments, such as the one after the final semicolon, are skipped.
            for (String create : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (create.trim().length() > 0) {
                    statement.execute(create);
                }
            }
            // Emptying both tables makes the report list depend only on the folder's files,
            // whatever earlier runs left in the database.
            statement.executeUpdate("DELETE FROM REP_REPORT");
            statement.executeUpdate("DELETE FROM REP_REPORTASSOC");
        } finally {
            db.close();
        }
        KqiModelTestServer.start();
        KqiModelMultiManagementSession models = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        SimpleKqiModelContent model = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        model.setModelName("Latency");
        model.setCategory("Network");
        model.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        latency = models.createEntityByValue(model);
        // Reuses the same value object under a new name, so KQI2 gets Latency's category and unit.
        model.setModelName("KQI2");
        kqi2 = models.createEntityByValue(model);
        management().synchroniseReports(null);
    }

    @After
    public void removeAssociations() throws Exception {
        // Clears Latency's associations through the session, then deletes every remaining
        // association row directly, whatever model it belongs to; the row count returned by count
        // is ignored.
        relation().deleteAllAssocReport("KQI", latency);
        count("DELETE FROM REP_REPORTASSOC");
    }

    @Test
    public void synchroniseTakesTheReportListFromTheReportingTool() throws Exception {
        // Adding a file and synchronising must add the report; deleting it and synchronising again
        // must remove it and restore the baseline.
        File throughput = new File(reports, "Throughput.rep");
        throughput.createNewFile();
        management().synchroniseReports(null);
        assertEquals("[Availability.rep, Latency.wid, Throughput.rep]", names(management().getAllReports(null)));
        assertEquals(1, count("SELECT COUNT(*) FROM REP_REPORT WHERE REPORTIDENTIFIER = 'Throughput.rep'"));
        throughput.delete();
        management().synchroniseReports(null);
        assertEquals("[Availability.rep, Latency.wid]", names(management().getAllReports(null)));
    }

    @Test
    public void managementSessionListsAReportItCreates() throws Exception {
        ReportValue uptime = (ReportValue) management().makeEntityValue();
        uptime.setIdentifier("Uptime.rep");
        uptime.setExtName("Uptime.rep");
        uptime.setmSureName("Uptime.rep");
        assertEquals("[Availability.rep, Latency.wid]", names(management().getAllReports(null)));
        EntityKey key = management().createEntityByValue(uptime);
        assertEquals("[Availability.rep, Latency.wid, Uptime.rep]", names(management().getAllReports(null)));
        // Removing the report by its returned key restores the two-report baseline.
        management().removeEntityByKey(key);
        assertEquals("[Availability.rep, Latency.wid]", names(management().getAllReports(null)));
    }

    @Test
    public void eventSessionTellsAClientOfNewReports() throws Exception {
        // The listener may run on another thread, so a latch of one lets the test wait up to 20
        // seconds for the first Create event; name carries the report's name back, or the
        // exception text if reading it failed, so the assertion shows it.
        final CountDownLatch created = new CountDownLatch(1);
        final String[] name = new String[1];
        ReportEventSession events = (ReportEventSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("Report", "Event", "default");
        events.subscribe(events.makeEventFilter("Create"), new EventListener() {
            public void event(Event event) {
                try {
                    name[0] = ((ReportValue) event.getEntityValue()).getExtName();
                } catch (Exception e) {
                    name[0] = e.toString();
                }
                created.countDown();
            }

            public void startPackage() {
            }

            public void endPackage() {
            }
        });
        // finally deletes the file and synchronises again even when the wait times out, so later
        // tests still see two reports.
        File quality = new File(reports, "Quality.wid");
        quality.createNewFile();
        try {
            management().synchroniseReports(null);
            assertTrue("create event received", created.await(20, TimeUnit.SECONDS));
            assertEquals("Quality.wid", name[0]);
        } finally {
            quality.delete();
            management().synchroniseReports(null);
        }
    }

    @Test
    public void managementSessionSavesAReportItGaveOut() throws Exception {
        // Reads the value by key, changes and writes it back, then reads it again to check that
        // the description was stored.
        ReportValue report = (ReportValue) management().getEntityValueByKey(key("Latency.wid"), null);
        report.setDescription("Response times");
        management().setEntityByValue(report);
        assertEquals("Response times", ((ReportValue) management().getEntityValueByKey(key("Latency.wid"), null)).getDescription());
    }

    @Test
    public void relationSessionAddsSetsDefaultFindsAndDeletes() throws Exception {
        ReportRelationSession relation = relation();
        ReportKey availability = key("Availability.rep");
        ReportKey latencyReport = key("Latency.wid");
        // Makes two associations and a default, then removes one association and the default, so
        // Latency.wid stays associated while getDefaultReport gives null.
        relation.createAssocReport(availability, "KQI", latency);
        relation.createAssocReport(latencyReport, "KQI", latency);
        relation.setDefaultReport(latencyReport, "KQI", latency);
        assertEquals("[Availability.rep, Latency.wid]", names(relation.getAssocReport(null, "KQI", latency)));
        assertEquals("Latency.wid", relation.getDefaultReport("KQI", latency).getExtName());
        relation.deleteAssocReport(availability, "KQI", latency);
        relation.deleteDefaultReport(latencyReport, "KQI", latency);
        assertEquals("[Latency.wid]", names(relation.getAssocReport(null, "KQI", latency)));
        assertEquals(null, relation.getDefaultReport("KQI", latency));
    }

    @Test
    public void provisioningAddsSetsDefaultSearchesAndDeletes() throws Exception {
        // Sends one request naming reports and models by name; the response text is each
        // assertion's message, so a failure shows what the server answered.
        String response = KqiModelTestServer.provision("<requests>\n"
            + "  <synchroniseReports/>\n"
            + "  <addReportAssociations><report name=\"Availability.rep\"><reportAssociations>"
            + "<kqiModel name=\"Latency\"/></reportAssociations></report></addReportAssociations>\n"
            + "  <setDefaultReportAssociation><report name=\"Latency.wid\"><reportAssociations>"
            + "<kqiModel name=\"Latency\"/></reportAssociations></report></setDefaultReportAssociation>\n"
            + "  <searchForReportsByAssociation name=\"Latency\"/>\n"
            + "  <searchForReportByName name=\"Latency.wid\"/>\n"
            + "</requests>\n");
        assertEquals(response, "[Availability.rep, Latency.wid]", names(relation().getAssocReport(null, "KQI", latency)));
        assertEquals(response, "Latency.wid", relation().getDefaultReport("KQI", latency).getExtName());
        assertTrue(response, response.contains("name=\"Availability.rep\""));
        // This second request removes only Availability.rep's association, which leaves the
        // default Latency.wid.
        response = KqiModelTestServer.provision("<requests><deleteReportAssociations><report name=\"Availability.rep\"><reportAssociations>"
            + "<kqiModel name=\"Latency\"/></reportAssociations></report></deleteReportAssociations></requests>\n");
        assertEquals(response, "[Latency.wid]", names(relation().getAssocReport(null, "KQI", latency)));
    }

    @Test
    public void provisioningSetKeepsTheReportDefaultOfEachModel() throws Exception {
        ReportKey latencyReport = key("Latency.wid");
        // Makes Latency.wid the default of both models before setReportAssociations lists both, so
        // the test checks that setting the list keeps each model's default.
        for (EntityKey model : new EntityKey[] {latency, kqi2}) {
            relation().createAssocReport(latencyReport, "KQI", model);
            relation().setDefaultReport(latencyReport, "KQI", model);
        }
        try {
            String response = KqiModelTestServer.provision("<requests><setReportAssociations><report name=\"Latency.wid\"><reportAssociations>"
                + "<kqiModel name=\"Latency\"/><kqiModel name=\"KQI2\"/></reportAssociations></report></setReportAssociations></requests>\n");
            assertEquals(response, "Latency.wid", relation().getDefaultReport("KQI", latency).getExtName());
            assertEquals(response, "Latency.wid", relation().getDefaultReport("KQI", kqi2).getExtName());
        } finally {
            relation().deleteAllAssocReport("KQI", kqi2);
        }
    }

    @Test
    public void reportManagerListsReportsOfAKqiAndOpensOne() throws Exception {
        CTReportManager manager = CTReportManager.getReportManager();
        assertEquals("[Availability.rep, Latency.wid]", names(manager.getAllReports(null)));
        manager.createAssocReport(key("Availability.rep"), "KQI", latency);
        manager.setDefaultReport(key("Availability.rep"), "KQI", latency);
        assertEquals("[Availability.rep]", names(manager.getAssocReport(null, "KQI", latency)));
        assertEquals("Availability.rep", manager.getDefaultReport("KQI", latency).getExtName());
        // The test expects viewReport to leave a line with the report name and its
        // Report.ReportName entry in opened.log inside the reports folder.
        manager.viewReport(key("Availability.rep"), "Availability.rep");
        String opened = new String(Files.readAllBytes(new File(reports, "opened.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(opened, opened.contains("Availability.rep Report.ReportName=Availability.rep"));
    }

    @Test
    public void relationCreatorAssociatesTheListedReports() throws Exception {
        // Writes the file at the relative path where the test relies on ReportRelationCreator
        // finding it, and deletes it in finally so each test writes its own.
        File xml = new File("../var/provision/report/ProvisionKqiReports.xml");
        xml.getParentFile().mkdirs();
        // default="Y" makes Latency.wid the default, while "N" associates Availability.rep without
        // making it the default.
        Files.write(xml.toPath(), ("<Reports><Report reportName=\"Latency.wid\"><Kqi kqiName=\"Latency\" default=\"Y\"/></Report>"
            + "<Report reportName=\"Availability.rep\"><Kqi kqiName=\"Latency\" default=\"N\"/></Report></Reports>")
            .getBytes(StandardCharsets.UTF_8));
        try {
            new ReportRelationCreator().createReportRelations();
        } finally {
            xml.delete();
        }
        assertEquals("[Availability.rep, Latency.wid]", names(relation().getAssocReport(null, "KQI", latency)));
        assertEquals("Latency.wid", relation().getDefaultReport("KQI", latency).getExtName());
    }

    @Test
    public void relationCreatorTakesAKqiWithoutDefault() throws Exception {
        File xml = new File("../var/provision/report/ProvisionKqiReports.xml");
        xml.getParentFile().mkdirs();
        // The Kqi element has no default attribute, and the report must still be associated.
        Files.write(xml.toPath(), "<Reports><Report reportName=\"Availability.rep\"><Kqi kqiName=\"Latency\"/></Report></Reports>"
            .getBytes(StandardCharsets.UTF_8));
        try {
            new ReportRelationCreator().createReportRelations();
        } finally {
            xml.delete();
        }
        assertEquals("[Availability.rep]", names(relation().getAssocReport(null, "KQI", latency)));
    }

    @Test
    public void configDialogMovesReportsSetsTheDefaultAndSaves() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("com.caldazo.jnlp.home", reports.getParent());
        StandAlone.main(new String[0]);
        PopupReportsConfig dialog = null;
        // If more than one PopupReportsConfig is showing, the last one listed is used.
        for (Window window : Window.getWindows()) {
            if (window instanceof PopupReportsConfig && window.isShowing()) {
                dialog = (PopupReportsConfig) window;
            }
        }
        assertTrue("dialog shown", dialog != null);
        final PopupReportsConfig config = dialog;
        // the main ends the program when the dialog closes: not this JVM's
        config.removeHierarchyListener(config.getHierarchyListeners()[config.getHierarchyListeners().length - 1]);
        // Selects both entries of the list of all reports and adds them, removes the second
        // associated entry, makes the first the default and presses OK; the test then expects
        // Availability.rep to remain as KQI2's only association and its default.
        SwingUtilities.invokeAndWait(() -> {
            JList all = (JList) field(config, "allReports");
            JList associated = (JList) field(config, "associatedReports");
            all.setSelectionInterval(0, 1);
            ((AbstractButton) field(config, "addButton")).doClick();
            associated.setSelectedIndex(1);
            ((AbstractButton) field(config, "removeButton")).doClick();
            associated.setSelectedIndex(0);
            ((AbstractButton) field(config, "setDefaultButton")).doClick();
            ((AbstractButton) field(config, "okButton")).doClick();
        });
        assertEquals("[Availability.rep]", names(relation().getAssocReport(null, "KQI", kqi2)));
        assertEquals("Availability.rep", relation().getDefaultReport("KQI", kqi2).getExtName());
        relation().deleteAllAssocReport("KQI", kqi2);
    }

    /**
     * Reads a private field declared on PopupReportsConfig, whatever class owner has; reflection
     * failures become unchecked so the lambda passed to invokeAndWait can throw them.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = PopupReportsConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ReportManagementSession management() throws Exception {
        return (ReportManagementSession) SessionLocatorImpl.getSessionLocator().lookupSession("Report", "Management", "default");
    }

    private static ReportRelationSession relation() throws Exception {
        return (ReportRelationSession) SessionLocatorImpl.getSessionLocator().lookupSession("Report", "Relation", "default");
    }

    /**
     * Scans getAllReports for the entry whose value equals the name and returns its key; if none
     * matches, an AssertionError fails the test.
     */
    private static ReportKey key(String name) throws Exception {
        for (Iterator it = management().getAllReports(null).entrySet().iterator(); it.hasNext();) {
            Map.Entry report = (Map.Entry) it.next();
            if (name.equals(report.getValue())) {
                return (ReportKey) report.getKey();
            }
        }
        throw new AssertionError("no report " + name);
    }

    /**
     * A TreeSet sorts the names and drops duplicates, so the result is for example
     * "[Availability.rep, Latency.wid]" whatever order the map has.
     */
    private static String names(Map reports) {
        return new TreeSet(reports.values()).toString();
    }


    /**
     * Runs as an update and returns the changed row count unless the text starts with upper-case
     * SELECT, in which case it returns the first column of the first row; each call opens and
     * closes its own connection.
     */
    private static int count(String sql) throws Exception {
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            if (!sql.startsWith("SELECT")) {
                return statement.executeUpdate(sql);
            }
            ResultSet rows = statement.executeQuery(sql);
            rows.next();
            return rows.getInt(1);
        } finally {
            db.close();
        }
    }
}
