package com.caldazo.sm.agent.blackberry.generic;

/**
 * An agent plug-in run by the generic agent host: the host builds the agent's configuration,
 * calls init with it, then start, and shutdown when the process is stopped.
 */
public interface GenericAgent {

    /**
     * Prepares the agent from its configuration
     * @param config contains agent configuration
     */
    public void init(BESConfiguration config);

    /**
     * @return interface identifier
     */
    public String getName();

    /**
     * Start the agent running
     */
    public void start();

    /**
     * Shut down the agent gracefully
     */
    public void shutdown();
}
