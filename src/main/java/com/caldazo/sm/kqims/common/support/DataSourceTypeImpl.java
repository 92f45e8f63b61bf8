/*
 * Wraps a single data source name so it can be compared with any DataSourceType by name and turned
 * to and from a plain string through marshal and unmarshal.
 */
package com.caldazo.sm.kqims.common.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.sm.kqims.common.interfaces.DataSourceType;

public final class DataSourceTypeImpl implements DataSourceType,StringMarshallable
{
	private String dataSourceType = null;
	private static final long serialVersionUID = 2353132828102277822L;

	public DataSourceTypeImpl(String dataSource)
	{
		this.dataSourceType = dataSource;		
	}
	
	public String getName()
	{
		return this.dataSourceType;
	}
	
	public String toString()
	{
		return this.dataSourceType;
	}
	
	/**
	 * Equality depends only on the name, so any DataSourceType implementation returning the same
	 * getName() value is equal to this one, not just DataSourceTypeImpl instances.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof DataSourceType)) return false;
		DataSourceType _object = (DataSourceType)object;
		if(_object.getName().equals(this.dataSourceType))
		{
			return true;			
		}
		else
		{
			return false;			
		}
	}
	
	// -------------------------------------------------
	//	Implementation of StringMarshallable interface
	// -------------------------------------------------
	
	public String marshal()
	throws com.caldazo.om.exceptions.OMIllegalStateException
	{
		// A null name cannot be marshalled, so it is reported as an illegal state rather than
		// returned as null.
		if(this.dataSourceType == null)
		{
			throw new com.caldazo.om.exceptions.OMIllegalStateException("Unable to unmarshal object. DataSourceType is null.");
		}
		else
		{			
			return this.dataSourceType;
		}
	}
	/**
	 * Overwrites this instance's name and returns the same object instead of building a new one;
	 * only null is rejected, so an empty string is accepted.
	 */
	public java.lang.Object unmarshal(java.lang.String name)
	throws com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.OMIllegalArgumentException
	{
		if(name == null)
		{	
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException("Unable to unmarshal object. Invalid parameter passed in.");
		}
		
		this.dataSourceType = name;
		return this;	
	}
	
}
