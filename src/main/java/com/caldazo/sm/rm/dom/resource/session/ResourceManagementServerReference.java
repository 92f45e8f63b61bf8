package com.caldazo.sm.rm.dom.resource.session;

/**
 * Saves the ResourceManagement Server for server<br>
 * side processing
 */
public class ResourceManagementServerReference {

    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static final ResourceManagementServerReference instance = new ResourceManagementServerReference();
    /**
     * Null until setServer is called; getServer returns whatever was set last.
     */
    private ResourceManagementSessionServer server;

    /**
     * Returns the singleton instance of this class.
     */
    public static ResourceManagementServerReference instance() {
        return instance;
    }

    /**
     * Returns the server.
     */
    public ResourceManagementSessionServer getServer() {
        return server;
    }

    /**
     * Set the server.
     */
    public void setServer(ResourceManagementSessionServer server) {
        this.server = server;
    }

}
