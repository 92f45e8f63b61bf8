package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.om.value.ValueObject;

import java.util.Date;

/**
 * This class represents a snapshot for a KQI.
 */
public class KQISnapshotValue implements ValueObject {
	/**
	 * Times are stored as epoch milliseconds and stay 0 until set.
	 */
	private long startTime = 0; // snapshot start time

	private long endTime = 0; // snapshot end time

	private Number kqiValue = null; // the snapshot value

	private String snapshotID = null; // id of snapshot

	private Float snapshotAccuracy = null; // snapshot accuracy

	/**
	 * Stays null when the source row has no weight, so callers must handle null.
	 */
	private Double weight = null;

	/**
	 * Stays null when the source row has no timezone value.
	 */
	private Integer timezone = null;

	private String gi = null;

	/**
	 * set start time for the snapshot
	 * 
	 * @param start -
	 *            snapshot start time
	 */
	public void setStartTime(Date start) {
		// Throws NullPointerException if start is null. The Date is not kept; only its millisecond
		// value is stored.
		startTime = start.getTime();
	}

	/**
	 * get start time of the snapshot
	 * 
	 * @return - snapshot start time
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * set end time for the snapshot
	 * 
	 * @param end -
	 *            snapshot end time
	 */
	public void setEndTime(Date end) {
		// Throws NullPointerException if end is null, the same as setStartTime.
		endTime = end.getTime();
	}

	/**
	 * get end time of the snapshot
	 * 
	 * @return - snapshot end time
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * set the KQI value for the snapshot
	 * 
	 * @param value -
	 *            KQI value for the snapshot
	 */
	public void setKQIValue(Number value) {
		kqiValue = value;
	}

	/**
	 * get the KQI value for the snapshot
	 * 
	 * @return - snapshot value
	 */
	public Number getKQIValue() {
		return kqiValue;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double w) {
		weight = w;
	}

	public Integer getTimezone() {
		return timezone;
	}

	public void setTimezone(Integer t) {
		timezone = t;
	}

	/**
	 * set the snapshot ID
	 * 
	 * @param id -
	 *            snapshot id
	 */
	public void setSnapshotID(String id) {
		snapshotID = id;
	}

	/**
	 * get the snapshot ID
	 * 
	 * @return - snapshot ID
	 */
	public String getSnapshotID() {
		return snapshotID;
	}

	/**
	 * set the snapshot accuracy value
	 * 
	 * @param acc -
	 *            snapshot accuracy value
	 */
	public void setSnapshotAccuracy(Float acc) {
		snapshotAccuracy = acc;
	}

	/**
	 * get the snapshot accuracy value
	 * 
	 * @return - the snapshot accuracy value
	 */
	public Float getSnapshotAccuracy() {
		return snapshotAccuracy;
	}

	/**
	 * Get String representing the generic indexes
	 * 
	 * @return String - generic indexes values
	 */
	public String getGi() {
		return gi;
	}

	/**
	 * Set String representing the generic indexes
	 * 
	 * @param newGi -
	 *            Generic indexes values
	 */
	public void setGi(String newGi) {
		gi = newGi;
	}

}
