package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 * Builds empty ManagedSimpleKqiModel instances for the persistence layer to fill.
 */
public class ManagedSimpleKqiModelFactory extends com.caldazo.persist.GenericPersistentFactory {

/**
 * Gets a new class that implements Persistent.
 * 
 * @return Persistent
 *
 * @throws PersistenceException Thrown if there was some problem in completing the operation.
 */
public Persistent getNewPersistent() throws PersistenceException {
	return new ManagedSimpleKqiModel();
}
}
