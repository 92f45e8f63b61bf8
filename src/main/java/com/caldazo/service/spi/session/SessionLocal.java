package com.caldazo.service.spi.session;

/**
 * The client side of a session: it forwards the calls to the remote session.
 */
public interface SessionLocal extends Session {

    /**
     * @return true if the remote session answers
     */
    public boolean ping();

    /**
     * @return true if the given session is served by the same remote session as this one
     */
    public boolean isIdentical(Session session);
}
