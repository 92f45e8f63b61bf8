package com.caldazo.db.jdbc.sql;

/**
 * Holds SQLSTATE values as five-character strings, the form SQLException.getSQLState returns.
 */
public interface SQLState {
    /**
     * constant for unique constraint violation state 23000 for SQL 92 compliant databases
     */
    public static final String UNIQUE_CONSTRAINT = "23000";
}
