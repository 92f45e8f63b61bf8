/*
 * First-in, first-out work list over com.caldazo.util.LinkedList, used by the topological
 * traversal as its queue of ready vertices. add appends at the tail and remove takes from the
 * head. count mirrors the list size, so the inherited isEmpty works without asking the list.
 */
package com.caldazo.digraph;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.LinkedList;

import java.util.Enumeration;

public class TraverseLinkedList
extends TraversalList
{

	public TraverseLinkedList()
	{
		list = null;
		list = new LinkedList();
	}

	public void clear()
	{
		list.clear();
		count = 0;
	}

	public Object getHead()
	throws GraphException
	{
		// Emptiness is judged from count, not the list, and code 11 is logged before throwing.
		if(count == 0)
		{
			logger.error(11);
			throw new GraphException("There are no more elements.");
		} else
		{
			return list.getFirst();
		}
	}

	public void add(Object object)
	{
		list.append(object);
		count++;
	}

	public Object remove()
	throws GraphException
	{
		if(count == 0)
		{
			logger.error(12);
			throw new GraphException("There are no more elements.");
		} else
		{
			// Taking the first element here, with add appending at the end, gives queue order.
			Object object = list.getFirst();
			list.extract(object);
			count--;
			return object;
		}
	}

	public Enumeration getEnumeration()
	{
		return new Enumeration() {

			public boolean hasMoreElements()
			{
				return position != null;
			}

			public Object nextElement()
			{
				if(position == null)
				{
					throw new IndexOutOfBoundsException("There are no more elements.");
				} else
				{
					Object object = position.getDatum();
					position = position.getNext();
					return object;
				}
			}

			// Initialised when the enumeration is created, so it starts at the list head at that
			// moment and follows next links from there.
			LinkedList.Element position = list.getHead();
		};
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

	protected LinkedList list;
	protected static CTLogger logger;
	static Class class$com$caldazo$digraph$TraverseLinkedList;

	static 
	{
		logger = LoggingManager.getLogger(class$com$caldazo$digraph$TraverseLinkedList == null ? (class$com$caldazo$digraph$TraverseLinkedList = class$("com.caldazo.digraph.TraverseLinkedList")) : class$com$caldazo$digraph$TraverseLinkedList);
	}
}
