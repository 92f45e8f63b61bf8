/*
 * Holds one sample as a float value plus a float weight, filled from an indicator snapshot and
 * saved to or restored from an object stream as two floats.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Historical data value holding a float value with its weight.
 *
 */
public class WeightedHistoricalDataValue implements HistoricalDataValue{
	float value;
	float weight;

    public float getValue() {
        return value;
    }

    public float getWeight() {
        return weight;
    }

	public void fillIndicator(HistoricalDataValueVisitor visitor) {
        // nothing to fill in
	}

	public void fillValue(IndicatorSnapshot snapshot) {
        // Throws NullPointerException if the snapshot carries no value.
        value = snapshot.getValue().floatValue();
        Double w = snapshot.getWeight();
        // A snapshot without a weight is stored with weight 1.
        weight = ( w == null ? 1f : w.floatValue() );
	}

	public byte getType() {
		return 4;
	}

	/**
	 * Reads value then weight, matching the order writeExternal writes them; changing one order
	 * without the other swaps the two fields.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        value = in.readFloat();
        weight = in.readFloat();
    }

	public void writeExternal(ObjectOutput out) throws IOException {
        out.writeFloat(value);
        out.writeFloat(weight);
	}

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Value: ");
        sb.append(value);
        sb.append(" (");
        sb.append(weight);
        sb.append(')');
        return sb.toString();
    }
	
	
	
}
