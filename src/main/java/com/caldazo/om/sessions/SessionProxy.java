package com.caldazo.om.sessions;

/**
 * A client side session delegate: the Session a server's makeProxy() hands out.
 */
public interface SessionProxy extends Session
{
}
