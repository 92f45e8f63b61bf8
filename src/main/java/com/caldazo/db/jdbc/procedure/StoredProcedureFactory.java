/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.caldazo.db.jdbc.procedure;

public class StoredProcedureFactory {

}
