/*
 * Supplies the generic persistence factory with a fresh, empty ManagedResource each time a new
 * persistent object is requested.
 */
package com.caldazo.sm.rm.dom.resource.persist;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class ManagedRFactory extends GenericPersistentFactory {

	public Persistent getNewPersistent() throws PersistenceException {
		return new ManagedResource();
	}

}
