/*
 * Records a directed edge as the positions of its source (lower) and target (higher) vertices;
 * getMate lets traversal code step from either endpoint to the other.
 */
package com.caldazo.digraph;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class Edge
{

	public Edge(int lower, int higher)
	{
		this.lower = -1;
		this.higher = -1;
		this.lower = lower;
		this.higher = higher;
	}

	public int getLower()
	{
		return lower;
	}

	public int getHigher()
	{
		return higher;
	}

	/**
	 * Tests the source first, so for a self-loop it returns the same position; a vertex on neither
	 * end logs code 8 and throws.
	 */
	public int getMate(Vertex vertex)
	throws GraphException
	{
		int position = -1;
		if(vertex.getPosition() == lower)
		{
			position = higher;
		} else
		if(vertex.getPosition() == higher)
		{
			position = lower;
		} else
		{
			logger.error(8);
			throw new GraphException("The vertex is not part of the edge.");
		}
		return position;
	}

	static Class class$(String className)
	{
		Class type;
		try
		{
			type = Class.forName(className);
		}
		catch(ClassNotFoundException exception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
		return type;
	}

	private int lower;
	private int higher;
	protected static CTLogger logger;
	static Class class$com$caldazo$digraph$Edge;

	static 
	{
		logger = LoggingManager.getLogger(class$com$caldazo$digraph$Edge == null ? (class$com$caldazo$digraph$Edge = class$("com.caldazo.digraph.Edge")) : class$com$caldazo$digraph$Edge);
	}
}
