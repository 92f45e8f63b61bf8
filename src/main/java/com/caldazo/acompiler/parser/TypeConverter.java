/*
 * Declares an empty public class with no fields or methods beyond the implicit constructor.
 */
package com.caldazo.acompiler.parser;

public class TypeConverter {
}
