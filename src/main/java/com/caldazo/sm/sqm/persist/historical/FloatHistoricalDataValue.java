/*
 * Holds one float copied from an indicator snapshot's value, reports a fixed weight of 1, and
 * externalizes as just that float. Subclasses can override the weight, visitor and stream methods
 * to carry extra data after it. It reports type 1.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * HistoricalDataValue holding a single float value, taken from an
 * {@link IndicatorSnapshot}.
 */
public class FloatHistoricalDataValue implements HistoricalDataValue {
	
	protected float value;
	
	/**
	 * Leaves value at 0 until fillValue or readExternal sets it, and the factory relies on this
	 * constructor.
	 */
	public FloatHistoricalDataValue() {}
	
	public FloatHistoricalDataValue(float aValue){
		this.value = aValue;
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue#getValue()
	 */
	public final float getValue(){
	    return value;
	}
	
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue#getWeight()
	 */
	public float getWeight() {
		// Every plain float value counts once, whatever the snapshot's weight.
		return 1;
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue#fillIndicator(HistoricalDataValueVisitor)
	 */
	public void fillIndicator(HistoricalDataValueVisitor visitor){}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue#fillValue(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
	 */
	public void fillValue(IndicatorSnapshot snapshot){
		// The snapshot's value is narrowed to float, so a double 0.1 is stored as the nearest
		// float.
		value = snapshot.getValue().floatValue();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Value: ");
		buffer.append(value);
		
		return buffer.toString();
	}

    /**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException {
		// A null stream leaves the value unchanged instead of failing, and writeExternal does the
		// same.
		if(in == null)
			return;
		value = in.readFloat();
	}
	
	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		if(out == null)
			return;
		out.writeFloat(value);
	}
	
	/**
	 * @see com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue#getType()
	 */
	public byte getType() {
		return 1;
	}
}
