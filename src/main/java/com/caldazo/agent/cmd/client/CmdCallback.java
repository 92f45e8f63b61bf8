/*
 * Application-side listener that receives a posted command's status and its trace messages.
 */
package com.caldazo.agent.cmd.client;

import com.caldazo.agent.cmd.spi.CmdStatus;

public interface CmdCallback {

    void notifyStatus(CmdStatus status);

    void trace(String trace);

}
