package com.caldazo.slm.slat.spec.persister.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.persist.transfer.ClauseElementDBO;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.sql.SQLException;

public class SlatClauseElementDBO extends ClauseElementDBO
{
	/**
	 * The SQL Type name, cached when the getSQLTypeName() method is first called.
	 */
	private static String		sqlTypeName			= null;

	/**
	 * The SQL Type Identity for the persistence object.
	 */
	public static final String	TYPE_IDENTITY		= "slat-clause-element";

	/**
	 * The SQL Type identity for the corresponding table type.
	 */
	public static final String	TABLE_TYPE_IDENTITY	= "slat-clause-element-list";

	
	public SlatClauseElementDBO()
	{
		// Empty instance for reading clause elements back from the database.
		super(TYPE_IDENTITY);
	}

	public SlatClauseElementDBO(ClauseElement element, long clauseId, short operation, KeyGenerator keyGenerator)
	{
		// clauseId links this element to its containing clause.
		super(TYPE_IDENTITY, element, clauseId, operation, keyGenerator);
	}

	/**
	 * Get the name of this SQL object type. The name is obtained from the superclass once and then cached.
	 * 
	 * @see #TYPE_IDENTITY
	 * @return the name of this SLA persistence object.
	 */
	public String getSQLTypeName() throws SQLException
	{
		// Cached once in a static for all instances, like the other DBOs here.
		if (sqlTypeName == null)
			sqlTypeName = super.getSQLTypeName();
		return sqlTypeName;
	}
}
