package com.caldazo.sm.rm.dom.resource.query;

/**
 * Holds limits shared by the query classes.
 */
public class QueryConstants {

    /**
     * Max size of the where-in clause.
     */
    public static int MAX_DB_EXPRESSION = 1000;
}
