package com.caldazo.slm.slat.spec.persister.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.persist.transfer.ClauseDBO;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLATClause;

import java.sql.SQLException;

public class SlatClauseDBO extends ClauseDBO
{
	/**
	 * The SQL Type Identity for the persistence object.
	 */
	public static final String	TYPE_IDENTITY		= "slat-clause";

	/**
	 * The SQL Type identity for the corresponding table type.
	 */
	public static final String	TABLE_TYPE_IDENTITY	= "slat-clause-list";

	/**
	 * The SQL Type name, cached when the getSQLTypeName() method is first called.
	 */
	private static String		sqlTypeName			= null;

	/**
	 * Creation of an empty SlatClauseDBO.
	 */
	public SlatClauseDBO()
	{
		// Empty instance, filled in later when the row is read from the database.
		super(TYPE_IDENTITY);
	}

	/**
	 * Creates a new SlatClauseDBO for the specified clause, ID of the containing SLAT, operation type and key
	 * generator.
	 */
	public SlatClauseDBO(SLATClause clause, long slatId, short operation, KeyGenerator keyGenerator)
	{
		super(TYPE_IDENTITY, clause, slatId, operation, keyGenerator);
	}

	/**
	 * Get the name of this SQL object type. The name is obtained from the superclass once and then cached.
	 * 
	 * @see #TYPE_IDENTITY
	 * @return the name of this SLA persistence object.
	 */
	public String getSQLTypeName() throws SQLException
	{
		// The name is cached in a static shared by all instances; concurrent first calls may each
		// fetch it, but they store the same value.
		if (sqlTypeName == null)
			sqlTypeName = super.getSQLTypeName();
		return sqlTypeName;
	}
}
