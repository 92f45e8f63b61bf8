/*
 * Converts one 8-column query row into a KQISnapshotValue. The columns, in order, are start Date,
 * end Date, accuracy, KQI value, snapshot id, weight, timezone and gi string. A single shared
 * instance is handed out through getKQISnapshotValueFactory, which KQISnapshotIterator uses as its
 * factory. A null list or a wrong column count raises IllegalArgumentException with message text
 * from the class's logger.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.historical.drilldown.om.value.ValueFactory;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class KQISnapshotValueFactory implements ValueFactory {
	/**
	 * Used in place of a null accuracy column, so the snapshot accuracy is never null.
	 */
	private static final Float ZERO_ACCURACY = new Float(0);
	
	protected static KQISnapshotValueFactory factory = null;
	
	private KQISnapshotValueFactory() {
	}
	
	/**
	 * The instance is created on the first call and returned unchanged afterwards.
	 */
	public static KQISnapshotValueFactory getKQISnapshotValueFactory(){
		if(factory == null){
			factory = new KQISnapshotValueFactory();
		}
		return factory;
	}
	/**
	 * Make a KQI snapshot value object
	 * @param attributes - list of attributes
	 * @return - ValueObject representing a KQI snapshot
	 */
	public ValueObject makeValue(List attributes) {
		if(attributes == null){
			throw new IllegalArgumentException(getTraceAccess().error(8));
		}

		int size = attributes.size();
		// The count must be exactly 8; a row with 7 or 9 columns is rejected before any cast.
		if (size != 8) {
			throw new IllegalArgumentException(getTraceAccess().error(21));
		}
		KQISnapshotValue value = new KQISnapshotValue();
		// Start and end must be non-null Dates, because KQISnapshotValue calls getTime on them and
		// a null would cause a NullPointerException.
		Date start= (Date)attributes.get(0);
		Date end = (Date)attributes.get(1);
		Number acc = (Number) attributes.get(2);
		Float accuracy = null;
		// For example, a null column gives 0.0f, and a BigDecimal 0.95 gives 0.95f through
		// floatValue.
		if(acc == null) {
			accuracy = ZERO_ACCURACY;
		}
		else {
			accuracy = new Float(acc.floatValue());
		}
		Number kqiValue = (Number)attributes.get(3);
		String id = (String)attributes.get(4);
		value.setStartTime(start);
		value.setEndTime(end);
		value.setSnapshotAccuracy(accuracy);
		value.setKQIValue(kqiValue);
		value.setSnapshotID(id);

		// The weight column must be a BigDecimal or null; any other Number fails the cast. A null
		// leaves the weight null.
		BigDecimal b = (BigDecimal) attributes.get(5);
		if(b!=null){
			value.setWeight(new Double((b.doubleValue())));
		}
		Number track = (Number) attributes.get(6);
		if(track!=null){
			// intValue truncates, so 3.7 becomes 3. A null column leaves the timezone null.
			value.setTimezone(new Integer(track.intValue()));
		}
		
		String gi = (String) attributes.get(7);			
		value.setGi(gi);	
		
		return value;
	}
	protected CTLogger getTraceAccess() {
		return (LoggingManager.getLogger(getClass()));
	}
}
