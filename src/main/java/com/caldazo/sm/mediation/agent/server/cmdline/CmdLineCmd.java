/*
 * Agent command that runs a command line with CmdLineExecutor and tracks the outcome in one
 * AgentCmdStatus. The status is INIT once built and RUNNING during run, then SUCCEEDED with the
 * output file path or FAILED with the exception's message.
 */
package com.caldazo.sm.mediation.agent.server.cmdline;

import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.agent.shared.AgentCmdStatus;
import com.caldazo.sm.mediation.agent.shared.cmdline.CmdLineAgentCmdParams;
import com.caldazo.sm.mediation.utilities.executor.CmdLineExecutor;

/**
 * Runs one collector command line on the agent host; its status names the output file.
 */
public class CmdLineCmd implements Cmd {

    private static final CTLogger category = LoggingManager.getLogger(CmdLineCmd.class);

    private final CmdLineAgentCmdParams params;

    /**
     * getStatus hands out this same object, so callers see each reason code as it changes.
     */
    private final AgentCmdStatus status = new AgentCmdStatus();

    public CmdLineCmd(long id, CmdLineAgentCmdParams params) {
        this.params = params;
        status.setId(id);
        status.setReasonCode(CmdStatus.STATUS_INIT);
    }

    public long getId() {
        return status.getId();
    }

    public void run() {
        status.setReasonCode(CmdStatus.STATUS_RUNNING);
        try {
            String output = new CmdLineExecutor().runCmd(params.getCmd(), params.getOutput());
            status.setOutputFile(output);
            status.setReasonCode(CmdStatus.STATUS_SUCCEEDED);
        } catch (Exception e) {
            // The exception is logged and kept in the status instead of thrown, so run returns
            // normally on any Exception.
            category.warn(e);
            status.setMessage(e.getMessage());
            status.setReasonCode(CmdStatus.STATUS_FAILED);
        }
    }

    public CmdStatus getStatus() {
        return status;
    }

    public void cancel() {
        // Only the reason code changes; a run already in progress finishes and then sets SUCCEEDED
        // or FAILED over it.
        status.setReasonCode(CmdStatus.STATUS_CANCELED);
    }

    public void setCallback(CmdCallbackRemote callback) {
    }
}
