/*
 * Checked exception for graph operations; a null reason, a null wrapped exception or one without a
 * message leaves the message empty.
 */
package com.caldazo.digraph;

public class GraphException
extends Exception
{

	public GraphException()
	{
	}

	public GraphException(String reason)
	{
		super(reason != null ? reason : "");
	}

	public GraphException(Exception exception)
	{
		this(exception != null ? exception.getMessage() : "");
	}

	private static final long serialVersionUID = 6185511561153980370L;
}
