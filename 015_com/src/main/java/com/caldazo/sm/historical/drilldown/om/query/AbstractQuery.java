package com.caldazo.sm.historical.drilldown.om.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;

import java.sql.Date;
import java.util.List;

/**
 * The AbstractQuery provides functionality common to all queries.
 */
public abstract class AbstractQuery implements QueryValue 
{
	protected List criteria = null;
	/**
	 * Returns a shallow copy of this query, or null if cloning fails.
	 */
	public Object clone()
	{
		try 
		{
			// super.clone() copies field references, so the clone shares the same criteria list.
			// If the class is not Cloneable, the exception is caught and null is returned.
			return (AbstractQuery) super.clone();
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	/**
	 * Method which returns a unique identifier for a particular type or concrete
	 * instance of a query, i.e. the class name of the query.
	 */
	public String getQueryType ()
	{
		return getClass().getName();
	}
	/**
	 * Method which sets the query criteria, i.e. A list of 
	 * datatypes and operations which will be used to create
	 * the formatted SQL query string.
	 * @param criteria a non-null list of data type and operator combinations
	 * @exception IllegalArgumentException if the list is null.
	 */
	public void setCriteriaList(	List criteria)
	{
		if (criteria == null)
		{
			throw new IllegalArgumentException(getTraceAccess().error(22));
		}
		// The list is stored by reference, so later changes made by the caller are seen by this
		// query.
		this.criteria = criteria;
	}
	/** 
	 * Method which returns an operator symbol for printing
	 * @param operatorType an integer version of the operator type
	 * @return the operator string (symbol)
	 */
	protected String getOperatorString(int operatorType)
	{
		// Code -1 and any unknown code both give an empty string rather than an error. Every other
		// symbol is padded with spaces so it can be placed straight between two operands.
		String operatorString = "";
		switch (operatorType)
		{
		case -1:
			{
				operatorString = "";
				break;
			}
		case 0:
			{
				operatorString = " = ";
				break;
			}
		case 1:
			{
				operatorString = " like ";
				break;
			}
		case 2:
			{
				operatorString = " > ";
				break;
			}
		case 3:
			{
				operatorString = " < ";
				break;
			}
		case 4:
			{
				operatorString = " >= ";
				break;
			}
		case 5:
			{
				operatorString = " <= ";
				break;
			}
		case 6:
			{
				operatorString = " IN ";
				break;
			}
		default:
			{
				operatorString = "";
				break;
			}
		}
		return operatorString;
	}
	/** Converts a date to a JDBC date; a null date gives the current time. */
	public Date convertDateToJdbc(java.util.Date date)
	{
		if (date == null)
		{
			return new Date(new java.util.Date().getTime());
		}
		else
			return new Date(date.getTime());
	}
	/**
	 * Substitutes every occurance of _ to \_ because it is a special character used
	 * in the like expression.
	 */
	public String substituteUnderscore(String stringToFormat) 
	{		
		// A null argument throws NullPointerException here. Only the underscore is escaped: "a_b"
		// becomes "a\_b", while '%' and backslash pass through unchanged.
		StringBuffer buf = new StringBuffer(stringToFormat);
		int size = buf.length();
		StringBuffer newBuf= new StringBuffer();
	
		for(int i=0; i<size;i++) 
		{
			char c=buf.charAt(i);
			if(c=='_') 
			{
				newBuf.append("\\_");
			} 
			else 
			{
				newBuf.append(c);
			}
		}
	
		return newBuf.toString();
	}
	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(getClass());
	}
}
