/*
 * Checked CmdException subtype with an optional message; CmdFactoryException extends it for
 * factory lookup failures.
 */
package com.caldazo.agent.cmd.exception;

public class CmdCreateException extends CmdException {

    private static final long serialVersionUID = -5140389126814469734L;

    public CmdCreateException() {
        super();
    }

    public CmdCreateException(String msg) {
        super(msg);
    }

}
