package com.valvalia.sqm.svc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.caldazo.service.registrar.SessionRegistrar;
import com.valvalia.sqm.svc.service.util.ServiceManagerHelper;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The session "sla.service", registered as the SLA manager server does, answers a client through
 * ServiceManagerHelper over RMI: with no SLA monitored (the SLA manager's store is Oracle), no
 * service, and no status of an unknown one. The SLA manager's persister opens its MariaDB connection
 * (resources/slm/sla/persist/slam/connection.xml).
 */
public class ServiceManagerRemoteTest {

    @Test
    public void clientReachesServiceStatusSession() throws Exception {
        // Left as is when an earlier test in the JVM set it; otherwise "config" relative to the
        // working directory.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        // A free port for the session registry, picked by binding port 0 and freeing it.
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // as GenericOMServer (the SLA manager server) does before it exports anything
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        ServiceManagerRemote remote = new ServiceManagerRemote();
        SessionRegistrar.getSessionRegistrar().registerSession(remote);
        try {
            ServiceManagerHelper helper = ServiceManagerHelper.getInstance();
            assertEquals(0, helper.getServices().size());
            assertNull(helper.getServiceByName("gold (acme)"));
            try {
                helper.getServiceStatusByName("gold (acme)");
                fail("status of an unknown service");
            } catch (ServiceManagementException expected) {
                assertEquals("no service gold (acme)", expected.getMessage());
            }
        } finally {
            // Unregistered and released even on failure, so the session does not stay in the
            // registry for later tests in the JVM.
            SessionRegistrar.getSessionRegistrar().unregisterSession(remote);
            remote.release();
        }
    }
}
