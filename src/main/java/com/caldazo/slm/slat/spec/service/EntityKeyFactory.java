package com.caldazo.slm.slat.spec.service;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.transfer.GenericEntityKey;

/**
 * Provides the entity key factory for SLAT entities.
 * 
 */
public class EntityKeyFactory {
	/**
	 * One shared, stateless factory; every key it makes has "slat" set as both the session URN and
	 * the entity type.
	 */
	private static final com.caldazo.service.spi.transfer.EntityKeyFactory FACTORY = new com.caldazo.service.spi.transfer.EntityKeyFactory() {

		private static final long serialVersionUID = 1L;

		/**
		 * Make the entity key for the Slat
		 * @return The entity key
		 */
		public EntityKey makeEntityKey() {
	  		// A fresh key is returned on each call, so callers may change it without affecting
	  		// other keys.
	  		GenericEntityKey egk = new GenericEntityKey();
			egk.setSessionURN("slat");
			egk.setEntityType("slat");
			return egk;
		}
	};

	/**
	 * Constructor - prohibit construction
	 */
	private EntityKeyFactory() {
	}

	/**
	 * Return the entity key factory
	 * @return the entity key factory
	 */
	public static com.caldazo.service.spi.transfer.EntityKeyFactory getEntityKeyFactory() {
		return FACTORY;
	}
}
