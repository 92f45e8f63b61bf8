/*
 * String constants naming the built-in logical types, from boolean and numeric types through date
 * and time to large objects, arrays and Java objects. All of them are lower case. TypeDescriptors
 * matches names with String.equals, so a name that differs only in case finds no descriptor.
 */
package com.caldazo.jdbc.type.dictionary;

public class TypeIdentity
{
    public static final String BOOLEAN_NAME = "boolean";
    public static final String BITBOOLEAN_NAME = "bitboolean";
    public static final String BYTE_NAME = "byte";
    public static final String CHARACTER_NAME = "character";
    public static final String DATE_NAME = "date";
    public static final String DECIMAL_NAME = "decimal";
    public static final String DOUBLE_NAME = "double";
    public static final String FLOAT_NAME = "float";
    public static final String INTEGER_NAME = "integer";
    public static final String LONG_NAME = "long";
    public static final String SHORT_NAME = "short";
    public static final String STRING_NAME = "string";
    public static final String TIME_NAME = "time";
    public static final String TIMESTAMP_NAME = "timestamp";
    public static final String BLOB_NAME = "blob";
    public static final String CLOB_NAME = "clob";
    public static final String ARRAY_NAME = "array";
    public static final String JAVAOBJECT_NAME = "javaobject";
}
