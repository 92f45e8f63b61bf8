/*
 * Singleton clause validator that checks each clause's resource type name against the shared
 * RTCache and flags unknown types. It also offers lookups that translate between a resource type's
 * name, its key and the key's primary key as a string.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.om.common.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

public final class RTOMValidator extends ClauseValidator
{
	private final RTCache cache = RTCache.getInstance();
	/**
	 * Created eagerly when the class is loaded, so RTCache.getInstance() must already return a
	 * cache by then. If it returns null, the constructor's IllegalStateException makes class
	 * initialisation fail.
	 */
	private static RTOMValidator instance = new RTOMValidator();

	private RTOMValidator()
	{
		if (cache == null)
			throw new IllegalStateException("RTCache is not initialized.");

		if (trace.isDebug4On())
			trace.debug4("Resource type validation activated");
	}

	public static RTOMValidator getInstance()
	{
		return instance;
	}

	@Override
	protected void validateClause(SlaValidationResult result, Clause clause, boolean addToCache) {
		// Only an unknown type changes anything: flag 256 is set and error 118 is reported with
		// the type and clause name. A clause whose type is found is left as it is, so this method
		// never clears flag 256.
		if (cache.getResourceType(clause.getResourceType()) == null) {
			clause.setCompromised(256);
			result.populate(clause.getName(), 1,
				118, 
				new Object[] { clause.getResourceType(), clause.getName()});
			if (trace.isDebug1On())
				trace.debug1("ResourceType "
					+ clause.getResourceType()
					+ " not found");
		}
	}

	@Override
	protected void removeClause(Clause clause) {
		// nothing is cached per clause
	}

	/**
	 * return the key
	 */
	public synchronized ResourceTypeKey getKey(String name) {
		CachedResourceType rt = cache.getResourceType(name);
		return rt == null ? null : (ResourceTypeKey) rt.getKey();
	}
	
	/**
	 * return the primary key instead
	 */
	public synchronized String getPrimaryKey(String name) {
		// Returns null when the name is unknown or when reading the primary key throws, because
		// that exception is swallowed.
		EntityKey key = getKey(name);
		if (key != null)
			try {
				return key.getPrimaryKey().toString();
			} catch (Exception e) {
			}
		return null;
	}

	/**
	 * return the name from a resource type key
	 */
	public synchronized String getName(Object key) {
		// The argument is cast to EntityKey, so any other type throws ClassCastException; an
		// unknown key gives null.
		CachedResourceType rt = cache.getResourceType((EntityKey) key);
		return rt == null ? null : rt.getName();
	}

	public void rewoke() {
	}
}
