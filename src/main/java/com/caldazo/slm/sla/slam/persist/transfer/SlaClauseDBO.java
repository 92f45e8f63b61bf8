/*
 * Binds SLA clauses to the sla-clause SQL type. ClauseDBO handles the attributes; this class adds
 * the type identity, copies the row id back onto the clause, and caches the type name.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.persist.transfer.ClauseDBO;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaClause;

import java.sql.SQLException;

public class SlaClauseDBO extends ClauseDBO {
	public static final String TYPE_IDENTITY = "sla-clause";

	public static final String TABLE_TYPE_IDENTITY = "sla-clause-list";

	private static String sqlTypeName = null;

	public SlaClauseDBO() {
		super(TYPE_IDENTITY);
	}

	public SlaClauseDBO(SlaClause clause, long slaId, short operationType, KeyGenerator keyGenerator) {
		super(TYPE_IDENTITY, clause, slaId, operationType, keyGenerator);
		// Writes the DBO's id, which may be a freshly generated key, back onto the clause so the
		// caller can see the assigned id.
		clause.setId(this.getId());
	}

	/**
	 * The name is cached in a static field shared by all instances after the first lookup.
	 */
	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}
}
