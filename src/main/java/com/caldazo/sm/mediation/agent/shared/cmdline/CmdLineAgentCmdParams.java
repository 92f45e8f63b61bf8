package com.caldazo.sm.mediation.agent.shared.cmdline;

import com.caldazo.sm.mediation.agent.shared.AgentCmdParams;

/**
 * The command line an agent runs for a client, and the file its output goes to.
 */
public class CmdLineAgentCmdParams extends AgentCmdParams {

    private static final long serialVersionUID = 1L;

    private String[] cmd;

    private String output;

    public CmdLineAgentCmdParams(String id) {
        super(id);
    }

    public String[] getCmd() {
        return cmd;
    }

    /**
     * The array is kept as given, not copied. Later changes by the caller show through.
     */
    public void setCmd(String[] cmd) {
        this.cmd = cmd;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
