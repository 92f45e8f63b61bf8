package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Historical data value holding a float value together with the number of
 * samples it was built from.
 */
public final class RunningMeanHistoricalDataValue extends FloatHistoricalDataValue {

	/**
	 * Written after the superclass's float value.
	 */
	private int numberOfSamples;

	/** Allows the number of readings to be read from outside (for visiting). */
	public final float getWeight() {
	    return (float) numberOfSamples;
	}

	/**
	 * Passes the number of samples to the visitor as weight.
	 */
	public final void fillIndicator(HistoricalDataValueVisitor visitor) {
	    ((IndicatorSnapshotDetails)visitor).setWeight(new Double(numberOfSamples));
	}

	public final String toString() {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(super.toString());
	    buffer.append(", number of samples:");
	    buffer.append(numberOfSamples);
	    return buffer.toString();
	}

	public final void fillValue(IndicatorSnapshot snapshot) {
	    super.fillValue(snapshot);
	    Double w = snapshot.getWeight();
	    // A missing weight counts as one sample. A fractional weight is truncated, so 2.7 gives 2.
	    numberOfSamples = w == null ? 1 : w.intValue();
	}

	public final void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException {
	    if (in == null) {
	        return;
	    }
	    // The superclass value comes first, then the count. This must match writeExternal.
	    super.readExternal(in);
	    numberOfSamples = in.readInt();
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
	    if (out == null) {
	        return;
	    }
	    super.writeExternal(out);
	    out.writeInt(numberOfSamples);
	}

	public final byte getType() {
	    // Fixed type code. WeightedHistoricalDataValue uses 4.
	    return 3;
	}

}
