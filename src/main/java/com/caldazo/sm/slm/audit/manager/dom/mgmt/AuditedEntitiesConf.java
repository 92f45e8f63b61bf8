/*
 * Reads the "audit" configuration of type "service/dom" once, in the constructor, and adds an
 * entity type name to a list for each entity switch set to true. getAuditedEntityTypes then hands
 * out that list. A failed lookup or an empty switch value stops construction with a
 * RuntimeException.
 */
package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

import java.util.ArrayList;
import java.util.List;

public class AuditedEntitiesConf {
	private final static String CONFIGURATION_NAME = "audit";
	private final static String CONFIGURATION_TYPE = "service/dom";
	
	/**
	 * This order sets the order of names in the result list. The initializer may use the constants
	 * declared below because they are compile-time constants.
	 */
	private String[] allAuditEntities = {
		AUDIT_KQI_MODEL,
		AUDIT_RESOURCE,
		AUDIT_RESOURCE_GROUP,
		AUDIT_RESOURCE_TYPE,
		AUDIT_TECHNOLOGYCATEGORY,
		AUDIT_PARTY,
		AUDIT_SLA,
		AUDIT_SLAT
	};

	private List auditedEntityTypes = new ArrayList();

	private final static String AUDIT_KQI_MODEL = "audit.entity.kqimodel";
	private final static String AUDIT_RESOURCE = "audit.entity.resource";
	private final static String AUDIT_RESOURCE_GROUP = "audit.entity.resourcegroup";
	private final static String AUDIT_RESOURCE_TYPE = "audit.entity.resourcetype";
	private final static String AUDIT_TECHNOLOGYCATEGORY = "audit.entity.technologycategory";
	private final static String AUDIT_PARTY = "audit.entity.party";
	private final static String AUDIT_SLA = "audit.entity.sla";
	private final static String AUDIT_SLAT = "audit.entity.slat";

	private final static String DEFAULT_AUDIT = "false";

	public AuditedEntitiesConf() {
		// Read from the configuration which entity types are to be audited
		ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
		URLPropertiesConfiguration conf = null;
		try {
			// The cast expects the lookup to return a URLPropertiesConfiguration. A CTException is
			// rethrown unchecked, so the constructor declares no checked exception.
			conf = (URLPropertiesConfiguration) cm.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
		} catch (CTException e) {
			throw new RuntimeException(e);
		}
		
		for(int i = 0; i < this.allAuditEntities.length; i++) {
			String auditEntity = this.allAuditEntities[i];
			
			String value = conf.getProperty(auditEntity, DEFAULT_AUDIT);
			// A null or empty value aborts construction, and the message gives the full path, such
			// as "service/dom/audit/audit.entity.sla".
			if(value == null || value.length() == 0) {
				throw new RuntimeException("Failed to read the property: " + CONFIGURATION_TYPE + '/' + CONFIGURATION_NAME + '/' + auditEntity);
			}
			
			// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" adds the
			// entity, while "yes" or "1" leaves it out.
			boolean audit = Boolean.valueOf(value).booleanValue();
			if(audit) {
				if (auditEntity.equals(AUDIT_KQI_MODEL)) {
					auditedEntityTypes.add("KqiModel");
				} else if (auditEntity.equals(AUDIT_RESOURCE)) {
					auditedEntityTypes.add("RESOURCES");
				} else if (auditEntity.equals(AUDIT_RESOURCE_GROUP)) {
					auditedEntityTypes.add("RESOURCEGROUP");
				} else if (auditEntity.equals(AUDIT_RESOURCE_TYPE)) {
					auditedEntityTypes.add("RESOURCETYPE");
				} else if (auditEntity.equals(AUDIT_TECHNOLOGYCATEGORY)) {
					auditedEntityTypes.add("TECHNOLOGYCATEGORY");
				} else if (auditEntity.equals(AUDIT_PARTY)) {
					auditedEntityTypes.add("Party");
				} else if (auditEntity.equals(AUDIT_SLA)) {
					auditedEntityTypes.add("sla.management");
				} else if (auditEntity.equals(AUDIT_SLAT)) {
					auditedEntityTypes.add("slat");
				}
			}
		}
	}

	/**
	 * Returns the list itself, not a copy, so any change a caller makes alters this object's
	 * state.
	 */
	protected List getAuditedEntityTypes() {
		return this.auditedEntityTypes;
	}
}
