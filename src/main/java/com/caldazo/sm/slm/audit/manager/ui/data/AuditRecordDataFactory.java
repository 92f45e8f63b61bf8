package com.caldazo.sm.slm.audit.manager.ui.data;

import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

/**
 * Singleton created eagerly, so getAuditRecordDataFactory always returns the same instance without
 * locking.
 */
public class AuditRecordDataFactory {

	private static AuditRecordDataFactory factory = new AuditRecordDataFactory();

	private AuditRecordDataFactory() {
	}

	/**
	 * Wraps the record without copying it; a null record is rejected by the AuditRecordOMData
	 * constructor.
	 */
	public AuditRecordData makeAuditRecordData(SMAuditRecord entityValue) {
		return new AuditRecordOMData(entityValue);
	}

	/**
	 * Return an instance of the factory class
	 * 
	 * @return an instance of the factory class
	 */
	public static AuditRecordDataFactory getAuditRecordDataFactory() {
		return AuditRecordDataFactory.factory;
	}

}
