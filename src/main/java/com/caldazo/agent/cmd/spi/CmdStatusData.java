package com.caldazo.agent.cmd.spi;

import java.io.Serializable;

/**
 * Structured status data interface
 * Commands using structured status data
 * must implement this interface.
 */
public interface CmdStatusData extends Cloneable, Serializable {
    
}
