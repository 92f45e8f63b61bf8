package com.caldazo.sm.agent.blackberry.generic;

/**
 * Property key names read by the generic agent host.
 */
public interface ConfigConsts {

    /**
     * class of the agent plug-in to run, a GenericAgent
     */
    public static final String AGENT_CLASS = "agentClass";
}
