package com.caldazo.sm.rm.dom.veto;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;

import java.io.Serializable;

/**
 * A {@link VetoableDeleteEvent} specifies the identifier of the entity being
 * deleted.
 */
public class VetoableDeleteEvent implements Serializable {

	static final long serialVersionUID = 8624436345432359525L;
	
	private EntityKey entityKey = null;
	
	/**
	 * Constructor that specifies the identifier of the entity being deleted.
	 *
	 * @param ek the identifier of the entity being deleted.
	 */
	public VetoableDeleteEvent(EntityKey ek) {
		super();
		setEntityKey(ek);
	}
	
	/**
	 * Returns the identifier of the entity being deleted.
	 * 
	 * @return the identifier of the entity being deleted.
	 */
	public EntityKey getEntityKey() {
		return entityKey;
	}
	
	/**
	 * Specifies the identifier of the entity being deleted.
	 * 
	 * @param ek the identifier of the entity being deleted.
	 */
	public void setEntityKey(EntityKey ek) {
		// A null key is refused with a logged error, so the event always has a key.
		if (ek == null) {
			// The logged error text becomes the exception message.
			CTLogger category = LoggingManager.getLogger(getClass());
			throw new IllegalArgumentException(category.error(368));
		}
		
		entityKey = ek;
	}
	
}
