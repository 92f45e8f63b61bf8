package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshotLookup;
import com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;
import com.caldazo.sm.sqm.util.TimeSliceDetailsFactory;

/**
 * This class is a baseclass for an Indicator creation job.
 *
 * <p>Concrete subclasses are dedicated to one
 * <code>Indicator</code> type ( and to a number <sq>InstanciationMethod</sq>,
 * which is reflected in the <code>BatchBucketFactory</code> class,) and
 * responsible to create the <code>IndicatorBucket</code> classes necessary to
 * save all necessary information for a later processing.
 *
 * <p><code>IndicatorBucketFactory</code> objects are held inside
 * <code>BatchBucketFactory</code> objects (created by the
 * <code>BatchBucketFactory</code> object at construcion).
 * Whenever <code>BatchData</code> objects become available (in a
 * <code>Consumer</code>'s <code>consume()</code> method), the
 * <code>Consumer</code> asks the <code>BatchBucketFactory</code> object (with
 * the <code>createBatchBucket()</code> method) to find or create a matching
 * <code>IndicatorBucket</code> object. At the proper time, the
 * <code>Consumer</code> will then 'fill' <code>IndicatorBucket</code> objects
 * with data (in our case, indicator snapshots and raw data) from the
 * <code>BatchData</code> object through calls to the
 * <code>IndicatorBucket</code>'s <code>processIndicator()</code> method.
 *
 */

public abstract class HistoricalIndicatorBucketFactory extends IndicatorBucketFactory {

    /**
     * The <code>IndicatorSnapshot</code> lookup service.
     */
    protected final IndicatorSnapshotLookup lookup;

    /**
     * Built once per factory from the data source's time slicing schedule.
     */
    protected final TimeSliceDetailsFactory timeSliceFactory;

    public HistoricalIndicatorBucketFactory(final HistoricalKQIClass kqiClass) {
        super(kqiClass);

        /**
         * Looks up for Component interface implementation to use to retrieve a
         * specific <code>IndicatorSnapshot</code>.
         */
        this.lookup = (IndicatorSnapshotLookup) componentManager
                .getImplementation(IndicatorSnapshotLookup.class);

        // The class must have a data source type with a time slicing schedule; a null one fails
        // here with NullPointerException.
        DataSourceType dataSourceType = kqiClass.getDataSourceType();
        TimeSlicingSchedule timeSlicingSchedule = dataSourceType.getTimeSlicingSchedule();

        // Each factory owns its own TimeSliceDetailsFactory, which it can give to the buckets it
        // creates.
        this.timeSliceFactory = new TimeSliceDetailsFactory(timeSlicingSchedule);

    }
}
