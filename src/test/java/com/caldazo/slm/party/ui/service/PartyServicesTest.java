package com.caldazo.slm.party.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLA Monitor's party cache service loads the parties of the session "Party" that the KQI
 * aggregation server registers (parties of the shipped config
 * service/dom/party: TESTING, TestParty).
 */
public class PartyServicesTest {

    private static KQIAggregationServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server that registers "Party", with the database set up by
        // KQIAggregationServerTest.start.
        server = KQIAggregationServerTest.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void partyServicesConnect() {
        CachePartyService cache = (CachePartyService) ServiceManager.getServiceManager().loadService(CachePartyService.class);
        assertEquals("TestParty", cache.getCachedParty("TestParty").getName());
        // A party not in the shipped config gives null rather than an error.
        assertNull(cache.getCachedParty("Globex"));
    }
}
