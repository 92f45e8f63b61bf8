package com.caldazo.sm.mediation.agent.shared;

import com.caldazo.agent.cmd.client.CmdCallback;

/**
 * This interface must be used by the Agent master (command) implementation to retrieve information
 * to be sent to the client (Mediation)
 * 
 */
public interface AgentCallback extends CmdCallback {

    /**
     * The value handed back to the client once the command has run; its type is left to each
     * implementation.
     */
    public Object getResult();

}
