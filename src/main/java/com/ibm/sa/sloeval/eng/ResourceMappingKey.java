/*
 * Mapping key for one resource under one rule id, compared by the resource's OM key as an int
 * together with the rule id.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.sm.shared.interfaces.resource.Resource;

public final class ResourceMappingKey extends MappingKey {
	
	private final Resource resource;
	
	public ResourceMappingKey(Resource resource,int ruleId)
	{
		super(ruleId);
		this.resource = resource;
	}
	public String getResourceName() {
		return resource.getName();
	}
	public Resource getResource() {
		return resource;
	}
	public boolean isComposite() { return false; }
	public int hashCode() {
		// E.g. OM key 7 and rule 3 hash to 7*31+3 = 220.
		return resource.getResourceOMKey().intValue()*31+ruleId;
	}
	public boolean equals(Object obj) {
		ResourceMappingKey key = (ResourceMappingKey)obj;
		// Compares OM keys as ints, so two resource objects with the same key are equal here.
		return key.resource.getResourceOMKey().intValue()==resource.getResourceOMKey().intValue()
			&& key.ruleId==ruleId;
	}
	public String toString() {
		return resource.toString();
	}
}
