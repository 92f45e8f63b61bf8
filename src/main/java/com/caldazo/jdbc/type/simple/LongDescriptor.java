/*
 * Converts values to and from java.lang.Long for the "long" descriptor, which builds on
 * LengthTypeDescriptor with SQL type LONG and JDBC type BIGINT. getTypedValue parses the value's
 * string form, and the two getTypedResult overloads read a column by alias or index, mapping SQL
 * NULL to null. getTypeDefault parses a default once and caches it. Each read or parse failure is
 * logged through category and rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.LengthTypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
 * 
 * Descriptor de tipo para los long.
 * 
 *
 */
public class LongDescriptor extends LengthTypeDescriptor {
	
	public final static String TYPESQL = "LONG";

	public LongDescriptor() {
		super("long", TYPESQL, Types.BIGINT);
	}

	/**
	 * INTEGER, SMALLINT and TINYINT are not listed, so those column types are rejected.
	 */
	public boolean isAcceptableType(int type) {
		switch(type) {
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/**
	 * An input such as "12.5", or a null input, fails here and ends as TypeException.
	 */
	public Object getTypedValue(Object value) throws TypeException {
		Object result = null;
		try {
			result = Long.valueOf(value.toString());
		} catch(Exception exc) {
			category.error(249, exc);
			throw new TypeException(exc);
		}
		return result;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		java.lang.Long result = null;
		try {
			// As in the index overload, wasNull turns a NULL column into a null result.
			result = new Long(rs.getLong(alias));
			if(rs.wasNull())
				return null;
		} catch(Exception exc) {
			category.error(250, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		Long result = null; 
    	try {
    		long val = rs.getLong(index);
    		if(rs.wasNull())
    			return null;
    		result = new Long(val);
    	} catch(Exception exc) {
    		category.error(250, exc);
    		throw new TypeException(exc);
    	}
		return result;		
	}
	
    /**
     * Once a default is cached it is returned whatever defaultStr holds; null, empty or unparsable
     * input such as "abc" caches 0.
     */
    public Object getTypeDefault(String defaultStr) {
    	if(typeDefault != null)
    		return typeDefault;
    	if(defaultStr == null || defaultStr.length() == 0)
    		typeDefault = new Long(0);
    	else
    		try {
    			typeDefault = Long.valueOf(defaultStr);
    		} catch(NumberFormatException nfExc) {
    			typeDefault = new Long(0);
    		}
    	return typeDefault;
    }
	

	@Override
	public Object newInstance() throws TypeException {
		return new LongDescriptor();
	}
}
