/*
 * Binds clause elements to the sla-clause-element SQL type. All attribute handling comes from
 * ClauseElementDBO; this class supplies only the type identity and a cached type name.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.persist.transfer.ClauseElementDBO;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.sql.SQLException;

public class SlaClauseElementDBO extends ClauseElementDBO {
	public static final String TYPE_IDENTITY = "sla-clause-element";

	public static final String TABLE_TYPE_IDENTITY = "sla-clause-element-list";

	private static String sqlTypeName = null;

	public SlaClauseElementDBO() {
		super(TYPE_IDENTITY);
	}

	/**
	 * clauseId ties the element to its parent clause. Unlike SlaClauseDBO, this constructor does
	 * not copy the row id back onto the element.
	 */
	public SlaClauseElementDBO(
		ClauseElement element,
		long clauseId,
		short operationType,
		KeyGenerator keyGenerator) {
		super(TYPE_IDENTITY, element, clauseId, operationType, keyGenerator);
	}

	/**
	 * The lookup is cached statically, so it happens once per class.
	 */
	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}

}
