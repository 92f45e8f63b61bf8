package com.caldazo.sm.mediation.agent.shared;

import java.io.Serializable;

/**
 * marker interface for agent transfer params
 * 
 */
public interface AgentTransferParams extends Serializable {

}
