/*
 * Base for named objects: keeps the name given at construction, returns it from both getName and
 * toString, and obtains a logger keyed to the concrete subclass.
 */
package com.caldazo.sm.sqm.facade;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.NamedObject;

public abstract class ReferenceNamedObject implements NamedObject
{
	protected CTLogger category = null;
	protected String name = null;

	public ReferenceNamedObject(String name)
	{
		this.name = name;
		category = LoggingManager.getLogger(getClass());
	}

	public String toString() { return this.name; }
	public String getName() { return this.name; }
}
