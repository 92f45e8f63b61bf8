package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 * Factory used to generated KQI Persistents suitable for persisting the state
 * of the KQI.
 * 
 */
public class KQIPersistentFactory extends GenericPersistentFactory {

	/**
	 * Simple constructor.
	 */
	public KQIPersistentFactory() {
	}

	/**
	 * Return a new instance of a KQIPersistent.
	 * 
	 * @return new instance of a KQIPersistent
	 */
	public Persistent getNewPersistent() throws PersistenceException {
		// A plain empty persistent; its state is filled in by the persistence layer, not here.
		return new KQIPersistent();
	}
}
