/*
 * Drives the SLA manager server end to end through XML provisioning requests under agent
 * "SLAAgent", with every server started once for the class by SlaTestServers. Results are checked
 * in the response text, in SLA_VERSION rows counted over SQL, in a separate persistence manager
 * reading the stored SLAs, and in events of "sla.management". Helpers build the request XML,
 * either a full SLA with one clause, one cell1 element and one fixed rule, or just a name,
 * customer and lifecycle key. Further helpers poll the table until a version reaches a lifecycle
 * value, build a name filter over any lifecycle, and publish a Delay value of cell1 and wait for
 * the SLA's state. All tests share one database and each uses its own SLA names, so the per-name
 * row checks see only that test's SLA.
 */
package com.caldazo.slm.sla.slam.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.slam.persist.SlaPersistenceManager;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.ClauseElementStateValue;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaStateValue;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIManagerTest;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementLocal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLA manager server on MariaDB (SlaTestServers): SLAs provisioned through agent "SLAAgent" as
 * BrokerTask sends them are created, found by name, customer and lifecycle, modified, activated
 * (their lifecycle kept by updateSlaVersionsCycle), terminated and deleted in the SLA persister's
 * tables, and read back from them as a restarted server does (findSlaVersions by name,
 * findTermOnlyVersions); their creates and updates reach a subscriber of "sla.management", and
 * "sla.service" answers the monitored one as a service of the model Voice (config service/dom/svcmodel), a
 * KQI value of its clause's model and resource published as an adapter's KQI manager does puts its clause
 * element in the state of the rule it meets;
 * the validators' mistakes are refused with their messages.
 */
