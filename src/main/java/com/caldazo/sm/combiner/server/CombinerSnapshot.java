/*
 * Holds one indicator value for a resource, and an optional breakdown resource, over a time
 * interval, together with its weight, timezone, two accuracy percentages and a snapshot key.
 * Constructors build it from an Indicator, a KQIValue, explicit parts or another snapshot, and
 * most of them resolve the Indicator through PartialIndicatorFactory from an indicator class or
 * model name plus the resource identifier. Serialisation carries only the key, the interval
 * bounds, the value, the weight and the timezone. The reconstruct methods therefore start from an
 * empty instance, set the identifier and optionally the indicator, and then read those fields
 * back.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public final class CombinerSnapshot implements IndicatorSnapshot {

	/**
	 * Per-thread buffer used by toString, so each thread reuses one buffer across calls instead of
	 * allocating a new one.
	 */
	private static final ThreadLocal tlBuffer = new ThreadLocal();

	protected static final String COMMA = ", ";

	/**
	 * Returned by the accuracy getters in place of a NaN or infinite stored value.
	 */
	private static final Float ZERO_ACCURACY = new Float(0);

	private ResourceIdentifier id = null;

	private Indicator indicator = null;

	private long slaComputeTime = 0;

	private Number value = null;

	private Double weight;

	private Integer timezone;

	/**
	 * Percentage, 100 by default; getAccuracy multiplies it with agedAccuracy.
	 */
	private float valueAccuracy = 100.0f;

	private float agedAccuracy = 100.0f;

	private String additionalInfo = null;

	private String computationInfo = null;

	private String snapshotKey = null;

	private BatchData batchData = null;

	// Default values for these fields will do
	private boolean isRegionalized = false;

	private TimeInterval timeInterval = null;

	/**
	 * Used by the reconstruct methods, which set the identifier and then fill the remaining fields
	 * from the stream.
	 */
	private CombinerSnapshot() {
		super();
	}

	/**
	 * The breakdown resource is taken only for a regionalized indicator class, so the identifier
	 * has a null breakdown otherwise. The value and time interval stay null until they are set,
	 * and a fresh key is generated.
	 */
	public CombinerSnapshot(Indicator anIndicator) {
		super();
		this.indicator = anIndicator;
		Resource resource = anIndicator.getResource();
		Resource breakdown = null;
		this.slaComputeTime = System.currentTimeMillis();
		if (anIndicator.getIndicatorClass().isRegionalized()) {
			breakdown = anIndicator.getBreakdownResourceInstance();
		}
		// else it's not regionalized and the breakdownresource will be set to
		// null
		this.id = new CombinedResourceIdentifier(resource, breakdown);
		generateNewSnapshotKey();
	}

	/**
	 * The KQI's own snapshot key is kept rather than generated. A missing start or end date raises
	 * CombinerException before the identifier or indicator is built.
	 */
	public CombinerSnapshot(KQIValue kqi, IndicatorClass kqiClass) throws CombinerException, OMException {
		super();

		this.snapshotKey = kqi.getSnapshotKey();
		this.value = kqi.getValue();
		this.slaComputeTime = System.currentTimeMillis();
		this.weight = kqi.getWeight();
		this.timezone = kqi.getTimezone();

		Date start = kqi.getStartTime();
		Date end = kqi.getEndTime();
		if ((start != null) && (end != null)) {
			this.timeInterval = new TimeIntervalDetails(start, end);
		} else {
			throw new CombinerException("Received KQI timeinterval is not correct:" + start + "," + end);
		}

		ResourceKey breakdownResourceKey = kqi.extractBreakdownResKey();
		this.id = new CombinedResourceIdentifier(kqi.getResourceName(), kqi.getResourceType(), breakdownResourceKey);
		/*******************************************************************
		 * set Indicator for this Snapshot
		 ******************************************************************/
		setIndicator(kqiClass, this.id);
	}

	/**
	 * Construct a new CombinerSnapshot.
	 */
	public CombinerSnapshot(String modelName, ResourceIdentifier indicatorCombinerProvidedId, String snapshotKey, Number snapshotValue,
			TimeInterval theTimeInterval, Number valueAccuracy, Number agedAccuracy, Double weight) {
		super();
		this.snapshotKey = snapshotKey;
		setTimeInterval(theTimeInterval);
		// Both accuracy arguments must be non-null because floatValue is called on them. setValue
		// stamps the compute time, which is set again at the end of this constructor.
		setValue(snapshotValue, valueAccuracy.floatValue());
		this.weight = weight;
		this.agedAccuracy = agedAccuracy.floatValue();
		this.id = indicatorCombinerProvidedId;
		setIndicator(modelName, this.id);
		this.slaComputeTime = System.currentTimeMillis();
	}

	/**
	 * The delegated constructor already generates a key, and it is generated again below. The
	 * source's combined accuracy becomes this snapshot's aged accuracy while valueAccuracy stays
	 * 100. For example, a source with value accuracy 80 and aged accuracy 50 gives 40, so this
	 * snapshot also reports about 40.
	 */
	public CombinerSnapshot(IndicatorSnapshot cs) {
		this(cs.getIndicator());
		setTimeInterval(cs.getTimeInterval());
		this.value = cs.getValue();
		this.weight = cs.getWeight();
		this.timezone = cs.getTimezone();
		this.agedAccuracy = cs.getAccuracy().floatValue();
		this.slaComputeTime = System.currentTimeMillis();
		generateNewSnapshotKey();
	}

	/**
	 * The identifier is set first so the indicator lookup can use it. A null model leaves the
	 * indicator null. ClassNotFoundException is rethrown as NoClassDefFoundError, which is an
	 * Error rather than a checked exception.
	 */
	public static final IndicatorSnapshot reconstruct(ObjectInput in, IndicatorClass model, ResourceIdentifier id) throws CombinerException,
			IOException {
		CombinerSnapshot snap = new CombinerSnapshot();
		snap.id = id;
		if (model != null) {
			Indicator kqi = PartialIndicatorFactory.getInstance().lookup(model, id);
			snap.indicator = kqi;
		}
		try {
			snap.readExternal(in);
			return snap;
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError("Failed to reconstruct CombinerSnapshot: " + ex.getMessage());
		}
	}

	/**
	 * Never resolves an indicator, so methods that go through the indicator need setIndicator or
	 * setModel to be called first.
	 */
	public static final IndicatorSnapshot reconstructDummy(ObjectInput in, IndicatorClass model, ResourceIdentifier id) throws IOException {
		CombinerSnapshot snap = new CombinerSnapshot();
		snap.id = id;
		try {
			snap.readExternal(in);
			return snap;
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError("Failed to reconstruct CombinerSnapshot: " + ex.getMessage());
		}
	}

	public Indicator getIndicator() {
		return indicator;
	}

	public void setIndicator(Indicator anIndicator) {
		this.indicator = anIndicator;
	}

	/**
	 * @return Returns the theTimeInterval.
	 */
	public TimeInterval getTimeInterval() {
		return timeInterval;
	}

	/**
	 * @param theTimeInterval
	 *            The theTimeInterval to set.
	 */
	public void setTimeInterval(TimeInterval theTimeInterval) {
		this.timeInterval = theTimeInterval;
	}

	public Date getSLMComputeTime() {
		// Builds a new Date from the stored milliseconds on each call.
		return new Date(this.slaComputeTime);
	}

	public void setSLMComputeTime(Date theComputeTime) {
		this.slaComputeTime = theComputeTime.getTime();
	}

	public Number getValue() {
		return this.value;
	}

	public void setValue(Number theValue, float theAccuracy) {
		this.value = theValue;
		this.valueAccuracy = theAccuracy;
		// Any change of value counts as a new computation, so the compute time is reset here.
		this.slaComputeTime = System.currentTimeMillis();
	}

	public Float getAgedAccuracy() {
		// A NaN or infinite stored value is reported as 0.
		if (Float.isNaN(agedAccuracy) || Float.isInfinite(agedAccuracy)) {
			return ZERO_ACCURACY;
		} else {
			return new Float(this.agedAccuracy);
		}
	}

	public Float getAccuracy() {
		// Both fields are percentages, so their product is divided by 100. For example, 90 and 50
		// give 45.0 before rounding. If rounding throws ArithmeticException, the unrounded figure
		// is returned.
		float accuracy = (this.valueAccuracy * this.agedAccuracy) / 100.0f;
		try {
			accuracy = CombinerServer.roundAccuracy(accuracy);
		} catch (ArithmeticException e) {
			// not raise error - just return unrounded accuracy
		}
		return new Float(accuracy);
	}

	public Float getValueAccuracy() {
		if (Float.isNaN(valueAccuracy) || Float.isInfinite(valueAccuracy)) {
			return ZERO_ACCURACY;
		} else {
			return new Float(this.valueAccuracy);
		}
	}

	public void setAgedAccuracy(Float theAgedAccuracy) {
		// Auto-unboxing means a null argument throws NullPointerException.
		this.agedAccuracy = theAgedAccuracy;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String theAdditionalInfo) {
		this.additionalInfo = theAdditionalInfo;
	}

	public String getComputationInfo() {
		return computationInfo;
	}

	public void setComputationInfo(String theComputationInfo) {
		this.computationInfo = theComputationInfo;
	}

	public String getSnapshotKey() {
		return snapshotKey;
	}

	public BatchData getBatch() {
		return batchData;
	}

	public void setBatch(BatchData batchData) {
		this.batchData = batchData;
	}

	/**
	 * Returns the most recent of this CombinerSnapshot or the incoming
	 * IndicatorSnapshot depending on which's time interval has the latest end
	 * date.
	 * 
	 * @param s
	 *            the IndicatorSnapshot to compare this CombinerSnapshot to
	 * @return the snapshot which has the most recent interval
	 */
	public IndicatorSnapshot getMostRecent(IndicatorSnapshot s) {
		// Only end dates are compared, and equal ends return this snapshot. Both intervals must be
		// non-null.
		Date otherEnd = s.getTimeInterval().getEnd();
		if (getTimeInterval().getEnd().before(otherEnd)) {
			return s;
		} else {
			return this;
		}
	}

	public final Resource getBreakdownResource() {
		return this.indicator.getBreakdownResourceInstance();
	}

	public final ResourceType getResourceType() {
		return this.indicator.getResource().getResourceType();
	}

	public final Resource getResource() {
		return this.indicator.getResource();
	}

	public ResourceIdentifier getResourceIdentifier() {
		// When no identifier is set, it is built lazily from the indicator's resource and
		// breakdown resource, so the indicator must be set in that case.
		if (id == null) {
			id = new CombinedResourceIdentifier(this.getResource(), this.getBreakdownResource());
		}
		return this.id;
	}

	public boolean isRegionalized() {
		return isRegionalized;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The field order here must match readExternal exactly: key, start millis, end millis,
		// value, weight, timezone. The value is written as a double, so it always comes back as a
		// Double. Accuracies, info, batch and indicator are not written, and after a read the
		// accuracies keep their default of 100.
		out.writeUTF(this.snapshotKey);
		out.writeLong(this.timeInterval.getStart().getTime());
		out.writeLong(this.timeInterval.getEnd().getTime());
		out.writeDouble(value.doubleValue());
		// A null weight is encoded as NaN, because the stream has no null for a double.
		out.writeDouble((weight == null) ? Double.NaN : weight.doubleValue());
		// A null timezone is encoded as Integer.MIN_VALUE.
		out.writeInt((timezone == null) ? Integer.MIN_VALUE : timezone.intValue());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.snapshotKey = in.readUTF();
		this.timeInterval = new TimeIntervalDetails(in.readLong(), in.readLong());
		value = new Double(in.readDouble());
		double w = in.readDouble();
		// Any NaN read back becomes null, including a weight that was actually NaN when written.
		weight = Double.isNaN(w) ? null : new Double(w);
		int tz = in.readInt();
		// A stored Integer.MIN_VALUE is read back as a null timezone.
		timezone = (tz == Integer.MIN_VALUE) ? null : new Integer(tz);
	}

	private void setIndicator(String modelName, ResourceIdentifier id) {
		// Resolves the indicator by model name and identifier.
		this.indicator = PartialIndicatorFactory.getInstance().lookup(modelName, id);
	}

	private void setIndicator(IndicatorClass ic, ResourceIdentifier id) throws CombinerException {
		this.indicator = PartialIndicatorFactory.getInstance().lookup(ic, id);
	}

	public final void generateNewSnapshotKey() {
		// Replaces the key with the string form of UidGenerator's next key.
		this.snapshotKey = UidGenerator.getInstance().generateKey().toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		// The buffer is created lazily with capacity 512 the first time a thread calls this, and
		// it is cleared before each use.
		CTStringBuffer sb = (CTStringBuffer) tlBuffer.get();
		if (sb == null) {
			sb = new CTStringBuffer(512);
			tlBuffer.set(sb);
		}
		sb.setLength(0);

		sb.append("[");

		if (indicator != null) {
			sb.append(indicator.getIndicatorClass().getName());
		} else {
			sb.append("null");
		}
		// The resource name and resource type are read through the indicator, so this line needs
		// the indicator to be non-null, unlike the class-name check above.
		sb.append(COMMA).append(this.getResource().getName());
		sb.append(COMMA);
		if (this.getBreakdownResource() != null) {
			sb.append(this.getBreakdownResource().getName());
		} else {
			sb.append("null");
		}

		// The fields follow in a fixed order: the interval bounds in brackets, value, weight,
		// timezone, key, resource type, breakdown type, value accuracy and additional info.
		sb.append(COMMA).append("[").append(timeInterval.getStart()).append(COMMA).append(timeInterval.getEnd()).append("]").append(COMMA).append(
				this.value).append(COMMA);
		if (weight == null) {
			sb.append("null");
		} else {
			sb.append(weight);
		}
		sb.append(COMMA);
		if (timezone == null) {
			sb.append("null");
		} else {
			sb.append(timezone);
		}

		sb.append(COMMA).append(this.snapshotKey).append(COMMA).append(this.getResourceType().getName()).append(COMMA);
		if (this.getBreakdownResource() != null) {
			sb.append(this.getBreakdownResource().getResourceType().getName());
		} else {
			sb.append("null");
		}
		sb.append(COMMA).append(new Float(valueAccuracy)).append(COMMA);
		if (additionalInfo != null) {
			sb.append(additionalInfo);
		} else {
			sb.append("null");
		}
		sb.append("]");
		return sb.toString();
	}

	public void setModel(IndicatorClass thisModel) {
		// Re-resolves the indicator for the current identifier, so the identifier must already be
		// set.
		this.indicator = PartialIndicatorFactory.getInstance().lookup(thisModel, this.id);
	}

	/**
	 * @return Returns the weight.
	 */
	public Double getWeight() {
		return weight;
	}

	/**
	 * @param weight
	 *            The weight to set.
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}

	/**
	 * @return Returns the timezone.
	 */
	public Integer getTimezone() {
		return timezone;
	}

	/**
	 * @param timezone
	 *            The timezone to set.
	 */
	public void setTimezone(Integer timezone) {
		this.timezone = timezone;
	}
}
