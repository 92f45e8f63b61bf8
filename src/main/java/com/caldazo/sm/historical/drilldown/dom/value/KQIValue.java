package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.om.value.ValueObject;

/**
 * One drill-down row: the resource broken down from, the model, and the type and name of the
 * target resource.
 */
public class KQIValue implements ValueObject {

	/**
	 * All fields stay null unless set. The factory passes column values through without checks, so
	 * nulls are allowed.
	 */
	private String breakdownResource = null; // MO on which it was broken down

	private String modelName = null; // name of model from which it was broken
										// down

	private String resourceType = null; // MO type of MO to which it was broken
										// down

	private String resourceName = null; // MO name of MO to which it was broken
										// down

	/**
	 * Generic index values returned in the query result.
	 */
	private String gIString = null;

	/**
	 * Set the breakdown resource
	 * 
	 * @param mo -
	 *            breakdown resource
	 */
	public void setBreakdownResource(String mo) {
		breakdownResource = mo;
	}

	/**
	 * get breakdown resource
	 * 
	 * @return breakdown resource
	 */
	public String getBreakdownResource() {
		return breakdownResource;
	}

	/**
	 * set model name
	 * 
	 * @param name -
	 *            model name
	 */
	public void setModelName(String name) {
		modelName = name;
	}

	/**
	 * get model name
	 * 
	 * @return model name
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * set resource type
	 * 
	 * @param type -
	 *            resource type
	 */
	public void setResourceType(String type) {
		resourceType = type;
	}

	/**
	 * get resource type
	 * 
	 * @return resource type
	 */
	public String getResourceType() {
		return resourceType;
	}

	/**
	 * set resource name
	 * 
	 * @param resource -
	 *            resource name
	 */
	public void setResourceName(String resource) {
		resourceName = resource;
	}

	/**
	 * get resource name
	 * 
	 * @return resource name
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * Get String representing the generic index values
	 * 
	 * @return String - Generic Index values
	 */
	public String getGIString() {
		return gIString;
	}

	/**
	 * Set String representing the generic index values
	 * 
	 * @param newGIString -
	 *            Generic index values
	 */
	public void setGIString(String newGIString) {
		gIString = newGIString;
	}

}
