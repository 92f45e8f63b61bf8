/*
 * Holds a batch id, time slice, data source and data location for a batch that carries no data,
 * and refuses reference counting.
 */
package com.caldazo.sm.combiner.persistence;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.sqm.batch.BatchData;

public class EmptyBatch extends BatchData
{
	protected String batchId = null;
	protected DataSource dataSource = null;
	protected TimeSlice timeSlice = null;
	protected String location = null;
	
	/**
	 * The time slice comes second and the data source third; each value is stored as given,
	 * including null.
	 */
	public EmptyBatch(String batchId, TimeSlice timeslice, DataSource dataSource, String dataLocation)
	{
		this.batchId = batchId;
		this.dataSource = dataSource;
		this.timeSlice = timeslice;
		this.location = dataLocation;
	}
	
	public String getBatchId() { return batchId; }
	
	public TimeSlice getTimeSlice() { return timeSlice; }
	
	public DataSource getDataSource() { return dataSource; }
	
	public String getDataLocation() { return location; }
	
	/**
	 * increment and decrement both throw UnsupportedOperationException.
	 */
	public void increment()
	{
		throw new UnsupportedOperationException("Combiner does not support batch resference counting.");
	}
	
	public void decrement()
	{
		throw new UnsupportedOperationException("Combiner does not support batch resference counting.");
	}
}
