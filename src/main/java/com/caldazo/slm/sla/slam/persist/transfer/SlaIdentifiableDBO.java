/*
 * Base for SLA DBOs that carry an id. The full constructor keeps the given id or, when
 * operationType is 2, replaces it with a key from the KeyGenerator. In both cases it rejects an id
 * equal to ID_UNSET. The one-argument constructor skips these checks and is the one the read path
 * uses.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.transfer.IdentifiableDBO;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class SlaIdentifiableDBO extends IdentifiableDBO {
	static final long ID_UNSET = -1;
	private static final CTLogger LOGGER = LoggingManager.getLogger(SlaIdentifiableDBO.class);

	public SlaIdentifiableDBO(String sqlTypeName, long id, short operationType, KeyGenerator keyGenerator) {
		super(sqlTypeName, id, operationType);
		if (operationType == 2) {
			// keyGenerator is used only on this branch, so other operation types may pass null.
			this.setId(keyGenerator.generateKey());
		}
		// The error is logged before it is thrown, so the failure is recorded even if a caller
		// swallows it.
		if (this.getId() == ID_UNSET) {
			IllegalArgumentException e =
				new IllegalArgumentException(
					"Invalid request, the id is unset. " + this.getClass() + ": " + this);
			LOGGER.error(e);
			throw e;
		}
	}

	public SlaIdentifiableDBO(String sqlTypeName) {
		super(sqlTypeName);
	}

}
