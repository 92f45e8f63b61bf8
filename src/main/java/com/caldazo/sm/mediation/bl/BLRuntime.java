package com.caldazo.sm.mediation.bl;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.util.Date;

/**
 * Runtime of a parsing pipeline.
 * It maintains some information
 * about the batch being processed or events being processed; 
 * e.g.: start and end times.
 */
public final class BLRuntime implements Pipe, RawDataListener {

	private final Root root;
	private final RawDataListener[] listeners;
	/**
	 * These Date instances are reused and changed in place for every batch, so callers of getStart
	 * and getEnd see later batches' values unless they copy them.
	 */
	private final Date startTime = new Date(0);
	private final Date endTime = new Date(0);
	private String location;

	/**
	 * Creates a BLRuntime
	 * @param root represents the initial pipeline.
	 * @param listeners is the list of RawData listeners.
	 */
	public BLRuntime(Root root, RawDataListener[] listeners) {
		this.root = root;
		this.listeners = listeners;
	}

	/**
	 * Opens this pipeline.
	 */
	public void open() {
		root.open();
	}

	/**
	 * Process the data row introduced to this BLRuntime.
	 * @param dataRow represents the raw data to be processed.
	 */
	public void process(Object[] dataRow) {
		root.process(dataRow);
	}

	/**
	 * Closes this pipeline.
	 */
	public void close() {
		root.close();
	}

	/**
	 * Set the raw data, notifying the listeners and taking its location and time interval.
	 * @param rawData the new raw data.
	 */
	public void newData(RawData rawData) {

		// Listeners are notified before location and times are updated, so a listener that reads
		// them during newData still gets the previous batch's values.
		int ln = listeners.length;
		for (int i = 0; i < ln; i++) {
			listeners[i].newData(rawData);
		}

		location = rawData.getId();
		TimeInterval local = rawData.getLocalTimeInterval();

		// When there is no local time interval, both dates are reset to the epoch instead of
		// keeping the values from the previous batch.
		if(local == null){
			startTime.setTime(0);
			endTime.setTime(0);			
		}else{
			startTime.setTime(local.getStart().getTime());
			endTime.setTime(local.getEnd().getTime());
		}
	}

	/**
	 * Notify the RawDataListener instances that no more data will be available.
	 */
	public void noMoreData() {

		int ln = listeners.length;
		for (int i = 0; i < ln; i++) {
			listeners[i].noMoreData();
		}
	}
	
	/**
	 * Get the location of the data.
	 * @return the location of the data.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Get the start date and time of the data.
	 * @return the start date and time of the data.
	 */
	public Date getStart() {
		return startTime;
	}

	/**
	 * Get the end date and time of the data.
	 * @return the end date and time of the data.
	 */
	public Date getEnd() {
		return endTime;
	}
}
