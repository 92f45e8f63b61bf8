/*
 * Collects visited vertices in visit order, so when passed to topologicalOrderTraversal,
 * getTopology yields a topological ordering.
 */
package com.caldazo.digraph;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Vector;

public class TraversalTopology
extends Traversal
{

	public TraversalTopology()
	{
		topology = null;
		topology = new Vector();
	}

	/**
	 * A null vertex or one with a null node stops the whole traversal with a GraphException; the
	 * argument must be a Vertex or the cast fails.
	 */
	public void visit(Object vertex)
	throws GraphException
	{
		if(vertex == null)
		{
			logger.error(9);
			throw new GraphException("The vertex is null.");
		}
		Object node = ((Vertex)vertex).getNode();
		if(node == null)
		{
			logger.error(10);
			throw new GraphException("The vertex node is null.");
		} else
		{
			topology.add(vertex);
			return;
		}
	}

	public void clear()
	{
		topology.clear();
	}

	public Vector getTopology()
	{
		// Returns the live list, so later visits and clear change what the caller holds.
		return topology;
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

	private Vector topology;
	protected static CTLogger logger;
	static Class class$com$caldazo$digraph$TraversalTopology;

	static 
	{
		logger = LoggingManager.getLogger(class$com$caldazo$digraph$TraversalTopology == null ? (class$com$caldazo$digraph$TraversalTopology = class$("com.caldazo.digraph.TraversalTopology")) : class$com$caldazo$digraph$TraversalTopology);
	}
}
