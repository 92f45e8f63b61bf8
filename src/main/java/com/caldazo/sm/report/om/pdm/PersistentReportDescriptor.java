/*
 * Persistence metadata for reports. The REP_REPORT name serves as both the persistent name and the
 * persist location, and MANAGEDREPORT is the container name. PersistentReportFactory builds the
 * PersistentReport instances, ReportFactory builds the report content, and
 * PKUIDBusinessKeyGenerator produces the business keys.
 */
package com.caldazo.sm.report.om.pdm;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.container.PersistentContainerFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.report.om.ReportFactory;

public class PersistentReportDescriptor extends GenericPersistentDescriptor {

	public static final String PERSISTENT_NAME = "REP_REPORT";
	
	public static final String CONTAINER_NAME = "MANAGEDREPORT";
	
	public static final String RELATION_NAME = "REP_REPORT";
	
	public PersistentReportDescriptor() {
		super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
		super.persistentName = PersistentReportDescriptor.PERSISTENT_NAME;
		super.persistentClass = PersistentReport.class;
		super.containerName = PersistentReportDescriptor.CONTAINER_NAME;
		super.containerFactory = new PersistentContainerFactory();
		super.persistLocation = PersistentReportDescriptor.RELATION_NAME;
		super.persistentFactory = new PersistentReportFactory();
		super.persisted = true;
		// The key generator factory is selected by this string ID, so it must match an ID the
		// persistence layer knows.
		super.keyGeneratorFactoryID = "HIGH/LOW";
		super.contentFactory = new ReportFactory();
	}
		
}
