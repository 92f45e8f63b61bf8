package com.caldazo.sm.mediation.utilities;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;

import java.util.Date;
import java.util.TimeZone;

/**
 * Class implementing all time conversions at DataSource level
 * Following conversions should be done:
 * - Convert between DS time and local time
 * - Convert between local and DS for:
 * -- Loading files from DS (depending if files are shared or not)
 * -- Uploading files to DS (depending if files are shared or not)
 * -- Finding date from which to load files (depending if files are shared or not)
 * 
 * Sharing files between network elements and applications (IM & EM) 
 * may be done or not depending on the configuration. 
 * If files are shared among applications, then time parameters 
 * should include the notion of time zone such that applications
 * may consider or ignore it. 
 * When sharing data sources between applications, some 
 * incoherencies may appear when acessing some data sources, 
 * but may be acceptable.
 */
public class DataSourceTimeConverter implements TimeConverter {
	
	/**
	 * wrapStart and wrapEnd are both null or both set with start before end; the constructor
	 * enforces this.
	 */
	private final Date wrapStart;
	private final Date wrapEnd;
	/**
	 * Milliseconds added when going local to data-source time and subtracted on the way back.
	 */
	private final long timeShift;
	private final TimeZone remote;
	private final TimeZone local;
	
	public DataSourceTimeConverter() {
		this.local = TimeZone.getDefault();
		// With no data source, remote equals local, so zone offsets cancel.
		this.remote = this.local;
		this.timeShift = 0;
		this.wrapStart = null;
		this.wrapEnd = null;
	}

	public DataSourceTimeConverter(DataSource dataSource) {
		this.local = TimeZone.getDefault();
		this.timeShift = dataSource.getTimeShift();
		// The remote zone may be null, in which case only timeShift applies.
		this.remote = dataSource.getTimezone();

		ConfigurationItem parameters = dataSource.getConfiguration();
		if (parameters == null) {
			wrapStart = null;
			wrapEnd = null;
			return;
		}
		this.wrapStart = parameters.getDate("wrapstart", null);
		this.wrapEnd = parameters.getDate("wrapend", null);
		// A half-defined or reversed wrap interval is a configuration error and fails
		// construction.
		if (wrapStart == null) {
			if (wrapEnd != null) throw new IllegalStateException("Wrap date: end of interval without a start");
		}
		else {
			if (wrapEnd == null) throw new IllegalStateException("Wrap date: start of interval without an end");
			if (!wrapStart.before(wrapEnd)) throw new IllegalStateException("Wrap date: start of interval should be before end");
		}
	}
	
	// Data source time to Mediation Engine local time
	public TimeInterval getLocalTime(TimeInterval timeInterval) {
		
		// Unlike getDataSourceTime, wrap settings are not applied in this direction.
		Date startBatch = convertToLocalTime(timeInterval.getStart());
		Date endBatch = convertToLocalTime(timeInterval.getEnd());
		
		TimeInterval localTime = new TimeIntervalDetails(startBatch, endBatch);
		return localTime;
	}

	public TimeInterval getDataSourceTime(TimeInterval timeInterval) {
		// Nothing configured: the same interval object is returned unchanged.
		if ((wrapStart == null) && (timeShift == 0) && (remote == null)) {
			return timeInterval;
		}

		long startBatch = timeInterval.getStart().getTime();
		long endBatch = timeInterval.getEnd().getTime();

		if(wrapStart == null) {
			startBatch += timeShift;
			endBatch += timeShift;
			if (remote != null) {
				// Offset taken at the batch start is applied to both ends, so a DST change inside
				// the batch does not alter its length.
				long offset = getDataSourceOffset(startBatch) - getLocalOffset(startBatch);
				startBatch += offset;
				endBatch += offset;			
			}
		}
		else {
            // Past the wrap interval: move the batch back by whole batch lengths
            long startWrap = wrapStart.getTime();
            long endWrap = wrapEnd.getTime();
            // Wrapping moves the batch back by whole batch lengths counted from wrapStart, e.g.
            // start 10h, length 1h, wrapStart 2h: shift is 8h, giving a 2h–3h batch. timeShift and
            // zones are not applied in this branch.
            if (endBatch > endWrap) {
            				long batchLength = endBatch - startBatch;
            				long numBatches = (startBatch - startWrap) / batchLength * batchLength;
            				startBatch -= numBatches;
            				endBatch -= numBatches;
            }
            
		}
		TimeInterval dsTime = new TimeIntervalDetails(startBatch, endBatch);
		return dsTime;
	}
	
	public Date convertToLocalTime(Date dataSourceDate){
		return new Date(convertToLocalTime(dataSourceDate.getTime()));
	}
	
	public long convertToLocalTime(long dataSourceTime){
		// Reverses convertToDataSourceTime: shift removed first, then offsets taken at the shifted
		// instant.
		long date = dataSourceTime - timeShift;
		return (remote == null)
				? date
						: date + getLocalOffset(date) - getDataSourceOffset(date);
	}
	
	// Mediation Engine local time to file time
	public Date convertToDataSourceTime(Date localDate) {
		return new Date(convertToDataSourceTime(localDate.getTime())); 
	}
		
	// Mediation Engine local time to file time
	public long convertToDataSourceTime(long localTime) {
		long date = localTime + timeShift;
		return (remote == null)
				? date
						: date + getDataSourceOffset(date) - getLocalOffset(date);
	}
	
	public long getLocalOffset(long date) {
		if (local.inDaylightTime(new Date(date))) {
			// Daylight saving is assumed to add exactly one hour (3600000 ms).
			return local.getRawOffset() + 3600000;
		}
		return local.getRawOffset();
	}
	
	public long getDataSourceOffset(long date) {
		// No remote zone means the data source shares the local zone.
		if (remote == null) return getLocalOffset(date);
		if (remote.inDaylightTime(new Date(date))) {
			return remote.getRawOffset() + 3600000;
		}
		return remote.getRawOffset();
	}

	public TimeZone getDataSourceTimeZone() {
		return (remote == null) ? local : remote; 
	}

}
