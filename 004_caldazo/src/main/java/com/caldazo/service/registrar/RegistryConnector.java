package com.caldazo.service.registrar;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;

/**
 * Reaches the RMI registry that holds the sessions and the event servers. Its host and port are
 * the system properties <code>com.caldazo.service.registry.host</code> (default localhost) and
 * <code>com.caldazo.service.registry.port</code> (default 1099). A server on the registry's host
 * starts the registry in its own process when none runs yet.
 */
public final class RegistryConnector {

    public static final String HOST_PROPERTY = "com.caldazo.service.registry.host";

    public static final String PORT_PROPERTY = "com.caldazo.service.registry.port";

    private static final CTLogger LOGGER = LoggingManager.getLogger(RegistryConnector.class);

    /**
     * The registry started by this process, kept so that it stays exported.
     */
    private static Registry created = null;

    private RegistryConnector() {
    }

    /**
     * @param create whether to start the registry here when none answers (servers only)
     * @return the registry, checked to answer
     */
    public static synchronized Registry getRegistry(boolean create) throws RemoteException {
        if (created != null) {
            return created;
        }
        String host = System.getProperty(HOST_PROPERTY, "localhost");
        int port = Integer.getInteger(PORT_PROPERTY, Registry.REGISTRY_PORT).intValue();

        Registry registry = LocateRegistry.getRegistry(host, port);
        try {
            registry.list();
            return registry;
        } catch (RemoteException e) {
            if (!create || !isLocal(host)) {
                throw e;
            }
        }

        try {
            created = LocateRegistry.createRegistry(port);
            LOGGER.debug1("Started the RMI registry on port " + port);
            return created;
        } catch (ExportException e) {
            // Another process started it in the meantime.
            registry = LocateRegistry.getRegistry(host, port);
            registry.list();
            return registry;
        }
    }

    private static boolean isLocal(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress()
                || address.equals(InetAddress.getLocalHost());
        } catch (Exception e) {
            return false;
        }
    }
}
