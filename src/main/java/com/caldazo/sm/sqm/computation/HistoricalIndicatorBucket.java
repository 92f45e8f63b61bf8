package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshotLookup;
import com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.util.TimeSliceDetailsFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>HistoricalIndicatorBucket</code> contains all indicator informations.
 *
 * <code>IndicatorBucket</code> objects are built for each indicator
 * that is computed.
 */

public abstract class HistoricalIndicatorBucket extends IndicatorBucket {

    /**
     * Look-up component.
     */
    protected final IndicatorSnapshotLookup snapshotLookup;

    /**
     * Time slice geometry of the data source, used to place the historical snapshots this bucket
     * reads.
     */
    protected final TimeSliceDetailsFactory timeSliceFactory;
    protected final long timeSliceOffset;
    /**
     * Number of time slices back from the current one, as configured on the class.
     */
    protected final int step;
    /**
     * True for group and data source instantiation, where the resource name must tell snapshots of
     * different resources apart in the helper parameters.
     */
    protected final boolean prependResource;

    /**
     * Allows buffer re-usage.
     */
    private static final ThreadLocal paramBuffer = new ThreadLocal();

    /**
     * Size of the per-thread buffer used to build the <code>param</code>
     * <code>String</code>.
     */
    protected static final int MAX_PARAM_STRING_LG = 300;

    /**
     * Map containing helpers used for TimezoneShifting.
     */
    protected final Map/* <BatchData,FormulaHelper> */helpers = new HashMap(2);

    /**
     * May support indicators of both types
     * <em>HistoricalIndicatorClass</em> and
     * <em>BucketIndicatorClass</em>.
     *
     * @param indicator the Indicator
     * @param formulaHelper a FormulaHelper
     * @param snapshotPublisher
     * @param timeSliceFactory a TimeSliceDetailsFactory
     */
    public HistoricalIndicatorBucket(final Indicator indicator, final FormulaHelper formulaHelper,
            final SnapshotPublisher snapshotPublisher, final TimeSliceDetailsFactory timeSliceFactory) {

        super(indicator, formulaHelper, snapshotPublisher);

        this.timeSliceFactory = timeSliceFactory;

        /**
         * Look-up component.
         */
        ComponentManager componentManager = ComponentManager.getInstance();

        this.snapshotLookup = (IndicatorSnapshotLookup) componentManager
                .getImplementation(IndicatorSnapshotLookup.class);

        HistoricalKQIClass kqiClass = (HistoricalKQIClass) indicator.getIndicatorClass();

        this.step = kqiClass.getTimeSliceOffset();
        // Offset in time units, the step multiplied by the slice length; for example a step of 2
        // with a length of 900 gives 1800.
        this.timeSliceOffset = this.step * timeSliceFactory.getLength();

        if (kqiClass.getInstantiationMethod() == InstantiationMethod.AtomicResource) {
            this.prependResource = false;

        } else {
            this.prependResource = true;
        }

    }

    /**
     * Returns a String describing the <code>Indicator</code> /
     * <code>TimeInterval</code> pair to register with the
     * <code>FormulaHelper</code>.
     *
     * <p>The format is [<resource>@][<start>,<end>]
     * where the starting and ending instants of the time slice are specified in
     * milliseconds since Epoch.
     *
     * @param snapshot the snapshot that is used
     * @return the <code>Indicator</code> /<code>TimeInterval</code> as a String
     */

