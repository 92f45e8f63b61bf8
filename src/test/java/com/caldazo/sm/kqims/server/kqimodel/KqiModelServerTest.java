/*
 * Tests the KQI model server through its Management session, its event session and the
 * provisioning broker, all started in the process by KqiModelTestServer. Model creation, search by
 * category, update and removal go through one KqiModelMultiManagementSession looked up by name.
 * Results are checked both through that session and directly in KQI_SIMPLEMODEL and KQI_COMBMODEL.
 * The provisioning tests first insert the data source type that their requests name, then send XML
 * requests whose responses serve as assertion messages. Each test uses its own categories and
 * model names, so the exact counts of one test are not changed by the models of another.
 */
package com.caldazo.sm.kqims.server.kqimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.RMTestServer;

import java.sql.Connection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The KQI model server starts beside the resource manager and registers "KqiModel" Management and
 * Event: a client creates a simple KQI model in a category through the Management session (into
 * KQI_SIMPLEMODEL) and a combined model over it with a computation and a rollup formula
 * (KQI_COMBMODEL), finds them by category, and its update reaches a listener of the KqiModel events
 * (JMS, an ActiveMQ broker in this process). Provisioning requests (agents simpleKQIModel and
 * combinedKQIModel) create a simple and a combined model on a provisioned resource type.
 * The database is MariaDB: -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password
 * (default 127.0.0.1:3306 caldazo).
 */
public class KqiModelServerTest {

