package com.caldazo.sm.slm.audit.manager.ui.loader;

import com.caldazo.util.LocalResource;

import java.util.HashMap;

/**
 * Maps system audit type names to localised display names and back. Built once and eagerly, and
 * shared by everyone.
 */
public class AuditTypeNameConverter {

	private static AuditTypeNameConverter converter = new AuditTypeNameConverter();

	private HashMap mapping = null;

	private HashMap reverse = null;

	private static final String resource = "sm/slm/audit/manager/ui/application/AuditApplication";

	/**
	 * Each key must exist in the AuditApplication resource bundle, or building the singleton
	 * fails.
	 */
	private String[] allAuditLogNames = { KQIMODEL_LOG, COMPANY_LOG,
			CUSTOMER_LOG, PORTFOLIO_LOG,CONTRACT_LOG,RESOURCES_LOG,RESOURCEGROUP_LOG,RESOURCETYPE_LOG,TECHNOLOGYCATEGORY_LOG,PARTY_LOG,SLA_LOG,SLATEMPLATE_LOG };

	private AuditTypeNameConverter() {
		mapping = new HashMap();
		reverse = new HashMap();
		initialise();
	}

	private void initialise() {
		LocalResource localResource = new LocalResource(resource);
		String allAuditLogName = null;
		String allAuditLogNameT = null;
		for (int i = 0; i < allAuditLogNames.length; i++) {
			allAuditLogName = allAuditLogNames[i];
			allAuditLogNameT = localResource.loadString(allAuditLogName);
			// A missing or empty translation is fatal. Because this runs while the static instance
			// is created, the failure surfaces when the class is first used.
			if (allAuditLogNameT == null || allAuditLogNameT.length() == 0)
				throw new RuntimeException(new StringBuffer().append(
						"Failed to read the property: ").append(
						allAuditLogName).toString());

			if (allAuditLogName.equals(KQIMODEL_LOG)) {
				String[] _KQI = { "KqiModel" };
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			// COMPANY and CUSTOMER each map forward to their own display name, but both display
			// names map back to the pair, so either one selects both types.
			if (allAuditLogName.equals(COMPANY_LOG)) {
				String[] _KQI = { "CUSTOMER", "COMPANY"};
				mapping.put(_KQI[1], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			if (allAuditLogName.equals(CUSTOMER_LOG)) {
				String[] _KQI = { "CUSTOMER", "COMPANY"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(PORTFOLIO_LOG)) {
				String[] _KQI = { "PORTFOLIO"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(CONTRACT_LOG)) {
				String[] _KQI = { "CONTRACT"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(RESOURCES_LOG)) {
				String[] _KQI = { "RESOURCES"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			if (allAuditLogName.equals(RESOURCEGROUP_LOG)) {
				String[] _KQI = { "RESOURCEGROUP"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			if (allAuditLogName.equals(RESOURCETYPE_LOG)) {
				String[] _KQI = { "RESOURCETYPE"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(TECHNOLOGYCATEGORY_LOG)) {
				String[] _KQI = { "TECHNOLOGYCATEGORY"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(PARTY_LOG)) {
				String[] _KQI = { "Party"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			if (allAuditLogName.equals(SLA_LOG)) {
				String[] _KQI = { "sla.management"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
			
			if (allAuditLogName.equals(SLATEMPLATE_LOG)) {
				String[] _KQI = { "slat"};
				mapping.put(_KQI[0], allAuditLogNameT);
				reverse.put(allAuditLogNameT, _KQI);
			}
		}

		// "All" is not localised; it maps back to every known type, and that list must be kept in
		// step with the entries above.
		mapping.put("All", "All");
		String[] all = { "KqiModel","COMPANY","CUSTOMER", "PORTFOLIO", "CONTRACT", "RESOURCES", "RESOURCEGROUP"
				, "RESOURCETYPE", "TECHNOLOGYCATEGORY", "Party", "sla.management", "slat" };
		reverse.put("All", all);

	}

	/**
	 * Convert an audit type name that the system does not understand into a
	 * localised and more comprehensable name. If the system does not recognise
	 * an audit type it is returned as it is.
	 * 
	 * @param type
	 *            an audit type name
	 * @return the converted audit type name, as it would be displayed inside
	 *         the GUI.
	 */
	public String convertAuditTypeName(String type) {
		if (type == null)
			return "<None>";

		String mappedName = (String) mapping.get(type);

		if (mappedName == null)
			return type;

		return mappedName;
	}

	/**
	 * Convert an audit type name, as it could be displayed inside the GUI, back
	 * into the name that the system uses.
	 * 
	 * @param typeName
	 *            the name of the audit type as it used in the GUI
	 * @return One or more audit types using the system's convention. "All" is
	 *         interpreted by the system as all the audit types. If the specified
	 *         name is not recognised by the system null is returned.
	 */
	public String[] reverseAuditTypeName(String typeName) {
		// Returns the shared array held in the map rather than a copy, so callers must not change
		// it. An unrecognised name gives null.
		String[] found = (String[]) reverse.get(typeName);
		return found;
	}

	/**
	 * Get an instance of this singleton class
	 * 
	 * @return an instance of this singleton class
	 */
	public static AuditTypeNameConverter getAuditTypeNameConverter() {
		return converter;
	}

	/**
	 * Resource bundle keys, not system type names; the system names are the string literals in
	 * initialise.
	 */
	private static final String KQIMODEL_LOG = "slm.audit.log.kqimodel";
	
	private static final String COMPANY_LOG = "slm.audit.log.company";
	
	private static final String CUSTOMER_LOG = "slm.audit.log.customer";

	private static final String PORTFOLIO_LOG ="slm.audit.log.portfolio";

	private static final String CONTRACT_LOG = "slm.audit.log.contract";

	private static final String RESOURCES_LOG = "slm.audit.log.resources";

	private static final String RESOURCEGROUP_LOG = "slm.audit.log.resourcegroup";

	private static   final String RESOURCETYPE_LOG = "slm.audit.log.resourcetype";

	private static final String TECHNOLOGYCATEGORY_LOG = "slm.audit.log.technologycategory";

	private static final String PARTY_LOG = "slm.audit.log.party";

	private static final String SLA_LOG = "slm.audit.log.sla";

	private static final String SLATEMPLATE_LOG ="slm.audit.log.slatemplate";
}
