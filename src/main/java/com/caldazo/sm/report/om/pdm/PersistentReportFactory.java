/*
 * Gives the generic persistence layer a new, empty PersistentReport whenever it needs one;
 * PersistentReportDescriptor registers this factory.
 */
package com.caldazo.sm.report.om.pdm;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class PersistentReportFactory extends GenericPersistentFactory {

	public Persistent getNewPersistent() throws PersistenceException {	
		return new PersistentReport();
	}

}
