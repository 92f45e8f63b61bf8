/*
 * Runs a hierarchical resource type through its lifecycle with provisioning requests sent by
 * KqiModelTestServer.provision, checking each outcome by counting rows, tables and columns in the
 * database RMTestServer exposes. Setup drops level tables left by earlier runs and makes sure the
 * data source type named by aliases exists. The main test depends on its steps running in order:
 * type, then resources and group, a refused delete, an attribute update, and finally deletion of
 * group and type. A separate test builds group and resource content into XML with no server
 * involved.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hierarchical resource type is created, modified and deleted through the resource manager's
 * provisioning agents, with resources on its levels (parents, aliases) and a group with members:
 * its level tables, history triggers and MERGE statements are Oracle's, run on MariaDB through the
 * Oracle dialect stand-in; entries without a name are left out of the group's and resource's XML.
 */
public class HierarchicalTypeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RMTestServer.start();
        Connection db = RMTestServer.database();
        try {
            // The level tables named in the requests are dropped first, so the table and column
            // counts below see only tables this run created.
            db.createStatement().execute("DROP TABLE IF EXISTS HT_CELL, HT_SITE, HT_PORT, HT_CARD");
            // INSERT IGNORE leaves an existing snmp row alone; the alias created in the main test
            // names this data source type.
            db.createStatement().execute("INSERT IGNORE INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
        } finally {
            db.close();
        }
    }

    @Test
    public void typeResourcesAndGroupsAreCreatedModifiedAndDeleted() throws Exception {
        succeeds(KqiModelTestServer.provision("<requests><createTechnology name=\"Tree\"/><createResourceType name=\"Net\""
            + " technologyCategory=\"Tree\" namingSyntax=\"NET\" totalLabel=\"AllNet\"><hierarchy>"
            + "<level name=\"TCell\" tableName=\"HT_CELL\"/><level name=\"TSite\" tableName=\"HT_SITE\"/></hierarchy>"
            + "<attributes><attr name=\"band\" type=\"string\" size=\"10\"/></attributes></createResourceType></requests>"));
        // The site s1 is created before the cells that name it as parent, and the group after its
        // two member cells.
        succeeds(KqiModelTestServer.provision("<requests><createResource name=\"s1\" resourceType=\"Net\" level=\"TSite\"/>"
            + "<createResource name=\"c1\" resourceType=\"Net\" level=\"TCell\"><parent name=\"s1\"/><aliases>"
            + "<alias name=\"C-1\" dataSourceType=\"snmp\"/></aliases></createResource>"
            + "<createResource name=\"c2\" resourceType=\"Net\" level=\"TCell\"><parent name=\"s1\"/></createResource>"
            + "<createResourceGroup name=\"g1\" resourceType=\"Net\" level=\"TCell\"><resources><resource name=\"c1\"/>"
            + "<resource name=\"c2\"/></resources></createResourceGroup></requests>"));
        // Each cell row points at its site through TSite_ID, so a count of 2 for s1 shows both
        // parent links were stored.
        assertEquals(2, RMTestServer.count("SELECT COUNT(*) FROM HT_CELL c, HT_SITE s WHERE c.TSite_ID = s.TSite_ID AND s.userlabel = 's1'"));
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SA_RES_RESALIAS a, HT_CELL c WHERE a.RESOURCEPKUID = c.TCell_ID"
            + " AND c.userlabel = 'c1' AND a.ALIAS = 'C-1' AND a.DELETED = 0"));
        // The group g1 is stored in the cell level's table, and its two membership rows must have
        // DELETED = 0.
        assertEquals(2, RMTestServer.count("SELECT COUNT(*) FROM SA_RES_RESGROUP m, HT_CELL g WHERE m.RGPKUID = g.TCell_ID"
            + " AND g.userlabel = 'g1' AND m.DELETED = 0"));
        // the level tables' history trigger
        assertEquals(4, RMTestServer.count("SELECT COUNT(*) FROM SA_HST_RESOURCE WHERE userlabel IN ('s1', 'c1', 'c2', 'g1')"));

        // a member of a group is not deleted
        String response = KqiModelTestServer.provision("<requests><deleteResource name=\"c1\" resourceType=\"Net\" level=\"TCell\"/></requests>");
        // The response is the assertion message, so an unexpected success shows what came back.
        assertTrue(response, response.contains("status=\"failure\""));

        // The update lists only vendor; the checks below expect vendor added to both level tables
        // and band gone from both, so the new attribute list replaces the old one.
        succeeds(KqiModelTestServer.provision("<requests><updateResourceType name=\"Net\"><attributes>"
            + "<attr name=\"vendor\" type=\"string\" size=\"20\"/></attributes></updateResourceType></requests>"));
        // LOWER on both names makes the check independent of the case the database reports for
        // table and column names.
        assertEquals(2, RMTestServer.count("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
            + " AND LOWER(TABLE_NAME) IN ('ht_cell', 'ht_site') AND LOWER(COLUMN_NAME) = 'vendor'"));
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
            + " AND LOWER(TABLE_NAME) IN ('ht_cell', 'ht_site') AND LOWER(COLUMN_NAME) = 'band'"));

        // The group and the type are deleted in one request, the group first.
        succeeds(KqiModelTestServer.provision("<requests><deleteResourceGroup name=\"g1\" resourceType=\"Net\" level=\"TCell\"/>"
            + "<deleteResourceType name=\"Net\"/></requests>"));
        // Deleting the type must drop both level tables.
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()"
            + " AND LOWER(TABLE_NAME) IN ('ht_cell', 'ht_site')"));
        // Counts rows with the alias whatever their DELETED flag, so the alias row must be removed
        // outright, not only flagged.
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM SA_RES_RESALIAS WHERE ALIAS = 'C-1'"));
    }

    @Test
    public void typeWithAnAttributeOfOneLevelIsCreated() throws Exception {
        // the card level has no attribute of its own: its table has no attribute column
        succeeds(KqiModelTestServer.provision("<requests><createTechnology name=\"Shelf\"/><createResourceType name=\"Rack\""
            + " technologyCategory=\"Shelf\" namingSyntax=\"RACK\" totalLabel=\"AllRacks\"><hierarchy>"
            + "<level name=\"TPort\" tableName=\"HT_PORT\"/><level name=\"TCard\" tableName=\"HT_CARD\"/></hierarchy>"
            + "<attributes><attr name=\"speed\" type=\"integer\" level=\"TPort\"/></attributes></createResourceType></requests>"));
        // Both level tables exist, including the card table that carries no attribute.
        assertEquals(2, RMTestServer.count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()"
            + " AND LOWER(TABLE_NAME) IN ('ht_port', 'ht_card')"));
    }

    /** A group's or a resource's entry without a name is left out of its XML. */
    @Test
    public void namelessEntriesAreLeftOutOfTheXml() throws Exception {
        ResourceGroupContent group = new ResourceGroupContent();
        // The null name in the middle must be skipped while c1 and c2 are still written.
        group.setResourceNames(Arrays.asList("c1", null, "c2"));
        ResourceContent resource = new ResourceContent();
        AliasContent alias = new AliasContent();
        alias.setResourceAlias("C-1");
        // The first alias is a fresh AliasContent with no alias name set, the second has one.
        resource.setAliases(Arrays.asList(new AliasContent(), alias));
        ProvisionableElement document = new ProvisionableElement();
        // Both contents append into the same element, so one write below yields the XML of both.
        group.appendXML(document);
        resource.appendXML(document);
        StringWriter out = new StringWriter();
        new ProvisionableElementStAXWriter(document, out).write();
        String xml = out.toString();
        assertTrue(xml, xml.contains("<resource name=\"c2\"/>") && xml.contains("<alias name=\"C-1\"/>"));
        // An empty resource or alias element would mean a nameless entry was written.
        assertFalse(xml, xml.contains("<resource/>") || xml.contains("<alias/>"));
    }

    /**
     * Passes when the response carries no failure status; the response itself is the message shown
     * when it does.
     */
    private static void succeeds(String response) {
        assertFalse(response, response.contains("status=\"failure\""));
    }
}
