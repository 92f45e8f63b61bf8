/*
 * Checked exception for service-management failures. Each constructor passes its message and cause
 * unchanged to Exception, and ServiceManagerLocal wraps RemoteException in it.
 */
package com.valvalia.sqm.svc.service;

public class ServiceManagementException extends Exception
{
	private static final long	serialVersionUID	= 1L;

	public ServiceManagementException()
	{
		super();
	}

	public ServiceManagementException(String message)
	{
		super(message);
	}

	public ServiceManagementException(Throwable cause)
	{
		super(cause);
	}

	public ServiceManagementException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
