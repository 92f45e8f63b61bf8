package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.util.PersistentContent;

/**
 * The Class AliasContent.
 */
public class AliasContent extends PersistentContent
{
	/** The Constant serialVersionUID. */
	static final long serialVersionUID = 8027626822820978791L;

	/**
	 * Instantiates a new alias content.
	 */
	public AliasContent()
	{
		// New aliases start with DELETED set to 0, the value searchForResourceAliases selects as
		// live.
		super.put(PersistentAliasConstants.DELETED, new Integer(0));
	}

	/**
	 * Gets the resource alias.
	 * 
	 * @return   the resource alias
	 */
	public String getResourceAlias()
	{
		String resAlias = (String) super.get(PersistentAliasConstants.RESOURCEALIAS);
		return resAlias;
	}

	/**
	 * Sets the resource alias.
	 * 
	 * @param resAlias the new resource alias
	 * 
	 * @exception OMIllegalArgumentException the OMIllegal argument exception
	 */
	public void setResourceAlias(final String resAlias) throws OMIllegalArgumentException
	{
		// Null or blank aliases are refused; whitespace only counts as blank.
		if (resAlias == null || resAlias.trim().length() == 0)
		{
			final CTLogger category = this.getTraceAccess();
			throw new OMIllegalArgumentException(category.error(142));
		}
		// The limit applies to the untrimmed length, so surrounding spaces count toward
		// MAX_ALIAS_SIZE.
		if (resAlias.length() > PersistentAliasConstants.MAX_ALIAS_SIZE)
		{
			final CTLogger category = this.getTraceAccess();
			Object[] arguments =
			{resAlias, new Integer(PersistentAliasConstants.MAX_ALIAS_SIZE)};
			throw new OMIllegalArgumentException(category.error(143, arguments));
		}
		super.put(PersistentAliasConstants.RESOURCEALIAS, resAlias);
	}

	/**
	 * Gets the DataSource
	 * 
	 * @return   the DataSource
	 */
	public String getDataSource()
	{
		String dataSource = (String) super.get(PersistentAliasConstants.DATASOURCE);
		return dataSource;
	}

	/**
	 * Sets the DataSource
	 * 
	 * @param dataSource the new DataSource
	 * 
	 * @exception OMIllegalArgumentException the OMIllegal argument exception
	 */
	public void setDataSource(final String dataSource) throws OMIllegalArgumentException
	{
		// DataSource follows the same rules as the alias, limited to MAX_DATASOURCE_SIZE
		// characters.
		if (dataSource == null || dataSource.trim().length() == 0)
		{
			final CTLogger category = this.getTraceAccess();
			throw new OMIllegalArgumentException(category.error(144));
		}
		if (dataSource.length() > PersistentAliasConstants.MAX_DATASOURCE_SIZE)
		{
			final CTLogger category = this.getTraceAccess();
			Object[] arguments =
			{dataSource, new Integer(PersistentAliasConstants.MAX_DATASOURCE_SIZE)};
			throw new OMIllegalArgumentException(category.error(145, arguments));
		}
		super.put(PersistentAliasConstants.DATASOURCE, dataSource);
	}

	/**
	 * To array.
	 * 
	 * @return   the object[]
	 */
	public Object[] toArray()
	{
		return new Object[]
		{getResourceAlias(), getDataSource()};
	}

	/**
	 * Equals name.
	 * 
	 * @param obj the obj
	 * 
	 * @return   true, if successful
	 */
	public boolean equalsName(Object obj)
	{
		AliasContent mac = null;
		boolean result = false;

		if ((obj != null) && (obj instanceof AliasContent))
		{
			mac = (AliasContent) obj;
			if (mac == this)
			{
				result = true;
			}
			else
			{
				// Compares only the alias, ignoring case and data source; a null alias on either
				// side throws NullPointerException.
				result = ((mac.getResourceAlias()).equalsIgnoreCase(getResourceAlias()));
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Custom hashcode. implementation based on the fields that uniquely define an instance of this class
	 * 
	 * @return   the int
	 */
	public int hashCode()
	{
		// Sums both hashes so that instances equal under equals share a hash; a missing field
		// contributes 0.
		int result = 0;

		String resAlias = this.getResourceAlias();
		if (resAlias != null)
		{
			result += resAlias.hashCode();
		}

		String dataSource = this.getDataSource();
		if (dataSource != null)
		{
			result += dataSource.hashCode();
		}

		return result;
	}

	/**
	 * Equals.
	 * 
	 * @param param the param
	 * 
	 * @return   true, if equals
	 */
	public boolean equals(final Object param)
	{
		boolean result = false;
		if (param != null && (param instanceof AliasContent))
		{
			final AliasContent aliasContent = (AliasContent) param;
			if (aliasContent == this)
			{
				result = true;
			}
			else
			{
				// Case-sensitive match on both data source and alias; throws NullPointerException
				// if either field is unset on the argument.
				if (aliasContent.getDataSource().equals(this.getDataSource()) && aliasContent.getResourceAlias().equals(this.getResourceAlias()))
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Gets the unique key.
	 * 
	 * @return   the unique key
	 */
	public Object getUniqueKey()
	{
		// Example: data source "DS1" and alias "a" give "DS1|a".
		return this.getDataSource() + "|" + this.getResourceAlias();
	}

	/**
	 * Sets the pKUID.
	 * 
	 * @param pKUID the new pKUID
	 */
	public void setPKUID(Object pKUID)
	{
		put("PKUID", pKUID);
	}

	public Object getPKUID()
	{
		return get("PKUID");
	}

	/**
	 * Gets the trace access.
	 * 
	 * @return   the trace access
	 */
	private CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(this.getClass());
	}

}
