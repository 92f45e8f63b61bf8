/*
 * Base for traversal work lists; subclasses must keep count in step with their contents, since
 * isEmpty reads only count.
 */
package com.caldazo.digraph;

import java.util.Enumeration;

public abstract class TraversalList
{

	public TraversalList()
	{
		count = 0;
	}

	public int getCount()
	{
		return count;
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	public abstract void clear();

	public abstract Enumeration getEnumeration();

	protected int count;
}
