package com.caldazo.om.sessions;

/**
 * The client side delegate of a management session.
 */
public interface ManagementSessionProxy extends ManagementSession, SessionProxy
{
}
