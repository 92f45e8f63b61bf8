/*
 * Abstract base for caches of values of type T held in two maps, one keyed by string and one by
 * EntityKey, with the add, remove and update handling of source objects of type E left to
 * subclasses.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.service.spi.transfer.EntityKey;

import java.util.HashMap;

public abstract class CacheBase<T, E>
{
	protected HashMap<String, T> direct;
	protected HashMap<EntityKey, T> reverse;
	/**
	 * getClass() yields the runtime subclass, so log entries carry the concrete cache's name.
	 */
	protected final CTLogger trace = LoggingManager.getLogger(getClass());
	
	public CacheBase()
	{
		super();
		direct = new HashMap<String, T>();
		reverse = new HashMap<EntityKey, T>();
	}
	
	protected abstract void addObject(E object) throws OMException;
	protected abstract void removeObject(E object) throws OMException;
	protected abstract void updateObject(E object) throws OMException;
}
