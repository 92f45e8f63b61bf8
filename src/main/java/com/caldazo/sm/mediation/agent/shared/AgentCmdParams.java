package com.caldazo.sm.mediation.agent.shared;

import java.io.Serializable;

/**
 * Parameters class to be send by the mediation
 * to the agent upon modules requests.
 * 
 */
public class AgentCmdParams implements Serializable {

    /**
     * for serialization...
     */
    private static final long serialVersionUID = 4712642860466162138L;

    /**
     * the agent ID
     */
    private String clientID;

    /**
     * Constructor.
     * 
     * @param id the remote agent ID
     */
    public AgentCmdParams(String id) {
        // Stored as given, with no null or empty check, so getId may return null.
        clientID = id;
    }

    /**
     * Retrieves the agent ID.
     * 
     * @return the remote agent ID
     */
    public String getId() {
        // Returns the same value passed to the constructor, since the field has no setter.
        return clientID;
    }
}
