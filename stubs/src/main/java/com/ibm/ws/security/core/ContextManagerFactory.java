/*
 * Stand-in for the application server's com.ibm.ws.security.core.ContextManagerFactory, which
 * cannot be had here: hands out the one ContextManager stand-in of the process.
 */
package com.ibm.ws.security.core;

public final class ContextManagerFactory {

    private static final ContextManager INSTANCE = new ContextManager();

    private ContextManagerFactory() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }
}
