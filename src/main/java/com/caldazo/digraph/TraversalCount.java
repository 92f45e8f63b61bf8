/*
 * Counts visit calls, which isCyclic compares with the graph's vertex total.
 */
package com.caldazo.digraph;

public class TraversalCount
extends Traversal
{

	public TraversalCount()
	{
		verticesVisited = 0;
	}

	public void visit(Object vertex)
	{
		verticesVisited++;
	}

	public int getVerticesVisited()
	{
		return verticesVisited;
	}

	private int verticesVisited;
}