public class SlaOMServerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // start returns the server already held on later calls, so the servers are started and the
        // tables emptied only once per JVM.
        SlaTestServers.start();
    }

    /**
     * service is the request element's name, so one body serves createSLA, updateSLA and
     * createOrUpdateSLA. The contractual period runs from one day (86400000 ms) before now to 365
     * days after, so it always contains the current time. The single rule flags a violation when
     * Delay is greater than threshold, on the schedule busy declared in the same document. Other
     * tests replace the quoted "Voice" to give their SLA its own service or extra attributes.
     */
    private static String sla(String service, String name, String customer, String model, int threshold) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return "<requests agent=\"SLAAgent\"><" + service + " name=\"" + name + "\" customer=\"" + customer
            + "\" lifecycle=\"UNDER_DEFINITION\" description=\"" + name + " service\" serviceName=\"Voice\""
            + " supplier=\"TestParty\"><contractualPeriod startDate=\"" + format.format(new Date(now - 86400000L))
            + "\" endDate=\"" + format.format(new Date(now + 86400000L * 365)) + "\"/>"
            + "<schedules><schedule name=\"busy\"/></schedules><clauses><clause name=\"delay\" kqiModel=\"" + model
            + "\" unit=\"ms\" isEnabled=\"true\"><clauseElement><resource name=\"cell1\"/></clauseElement><rules><rule"
            + " schedule=\"busy\" state=\"violation\" thresholdType=\"fixed\"><condition operand=\"Delay\" operator=\"gt\""
            + " thresholdValue=\"" + threshold + "\"/></rule></rules></clause></clauses></" + service + "></requests>";
    }

    /**
     * Identifies an existing SLA only by name, customer TESTING and its current lifecycle, the
     * form that activateSLA, terminateSLA and deleteSLA requests take here.
     */
    private static String key(String service, String name, String lifecycle) {
        return "<requests agent=\"SLAAgent\"><" + service + " name=\"" + name + "\" customer=\"TESTING\" lifecycle=\""
            + lifecycle + "\"/></requests>";
    }

    /**
     * The lifecycle row can change after the provisioning reply has come back, so the query is
     * retried up to 100 times, 200 ms apart (about 20 seconds). The final assert then requires
     * exactly one version row with that name and lifecycle value.
     */
    private static void awaitLifecycle(String name, int lifecycle) throws Exception {
        String sql = "SELECT COUNT(*) FROM SLA_VERSION WHERE NAME = ? AND LIFECYCLE = ?";
        for (int i = 0; i < 100 && RMTestServer.count(sql, name, lifecycle) == 0; i++) {
            Thread.sleep(200);
        }
        assertEquals(1, RMTestServer.count(sql, name, lifecycle));
    }

    private static SlaFilter byName(String name) {
        // The wildcard lifecycle scope lets the filter match the named SLA whatever its lifecycle;
        // the single filter item narrows it by SLA_NAME only.
        LifecycleScope any = new LifecycleScope();
        any.makeWildcard();
        SlaFilter byName = new SlaFilter(any);
        FilterItem item = new FilterItem();
        item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
        byName.addFilterItem(item);
        return byName;
    }

    /** Publishes a Delay value of cell1 as an adapter's KQI manager does; the state of the SLA's clause element. */
    private static ClauseElementStateValue publish(SlaFilter sla, Map attributes) throws Exception {
        KQIManager kqis = KQIManager.getInstance(new KQIFactory(), false);
        ResourceKey cell = new ResourceKey();
        // The resource key's primary key is the ID of the cell1 row, taken from what
        // RMTestServer.count returns for the SELECT ID query.
        cell.setPrimaryKey(Integer.toString(RMTestServer.count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = ?", "cell1")));
        // The KQI is found or created inside a batched transaction, which is ended before its
        // attributes are published.
        kqis.startBatchedKQIsTransaction();
        KQIKey key = kqis.getExistingOrNewKQI("Delay", "cell1", cell, null, null, null, null);
        kqis.endBatchedKQIsTransaction();
        kqis.publishKQIAttributes(key, attributes);
        // the SLA is answered with no element until the value's event is there
        EntityValue[] states = new EntityValue[0];
        // Retries up to 100 times, 200 ms apart. If no state arrives, states[0] throws and the
        // test fails. Indexing the first state and its first clause element relies on the
        // one-clause, one-resource SLA that sla() builds.
        for (int i = 0; i < 100 && states.length == 0; i++) {
            Thread.sleep(200);
            states = SlaManager.getInstance().getSlaVersionsState(sla).getNext(10);
        }
        return ((SlaStateValue) states[0]).getCe()[0];
    }

    @Test
    public void slaProvisionedIsKeptChangedAndFoundAgain() throws Exception {
        final LinkedBlockingQueue<SessionEvent> events = new LinkedBlockingQueue<SessionEvent>();
        // Only events for the SLA named silver are queued, so events from other tests' SLAs on the
        // shared subject cannot be polled here.
        SessionEventRegistrar.getSessionEventRegistry().register("sla.management", new SessionEventCallback() {
            public void onEvent(SessionEvent event) {
                if ("silver".equals(((Sla) event.getEntityValue()).getName())) {
                    events.add(event);
                }
            }
            public void sessionUp() {
            }
            public void sessionDown() {
            }
        }, 4);
        // The server's reply is passed as the assertion message, so a failed check prints it.
        String created = KqiModelTestServer.provision(sla("createSLA", "silver", "TESTING", "Delay", 100));
        assertTrue(created, created.contains("<createSLA status=\"success\">"));
        // Three searches in one request, by name, by customer and by lifecycle. Splitting on
        // name="silver" gives one more piece than there are matches, so length - 1 must be 3: one
        // hit per search.
        String found = KqiModelTestServer.provision("<requests agent=\"SLAAgent\"><searchForSLA name=\"silver\""
            + " customer=\"TESTING\" lifecycle=\"UNDER_DEFINITION\"/><searchForSLAsByCustomer customer=\"TESTING\"/>"
            + "<searchForSLAsByLifecycle lifecycle=\"UNDER_DEFINITION\"/></requests>");
        assertEquals(found, 3, found.split("name=\"silver\"").length - 1);

        String updated = KqiModelTestServer.provision(sla("updateSLA", "silver", "TESTING", "Delay", 150));
        assertTrue(updated, updated.contains("<updateSLA status=\"success\">"));
        // The first two silver events must carry types 1 and 2, for the create and then the
        // update. If poll times out it returns null, and the call on it then fails the test.
        assertEquals(1, events.poll(20, TimeUnit.SECONDS).getEventType());
        assertEquals(2, events.poll(20, TimeUnit.SECONDS).getEventType());
        // as the server reads its SLAs when it starts
        SlaPersistenceManager restarted = new SlaPersistenceManager();
        SlaFilter byName = byName("silver");
        List stored = restarted.getSlasList(byName, SlaView.VIEW_MAXIMUM);
        assertEquals(1, stored.size());
        Sla silver = (Sla) stored.get(0);
        assertEquals("TESTING", silver.getCustomer());
        // The stored threshold must be the update's 150, not the create's 100, which shows the
        // update was persisted and not just acknowledged.
        assertEquals(150.0, silver.getClauses().get(0).getRules().get(0).getCondition().getThreshold().getValue(), 0);

        String activated = KqiModelTestServer.provision(key("activateSLA", "silver", "UNDER_DEFINITION"));
        assertTrue(activated, activated.contains("<activateSLA status=\"success\">"));
        awaitLifecycle("silver", 2);
        // Once activated, the SLA must be answered by "sla.service" as exactly one service of the
        // model Voice, with one service element.
        ServiceManagementLocal services = (ServiceManagementLocal)
            SessionRegistrar.getSessionRegistrar().lookupSession("sla.service", "default");
        List monitored = services.getServicesByModelName("Voice");
        assertEquals(1, monitored.size());
        assertEquals(1, ((Service) monitored.get(0)).getServiceElements().size());

        // 170 is above the rule's updated threshold of 150, so the clause element must report
        // state 20 and carry 170 as its KQI value.
        ClauseElementStateValue delay = publish(byName, KQIManagerTest.attributes(170));
        assertEquals(20, delay.getClauseElmState());
        assertEquals(170.0, delay.getKqiValue(), 0);
        String terminated = KqiModelTestServer.provision(key("terminateSLA", "silver", "MONITORED"));
        assertTrue(terminated, terminated.contains("<terminateSLA status=\"success\">"));
        awaitLifecycle("silver", 4);
        // The term-only versions read back by the separate persistence manager must be just
        // silver; that manager is shut down once the reads are done.
        List termOnly = restarted.getTermOnlySlas();
        assertEquals(1, termOnly.size());
        assertEquals("silver", ((Sla) termOnly.get(0)).getName());
        restarted.shutdown();
    }

    @Test
    public void adaptiveRulesTakeTheirThresholdsFromTheAggregateOfTheKqiValues() throws Exception {
        // Truncates the current time to the whole hour in epoch milliseconds: dividing by 3600000
        // and multiplying back drops minutes and seconds, so 10:47:12 becomes 10:00:00.
        long hour = 3600000L;
        long base = System.currentTimeMillis() / hour * hour;
        IndicatorDRLDNodeServerTest.setUp(SlaOMServerTest.class);
        // Delay of cell1 in the day before the base: 40, 50, 60 (mean 50), and 500 above the upper bound
        int rollup = RMTestServer.count("SELECT ID FROM SA_RES_ROLLUP_LABELS WHERE NAME = ?", "Cell");
        // rollup is the ID of the Cell rollup label and cell the ID of cell1; both key the four
        // history rows of the model delaymodel.
        int cell = RMTestServer.count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = ?", "cell1");
        KQIAggregationServerTest.history("delaymodel", "Delay", base, new Object[][] { { rollup, cell, 1, 40.0 },
            { rollup, cell, 2, 50.0 }, { rollup, cell, 3, 60.0 }, { rollup, cell, 4, 500.0 } });
        // violation above the mean + 20, warning above the mean + 10
        String rules = "<rule schedule=\"busy\" state=\"violation\" thresholdType=\"adaptive\"><condition operand=\"Delay\""
            + " operator=\"gt\" type=\"primary\" aggregationType=\"Mean\" temporalWindow=\"OneDaySliding\" upperBound=\"200\""
            + " deviation=\"20\"/></rule><rule schedule=\"busy\" state=\"warning\" thresholdType=\"adaptive\"><condition"
            + " operand=\"Delay\" operator=\"gt\" type=\"additional\" deviation=\"10\"/></rule>";
        // The greedy .* in replaceAll swaps everything from <rules> to </rules>, here the single
        // fixed rule, for the two adaptive rules, and the service becomes Tin.
        String created = KqiModelTestServer.provision(sla("createSLA", "tin", "TESTING", "Delay", 100)
            .replace("serviceName=\"Voice\"", "serviceName=\"Tin\"").replaceAll("<rules>.*</rules>", "<rules>" + rules + "</rules>"));
        assertTrue(created, created.contains("<createSLA status=\"success\">"));
        String activated = KqiModelTestServer.provision(key("activateSLA", "tin", "UNDER_DEFINITION"));
        assertTrue(activated, activated.contains("<activateSLA status=\"success\">"));
        awaitLifecycle("tin", 2);

        // 65 of the hour from the base: above the warning threshold 60, below the violation threshold 70
        Map attributes = KQIManagerTest.attributes(65);
        // put replaces any start and end time already in the map, so the value covers exactly the
        // hour that begins at base.
        attributes.put(KQIConstants.START_TIME_ID, new Date(base));
        attributes.put(KQIConstants.END_TIME_ID, new Date(base + hour));
        ClauseElementStateValue delay = publish(byName("tin"), attributes);
        // The state must be 10, not 20: 65 is above the warning threshold 50 + 10 = 60 but not
        // above the violation threshold 50 + 20 = 70. The rule context is adaptive and carries
        // these derived thresholds.
        assertEquals(10, delay.getClauseElmState());
        AdaptiveRuleContext context = (AdaptiveRuleContext) delay.getRuleCtx();
        assertEquals(60.0, context.getValue(), 0);
        assertEquals(70.0, context.getViolationThreshold().doubleValue(), 0);
        assertEquals(60.0, context.getWarningThreshold().doubleValue(), 0);
        // The expression must end with a sample size of 3, the three history values within the
        // upper bound of 200, against an expected 24.
        assertTrue(context.getExpression(), context.getExpression().endsWith(" sample size = 3 expected sample size = 24"));
    }

    @Test
    public void scheduleOnADayOfEveryMonthIsAccepted() throws Exception {
        // The schedule busy gets one element, active from 8:00 to 18:00 on day 15 of the month;
        // only the success of the create is checked.
        String created = KqiModelTestServer.provision(sla("createSLA", "iron", "TESTING", "Delay", 100)
            .replace("<schedule name=\"busy\"/>", "<schedule name=\"busy\"><scheduleElements><scheduleElement><dayPattern>"
            + "<dayPatternElements><dayPatternElement included=\"true\" dayOfMonth=\"15\"/></dayPatternElements></dayPattern>"
            + "<timePattern><timeIntervals><timeInterval startDate=\"8:00:00\" endDate=\"18:00:00\"/></timeIntervals>"
            + "</timePattern></scheduleElement></scheduleElements></schedule>"));
        assertTrue(created, created.contains("<createSLA status=\"success\">"));
    }

    @Test
    public void slaDeletedIsGone() throws Exception {
        // The reply to this create is not checked; the single SLA_VERSION row named gold shows the
        // create succeeded.
        KqiModelTestServer.provision(sla("createSLA", "gold", "TESTING", "Delay", 100));
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SLA_VERSION WHERE NAME = ?", "gold"));
        String deleted = KqiModelTestServer.provision(key("deleteSLA", "gold", "UNDER_DEFINITION"));
        assertTrue(deleted, deleted.contains("<deleteSLA status=\"success\">"));
        // The delete must remove the version row entirely, not just change its lifecycle.
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM SLA_VERSION WHERE NAME = ?", "gold"));
    }

    @Test
    public void batchedTerminationsByPackageTerminateEachPackage() throws Exception {
        String requests = "";
        // Each SLA gets service Alloy and a package of its own name, added by replacing the quoted
        // "Voice". The activations are collected and sent together in one request.
        for (String name : new String[] {"copper", "brass"}) {
            KqiModelTestServer.provision(sla("createSLA", name, "TESTING", "Delay", 100)
                .replace("\"Voice\"", "\"Alloy\" package=\"" + name + "\""));
            requests += "<activateSLA name=\"" + name + "\" customer=\"TESTING\" lifecycle=\"UNDER_DEFINITION\"/>";
        }
        KqiModelTestServer.provision("<requests agent=\"SLAAgent\">" + requests + "</requests>");
        awaitLifecycle("copper", 2);
        awaitLifecycle("brass", 2);
        // Two terminateSLAsByPackage entries in one batch; each must terminate the SLA of its own
        // package.
        KqiModelTestServer.provision("<requests agent=\"SLAAgent\"><terminateSLAsByPackage package=\"copper\"/>"
            + "<terminateSLAsByPackage package=\"brass\"/></requests>");
        awaitLifecycle("copper", 4);
        awaitLifecycle("brass", 4);
    }

    @Test
    public void batchedUpdatesFollowTheirOwnActivateFlag() throws Exception {
        // Both SLAs are created under service Lead. The first update document then loses its
        // closing </requests> and the second its opening <requests>, so together they form one
        // requests element with two updateSLA entries.
        for (String name : new String[] {"lead", "nickel"}) {
            KqiModelTestServer.provision(sla("createSLA", name, "TESTING", "Delay", 100).replace("\"Voice\"", "\"Lead\""));
        }
        String updated = KqiModelTestServer.provision(sla("updateSLA", "lead", "TESTING", "Delay", 150)
            .replace("\"Voice\"", "\"Lead\" activate=\"true\"").replace("</requests>", "")
            + sla("updateSLA", "nickel", "TESTING", "Delay", 150).replace("\"Voice\"", "\"Lead\"")
            .replace("<requests agent=\"SLAAgent\">", ""));
        // Both updates must succeed. Only lead carries activate="true", so lead must reach the
        // value awaited after activation, while nickel must be at lifecycle 0.
        assertEquals(updated, 2, updated.split("<updateSLA status=\"success\">").length - 1);
        awaitLifecycle("lead", 2);
        awaitLifecycle("nickel", 0);
    }

    @Test
    public void createOrUpdateWithAnInvalidPeriodDoesNotUpdate() throws Exception {
        // zinc is created with threshold 100 under its own service Zinc.
        String created = KqiModelTestServer.provision(sla("createSLA", "zinc", "TESTING", "Delay", 100)
            .replace("\"Voice\"", "\"Zinc\""));
        assertTrue(created, created.contains("<createSLA status=\"success\">"));
        // replaceFirst changes only the first startDate, the contractual period's, to the
        // unparseable soon. This must make the createOrUpdate fail with a period error.
        String updated = KqiModelTestServer.provision(sla("createOrUpdateSLA", "zinc", "TESTING", "Delay", 150)
            .replace("\"Voice\"", "\"Zinc\"").replaceFirst("startDate=\"[^\"]*\"", "startDate=\"soon\""));
        assertTrue(updated, updated.contains("Contractual Period Instantiation Error"));
        SlaPersistenceManager persister = new SlaPersistenceManager();
        Sla zinc = (Sla) persister.getSlasList(byName("zinc"), SlaView.VIEW_MAXIMUM).get(0);
        persister.shutdown();
        // The stored threshold is still the create's 100, so the failed createOrUpdate left the
        // SLA unchanged.
        assertEquals(100.0, zinc.getClauses().get(0).getRules().get(0).getCondition().getThreshold().getValue(), 0);
    }

    @Test
    public void unknownPartyAndKqiModelAreRefused() throws Exception {
        // Globex is not a known party and Jitter is not a provisioned KQI model. Each create must
        // be refused with its validator's message, and no bronze row may be written.
        String party = KqiModelTestServer.provision(sla("createSLA", "bronze", "Globex", "Delay", 100));
        assertTrue(party, party.contains("Failed to resolve party: Globex"));
        String model = KqiModelTestServer.provision(sla("createSLA", "bronze", "TESTING", "Jitter", 100));
        assertTrue(model, model.contains("The KQI Model 'Jitter' does not exist."));
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM SLA_VERSION WHERE NAME = ?", "bronze"));
    }
}
