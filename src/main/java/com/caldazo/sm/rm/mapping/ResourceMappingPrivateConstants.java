/*
 * Configuration keys and discovery-policy values for resource mappings. The manager keys are built
 * by concatenation, so MANAGER_CLASS_NAME resolves to "com.caldazo.resource.manager.class".
 * MANAGER_CONFIG_ROOT is the lookup root combined with each mapping id, and AUTOCREATE is the only
 * policy string that enables discovery.
 */
package com.caldazo.sm.rm.mapping;

import com.caldazo.sm.api.resource.mapping.ResourceMappingConstants;

public interface ResourceMappingPrivateConstants extends ResourceMappingConstants {
	String MANAGER_CONFIG_ROOT = "service/resourcemgmt";
	String RESOURCE_MGMT_ROOT = "com.caldazo.resource.";
	String MANAGERS_LIST = RESOURCE_MGMT_ROOT+"managers";
	String MANAGER_ACTION_THREADS = MANAGERS_LIST+".action.threads";
	String MANAGER_CLASS_NAME = RESOURCE_MGMT_ROOT+"manager"+".class";
	String MANAGER_MAP_NAME = RESOURCE_MGMT_ROOT+"manager"+".mapname";
	String MANAGER_DATA_SOURCE = RESOURCE_MGMT_ROOT+"manager"+".datasource";
	String MANAGER_RESOURCE_TYPE = RESOURCE_MGMT_ROOT+"manager"+".resourcetype";
	String MANAGER_DISCOVERY_POLICY = RESOURCE_MGMT_ROOT+"manager"+".discovery.policy";
	/** Comma separated qualifiers of this mapping. */
	String MANAGER_MAPPING_QUALIFIER = RESOURCE_MGMT_ROOT+"manager"+".qualifier";
	
	String MAPPING_DISCOVERY_POLICY_NONE_STR = "NONE";
	String MAPPING_DISCOVERY_POLICY_AUTO_STR = "AUTOCREATE";
}
