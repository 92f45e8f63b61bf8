package com.caldazo.sm.drilldown.om.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.AttributeAccess;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.BeanPersistentContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide a standard implementation for {@link AttributeAccess}.
 * 
 * Implementors of this class will use the provided {@link EntityDescriptor} to 
 * dynamically manage the attribute storage of the entity value being managed.
 * This base class provides common access methods to any extended entity value
 * implementation.
 * 
 * However, this class is <i>NOT</i> thread-safe.  Clients must not attempt to
 * use this class in a non-private context.
 * 
 *
 */
public abstract class GenericAttributeAccess extends BeanPersistentContent implements AttributeAccess {

	/**
	 * Reference to the entity descriptors attribute map.
	 */
	protected Map attributeMap = null;

	/**
	 * Each requested name goes through getAttributeValue, so one unknown name aborts the whole
	 * call with UnsupportedAttributeException and nothing is returned.
	 */
	public Map getAttributeValues(String[] attrNames) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
		if (attrNames == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(303));
		}
		HashMap<String,Object> returned = new HashMap<String,Object>();
		String nextAttrName = null;
		for (int i = 0; i < attrNames.length; i++) {
			nextAttrName = attrNames[i];
			// A duplicate name in the array simply overwrites the same map entry.
			returned.put(nextAttrName, getAttributeValue(nextAttrName));
		}
		return returned;
	}

	/**
	 * Entries are applied one by one, so a failure part way leaves the earlier attributes already
	 * set.
	 */
	public void setAttributeValues(Map attrs) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
		if (attrs == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(304));
		}
		// Keys are cast to String, so a non-String key fails with ClassCastException.
		Object[] mapValue = attrs.keySet().toArray();
		String nextAttrName = null;
		for (int i = 0; i < mapValue.length; i++) {
			nextAttrName = (String) mapValue[i];
			setAttributeValue(nextAttrName, attrs.get(nextAttrName));
		}
	}

	/**
	 * Reads the stored properties directly, bypassing the descriptor check, and returns a fresh
	 * map that callers may change freely.
	 */
	public Map getAllPopulatedAttributes() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		Object[] mapValues = super.keys();
		Object nextAttr = null;
		for (int i = 0; i < mapValues.length; i++) {
			nextAttr = mapValues[i];
			map.put(nextAttr, super.get(nextAttr));
		}
		return map;
	}

	public Object getAttributeValue(String attrName) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
		if (attrName == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(305));
		}
		// Check that this is a valid attribute of the entity.
		AttributeDescriptor attDescriptor = (AttributeDescriptor) attributeMap
				.get(attrName);
		if (attDescriptor == null) {
			CTLogger logger = getTraceAccess();
			Object[] attr = { attrName };
			throw new UnsupportedAttributeException(attrName, logger.error(306, attr));
		}
		// Returns null both for an unpopulated attribute and for one explicitly set to null.
		return super.get(attrName);
	}

	public void setAttributeValue(String attrName, Object value)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		if (attrName == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(307));
		}
		// Check that this is a valid attribute of the entity.
		AttributeDescriptor attDescriptor = (AttributeDescriptor) attributeMap
				.get(attrName);
		if (attDescriptor == null) {
			CTLogger logger = getTraceAccess();
			Object[] attr = { attrName };
			throw new UnsupportedAttributeException(attrName, logger.error(308, attr));
		}
		// Check that the type of the value is equivalent to that of the
		// descriptor
		if (!((value == null) || attDescriptor.getType().isInstance(value))) {
			CTLogger logger = getTraceAccess();
			Object[] attr0 = { value, attrName };
			throw new OMIllegalArgumentException(logger.error(309, attr0));
		}
		super.put(attrName, value);
	}

	/**
	 * Create an instance of this base class given the entity descriptor.
	 * 
	 * @param ed to use for storage representation
	 * @throws OMIllegalArgumentException if any arguments are invalid
	 */
	public GenericAttributeAccess(EntityDescriptor ed)
			throws OMIllegalArgumentException {
		if (ed == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(301));
		}
		// The descriptor's map is held by reference, so later changes to it change which
		// attributes are valid here.
		setAttributeMap(ed.getAttributeMap());
	}

	/**
	 * Setter checks correctness of input
	 * 
	 * @param map to add
	 * @throws OMIllegalArgumentException if any argument are invalid
	 */
	private void setAttributeMap(Map map) throws OMIllegalArgumentException {
		if (map == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(302));
		}
		attributeMap = map;
	}

	public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
		Object[] names = super.keys();
		String[] returned = new String[names.length];
		System.arraycopy(names, 0, returned, 0, names.length);
		return returned;
	}

	public boolean isPopulated(String attrName) throws OMIllegalArgumentException {
		if (attrName == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(310));
		}
		return super.containsProperty(attrName);
	}

	public boolean isFullyPopulated() {
		// True only when every descriptor attribute is stored; this assumes nothing outside the
		// descriptor was stored through the base class.
		return (super.size() == attributeMap.size());
	}

	public void unpopulateAllAttributes() {
		super.clear();

	}

	public void unpopulateAttribute(String attr)
			throws OMIllegalArgumentException {
		if (attr == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(311));
		}
		// Removing a name that is not populated, or not in the descriptor, is not rejected.
		super.remove(attr);
	}

	/**
	 * Return a trace logger that is more appropriate for the runtime type of the object.
	 * @return CTLogger
	 */
	public CTLogger getTraceAccess() {
		return LoggingManager.getLogger(getClass());
	}

}
