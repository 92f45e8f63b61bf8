/*
 * Separator strings that the statement formatters concatenate into SQL text; AND, WHERE and ON
 * already carry their surrounding spaces, so they can be appended directly between fragments
 * without extra padding.
 */
package com.caldazo.jdbc.sql;

/**
 * FormatConstants holds the separators used to build sql statements.
 */
public interface FormatConstants
{
    public final static String EQUAL = "=";
    public final static  String AND = " AND ";
    public final static  String WHERE = " WHERE ";

    public final static  String ON = " ON ";
    public final static  String COMMA = ",";
    public final static  String COMMA_SPACE = ", ";
    public final static  String SPACE = " ";

    public final static  String OPEN_BRACE = "(";
    public final static  String CLOSE_BRACE = ")";

    public final static  String EMPTY_STRING = "";
}
