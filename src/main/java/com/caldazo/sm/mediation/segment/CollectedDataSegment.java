package com.caldazo.sm.mediation.segment;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * <code>CollectedDataSegment</code> is a <code>RawData</code> segment.
 * A standard <code>RawData</code> object is extended by a precise 
 * <code>TimeInterval</code> corresponding to precise segments (and not to file)
 */
public class CollectedDataSegment extends GenericRawData {

	/**
	 * @param parent the parent data. Data is copied from there.
	 * @param interval the time interval this transfer goes with
	 */
	public CollectedDataSegment(RawData parent, TimeInterval interval) {
		// The parent is copied first so that the interval set next is not overwritten by whatever
		// interval the copy brings along.
		super(parent);
		this.setLocalTimeInterval(interval); // we know the time interval
	}

	/**
	 * @param parent <code>RawData</code> parent data. Data is copied from there.
	 * @throws FileTimeInterval.FilenameException the filename does not conform to the 3GPP format
	 */
	public CollectedDataSegment(RawData parent) throws FileTimeInterval.FilenameException {
		super(parent);
		// The interval is parsed from the parent id, so a name that does not follow the 3GPP
		// pattern stops construction with FilenameException.
		this.setLocalTimeInterval(new FileTimeInterval(parent.getId()));		
	}

}
