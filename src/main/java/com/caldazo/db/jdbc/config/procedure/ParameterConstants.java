/*
 * Attribute names read from the input and output parameter elements of procedure XML.
 */
package com.caldazo.db.jdbc.config.procedure;

public interface ParameterConstants {

	public static final String PARAM_NAME = "name";
	public static final String PARAM_TYPE = "type";

}
