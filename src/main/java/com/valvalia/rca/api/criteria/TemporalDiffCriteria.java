package com.valvalia.rca.api.criteria;

import java.util.Date;

/**
 * A logistic criteria whose sample is the time in seconds from fromDate to toDate.
 */
public abstract class TemporalDiffCriteria extends LogisticCriteria {

	protected Date fromDate = null;

	protected Date toDate = null;

	public TemporalDiffCriteria() {}

	public TemporalDiffCriteria(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public double getSample() {
		// Both dates must be set. Dates 1500 ms apart give 1.5, and a toDate before fromDate gives
		// a negative sample.
		return (toDate.getTime() - fromDate.getTime()) / 1000.0;
	}
}
