/*
 * Maps values to java.lang.String for the "string" descriptor, with SQL type VARCHAR2 and JDBC
 * type VARCHAR. It also quotes values as literal SQL text and reads a numeric length limitation.
 * Results come from ResultSet.getString and values from toString. Failures are logged through
 * category and wrapped in TypeException. A single shared instance is available from
 * getDefaultDescriptor.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.dictionary.TypeLimitation;

import java.sql.ResultSet;
import java.sql.Types;

/**
 * 
 * Descriptor de tipo para String (Varchar).
 *
 */
public class StringDescriptor extends TypeDescriptor {
	private final static String TYPESQL = "VARCHAR2";

	public StringDescriptor() {
		super("string", TYPESQL, Types.VARCHAR);
	}

	public boolean isAcceptableType(int type) {
		return type == Types.VARCHAR;
	}

	/**
	 * Wraps the text in single quotes and doubles each embedded quote, so it's becomes 'it''s'; a
	 * null value yields the unquoted keyword NULL.
	 */
	public String formatForSQLStatement(Object value) {
		if(value == null)
			return "NULL";
		
		StringBuffer sbuf = new StringBuffer();
		String valuejava = value.toString();
		int len = valuejava.length();
		sbuf.append('\'');
		for(int i = 0; i < len; i++) {
			char ch = valuejava.charAt(i);
            if(ch == '\'')
                sbuf.append("''");
            else
                sbuf.append(ch);
        }
		sbuf.append('\'');
		return sbuf.toString();
	}

	public Object getTypedValue(Object value) throws TypeException {
		Object result = null;
		try {
			result = value.toString();
		} catch(Exception exc) {
			category.error(253, exc);
			throw new TypeException(exc);
		}
		return result;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		java.lang.String result = null;
		try {
			result = rs.getString(alias);
		} catch(Exception exc) {
			category.error(254, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		String result = null; 
    	try {
    		result = rs.getString(index);
    	} catch(Exception exc) {
    		category.error(254, exc);
    		throw new TypeException(exc);
    	}
		return result;
	}

	/**
	 * Both arguments are checked before parsing, and a null gives TypeException; "40" sets length
	 * 40, while "40 " or "abc" fails Integer.parseInt and is rethrown.
	 */
	public void parseLimitation(TypeLimitation limitation, String limitationStr)
			throws TypeException {
		if(limitation == null) {
			category.error(255);
			throw new TypeException("The type limitiation manager is null.");
		}
		if(limitationStr == null) {
			category.error(256);
			throw new TypeException("The type limitation string is null.");
		}
		try {
			limitation.setLength(Integer.parseInt(limitationStr));
		} catch(NumberFormatException nfExc) {
			category.error(nfExc);
			throw new TypeException(nfExc);
		}
	}

	/**
	 * Always true: this type carries a length, which parseLimitation reads.
	 */
	public boolean hasLength() {
		return true;
	}
	//Default values
    public Object getTypeDefault(String defaultStr) {
    	// Null or empty input caches an empty string; otherwise a copy of defaultStr is cached and
    	// returned on every later call.
    	if(typeDefault != null)
    		return typeDefault;
    	if(defaultStr == null || defaultStr.length() == 0)
    		typeDefault = new String();
    	else
    		typeDefault = new String(defaultStr);
    	return typeDefault;
    }

	@Override
	public Object newInstance() throws TypeException {
		return new StringDescriptor();
	}
	
	/**
	 * Built once when the class loads; every caller of getDefaultDescriptor gets this same object,
	 * including its cached default.
	 */
	private final static StringDescriptor defaultStringDescriptor = new StringDescriptor();
	public static StringDescriptor getDefaultDescriptor() {
		return defaultStringDescriptor;
	}
}
