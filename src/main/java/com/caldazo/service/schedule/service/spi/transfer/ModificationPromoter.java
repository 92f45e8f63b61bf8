package com.caldazo.service.schedule.service.spi.transfer;

/**
 * Implemented by objects that keep a dirty flag which depends on their schedules.
 */
public interface ModificationPromoter {

	/**
	 * Notify this object of associated schedules changes to allow dirty
	 * bit to be updated
	 */
	public void notifyUpdate();
}