    /**
     * Only starts the servers; the KQI model tables are emptied when the server first starts in
     * the process.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        KqiModelTestServer.start();
    }

    /**
     * Creates a simple model and a combined model over it in category Network, searches both back,
     * then changes the simple model and waits for the update event.
     */
    @Test
    public void modelsAreCreatedSearchedAndUpdated() throws Exception {
        final CountDownLatch updated = new CountDownLatch(1);
        // Subscribed to the KqiModel event session before any model is created, so it is listening
        // when the later update is published; the first event that passes the update filter counts
        // the latch down.
        EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "KqiModel"))
            .subscribe(new UpdateEventFilterImpl(), new EventListener() {
                public void event(Event event) {
                    updated.countDown();
                }

                public void startPackage() {
                }

                public void endPackage() {
                }
            });
        // The same session, found by name under KqiModel, Management, default, serves creation,
        // search and update.
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");

        // The factory makes an empty value; only name, category, unit and description are set
        // before creation.
        SimpleKqiModelContent latency = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        latency.setModelName("Latency");
        latency.setCategory("Network");
        latency.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        latency.setDescription("round trip");
        session.createEntityByValue(latency);

        // The combined model's parameter lat refers to the simple model Latency by name, and
        // Latency is created just above in the same test.
        CombinedKqiModelContent worst = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
        worst.setModelName("DoubleLatency");
        worst.setCategory("Network");
        worst.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        ComputationParameter parameter = new ComputationParameter("lat");
        parameter.setModelName("Latency");
        parameter.setTemporalAggregation(AggregationAlgorithm.Mean);
        parameter.setResourceAggregation(AggregationAlgorithm.Max);
        CombinedComputation computation = new CombinedComputation();
        // The formula names the parameter by its identifier lat; the search below reads back both
        // the formula and the parameter's model name.
        computation.setFormula("lat * 2");
        computation.setParameters(new ComputationParameter[] {parameter});
        worst.storeComputation(computation);
        RollupFormula rollup = new RollupFormula();
        // The rollup keeps the display names Max and Sum beside their SQL forms taken from
        // AggregationAlgorithm; the search below expects the stored SQL value formula to read max.
        rollup.setType(RollupFormula.Type.COMBINER);
        rollup.setRollupLevelIds(new int[][] {{0, 1}});
        rollup.setValueFormula("Max");
        rollup.setSqlValueFormula(AggregationAlgorithm.Max.getSql());
        rollup.setWeightFormula("Sum");
        rollup.setSqlWeightFormula(AggregationAlgorithm.Sum.getSql());
        // Rollup id 1 is read back by an assertion after the search.
        worst.setRollupId(new Integer(1));
        worst.storeRollupComputation(rollup);
        session.createEntityByValue(worst);

        QueryForCombinedModelsByCategory combinedQuery = new QueryForCombinedModelsByCategory();
        combinedQuery.setCategory("Network");
        // getNext(10) fetches at most ten results, and exactly one combined model is expected in
        // Network.
        EntityValue[] combined = session.searchEntityValues(combinedQuery, null).getNext(10);
        assertEquals(1, combined.length);
        CombinedKqiModelContent storedCombined = (CombinedKqiModelContent) combined[0];
        // The computation and rollup are extracted from the value returned by the search, so these
        // checks cover their round trip through storage.
        assertEquals("lat * 2", storedCombined.extractComputation().getFormula());
        assertEquals("Latency", storedCombined.extractComputation().getParameter("lat").getModelName());
        assertEquals(new Integer(1), storedCombined.getRollupId());
        assertEquals("max", storedCombined.extractRollupComputation().getSqlValueFormula());

        QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
        query.setCategory("Network");
        // The assertion of one result means this query returns only the simple model, not the
        // combined one in the same category.
        EntityValue[] found = session.searchEntityValues(query, null).getNext(10);
        assertEquals(1, found.length);
        SimpleKqiModelContent stored = (SimpleKqiModelContent) found[0];
        assertEquals("Latency", stored.getModelName());
        // The row is also checked in the table, by name and category.
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM KQI_SIMPLEMODEL WHERE MODELNAME = 'Latency' AND CATEGORY = 'Network'"));

        // Changing the description of the found value and writing it back with setEntityByValue
        // should produce the update event awaited next, for up to 20 seconds; the new description
        // is then counted in the table.
        stored.setDescription("round trip time");
        session.setEntityByValue(stored);
        assertTrue("update event received", updated.await(20, TimeUnit.SECONDS));
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM KQI_SIMPLEMODEL WHERE DESCRIPTION = 'round trip time'"));
    }

    /**
     * Removes the simple model of category Shared while a combined model remains there, and checks
     * that the category still exists.
     */
    @Test
    public void aCategoryStaysWhileModelsOfTheOtherKindAreInIt() throws Exception {
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        SimpleKqiModelContent simple = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        simple.setModelName("SharedSimple");
        simple.setCategory("Shared");
        simple.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        // The key returned on creation is kept so that this model can be removed later.
        EntityKey key = session.createEntityByValue(simple);
        CombinedKqiModelContent combined = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
        combined.setModelName("SharedCombined");
        combined.setCategory("Shared");
        combined.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        ComputationParameter parameter = new ComputationParameter("s");
        parameter.setModelName("SharedSimple");
        CombinedComputation computation = new CombinedComputation();
        computation.setFormula("s * 2");
        computation.setParameters(new ComputationParameter[] {parameter});
        combined.storeComputation(computation);
        // The combined model depends on SharedSimple through parameter s and stays after
        // SharedSimple is removed.
        session.createEntityByValue(combined);

        session.removeEntityByKey(key);
        // The category was set as Shared but is looked for as SHARED, the form getCategories is
        // expected to return; the text of the list is the failure message.
        assertTrue(session.getCategories().toString(), session.getCategories().contains("SHARED"));
    }

    /**
     * Provisions a technology and the resource type Cell, then a simple and a combined model on
     * Cell, and counts both models in their tables.
     */
    @Test
    public void provisioningCreatesModels() throws Exception {
        Connection db = RMTestServer.database();
        try {
            // The simple model request names datasourceType Probe, so that type is inserted before
            // provisioning.
            db.createStatement().executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('Probe')");
        } finally {
            db.close();
        }
        // The three responses are concatenated and passed as the assertion message, so a failing
        // count shows what each request answered.
        String response = KqiModelTestServer.provision("<requests><createTechnology name=\"Radio\"/><createResourceType name=\"Cell\""
            + " technologyCategory=\"Radio\" namingSyntax=\"CELL\" totalLabel=\"AllCells\"/></requests>");
        // The simple model Delay computes the expression x from its one parameter x.
        response += KqiModelTestServer.provision("<requests><createSimpleKQIModel name=\"Delay\" resourceType=\"Cell\""
            + " datasourceType=\"Probe\" category=\"Quality\" unit=\"ms\"><kqi expression=\"x\"><parameter name=\"x\"/>"
            + "</kqi></createSimpleKQIModel></requests>");
        // DoubleDelay's computation doubles parameter d, which refers to Delay by name, and Delay
        // is provisioned in the earlier request.
        response += KqiModelTestServer.provision("<requests><createCombinedKQIModel name=\"DoubleDelay\" resourceType=\"Cell\""
            + " category=\"Quality\" unit=\"ms\" timeout=\"60\"><instantComputation formula=\"2 * d\"><parameter"
            + " name=\"d\" model=\"Delay\" weight=\"1\" resourceAggregation=\"Mean\"/></instantComputation>"
            + "</createCombinedKQIModel></requests>");
        // Success is checked in the tables by model name, not in the response text.
        assertEquals(response, 1, RMTestServer.count("SELECT COUNT(*) FROM KQI_SIMPLEMODEL WHERE MODELNAME = 'Delay'"));
        assertEquals(response, 1, RMTestServer.count("SELECT COUNT(*) FROM KQI_COMBMODEL WHERE MODELNAME = 'DoubleDelay'"));
    }

    /**
     * Provisions a simple model defined by a kpi element and checks that a category search returns
     * its breakdown resource variable.
     */
    @Test
    public void kpiVariablesAreSearchedApart() throws Exception {
        Connection db = RMTestServer.database();
        try {
            // INSERT IGNORE keeps this insert from failing when the KpiProbe row already exists.
            db.createStatement().executeUpdate("INSERT IGNORE INTO SA_DS_TYPE (NAME) VALUES ('KpiProbe')");
        } finally {
            db.close();
        }
        KqiModelTestServer.provision("<requests><createTechnology name=\"Wired\"/><createResourceType name=\"Site\""
            + " technologyCategory=\"Wired\" namingSyntax=\"SITE\" totalLabel=\"AllSites\"/></requests>");
        // The kpi element carries the context, process block and expression and the resource,
        // breakdown, accuracy and weight variables; only breakdownResourceVariable is checked
        // afterwards.
        KqiModelTestServer.provision("<requests><createSimpleKQIModel name=\"SiteLoss\" resourceType=\"Site\""
            + " datasourceType=\"KpiProbe\" category=\"Kpis\" unit=\"ms\"><kpi contextName=\"ctx\" processBlock=\"pb\""
            + " expression=\"loss\" resourceVariable=\"site\" breakdownResourceVariable=\"region\" accuracy=\"acc\""
            + " weight=\"w\"/></createSimpleKQIModel></requests>");
        // The search is itself a provisioning request; its XML response is searched for the
        // attribute with a leading space, so a longer attribute name ending the same way does not
        // match.
        String response = KqiModelTestServer.provision("<requests><searchForSimpleKQIModelsByCategory category=\"Kpis\"/></requests>");
        assertTrue(response, response.contains(" breakdownResourceVariable=\"region\""));
    }
}
