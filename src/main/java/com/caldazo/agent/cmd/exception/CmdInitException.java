/*
 * Checked CmdException subtype with an optional message, declared by the command service's post
 * method.
 */
package com.caldazo.agent.cmd.exception;

public class CmdInitException extends CmdException {

    private static final long serialVersionUID = 3645290019664672436L;

    public CmdInitException() {
        super();
    }

    public CmdInitException(String msg) {
        super(msg);
    }

}
