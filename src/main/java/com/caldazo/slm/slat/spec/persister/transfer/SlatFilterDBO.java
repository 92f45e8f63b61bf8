package com.caldazo.slm.slat.spec.persister.transfer;

import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.transfer.GenericOmServiceMapper;
import com.caldazo.slm.sla.common.persist.transfer.FilterDBO;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.sql.SQLException;
import java.sql.SQLOutput;

public final class SlatFilterDBO extends FilterDBO
{
	/**
	 * The SQL Type name, cached when the getSQLTypeName() method is first called.
	 */
	private static String		sqlTypeName			= null;

	// ////////////////
	// CONSTRUCTORS //
	// ////////////////

	public SlatFilterDBO()
	{
		// Empty instance used when the type is read back from the database.
		super("slat-filter");
	}

	public SlatFilterDBO(SlatFilter filter, Persister persister)
	{
		super("slat-filter");
		// A null filter is rejected at once because writeSQL and the converters cast it to
		// SlatFilter.
		if (filter == null)
			throw new RuntimeException("Unable to construct SlatFilterDBO from null filter.");

		this.filter = filter;
		this.persister = persister;
	}

	// ////////////////////////
	// MAPPING TO DB METHODS //
	// ////////////////////////
	/**
	 * Writes out all of the SQL object content into the <code>SQLOutput<code> data stream.
	 * @param stream the SQLOutput data stream into which the content of this SQL object
	 * should be placed.
	 * @throws SQLException if an error occurs while generating the SQLOutput data stream
	 * data into which the content of this SQL object should be placed.
	 */
	public void writeSQL(SQLOutput stream) throws SQLException
	{
		// Attribute order must match the database type: base filter fields first, then category
		// id, category service id and package name.
		super.writeSQL(stream);
	    EntityKey catKey = ((SlatFilter)filter).getCategory();
		// A missing category is written as two NULLs so the later attributes keep their positions.
		if(catKey!=null)
		{
			// Assumes the category key's primary key is a Long; any other type throws
			// ClassCastException.
			long id = ((Long)catKey.getPrimaryKey()).longValue();
			stream.writeLong(id);
			
			int serviceId = GenericOmServiceMapper.getOmServiceId(catKey);
			stream.writeInt(serviceId);
		}
		else
		{
			stream.writeObject(null);
			stream.writeObject(null);
		}
		if(((SlatFilter)filter).getPackageName()!=null)
		{
			stream.writeString(((SlatFilter)filter).getPackageName());
		}
		else
		{
			// A null package name is written as NULL, keeping the attribute count fixed.
			stream.writeObject(null);
		}
	}

	// ///////////////////
	// SUPPORT METHODS //
	// ///////////////////
	
	/**
	 * Get the name of this SQL object type. The name is obtained from the superclass once and then cached.
	 * 
	 * @return the name of this SLA persistence object.
	 */
	public String getSQLTypeName() throws SQLException
	{
		if (sqlTypeName == null)
			sqlTypeName = super.getSQLTypeName();
		return sqlTypeName;
	}

	// ///////////////////////
	// UTILITIES & HELPERS //
	// ///////////////////////

	/**
	 * Converts an filtering criteria name into the corresponding database column name, and returns
	 * this database column name as a <code>String</code> object. This is done by comparing the specified
	 * filtering criteria with the SLAT specific filtering criteria.
	 */
	protected String toDatabaseName(com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion criteria)
	{
		// Only SLAT_NAME and ENTITYKEY are supported; other criteria and null throw at runtime.
		if (criteria == null)
			throw new RuntimeException("SlatFilterCriteriaDBO: Unable to convert null filtering criteria");

		if (criteria.equals(SlatFilter.SlatFilterCriteria.SLAT_NAME))
			return "name";
		else if (criteria.equals(SlatFilter.SlatFilterCriteria.ENTITYKEY))
			return "id";
		else
			throw new RuntimeException("SlatFilterCriteriaDBO: Unsupported filtering criteria:" + criteria); //$NON-NLS-1$;
	}

	/**
	 * Converts the specified filtering criteria value into its <code>String</code> format corresponding to an internal
	 * database storage format. This is done by reading the specified filter item and extracting the value of the
	 * specified filtering criteria, which is then requested to return the <code>String</code> representation of itself
	 * (i.e. leaving domain-specific handling to the implementation).
	 */
	protected String toDatabaseValue(FilterItem item,
			com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion criteria)
	{
		// The criterion formats its own value, so no type handling is needed here.
		Object value = item.getAllFilteringCriteria().get(criteria);
		return criteria.toString(value);
	}
}
