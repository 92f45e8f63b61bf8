package com.caldazo.sm.sqm.computation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

/**
 * <code>IndicatorBucket</code> contains all indicator informations.
 *
 * <code>IndicatorBucket</code> objects are built for each indicator
 * that is computed.
 */

public abstract class IndicatorBucket {

    /**
     * Logger.
     */
    protected static final CTLogger category = LoggingManager.getLogger(IndicatorBucket.class);

    /**
     * Indicator used for this indicator bucket.
     */
    protected final Indicator indicator;

    /**
     * The actual formula helper.
     */
    protected final FormulaHelper formulaHelper;

    /**
     * The bucket publisher reference.
     */
    protected final SnapshotPublisher snapshotPublisher;

    /**
     * Null means no substitute value; buckets without a result are then not published.
     */
    protected final String defaultValue;

    /**
     * @param i_indicator the Indicator
     * @param i_formulaHelper the FormulaHelper
     */
    public IndicatorBucket(final Indicator i_indicator, final FormulaHelper i_formulaHelper,
            final SnapshotPublisher i_snapshotPublisher) {

        this.indicator = i_indicator;
        this.formulaHelper = i_formulaHelper;
        this.snapshotPublisher = i_snapshotPublisher;

        /**
         * Defines the default value.
         */
        this.defaultValue = i_indicator.getIndicatorClass().getDefaultIndicatorValue();

        if (this.defaultValue != null) {

            // A rejected default is only logged at debug level; the field keeps it, so publication
            // still tries to use it.
            boolean result = this.formulaHelper.setDefaultValue(this.defaultValue);

            if (!result && category.isDebug1On()) {
                category.debug1("Could not set default value \"" + this.defaultValue + "\" for " + this.indicator.getName());
            }
        }
    }

    /**
     * This method checks if indicator snapshot is for indicator.
     *
     * @param indicatorSnapshot the snapshot whose availability we check
     *            validity
     */
    public abstract void processIndicator(IndicatorSnapshot indicatorSnapshot);

    /**
     * This method launches the publication of the snapshot through the
     * protected method call
     * {@link IndicatorBucket#publishIndicator(com.caldazo.sm.sqm.batch.BatchData, FormulaHelper)}
     *
     * @param batch  the batch associated with this indicator bucket.
     */
    public void publishIndicator(BatchData batch) {

        publishIndicator(batch, this.formulaHelper);
    }

    /**
     * Publishes indicator snapshots if possible and shifts timezone where
     * necessary.
     *
     * @param batch the batch associated with this indicator bucket.
     * @param helper the formula helper to be used for the indicator snapshot building.
     */
    protected final void publishIndicator(final BatchData batch, final FormulaHelper helper) {

        IndicatorSnapshotDetails tempSnapshot = null;

        /**
         * Timezone selection Algorithm.
         */
        Integer recommendedTimezone = null;

        // The selection algorithm may be absent; snapshots are then published without a timezone
        // set here.
        final TimeZoneSelectionAlgorithm alg = TimeZoneSelectionAlgorithm.getInstance();

        if (alg != null) {
            recommendedTimezone = alg.updateTimeZone(this.indicator, batch.getTimeSlice().getStart());
        }

        // Without a result, the helper is cleared in both branches, and the snapshot built from
        // the default value is passed to the publisher when a default is defined.
        if (!helper.isResultAvailable()) {

            /**
             * Performs a validity test of the indicator: substitute if there
             * is a default value defined and if the parameters are not null.
             */
            if (this.defaultValue == null) {

                if (category.isDebug3On()) {
                    category.debug3("Not publishing " + this.indicator.getName());
                }
                
            } else {

                if (category.isDebug3On()) {
                    category.debug3("Publishing default=\"" + this.defaultValue + "\" for " + this.indicator.getName());
                }

                tempSnapshot = new IndicatorSnapshotDetails(this.indicator);

                helper.populateDefault(tempSnapshot);

                publishSnapshot(tempSnapshot, batch, recommendedTimezone);
            }

            // The helper must be cleared on every path so values do not carry into the next batch.
            helper.clear();

            return;
        }

        tempSnapshot = new IndicatorSnapshotDetails(this.indicator);

        helper.populateResult(tempSnapshot);

        // Cleared right after the result is copied out, before validation, so a rejected value
        // does not remain in the helper.
        helper.clear();

        final double value = tempSnapshot.getValue().doubleValue();

        // NaN and infinite results, such as from a division by zero in the formula, are dropped
        // rather than published.
        if (Double.isNaN(value) || Double.isInfinite(value)) {

            if (category.isDebug1On()) {
                category.debug1("Not publishing " + this.indicator.getName() + " because value is " + value);
            }

            return;
        }

        publishSnapshot(tempSnapshot, batch, recommendedTimezone);
    }

    private void publishSnapshot(IndicatorSnapshotDetails tempSnapshot, BatchData batch, Integer recommendedTimezone) {

        // Batch and interval are set from the batch given, which for additional helpers is their
        // own batch, not the current one.
        tempSnapshot.setBatch(batch);
        tempSnapshot.setTimeInterval(batch.getTimeSlice());

        if (recommendedTimezone != null) {
            tempSnapshot.setTimezone(recommendedTimezone.intValue());
        }

        this.snapshotPublisher.publish(tempSnapshot);
    }

    /**
     * Clears the <code>FormulaHelper</code> object.
     */
    public void clear() {
        // Only the main helper is cleared here; subclasses holding more helpers must clear those
        // themselves.
        this.formulaHelper.clear();
    }

    /**
     * Describes this bucket with its indicator name and helper.
     *
     * @return the String
     */
    public String toString() {

        final StringBuffer sb = new StringBuffer(80);

        sb.append(super.toString());
        sb.append(": indicator=");
        sb.append(this.indicator.getName());
        sb.append(" helper=");
        sb.append(this.formulaHelper);

        return sb.toString();
    }
}
