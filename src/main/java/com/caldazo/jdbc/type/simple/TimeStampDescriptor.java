/*
 * Converts values to and from java.sql.Timestamp for the "timestamp" descriptor, with SQL type
 * DATE and JDBC type TIMESTAMP. Text is parsed with Timestamp.valueOf, and columns are read with
 * ResultSet.getTimestamp by alias or index. formatForSQLStatement writes a JDBC timestamp escape.
 * Failures are logged through category and wrapped in TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * 
 * Descriptor de tipo para Timestamp.
 *
 */
public class TimeStampDescriptor extends TypeDescriptor {
	public final static String TYPESQL = "DATE";

	public TimeStampDescriptor() {
		super("timestamp", TYPESQL, Types.TIMESTAMP);
	}

	/**
	 * Wraps value.toString() in {ts '...'}; the capacity of 40 fits a Timestamp's yyyy-mm-dd
	 * hh:mm:ss.fffffffff form plus the escape characters.
	 */
	public String formatForSQLStatement(Object value) {
		if(value == null)
			return "NULL";
		
		StringBuffer sbuf = new StringBuffer(40);
		sbuf.append("{ts '");
		sbuf.append(value);
		sbuf.append("'}");
		return sbuf.toString();
	}

	/**
	 * TIME, DATE and TIMESTAMP columns are all accepted, and each is read through getTimestamp.
	 */
	public boolean isAcceptableType(int type) {
		return type == Types.TIME || type == Types.DATE || type == Types.TIMESTAMP;
	}

	/**
	 * Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with optional fractional seconds, so a date
	 * alone or a time alone fails and is rethrown as TypeException.
	 */
	public Object getTypedValue(Object value) throws TypeException {
		java.sql.Timestamp result = null;
		try {
			result = Timestamp.valueOf(value.toString());
		} catch(Exception exc) {
			category.error(259, exc);
			throw new TypeException(exc);
		}
		return result;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		Timestamp result = null;
		try {
			result = rs.getTimestamp(alias);
		} catch(Exception exc) {
			category.error(260, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		Timestamp result = null; 
    	try {
    		result = rs.getTimestamp(index);
    	} catch(Exception exc) {
    		category.error(260, exc);
    		throw new TypeException(exc);
    	}
		return result;
	}
	
    /**
     * Null, empty or unparsable input caches the clock time of the first call, and that cached
     * value is returned whatever defaultStr later holds.
     */
    public Object getTypeDefault(String defaultStr) {
    	if(typeDefault != null) 
    		return typeDefault;
    	if(defaultStr == null || defaultStr.length() == 0)
    		typeDefault = new Timestamp(System.currentTimeMillis());
    	else {
    		try {
    			typeDefault = Timestamp.valueOf(defaultStr);
    		} catch (IllegalArgumentException iaExc) {
    			typeDefault = new Timestamp(System.currentTimeMillis());
    		}
    	}
    	return typeDefault;
    }
	@Override
	public Object newInstance() throws TypeException {
		return new TimeStampDescriptor();
	}

	/**
	 * Built once when the class loads and handed to every caller of getDefaultDescriptor, so they
	 * share its cached default.
	 */
	private final static TimeStampDescriptor defaultDescriptor = new TimeStampDescriptor();
	public static TimeStampDescriptor getDefaultDescriptor() {
		return defaultDescriptor;
	}

}
