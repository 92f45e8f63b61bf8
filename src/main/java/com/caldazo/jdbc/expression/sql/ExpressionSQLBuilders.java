/*
 * Keeps a bounded, synchronized stack of reusable ExpressionSQLBuilder instances and preloads it
 * with maximum builders at construction. getExpressionSQLBuilder takes the most recently added
 * builder, or makes a new one when the stack is empty. release puts a builder back unless the
 * stack already holds maximum, and builders come back holding whatever relation and expression
 * they last had.
 */
package com.caldazo.jdbc.expression.sql;

import java.util.ArrayList;

public class ExpressionSQLBuilders implements ExpressionSQLBuilderPool {

	// Members 
	
	protected ArrayList builders = null;
	protected int maximum = 3;
	
	// Constructors.......................................................................
	
	public ExpressionSQLBuilders(int maximum) {
		
		setMaximum(maximum);
		
		builders = new ArrayList();
		load();
	}
	
	protected void load() {
		
		 for (int I = 0; I < maximum; I++) 
		 	builders.add(new ExpressionSQLBuilder());
	}
	 
	public void setMaximum(int maximum) {
		
		// Values below 1 are ignored, so new ExpressionSQLBuilders(0) keeps the default 3 and
		// preloads three builders.
		if (maximum < 1) return;
		this.maximum = maximum;
	}
		
	public ExpressionSQLBuilder getExpressionSQLBuilder() {
		
		synchronized (builders) {
			
			int count = builders.size();
			if (count > 0) return (ExpressionSQLBuilder) builders.remove(--count);
			
			return new ExpressionSQLBuilder();
		}
	}
	
	public void clear() {
		
		synchronized (builders) { builders.clear(); }
	}
	
	public void release(ExpressionSQLBuilder builder) {
		
		if (builder == null) return;
		
		synchronized (builders) {
			
			if (builders.size() >= maximum) { builder = null; return; }
			builders.add(builder);
		}
	}
}
