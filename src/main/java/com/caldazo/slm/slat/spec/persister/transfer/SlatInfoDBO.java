package com.caldazo.slm.slat.spec.persister.transfer;

import com.caldazo.slm.sla.common.persist.transfer.InfoDBO;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.sql.SQLException;

public class SlatInfoDBO extends InfoDBO
{
	/**
	 * The SQL Type name, cached when the getSQLTypeName() method is first called.
	 */
	private static String		sqlTypeName			= null;

	/**
	 * The SQL Type Identity for the persistence object.
	 */
	public static final String	TYPE_IDENTITY		= "slat-info";

	/**
	 * Empty instance for reading info rows back from the database.
	 */
	public SlatInfoDBO()
	{
		super(TYPE_IDENTITY);
	}

	public SlatInfoDBO(SLAT slat)
	{
		super(TYPE_IDENTITY, slat);
	}

	/**
	 * Get the name of this SQL object type. The name is obtained from the superclass once and then cached.
	 * 
	 * @see #TYPE_IDENTITY
	 * @return the name of this SLA persistence object.
	 */
	public String getSQLTypeName() throws SQLException
	{
		// Cached once per class in a static shared by all instances.
		if (sqlTypeName == null)
			sqlTypeName = super.getSQLTypeName();
		return sqlTypeName;
	}
}
