/*
 * Thrown by CmdFactoryCache.getFactory when no factory is cached under the normalized name; a
 * CmdCreateException.
 */
package com.caldazo.agent.cmd.exception;

public class CmdFactoryException extends CmdCreateException {

    private static final long serialVersionUID = -8711819284715221731L;

    public CmdFactoryException() {
        super();
    }

    public CmdFactoryException(String msg) {
        super(msg);
    }

}
