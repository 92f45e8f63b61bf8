/*
 * Copies a ContextInput into a new Context with the same identifier and a Hashtable holding each
 * content entry.
 */
package com.ibm.flex.ui.service.context;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Utility class to convert from ContextInput to Context
 */
final class ContextUtil {

	/**
	 * Default constructor
	 */
	private ContextUtil() {
		super();
	}
	
	protected final static Context get(final ContextInput context)
	{
		Context result = new Context();
		result.setIdentifier(context.getIdentifier());
		Iterator keys = context.getContent().keySet().iterator();
		// Hashtable rejects null keys and values, so a null entry in the content throws
		// NullPointerException.
		Hashtable tmp = new Hashtable();
		while (keys.hasNext())
		{
			Object key = keys.next();
			tmp.put(key, context.getContent().get(key));
		}
		result.setContent(tmp);
		return result;
		
	}
}
