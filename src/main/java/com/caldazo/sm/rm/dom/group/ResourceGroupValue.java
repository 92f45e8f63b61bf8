package com.caldazo.sm.rm.dom.group;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

import java.util.List;

/**
 * Interface describing the attributes and relationships of a resource group.
 */
public interface ResourceGroupValue extends ResourceValue, Provisionable
{

	/**
	 * Ids of member resources; may be null when not loaded.
	 */
	public List<Integer> getResources();

	public void setResources(List<Integer> resources);

	/**
	 * @return list of names of associated resources.
	 */
	public List<String> getResourceNames();

	/**
	 * @param names
	 *            Sets list of names of associated resources.
	 */
	public void setResourceNames(List<String> names);
}
