/*
 * Extends the float value with an integer count taken from the snapshot's weight. It reports that
 * count as its weight and hands it back to a visitor. When externalized, it writes the count after
 * the parent's float, and it is tagged with type 2.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * {@link FloatHistoricalDataValue} that also keeps a count, taken from the
 * weight of the indicator snapshot.
 */
public final class CountHistoricalDataValue extends FloatHistoricalDataValue {
	
	private int count;
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#getWeight()
	 */
	public final float getWeight() {
		return count;
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#fillIndicator(com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor)
	 */
	public final void fillIndicator(HistoricalDataValueVisitor visitor) {
		// Only the weight is passed to the visitor, because the parent's version sets nothing.
		visitor.setWeight(new Double(count));
	}
	
	/**
	 * A missing weight counts as 1.
	 * 
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#fillValue(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
	 */
	public final void fillValue(IndicatorSnapshot snapshot) {
		super.fillValue(snapshot);
		Double w = snapshot.getWeight();
		// The weight is truncated toward zero, so 3.7 becomes a count of 3 and getWeight then
		// returns 3.0, while 0.4 gives a count of 0.
		count = w == null ? 1 : w.intValue();
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#toString()
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", count:");
		buffer.append(count);
		return buffer.toString();
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#readExternal(java.io.ObjectInput)
	 */
	public final void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		if(in == null)
			return;
		
		// Reads in the same order writeExternal writes, the parent's float first and then the int
		// count, so the two must change together.
		super.readExternal(in);
		count = in.readInt();
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#writeExternal(java.io.ObjectOutput)
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		if(out == null)
			return;
		
		super.writeExternal(out);
		out.writeInt(count);
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue#getType()
	 */
	public final byte getType() {
		// Differs from the parent's 1, so the two kinds of value can be told apart by this byte.
		return 2;
	}
	
}
