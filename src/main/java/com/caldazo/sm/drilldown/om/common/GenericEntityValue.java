package com.caldazo.sm.drilldown.om.common;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for an entity value, which is a bean that stores all
 * values in a table (<code>Map</code>).  This class is <i>NOT</i> an
 * entity bean nor is it constructed taking into consideration any aspects of
 * entity bean semantics or methods.
 *
 */

public abstract class GenericEntityValue extends GenericAttributeAccess implements EntityValue {

	/**
	 * A variable for indicating the last update version number. The 
	 * value of the version number is set in the setLastUpdateVersionNumber method.
	 */
	protected long lastUpdateVersionNumber = -1;
	
	/**
	 * Key instance used for value binding.
	 * If no key is set, then this is null.
	 */
	protected EntityKey entityKey = null;
	
	/**
	 * Entity type name of the entity
	 */
	protected String entityType = null;
	
	/**
	 * Entity descriptor is cached here as many methods require access.
	 */
	protected EntityDescriptor entityDescriptor = null;

	/**
	 * Create an entity value instance.
	 * 
	 * @param ed
	 *            entity descriptor that determines which types of values may be
	 *            held within.
	 * @throws OMIllegalArgumentException
	 *             when invalid arguments are given
	 */
	public GenericEntityValue(EntityDescriptor ed)
			throws OMIllegalArgumentException {
		super(ed);
		entityDescriptor = ed;
		entityType = ed.getName();
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof EntityValue))
			return false;
		EntityValue ev = (EntityValue) o;
		if (ev == this)
			return true;
		// Equality compares only populated attribute values; key, type and version number are
		// ignored.
		Map valueMap = this.getAllPopulatedAttributes();
		Map srcMap = ev.getAllPopulatedAttributes();
		return valueMap.equals(srcMap);
	}

	public Object clone() {
		Object clone = null;
		try {
	    	// The parent clone does not copy the key, so the key is cloned separately to keep the
	    	// copies independent.
	    	clone = super.clone();
	    	// Clone the entity key.
	    	EntityKey key = entityKey;
	    	if (key != null)
	    		((GenericEntityValue) clone).setEntityKey((EntityKey)key.clone());
	    } catch(Exception e) {
	    	// Any failure, including a failing key clone, yields null instead of a partial copy.
	    	clone = null;
	    }
		return clone;
	}

	public void merge(EntityValue ev) throws OMIllegalStateException,
			OMIllegalArgumentException {
		if (ev == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(314));
		}
		// The source's version number must be set, since its getter throws while the value is -1;
		// an older source is rejected.
		if (ev.getLastUpdateVersionNumber() < lastUpdateVersionNumber) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalStateException(logger.error(315));
		}
		Map myMap = super.getAllPopulatedAttributes();
		Map srcMap = ev.getAllPopulatedAttributes();

		if (myMap == null || srcMap == null)
			return;
		// Only attributes already populated here are updated; source attributes absent here are
		// not added.
		Set mapValues = myMap.entrySet();
		Object[] objList = mapValues.toArray();
		for (int i = 0; i < objList.length; i++) {
			Map.Entry entry = (Map.Entry) objList[i];
			String key = (String) entry.getKey();
			Object val = srcMap.get(key);
			// Newly acquired value found.
			if (val != null) {
				super.setAttributeValue(key, val);
			}
		}
		// Afterwards this value carries the source's version number, which is never lower than the
		// current one.
		setLastUpdateVersionNumber(ev.getLastUpdateVersionNumber());
			

	}

	public EntityDescriptor getEntityDescriptor() {
		return entityDescriptor;

	}

	public String getEntityType() {
		return entityType;
	}

	public EntityKey getEntityKey() throws OMIllegalStateException {
		if (entityKey == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalStateException(logger.error(316));
		}
		return entityKey;
	}

	public void setEntityKey(EntityKey key) throws OMIllegalArgumentException,
			OMIllegalStateException {
		if (key == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(317));
		}
		entityKey = key;
	}

	public long getLastUpdateVersionNumber() throws OMIllegalStateException {
		// -1 marks an unset version number, so callers must set one before reading it.
		if (lastUpdateVersionNumber == -1) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalStateException(logger.error(318));
		}
		return lastUpdateVersionNumber;
	}

	public void setLastUpdateVersionNumber(long lastVerNum)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (lastVerNum < 0) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(319));
		}
		// Version numbers may stay equal but never go backwards, e.g. 5 then 5 is allowed, 5 then
		// 4 is not.
		if (lastVerNum < lastUpdateVersionNumber) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalStateException(logger.error(320));
		}
		lastUpdateVersionNumber = lastVerNum;
	}

	/**
	 * Get the attribute value given the name.  This provides uniformity in
	 * attribute access whereby no get.../set... has to be used. 
	 * 
	 * @param name of the attribute to get
	 * @return the value associated with a attribute name or null if not found
	 * @throws OMIllegalStateException if the attribute cannot be used now
	 */
	protected Object getAttribute(String name) throws OMIllegalStateException {
		// Reads storage directly without checking the name against the descriptor.
		return super.get(name);
	}

}
