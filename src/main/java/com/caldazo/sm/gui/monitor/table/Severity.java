/*
 * Numbers severity levels from CRITICAL at 1 up to CLEAR at 5, with INDETERMNATE at 6;
 * implementers hold one level and are Comparable.
 */
package com.caldazo.sm.gui.monitor.table;

public interface Severity extends Comparable{

	public final static int INDETERMNATE = 6;

	public final static int CRITICAL = 1;
	public final static int MAJOR = 2;
	
	public final static int MINOR = 3;
	public final static int WARNING = 4;
	
	public final static int CLEAR = 5;

	
	public void setSeverity(int severity);
	public int getSeverity();
	
}
