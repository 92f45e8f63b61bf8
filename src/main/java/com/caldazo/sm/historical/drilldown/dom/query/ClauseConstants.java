package com.caldazo.sm.historical.drilldown.dom.query;

/**
 * Interface to hold the keywords and table metadata used to construct clause statements
 */
public interface ClauseConstants {
    /** contains keywords used to construct a clause statement */
    final String AND = " and ";
    /** contains keywords used to construct a clause statement */
    final String LIKE = " like ";
    /** contains keywords used to construct a clause statement */
    final String PERCENT = "%";
    /** contains keywords used to construct a clause statement */
    final String EQUAL = " = ";
    /** contains keywords used to construct a clause statement */
    final String GREATER_THAN = " > ";
    /** contains keywords used to construct a clause statement */
    final String LESS_THAN = " < ";
    /** contains keywords used to construct a clause statement */
    final String GREATER_THAN_OR_EQUAL = " >= ";
    /** contains keywords used to construct a clause statement */
    final String LESS_THAN_OR_EQUAL = " <= ";
    /** contains keywords used to construct a clause statement */
    final String IN = " IN ";
    /** contains keywords used to construct a clause statement */
    final String IN_START = "(";
    /** contains keywords used to construct a clause statement */
    final String IN_END = ")";

    /** contains the limit imposed on an 'in' clause of queries */
    final int IN_FIELD_LIMIT = 1000;

    /** contains keywords used to construct a clause statement */
    final String SINGLE_COMMA = "'";
    /** contains keywords used to construct a clause statement */
    final char UNDERSCORE = '_';
    /** contains keywords used to construct a clause statement */
    final String SUB_UNDERSCORE = "\\_";
    /** contains keywords used to construct a clause statement */
    final String ESCAPE = " escape '\\' ";

    /** name of the kqi table */
    final String KQI_TABLE_NAME = "kqi_instance";
    // kqi table metadata
    /** name of the breakdown table column */
    final String BREAKDOWN_RESOURCE = "breakdownname";
    /** name of the modelname table column */
    final String KQI_MODEL_NAME = "modelname";
    /** name of the resourcetype table column */
    final String KQI_RESOURCE_TYPE = "resourcetype_fk";
    /** name of the resourcename table column */
    final String KQI_RESOURCE_NAME = "resourcename";

    /** name of the hst_kqimodel table column */
    final String RP_KQI_MODEL_NAME = "modelname";

    // snapshot table metadata
    /** name of the value table column */
    final String KQI_VALUE = "value";
    /** name of the start date table column */
    final String START_TIME = "starttime";
    /** name of the end date table column */
    final String END_TIME = "endtime";
    /** name of the gi table column */
    final String KQI_GI_STRING = "gi";
    /** name of the modelname table column */
    final String SNAPSHOT_MODEL_NAME = "modelname";
    /** name of the resourcename table column */
    final String SNAPSHOT_RESOURCE_NAME = "resourcename";
    /** name of the resourcetype table column */
    final String SNAPSHOT_RESOURCE_TYPE = "resourcetype";

    // snapshot key column
    /** name of the key table column */
    final String RP_KQI_KEY = "snapshotkey";

    // columns needed for reporting database
    /** name of the kqivalue table */
    final String RP_KQI_TABLE_NAME = "hst_kqivalue";
    /** name of the model pk table column */
    final String MODEL_PKUID = "MODELPKUID";
    /** name of the kqimodel table */
    final String RP_KQIMODEL_TABLE = "hst_kqimodel";
    /** name of the accuracy table column */
    final String ACCURACY = "accuracy";
    /** name of the weight table column */
    final String WEIGHT = "weight";
    /** name of the timezone table column */
    final String TIMEZONE = "timezone";

}
