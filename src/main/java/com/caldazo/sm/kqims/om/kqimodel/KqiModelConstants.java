/*
 * Shared constants for KQI model code: a sentinel for an unset weight unit, string keys, a
 * separator and byte type codes. As an interface, implementing classes can use the names
 * unqualified.
 */
package com.caldazo.sm.kqims.om.kqimodel;

public interface KqiModelConstants {
	/**
	 * Built with new Integer, so this is a distinct object, and an == test against another boxed
	 * -1 is false; compare with equals or intValue.
	 */
	public static final Integer WEIGHT_UNIT_NOT_SET = new Integer(-1);
	
	/**
	 * Each key string equals its constant's name, apart from the two breakdown resource type keys
	 * below.
	 */
	public static final String MODELNAME   = "MODELNAME";  
	public static final String CATEGORY = "CATEGORY";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String LABEL = "LABEL";
	public static final String AGGREGATE = "AGGREGATE";
	public static final String WARNINGLEVEL = "WARNINGLEVEL";
	public static final String OPERATOR = "OPERATOR";
	public static final String VIOLATIONTHRESHOLD = "VIOLATIONTHRESHOLD";
	public static final String RESOURCETYPE = "RESOURCETYPE";
	public static final String RESOURCETYPE_FK = "RESOURCETYPE_FK";
	public static final String UNIT = "UNIT";
	public static final String WEIGHTUNIT = "WEIGHTUNIT";
	public static final String CONTRACTABLE = "CONTRACTABLE";
	public static final String COMBINABLE = "COMBINABLE";
	public static final String SUMMARISATIONPOLICY = "SUMMARISATIONPOLICY";
	public static final String REPORTINFO  = "REPORTINFO";
	public static final String VIOLATIONTEXT  = "VIOLATIONTEXT";
	public static final String ACCURACYINFO  = "ACCURACYINFO";
    public static final String VERSIONINFO = "VERSIONINFO";
	public static final String DATAPRECISION  = "DATAPRECISION";
	public static final String COMPUTATION = "COMPUTATION";
	public static final String PERIODICITYUNIT = "PERIODICITYUNIT";
	public static final String PERIODICITY  = "PERIODICITY";
	public static final String TIMEOUT = "TIMEOUT";
	public static final String WINDOWSIZE ="WINDOWSIZE";
	public static final String WINDOWTYPE ="WINDOWTYPE";
	public static final String KPI = "KPI";
	public static final String TAGLIST = "TAGLIST";
	public static final String BREAKDOWNNAME = "BREAKDOWNNAME";
	/**
	 * Holds the shorter "BREAKDOWNRT", so a key read back as "BREAKDOWNRT" matches this constant,
	 * not the text of its name.
	 */
	public static final String BREAKDOWNRESTYPE = "BREAKDOWNRT";
	public static final String BREAKDOWNRESTYPE_FK = "BREAKDOWNRT_FK";
	public static final String TEMPLATEMODELNAME = "TEMPLATEMODELNAME";
	
	
	/**
	 * A single comma, which String.split also reads literally, so splitting a joined list with
	 * this constant gives back its parts.
	 */
	public static final String DATASOURCETYPE_SEPARATOR_STR = ",";
	
	/**
	 * Five distinct codes numbered 1 to 5; no type uses 0.
	 */
	public static final byte TYPE_OBJECT = (byte) 1;
	public static final byte TYPE_STRING = (byte) 2;
	public static final byte TYPE_INT = (byte) 3;
	public static final byte TYPE_BOOLEAN = (byte) 4;
	public static final byte TYPE_DOUBLE = (byte) 5;
	
	
}
