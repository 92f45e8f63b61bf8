/*
 * Thrown by CmdFactoryCache.getProperties when no properties exist for a name; also declared by
 * service calls.
 */
package com.caldazo.agent.cmd.exception;

public class CmdNotFoundException extends CmdException {

    private static final long serialVersionUID = -6280397804709042673L;

    public CmdNotFoundException() {
        super();
    }

    public CmdNotFoundException(String msg) {
        super(msg);
    }

}
