/*
 * Converts values to and from java.sql.Time for the "time" descriptor, with SQL type DATE and JDBC
 * type TIME. getTypedValue parses text with Time.valueOf, and both getTypedResult overloads read
 * with ResultSet.getTime. formatForSQLStatement writes a JDBC time escape. Failures are logged
 * through category and rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Types;

/**
 * 
 * Descriptor de tipo para Time.
 *
 */
public class TimeDescriptor extends TypeDescriptor {
	public final static String TYPESQL = "DATE";

	public TimeDescriptor() {
		super("time", TYPESQL, Types.TIME);
	}

	/**
	 * The value's toString goes inside the escape; a java.sql.Time prints hh:mm:ss, giving {t
	 * '10:15:30'}, and null gives NULL.
	 */
	public String formatForSQLStatement(Object value) {
		if(value == null)
			return "NULL";
		
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("{t '");
		sbuf.append(value);
		sbuf.append("'}");
		return sbuf.toString();
	}

	/**
	 * DATE columns are accepted as well as TIME.
	 */
	public boolean isAcceptableType(int type) {
		return type == Types.DATE || type == Types.TIME;
	}

	/**
	 * Time.valueOf accepts only hh:mm:ss, so "10:15" throws IllegalArgumentException, which is
	 * logged and rethrown as TypeException.
	 */
	public Object getTypedValue(Object value) throws TypeException {
		java.sql.Time result = null;
		try {
			result = Time.valueOf(value.toString());
		} catch(Exception exc) {
			category.error(257, exc);
			throw new TypeException(exc);
		}
		return result;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		Time result = null;
		try {
			result = rs.getTime(alias);
		} catch(Exception exc) {
			category.error(258, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		Time result = null;
    	try {
    		// This overload reads a Time, as the alias overload does.
    		result = rs.getTime(index);
    	} catch(Exception exc) {
    		category.error(258, exc);
    		throw new TypeException(exc);
    	}
		return result;
	}
	
    /**
     * With no usable default, the clock time of the first call is cached, so later calls return
     * that same moment rather than a fresh reading.
     */
    public Object getTypeDefault(String defaultStr) {
    	if(typeDefault != null)
    		return typeDefault;
    	if(defaultStr == null || defaultStr.length() == 0)
    		typeDefault = new Time(System.currentTimeMillis());
    	else
    		try {
    			typeDefault = Time.valueOf(defaultStr);
    		} catch(IllegalArgumentException iaExc) {
    			typeDefault = new Time(System.currentTimeMillis());
    		}
    	return typeDefault;
    }
	@Override
	public Object newInstance() throws TypeException {
		return new TimeDescriptor();
	}
	

}
