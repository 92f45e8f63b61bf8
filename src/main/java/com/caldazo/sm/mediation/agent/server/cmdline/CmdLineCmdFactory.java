package com.caldazo.sm.mediation.agent.server.cmdline;

import com.caldazo.agent.cmd.exception.CmdCreateException;
import com.caldazo.agent.cmd.exception.CmdInitException;
import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdFactory;
import com.caldazo.sm.mediation.agent.shared.cmdline.CmdLineAgentCmdParams;

import java.util.Map;

/**
 * The command agent's plug-in for the mediation command-line collector: it makes the command that
 * runs a collector's command line on the agent host (named by com.caldazo.agent.cmd.factory.&lt;name&gt;).
 */
public class CmdLineCmdFactory implements CmdFactory {

    public Cmd createInstance(String cmdName, long cmdId, Object params, Map properties)
            throws CmdCreateException, CmdInitException {
        // Also rejects null params, which are named as "null" in the message.
        if (!(params instanceof CmdLineAgentCmdParams)) {
            throw new CmdCreateException(cmdName + ": command line parameters expected, not " + params);
        }
        return new CmdLineCmd(cmdId, (CmdLineAgentCmdParams) params);
    }
}
