/*
 * Starts the KQI model test server, writes the audit settings, and starts an audit server in this
 * process. It then creates and updates a simple KQI model through the KqiModel Management session
 * and deletes it by provisioning. After each step it waits until the SMAUDIT Management session
 * holds one more KqiModel record. The three records must be Create, Update and Delete of
 * AuditedLatency, in that order. The Update record must carry the new description, and the Delete
 * record the user test.
 */
package com.caldazo.sm.slm.audit.manager.server;

import static org.junit.Assert.assertEquals;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSession;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The audit server records the create, update and delete of a KQI model made through the real KQI
 * model server's Management session, the delete through the provisioning agent under its user (its
 * "KqiModel" events over JMS, a broker in this process; MariaDB as KqiModelServerTest says).
 */
public class KqiModelAuditTest {

    @Test
    public void recordsKqiModelEvents() throws Exception {
        KqiModelTestServer.start();
        File dir = Files.createTempDirectory("audit").toFile();
        // Written under the config root named by the system property, before the audit server is
        // constructed and initialised.
        FileWriter w = new FileWriter(new File(System.getProperty("com.caldazo.config.root"), "service/dom/extension.properties"));
        // Backslashes become slashes because a backslash is an escape character in the properties
        // format and would corrupt a Windows path.
        w.write("com.caldazo.audit.path=" + new File(dir, "audit").getPath().replace('\\', '/') + "\n"
            + "com.caldazo.audit.persist.timeout=1\ncom.caldazo.audit.log.maxcount=100\n");
        w.close();
        SMExtensionOmServer server = new SMExtensionOmServer();
        server.init(null, new String[0]);
        server.start();
        try {
            SMAuditMgmtSession audit = (SMAuditMgmtSession) SessionLocatorImpl.getSessionLocator().lookupSession("SMAUDIT", "Management", "DEFAULT");
            KqiModelMultiManagementSession models = (KqiModelMultiManagementSession)
                SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
            SimpleKqiModelContent model = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
            model.setModelName("AuditedLatency");
            model.setCategory("Network");
            model.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
            model.setDescription("round trip");
            models.createEntityByValue(model);
            // Waiting for the running count, 1, then 2, then 3, makes each change happen only
            // after the previous one has been recorded.
            SMExtensionOmServerTest.waitFor(audit, "KqiModel", 1);
            QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
            query.setCategory("Network");
            // The update works on the stored model, the first result of a Network category query,
            // not on the local object that was created; only its description changes.
            SimpleKqiModelContent stored = (SimpleKqiModelContent) models.searchEntityValues(query, null).getNext(10)[0];
            stored.setDescription("round trip time");
            models.setEntityByValue(stored);
            SMExtensionOmServerTest.waitFor(audit, "KqiModel", 2);
            KqiModelTestServer.provision("<requests><deleteSimpleKQIModel name=\"AuditedLatency\"/></requests>");
            List records = SMExtensionOmServerTest.waitFor(audit, "KqiModel", 3);
            assertEquals(3, records.size());
            String[] operations = {"Create", "Update", "Delete"};
            for (int i = 0; i < 3; i++) {
                SMAuditRecord record = (SMAuditRecord) records.get(i);
                assertEquals(operations[i], record.getEntryType());
                assertEquals("AuditedLatency", record.getNameOfEntity());
            }
            // Record 1 is the Update, so its additional information must be the new description;
            // record 2, the Delete, must name the provisioning agent's user.
            assertEquals("round trip time", ((SMAuditRecord) records.get(1)).getAddInfo());
            assertEquals("test", ((SMAuditRecord) records.get(2)).getUserName());
        } finally {
            server.shutdown();
        }
    }
}
