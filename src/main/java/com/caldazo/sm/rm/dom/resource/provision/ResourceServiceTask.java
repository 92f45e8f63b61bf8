/*
 * Bundles one provisioning request for a resource: the service to perform, the resource name,
 * type, type name, level name and the content being built. getResourceKey and getErrorConstruct
 * derive values from these fields, so set them before calling either.
 */
package com.caldazo.sm.rm.dom.resource.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.rm.dom.resource.ResourceContent;

public class ResourceServiceTask {

	private ResourceContent 	construct = null;
	private String				name = null; // resource name
	private String				resourceType = null; // resource type
	private String				resourceTypeName = null; // resource type name
	private ProvisioningService service = null;
	private String 				levelName = null;
	
	public ResourceServiceTask(ProvisioningService service) {
		this.service = service;
	}
	
	public ProvisioningService getService() {
		return service;
	}
	
	/**
	 * Throws NullPointerException if the task was created with a null service.
	 */
	public int getServiceType() {
		return service.getOrdinal();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

	public ResourceContent getConstruct() {
		return construct;
	}

	public void setConstruct(ResourceContent construct) {
		this.construct = construct;
	}

	/**
	 * Joins name and type with a colon, so r1 and 42 give r1:42; a null name still yields null:42,
	 * and only a null type returns null.
	 */
	public String getResourceKey() {
		if (resourceType == null)
			return null;
		
		return name + ":" + resourceType;		
	}

	public ResourceContent getErrorConstruct() {
		
		if (construct == null)
			return construct;
		
		// Each setter has its own try so one failing does not skip the other; the same content
		// object is changed and returned.
		try {
		construct.setResourceType(resourceTypeName);
		} catch(Exception e) { }
		try {
		construct.setUserLabel(name);
		} catch(Exception e) { }
		
		return construct;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
		
	}
	
	public String getLevelName() {
		return this.levelName;
	}

	public boolean isGroup() {
		return false;
	}
}
