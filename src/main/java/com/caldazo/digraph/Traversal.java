/*
 * Visitor for Digraph traversals whose hooks do nothing by default; overriding isDone to return
 * true stops a traversal early.
 */
package com.caldazo.digraph;

public abstract class Traversal
{

	public Traversal()
	{
	}

	public void visit(Object object)
	throws GraphException
	{
	}

	public void preVisit(Object object)
	throws GraphException
	{
	}

	public void inVisit(Object object)
	throws GraphException
	{
	}

	public void postVisit(Object object)
	throws GraphException
	{
	}

	public boolean isDone()
	{
		return false;
	}
}
