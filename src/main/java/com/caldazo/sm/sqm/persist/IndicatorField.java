/*
 * Fixed enumeration of indicator table columns, each instance pairing an int ordinal with a column
 * name such as STARTTIME or PKUID. The values array is indexed by ordinal, so getIndicatorField
 * and readResolve both turn an ordinal back into the shared instance for it. The ordinal
 * constants, the instances and the array order must therefore stay in step.
 */
package com.caldazo.sm.sqm.persist;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class IndicatorField extends com.caldazo.util.Enum {
    /**
     * Ordinals run from 0 to 14, each one more than the previous; a new field must be added at the
     * end of the chain and of the values array.
     */
    public static final int NONE = 0;
    public static final int INDICATOR = NONE + 1;
    public static final int START_TIME = INDICATOR + 1;
    public static final int END_TIME = START_TIME + 1;
    public static final int ACCURACY = END_TIME + 1;
    public static final int ADDITIONAL_INFO = ACCURACY + 1;
    public static final int BATCH = ADDITIONAL_INFO + 1;
    public static final int VALUE = BATCH + 1;
    public static final int KEY = VALUE + 1;
    public static final int SLM_COMPUTE_TIME = KEY + 1;
    public static final int CONDITION_ID = SLM_COMPUTE_TIME + 1;
    public static final int COMPUTATION_INFO = CONDITION_ID + 1;
    public static final int KQI_FK = COMPUTATION_INFO + 1;
    public static final int RESOURCE_NAME = KQI_FK + 1;
    public static final int SNAPSHOT_KEY = RESOURCE_NAME + 1;

    private IndicatorField(final int ordinal, final String shortName) {
        super(ordinal, shortName);
    }

    public static final IndicatorField None = new IndicatorField(NONE, "None");

    public static final IndicatorField Indicator = new IndicatorField(INDICATOR, "INDICATOR");

    public static final IndicatorField StartTime = new IndicatorField(START_TIME, "STARTTIME");

    public static final IndicatorField EndTime = new IndicatorField(END_TIME, "ENDTIME");

    public static final IndicatorField Accuracy = new IndicatorField(ACCURACY, "ACCURACY");

    public static final IndicatorField AdditionalInfo = new IndicatorField(ADDITIONAL_INFO, "ADDITIONALINFO");

    public static final IndicatorField Batch = new IndicatorField(BATCH, "BATCH");

    public static final IndicatorField Value = new IndicatorField(VALUE, "VALUE");

    /**
     * Key maps to the PKUID column and KqiFK to KQI_PKUID, so the constant names do not match the
     * column names here.
     */
    public static final IndicatorField Key = new IndicatorField(KEY, "PKUID");

    public static final IndicatorField SlmComputeTime = new IndicatorField(SLM_COMPUTE_TIME, "SLMCOMPUTETIME");

    public static final IndicatorField ConditionId = new IndicatorField(CONDITION_ID, "CONDITIONID");

    public static final IndicatorField ComputationInfo = new IndicatorField(COMPUTATION_INFO, "COMPUTATIONINFO");

    public static final IndicatorField KqiFK = new IndicatorField(KQI_FK, "KQI_PKUID");

    public static final IndicatorField Resource = new IndicatorField(RESOURCE_NAME, "RESOURCENAME");

    public static final IndicatorField SnapshotKey = new IndicatorField(SNAPSHOT_KEY, "SNAPSHOTKEY");

    /**
     * Position in this array must equal each instance's ordinal; for example START_TIME is 2 and
     * values[2] is StartTime.
     */
    private static final IndicatorField[] values = 

    new IndicatorField[] { None, Indicator, StartTime, EndTime, Accuracy, AdditionalInfo, Batch, Value, Key,
            SlmComputeTime, ConditionId, ComputationInfo, KqiFK, Resource, SnapshotKey };

    public static final IndicatorField getIndicatorField(final int value) {
        // Out-of-range input such as -1 or 15 gives None rather than throwing.
        if (value < 0 || value >= values.length) {
            return None;
        } else {
            return values[value];
        }
    }

    /**
     * Java serialization calls this so that a deserialized copy is replaced by the shared instance
     * with the same ordinal, keeping == comparisons valid.
     */
    public final Object readResolve() throws ObjectStreamException {
        return values[ordinal];
    }

    public final Iterator iterator() {
        return new EnumIterator(this, None, values);
    }
}