    protected final String getParam(final IndicatorSnapshot snapshot) {

        // A per-thread buffer is reused on every call, so concurrent computation threads never
        // share it and no array is allocated per snapshot.
        final char[] unitChars = getParamBuffer();

        if (unitChars == null) {
            throw new Error("Unable to allocate parameter computation buffer. Please contact support.");
        }

        // Next free position in the buffer; stays 0 when no resource name is written.
        int index = 0;


    	/**
    	 * Prepends the resource name of the snapshot, if there is one, when the
    	 * indicator is not instantiated per atomic resource.
    	 */
        if (prependResource) {

            final Resource resource = snapshot.getIndicator().getResource();

            if (resource != null) {
                final String resourceName = resource.getName();

                if (resourceName != null) {
                    final int length = resourceName.length();

                    // The name plus '@', the two timestamps and the brackets must fit in
                    // MAX_PARAM_STRING_LG characters, otherwise an ArrayIndexOutOfBoundsException
                    // is thrown.
                    resourceName.getChars(0, length, unitChars, 0);
                    unitChars[length] = '@';

                    index = length + 1;
                }
            }
        }

        /*
         * Need start and end timestamps for param.
         */
        final TimeInterval timeInterval = snapshot.getTimeInterval();

        // A missing start or end leaves that side empty, so "[,]" is produced when neither is set;
        // for example a resource r1 with 1000 and 2000 gives "r1@[1000,2000]".
        unitChars[index++] = '[';

        if (timeInterval.getStart() != null) {
            final String start = Long.toString(timeInterval.getStart().getTime());
            final int lg = start.length();

            start.getChars(0, lg, unitChars, index);
            index += lg;
        }

        unitChars[index++] = ',';

        if (timeInterval.getEnd() != null) {
            final String end = Long.toString(timeInterval.getEnd().getTime());
            final int lg = end.length();

            end.getChars(0, lg, unitChars, index);
            index += lg;
        }

        unitChars[index++] = ']';

        return new String(unitChars, 0, index);
    }

    /**
     * Adds the given <code>IndicatorSnapshot</code> to the specified
     * <code>FormulaHelper</code>.
     *
     * @param helper the FormulaHelper
     * @param is the IndicatorSnapshot it will work with
     */

    protected final void feedHelper(FormulaHelper helper, IndicatorSnapshot is) {

        // The parameter key identifies this snapshot in the helper; two snapshots with the same
        // resource and interval produce the same key.
        final String param = getParam(is);

        if (this.category.isDebug4On()) {

            final StringBuffer buffer = new StringBuffer();

            buffer.append("Adding snapshot ");
            buffer.append(is);
            buffer.append(" to helper for ");
            buffer.append(this.indicator.getName());
            buffer.append(" with param ");
            buffer.append(param);

            this.category.debug4(buffer.toString());
        }

        helper.setParam(param, is);
    }

    /**
     * Publishes indicator snapshots if possible and shifts timezone where
     * necessary.
     *
     * @param batch a BatchData containing TimeSlice
     */

    public void publishIndicator(BatchData batch) {

        // Gives the subclass a chance to supply a value before the main helper is published; if
        // none is produced, the default value or nothing is published.
        if (!formulaHelper.isResultAvailable()) {

            final TimeSlice timeSlice = batch.getTimeSlice();

            guestimateValue(timeSlice);
        }

        super.publishIndicator(batch);

        /**
         * Publishes the additional helpers, each with its own batch.
         */

        Iterator/* <Map.Entry> */iter = helpers.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry entry = (Map.Entry) iter.next();

            final BatchData batchData = (BatchData) entry.getKey();
            final FormulaHelper helper = (FormulaHelper) entry.getValue();

            super.publishIndicator(batchData, helper);
        }
    }

    /**
     * Attempts to perform some guestimation on the value of this indicator
     * based on it's batch's timeSlice.
     *
     * @param slice the time slice
     */
    protected abstract void guestimateValue(TimeSlice slice);

    /**
     * Clears the <code>FormulaHelper<code> object.
     *
     * @see com.caldazo.sm.sqm.computation.IndicatorBucket#clear()
     */
    public void clear() {

        // The main helper is cleared first, then every additional helper is cleared and the map
        // emptied, so no helper or batch outlives the publication cycle.
        super.clear();

        /**
         * Clears and drops the additional helpers.
         */
        Iterator/* <FormulaHelper> */iter = helpers.values().iterator();

        // The counter only bounds the iterator to the map size; the map is not modified until the
        // loop ends.
        for (int i = 0; i < helpers.size(); i++) {

            FormulaHelper helper = (FormulaHelper) iter.next();

            helper.clear();
        }

        helpers.clear();
    }

    /**
     * This method guarantees a buffer of the right size, allocating a new one
     * if necessary.
     *
     * @return the char array
     */

    private static char[] getParamBuffer() {

        // Allocated once per thread at MAX_PARAM_STRING_LG characters and never grown.
        char[] buffer = (char[]) paramBuffer.get();

        if (buffer == null) {
            buffer = new char[MAX_PARAM_STRING_LG];
            paramBuffer.set(buffer);
        }

        return buffer;
    }
}
