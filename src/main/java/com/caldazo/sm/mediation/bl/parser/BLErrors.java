/*
 * Error codes carried as TreeException.code by parser and tree checks. The values run
 * consecutively from 0x01 to 0x5F, each constant distinct, in groups sharing a name prefix:
 * processing, constants, map, relation, CSV and SQL.
 */
package com.caldazo.sm.mediation.bl.parser;

public interface BLErrors {
    /**
     * Values are referenced by name through BLErrors. ParserConstants also declares ALARM, so a
     * class implementing both interfaces would need to qualify that name.
     */
    int FILE = 0x01;
    int PARSE = 0x02;
    int TOKEN = 0x03;
    int ALARM = 0x04;
    int ASSIGN = 0x05;
    int CONST_ASSIGN = 0x06;
    int RELVAR_TYPE = 0x07;
    int INVVAR_TYPE = 0x08;
    int INVASSIGN = 0x09;
    int INCOMP_TYPE = 0x0A;
    int ASSERT = 0x0B;
    /**
     * The PROC_ codes start here, and two later ones, PROC_NO_OUTPUT and PROC_NO_RELATION, are
     * appended at the end of the list.
     */
    int NOPROC = 0x0C;
    int PROC_CONST_ERROR = 0x0D;
    int PROC_EXCEPT_DEF = 0x0E;
    int PROC_ARGS = 0x0F;
    int PROC_ARGS_BADTYPE = 0x10;
    int PROC_ARGS_WRONGTYPE = 0x11;
    int PROC_CONST_ACCESS_ERROR = 0x12;
    int PROC_CONST_INVOKE_FAIL = 0x13;
    int PROC_CONST_NOT_FOUND = 0x14;
    int PROC_DUP_CONST = 0x15;
    int PROC_DUP_PARAM = 0x16;
    int PROC_EXPR_ERROR = 0x17;
    int PROC_DUP_DEFPARAM = 0x18;
    int PROC_NO_PROCESS = 0x19;
    int PROC_NO_PUBLIC_PROCESS = 0x1A;
    int PROC_NO_ROW = 0x1B;
    int PROC_PROCESS_NUM_ARGS = 0x1C;
    int PROC_PROCESS_BAD_ARG_TYPE = 0x1D;
    int PROC_PROCESS_NO_PARAM_SET = 0x1E;
    int PROC_PROCESS_WRONG_ARG_TYPE = 0x1F;
    int PROC_PROCESS_ARG_NOT_FOUND = 0x20;
    int PROC_BEGIN_IS_NOT_ALLOWED = 0x21;
    int PROC_INIT_COMPLETE_FAILED = 0x22;
    /**
     * Codes for constant declarations follow, then log and severity validation.
     */
    int CONST_TWICE = 0x23;
    int CONST_RELATION = 0x24;
    int CONST_VAR_ERROR = 0x25;
    int CONST_EXPR_TYPE = 0x26;
    int INVALID_SEVERITY = 0x27;
    int INVALID_LOG_EXPRESSION = 0x28;
    /**
     * The MAP_ group covers validation of map statements against their relation fields and source
     * variables.
     */
    int MAP_NO_RELATION = 0x29;
    int MAP_NO_REL_FIELD = 0x2A;
    int MAP_NUM_FIELD_EXPECTED = 0x2B;
    int MAP_DATE_FIELD_EXPECTED = 0x2C;
    int MAP_FIELDS_NONCOMPATIBLE = 0x2D;
    int MAP_NO_SOURCE_VARIABLE = 0x2E;
    int MAP_CLASH_WITH_SOURCE_VARIABLE = 0x2F;
    int MAP_CANT_ASSIGN_STRING = 0x30;
    int MAP_CANT_ASSIGN_NUMBER = 0x31;
    int MAP_ASSIGNMENT_EXPR_ERROR = 0x32;
    int MAP_IS_EMPTY = 0x33;
    /**
     * Raised when a node of an unexpected type is met during tree processing.
     */
    int PARSER_UNEXPECTED_NODE_FOUND = 0x34;

    /**
     * Codes for string constants whose expression, type or value is not usable.
     */
    int INVALID_CONST_STRING_EXPR = 0x35;
    int INVALID_CONST_STRING_BAD_TYPE = 0x36;
    int INVALID_CONST_STRING_NULL_VALUE = 0x37;

    /**
     * Codes for relation loading, context lookup and switch/when expressions.
     */
    int RELATION_NO_KPI_CONTEXT = 0x38;
    int RELATION_CANT_LOAD_FILE = 0x39;
    int RELATION_INTERNAL_ERROR = 0x3A;
    int NO_RELATION_DEFINED = 0x3B;
    int NO_ROOT_NODE_DEFINED = 0x3C;
    int INVALID_SWITCH_EXPRESSION = 0x3D;
    int INVALID_WHEN_EXPRESSION = 0x3E;
    int KPI_CONTEXT_NAME_NULL = 0x3F;
    int KPI_CONTEXT_NOT_FOUND = 0x40;
    int INVALID_CONTEXT_EXPRESSION = 0x41;
    int RELATION_DUPLICATE_FIELD = 0x42;
    int INVALID_KEY_EXPRESSION = 0x43;
    /**
     * Codes for dictionary declarations and lookups.
     */
    int DUPLICATE_DICTIONARY = 0x44;
    int DICTIONARY_NOT_FOUND = 0x45;
    int DICTIONARY_EMPTY_LOOKUP = 0x46;
    /**
     * This is the code every AST node getter in this package throws when its children do not have
     * the expected shape.
     */
    int PARSER_ILLEGAL_STATE = 0x47;
    /**
     * The CSV_ group covers separator, quote, header, file and field mapping problems.
     */
    int CSVPARSER_TYPE_ERROR = 0x48;
    int CSV_EMPTY_SEPARATOR = 0x49;
    int CSV_INVALID_SEPARATOR = 0x4A;
    int CSV_INVALID_QUOTE = 0x4B;
    int CSV_INVALID_HEADER = 0x4C;
    int CSV_NO_FILE = 0x4D;
    int CSV_EMPTY_FILE = 0x4E;
    int CSV_NO_FIELD_IN_RELATION = 0x4F;
    int CSV_NO_FIELDS_TO_USE = 0x50;
    int CSV_IO_ERROR = 0x51;
    /**
     * The SQL_ group covers field mapping, queries, resumption, metadata and connection settings.
     */
    int SQL_FIELD_IGNORED = 0x52;
    int SQL_MAP_FAILED = 0x53;
    int SQL_NO_FIELDS = 0x54;
    int SQL_FIELD_NOT_IN_SQL = 0x55;
    int SQL_QUERY_ERROR = 0x56;
    int SQL_QUERY_RESUME = 0x57;
    int SQL_QUERY_RESUMED = 0x58;
    int SQL_QUERY_METADATA_ERROR = 0x59;
    int SQL_NO_CONNECTION = 0x5A;
    int SQL_NO_QUERY = 0x5B;
    int SQL_USERNAME_WITHOUT_PASSWORD = 0x5C;
    /**
     * New codes are appended after the last value so existing numbers stay stable.
     */
    int PROC_NO_OUTPUT = 0x5D;
    int PROC_NO_RELATION = 0x5E;
    int SQL_FAIL_QUERY = 0x5F;
}
