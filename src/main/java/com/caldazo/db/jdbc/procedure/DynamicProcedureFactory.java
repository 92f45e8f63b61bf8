/*
 * Creates a fresh DynamicProcedure on each call, so no statement or connection is shared between
 * them.
 */
package com.caldazo.db.jdbc.procedure;

public class DynamicProcedureFactory {
	
	public DynamicProcedure getProcedure() {
	  return(new DynamicProcedure());
	}
	
}
