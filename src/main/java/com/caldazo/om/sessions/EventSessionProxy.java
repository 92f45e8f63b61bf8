package com.caldazo.om.sessions;

/**
 * The client side delegate of an event session.
 */
public interface EventSessionProxy extends EventSession
{
}
