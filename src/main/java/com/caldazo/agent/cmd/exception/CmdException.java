/*
 * Base checked exception for the command agent's failures, carrying an optional message text.
 */
package com.caldazo.agent.cmd.exception;

public class CmdException extends Exception {

    private static final long serialVersionUID = 8122357113443805770L;

    public CmdException() {
        super();
    }

    public CmdException(String msg) {
        super(msg);
    }

}
