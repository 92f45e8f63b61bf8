/*
 * Builds each new resource value as a default ResourceContent.
 */
package com.caldazo.sm.rm.dom.resource;

public class ResourceFactory {
	static final long serialVersionUID = 7180259990544287908L;
	
	public ResourceValue makeEntityValue(){
		return new ResourceContent();
	}
	
}
