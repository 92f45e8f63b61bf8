/*
 * Runs a command line through an agent executor. Each runCmd call packs the command and its output
 * argument into parameters tagged with the application.name system property, which is read once at
 * construction, and returns the agent's reply as a string.
 */
package com.caldazo.sm.mediation.utilities.executor;

import com.caldazo.sm.mediation.agent.client.AgentExecutor;
import com.caldazo.sm.mediation.agent.shared.cmdline.CmdLineAgentCmdParams;
import com.caldazo.sm.mediation.spi.MediationComponents;

import java.io.FileNotFoundException;

public class AgentCmdLineExecutor implements Executor {

    private AgentExecutor executor = null;
    private String id = null;
    
    public AgentCmdLineExecutor(MediationComponents components) {
        id = System.getProperty("application.name");
        executor = new AgentExecutor(components);
    }
    
    public String runCmd(String[] cmd, String cmdoutput) throws FileNotFoundException {
        CmdLineAgentCmdParams params = new CmdLineAgentCmdParams(id);
        params.setCmd(cmd);
        params.setOutput(cmdoutput);
        
        Object result = executor.execute(params);
        // A null reply becomes a FileNotFoundException, and a reply that is not a String fails the
        // cast below.
        if (result == null)
            throw new FileNotFoundException("cmd output not received");
        return (String) result;
    }
}
