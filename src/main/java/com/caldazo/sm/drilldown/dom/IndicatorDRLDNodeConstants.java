/*
 * Names shared by the drill-down node code: indicator type codes, the entity name that iterators
 * look up and keys carry as their type, and column labels used both to read result sets and to
 * register set properties.
 */
package com.caldazo.sm.drilldown.dom;

public interface IndicatorDRLDNodeConstants {
	//IndicatorDRLDNode table field names
    public static final Integer SIMPLE_INDICATOR =         new Integer(0);
    /**
     * These are created with new Integer, so compare them with equals, not ==.
     */
    public static final Integer TEMPORAL_AGG_INDICATOR =      new Integer(1);
    public static final Integer RESOURCE_AGG_INDICATOR =      new Integer(2);

    public static final String ENTITY_NAME = "SA_HST_KQIDRILLDOWN";

    public static final String SNAPSHOTKEY            = "SNAPSHOTKEY";    
    public static final String PARENT_SNAPSHOTKEY     = "PARENT_SNAPSHOTKEY";
    public static final String CALCULATION_TIME      = "CALCULATIONTIME";
    public static final String END_TIME               = "ENDTIME";
    public static final String START_TIME             = "STARTTIME";
    public static final String INDICATOR_TYPE         = "INDICATORTYPE";
    public static final String ACCURACY              = "ACCURACY";
}
