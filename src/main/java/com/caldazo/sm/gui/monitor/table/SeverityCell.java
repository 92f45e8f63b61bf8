/*
 * A Severity cell that holds display text and a severity level. It sorts only by a separate
 * numeric sort criterion, so cells can be ordered independently of their text or level.
 */
package com.caldazo.sm.gui.monitor.table;

public class SeverityCell implements Severity, Comparable {
	protected String value                        = null;
	protected int    currentSeverity              = 6;


	/**
	 * Stays 0 until it is set, so cells that never get a criterion compare as equal.
	 */
	private double sortCriterion = 0;



	public SeverityCell(final String current,final int currentSeverity) {
		super();
		this.currentSeverity=currentSeverity;
		value=current;
	}

	public void setSeverity(final int currentSeverity){
		this.currentSeverity = currentSeverity;
	}

	public int getSeverity(){
		return this.currentSeverity;
	}
	
	
	public void setSortCriterion(double value){
		this.sortCriterion = value;
	}
	
	public double getSortCriterion(){
		return this.sortCriterion;
	}
	

	public void setValue(final String aValue){
		value=aValue;
	}
	
	
	/**
	 * Text and severity are ignored, so 0.5 against 2.0 gives a negative result. The argument must
	 * be a SeverityCell, and a null one counts as smaller.
	 */
	public int compareTo(final Object object){
		if (object!=null){
			SeverityCell cell = (SeverityCell) object;
			
			return Double.compare(sortCriterion,cell.sortCriterion);
		}
		
		return 1;
	}
	

	public String toString(){
		return value;
	}

	/**
	 * Gives text such as "severity=3 value=OK".
	 */
	public String toStringDebug() {
		StringBuffer buffer = new StringBuffer(50);
		buffer.append("severity=");
		buffer.append(currentSeverity);
		buffer.append(" value=");
		buffer.append(value);

		return buffer.toString();
	}

}
