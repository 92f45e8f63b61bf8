/*
 * Identifies a bucket by a ResourceWrap of several resources plus the inherited rule id; its name
 * and string form are the wrap's text.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;

public final class CompositeMappingKey extends MappingKey {
	
	private final ResourceWrap resource;

	public CompositeMappingKey(ResourceWrap resource, int ruleId) {
		super(ruleId);
		this.resource = resource;
	}

	@Override
	public String getResourceName() {
		return resource.toString();
	}
	
	

	public ResourceWrap getResource() {
		return resource;
	}


	@Override
	public boolean isComposite() {
		return true;
	}

	@Override
	public int hashCode() {
		// The hash combines the wrap's hash times 3 with the rule id, in line with equals, which
		// compares both.
		return resource.hashCode()*3+ruleId;
	}


	@Override
	public boolean equals(Object obj) {
		CompositeMappingKey that = (CompositeMappingKey)obj;
		return that.ruleId == ruleId && that.resource.equals(resource);
	}
	
	@Override
	public String toString() {
		return resource.toString();
	}


}
