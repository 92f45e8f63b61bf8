package com.caldazo.sm.gui.monitor.detail.stat;

/**
 * Per-resource counts of KQIs, warnings and violations, ordered by warnings plus violations.
 */
public class ResourceStat implements Comparable {

	private int nbWarning = 0;
	private int nbViolation = 0;
	private int nbKqi = 0;
	private String[] resources = null;

	/**
	 * @param o the ResourceStat to compare with
	 * @return a negative value, zero or a positive value as this resource has
	 * fewer, as many or more warnings and violations than the one passed in
	 * @exception java.lang.ClassCastException If the object given is not a ResourceStat.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		ResourceStat c= (ResourceStat)o;
		// Plain subtraction is enough since both sums are small non-negative counts.
		return (nbWarning+nbViolation-(c.nbViolation+c.nbWarning));

	}

	/**
	 * 
	 * @param resources
	 */
	public ResourceStat(String[] resources) {
		super();
		this.resources = resources;
	}


	/**
	 * increment the number of kqi processed
	 */
	public void incrementTotal() {
		// Called once for every KQI of the resource, whatever its state.
		++nbKqi;
	}

	/**
	 * increment the number of warning
	 */
	public void incrementWarning() {
		++nbWarning;
	}

	/**
	 * increment the number of violation
	 */
	public void incrementViolation() {
		++nbViolation;
	}

	
	/**
	 * @return Returns the resource.
	 */
	public String[] getResources() {
		return resources;
	}
	/**
	 * @return Returns the nb violation + warning
	 */
	public int getWarningViolation() {
		// Used both for sorting and for the pie slice size.
		return nbViolation+nbWarning;
	}
	/**
	 * @return Returns the nb of kqi handled
	 */
	public int getNbKqi() {
		return nbKqi;
	}
}
