/*
 * Checked CmdException subtype with an optional message, catchable apart from the other command
 * exceptions.
 */
package com.caldazo.agent.cmd.exception;

public class CmdExecException extends CmdException {
    
    private static final long serialVersionUID = 5793166828979456697L;
    
    public CmdExecException() {
        super();
    }

    public CmdExecException(String msg) {
        super(msg);
    }

}
