/*
 * Sends XML provisioning requests through the broker to a resource manager started once by
 * RMTestServer. Results are checked both in the response file and directly in the database. Each
 * test writes its request to a JUnit temporary folder under its own name, and provision returns
 * the response text, which most assertions use as their message. The last test creates a type by
 * provisioning and then edits it through the RESOURCETYPE management session.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.broker.ProvisioningBrokerFactory;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.query.QueryForAllTypes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XML provisioning requests, sent through the provisioning broker to the resource manager's
 * agents, create technology categories and find them; a request without the name of its category
 * gets an error response; a resource with a time zone is created and found by its type, a
 * regular type's attributes are refused; a type modified with only a description keeps its
 * discoverable flag. (Resource types, resources and groups: ClientQueryTest, HierarchicalTypeTest.)
 */
public class ProvisioningTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        RMTestServer.start();
    }

    @Test
    public void requestsCreateTechnologyCategories() throws Exception {
        String response = provision("categories",
            "<requests>\n"
            + "  <createTechnology name=\"Network\" description=\"IP network\"/>\n"
            + "  <createTechnology name=\"Access\" parent=\"Network\" description=\"access network\"/>\n"
            + "  <searchForAllTechnologies/>\n"
            + "</requests>\n");
        Connection db = RMTestServer.database();
        try {
            // The self-join checks that Access's PARENTCATEGORY holds the PKUID of the Network
            // row.
            assertEquals(response, 1, count(db, "SELECT COUNT(*) FROM SA_RES_TECHCATEGORY WHERE CATEGORYNAME = 'Network'"));
            assertEquals(response, 1, count(db, "SELECT COUNT(*) FROM SA_RES_TECHCATEGORY c, SA_RES_TECHCATEGORY p"
                + " WHERE c.CATEGORYNAME = 'Access' AND c.PARENTCATEGORY = p.PKUID AND p.CATEGORYNAME = 'Network'"));
        } finally {
            db.close();
        }
        assertTrue(response, response.contains("<key name=\"Access\"/>"));
    }

    @Test
    public void requestWithoutNameGivesAnErrorResponse() throws Exception {
        String response = provision("bad",
            "<requests><createTechnology description=\"no name\"/></requests>\n");
        // A createTechnology without a name must get a failure status of its own in the response.
        assertTrue(response, response.contains("<createTechnology status=\"failure\">"));
    }

    @Test
    public void resourceWithATimeZoneIsFoundAndRegularTypeAttributesAreRefused() throws Exception {
        // Site allows time zones, so site1 can carry GMT and the search must succeed and return
        // it; Port's attribute list is expected to be refused.
        String response = provision("regular", "<requests><createTechnology name=\"Zoned\"/>"
            + "<createResourceType name=\"Site\" technologyCategory=\"Zoned\" namingSyntax=\"SITE\" totalLabel=\"AllSites\" timezone=\"true\"/>"
            + "<createResource name=\"site1\" resourceType=\"Site\" timezone=\"GMT\"/>"
            + "<searchForResourcesByType resourceType=\"Site\"/>"
            + "<createResourceType name=\"Port\" technologyCategory=\"Zoned\" namingSyntax=\"PORT\" totalLabel=\"AllPorts\">"
            + "<attributes><attr name=\"band\" label=\"Band\" type=\"string\" size=\"10\"/></attributes>"
            + "</createResourceType></requests>\n");
        // (?s) lets .* cross line breaks, so the status and the zone may sit on different lines.
        assertTrue(response, response.matches("(?s).*<searchForResourcesByType status=\"success\".*timezone=\"GMT\".*"));
        // attributes are for hierarchical types only (611); the attribute is answered as given
        assertTrue(response, response.contains("<attr name=\"band\" label=\"Band\" type=\"string\" size=\"10\"/>"));
        assertTrue(response, response.contains("Message Code : 611"));
    }

    @Test
    public void typeModifiedWithOnlyADescriptionKeepsItsDiscoverableFlag() throws Exception {
        provision("discoverable", "<requests><createTechnology name=\"Fixed\"/><createResourceType name=\"Line\""
            + " technologyCategory=\"Fixed\" namingSyntax=\"LINE\" totalLabel=\"AllLines\" discoverable=\"true\"/></requests>\n");
        ManagementSession session = (ManagementSession) SessionLocatorImpl.getSessionLocator()
            .lookupSession("RESOURCETYPE", "Management", "default");
        ResourceTypeValue change = null;
        // Reads only the first ten types, and Line must be among them.
        EntityValueIterator iterator = session.queryEntityValues(new QueryForAllTypes(), null);
        try {
            for (EntityValue type : iterator.getNext(10)) {
                if ("Line".equals(((ResourceTypeValue) type).getUserLabel())) {
                    change = (ResourceTypeValue) type;
                }
            }
        } finally {
            // release runs in finally, so the iterator is freed even when a cast fails.
            iterator.release();
        }
        // only the description is given, not the discoverable flag
        change.unpopulateAttribute("DISCOVERABLE");
        change.setDescription("leased");
        session.setEntityByValue(change);
        // The row must show the new description with DISCOVERABLE still 1, as provisioned with
        // discoverable="true".
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SA_RES_RESTYPE WHERE USERLABEL = 'Line'"
            + " AND DESCRIPTION = 'leased' AND DISCOVERABLE = 1"));
    }

    private String provision(String name, String xml) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so each test uses a name only
        // once.
        File request = folder.newFile(name + ".xml");
        Files.write(request.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        File response = new File(folder.getRoot(), name + "-response.xml");
        // The response file is set before provisioning and read after provision returns, so the
        // test expects the broker to have written it by then.
        ProvisioningRequest provisioning = new ProvisioningRequest("test", request);
        provisioning.setResponseFile(response);
        ProvisioningBrokerFactory.getProvisioningBrokerFactory().getProvisioningBroker().provision(provisioning);
        return new String(Files.readAllBytes(response.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Uses the caller's connection and leaves it open for the caller to close; returns the first
     * column of the first row.
     */
    private static int count(Connection db, String sql) throws Exception {
        ResultSet rows = db.createStatement().executeQuery(sql);
        rows.next();
        return rows.getInt(1);
    }
}
