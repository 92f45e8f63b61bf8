/*
 * Computes a moving indicator over a fixed number of periods. While the formula helper cannot yet
 * produce a result, it seeds the helper with historical snapshots of subordinate indicators, then
 * feeds the current snapshot. The constructor reads the period count, subordinate class and
 * grouping mode from the indicator's MovingKQIClass. getInputIndicators resolves the subordinate
 * indicators: one per member of a resource group, or one for the resource itself. guestimateValue
 * walks each one's history and registers every snapshot with the helper under a string key built
 * in a per-thread char buffer.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.indicator.HistoricalDataIterator;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.MovingKQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.util.TimeSliceDetailsFactory;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * An indicator bucket computing a moving value from the historical snapshots
 * of the subordinate indicators over a number of periods.
 */
public class MovingIndicatorBucket extends HistoricalIndicatorBucket
{

    /**
     * The thread local used to manage the charBuffer.
     */
    private static final ThreadLocal charBuffer = new ThreadLocal();

    /**
     * The number of periods needed to compute the indicator.
     */
    private final int noOfPeriods;

    /**
     * The indicator creator used to create the indicators which are needed to
     * compute the given indicator.
     */
    private final IndicatorCreator indicatorCreator;

    /**
     * The class of indicator used in the computation of the given indicator.
     */
    private final IndicatorClass inputClass;

    /**
     * A flag indicating if we should group the resources.
     */
    private final boolean doGroup;

    /**
     * Creates a new MovingIndicatorBucket.
     * 
     * @param indicator the indicator.
     * @param formulaHelper the formula helper.
     * @param snapshotPublisher the publisher to use in order to publish.
     * @param timeSliceFactory the factory for creating time slice.
     */
    public MovingIndicatorBucket(Indicator indicator, FormulaHelper formulaHelper,
            SnapshotPublisher snapshotPublisher, TimeSliceDetailsFactory timeSliceFactory)
    {
        super(indicator, formulaHelper, snapshotPublisher, timeSliceFactory);

        final ComponentManager componentManager = ComponentManager.getInstance();

        indicatorCreator = (IndicatorCreator) componentManager
                .getImplementation(IndicatorCreator.class);

        // The cast throws ClassCastException unless the indicator's class is a MovingKQIClass; the
        // settings read from it are fixed for the bucket's lifetime.
        final MovingKQIClass kqiClass = ((MovingKQIClass) indicator.getIndicatorClass());
        noOfPeriods = kqiClass.getNoOfPeriods();
        inputClass = kqiClass.getSubordinateClass();
        // Grouping means the inputs are the subordinate indicators of each resource contained in
        // this indicator's resource, rather than of that resource alone.
        doGroup = (kqiClass.getInstantiationMethod() == InstantiationMethod.ResourceGroup);

    }

    /**
     * Gets the array of indicators which are used in the computation of the
     * current indicator.
     * 
     * @return the array of indicators.
     */
    private Indicator[] getInputIndicators()
    {
        // Every branch below assigns an array, possibly empty, so the method never returns null
        // and callers can use length directly.
        Indicator[] inputIndicators = null;
        final Resource resource = indicator.getResource();
        if (doGroup)
        {
            final Set resources = resource.getContents();
            Resource inputResource = null;
            Indicator inputIndicator = null;

            if (resources != null && resources.size() > 0)
            {
                final Iterator iter = resources.iterator();
                // The array is sized to the member count, but index only advances on success, so a
                // null member or a member without an indicator leaves a null slot at the end; with
                // 3 members and one unresolvable the result is [a, b, null], and guestimateValue
                // skips null slots.
                inputIndicators = new Indicator[resources.size()];

                int index = 0;
                while (iter.hasNext())
                {
                    inputResource = (Resource) iter.next();
                    if (inputResource != null)
                    {
                        // getOrCreateIndicator may return null; such members are logged and
                        // skipped rather than failing the whole computation.
                        inputIndicator = indicatorCreator.getOrCreateIndicator(inputClass,
                                inputResource);
                        if (inputIndicator != null)
                        {
                            inputIndicators[index++] = inputIndicator;
                            if (category.isDebug4On())
                            {
                                category.debug4("Adding " + inputIndicator.getName()
                                        + " as an input indicator for " + indicator.getName());
                            }
                        }
                        else
                        {
                            category.debug1("Warning: MovingIndicatorBucket (" + indicator.getName() + "], null input indicator "
                                    + "for class = [" + inputClass.getName() + "], resource = [" + inputResource.getName() + "]");
                        }
                    }
                    else
                    {
                        if (category.isDebug1On())
                        {
                            category.debug1("Warning: MovingIndicatorBucket (" + indicator.getName() + "], null contained resource "
                                    + "for class = [" + inputClass.getName() + "]");
                        }
                    }
                }
            }
            else
            {
                // The group contains no resources, so there is no input indicator
                inputIndicators = new Indicator[0];
            }
        }
        else
        {
            // Without grouping the array always has exactly one slot, which holds null when no
            // indicator could be obtained for the resource.
            final Indicator inputIndicator = indicatorCreator.getOrCreateIndicator(inputClass,
                    resource);
            inputIndicators = new Indicator[1];
            inputIndicators[0] = inputIndicator;
            if (category.isDebug4On())
            {
                if (inputIndicator == null)
                {
                    IndicatorBucket.category
                            .debug4("Adding null Indicator to inputIndicators ("
                                    + indicator.getName()
                                    + "). This indicates a poorly formed resource.");
                }
                else
                {
                    IndicatorBucket.category.debug4("Adding " + inputIndicator.getName()
                            + " as an input indicator for " + indicator.getName());
                }
            }
        }

        return inputIndicators;
    }

    /**
     * {@inheritDoc}
     */
    public void processIndicator(IndicatorSnapshot snapshot)
    {
        final BatchData batch = snapshot.getBatch();
        final TimeSlice timeSlice = batch.getTimeSlice();

        // first guestimate value if we don't have a value to start from
        if (!formulaHelper.isResultAvailable())
        {
            // Historical parameters are loaded only while the helper cannot yet produce a result;
            // once it can, snapshots go straight to feedHelper.
            guestimateValue(timeSlice);
        }
        // The current snapshot is applied after any seeded history, so the helper sees past
        // periods first.
        super.feedHelper(formulaHelper, snapshot);

    }

    /**
     * {@inheritDoc}
     */
    protected final void guestimateValue(TimeSlice timeSlice)
    {
        TimeInterval timeInterval = null;
        IndicatorSnapshot s = null;
        HistoricalDataIterator history = null;

        // The start of the current slice is the end bound handed to the history lookup below.
        final long endTime = timeSlice.getStart().getTime();
        Indicator inputs[] = getInputIndicators();

        final int nbMaxIndicators = inputs.length;
        // Only used in the debug message: with noOfPeriods 3 and timeSliceOffset 3600000, a slice
        // starting at 10800000 gives 10800000 - 2*3600000 = 3600000.
        final long startTime = timeSlice.getStart().getTime() - (noOfPeriods - 1) * timeSliceOffset;

        // The buffer is reused per thread and never grows, so a resource name, two timestamps (a
        // long prints in at most 20 characters) and four separator characters must fit within its
        // 300 characters.
        final char buffer[] = getStringBuffer();

        if (buffer == null)
        {
            throw new Error("Unable to allocate parameter computation buffer. Please "
                    + "contact support.");
        }

        int totalLg = 0;

        if (category.isDebug4On())
        {
            category.debug4("guestimateValue: indicator=" + indicator.getName() + " nbMaxIndicators: " + nbMaxIndicators + ", period: "
                    + new Date(startTime) + " -> " + new Date(endTime));
        }

        // we have to build the entries
        Indicator peerIndicator = null;

        for (int i = 0; i < nbMaxIndicators; ++i)
        {
            peerIndicator = inputs[i];
            // Each input indicator starts a fresh key from position 0.
            totalLg = 0;
            if (peerIndicator != null)
            {
                int resourceLength;

                // Prefixing keys with the resource name and '@' keeps snapshots of different input
                // indicators with the same interval under distinct keys; a null resource or name
                // leaves the prefix out.
                if (prependResource)
                {
                    final Resource resource = peerIndicator.getResource();

                    if (resource != null)
                    {
                        final String resName = resource.getName();

                        if (resName != null)
                        {
                            int resLg = resName.length();
                            resName.getChars(0, resLg, buffer, 0);
                            buffer[resLg++] = '@';
                            totalLg = resLg;
                        }

                    }
                }
                
                // Marks where the interval part begins, so every snapshot of this input reuses the
                // same prefix without copying it again.
                resourceLength = totalLg;
                history = snapshotLookup.getSnapshotIterator(peerIndicator, noOfPeriods,
                        endTime, step);
                if (history != null)
                {
                    // A non-null iterator is read before getNext is called, so it must already
                    // stand on an entry; the loop ends when getNext returns null.
                    do
                    {
                        s = snapshotLookup.createHistoricalIndicator(peerIndicator, history);
                        timeInterval = s.getTimeInterval();
                        if (category.isDebug4On())
                        {
                            category.debug4(indicator.getName() + ": Found historical data indicator " + timeSlice + " ==> " + s.getTimeInterval()
                                    + " = " + s.getValue());
                        }
                        // Key format is prefix plus '[start,end]' in epoch milliseconds; for
                        // example, resource r1 with interval 1000 to 2000 gives 'r1@[1000,2000]',
                        // and a null start or end leaves that side empty, as in '[,2000]'.
                        buffer[totalLg++] = '[';

                        if (timeInterval.getStart() != null)
                        {
                            String tmpStr = Long.toString(timeInterval.getStart().getTime());
                            final int tmpLg = tmpStr.length();
                            tmpStr.getChars(0, tmpLg, buffer, totalLg);
                            totalLg += tmpLg;
                        }

                        buffer[totalLg++] = ',';

                        if (timeInterval.getEnd() != null)
                        {
                            String tmpStr = Long.toString(timeInterval.getEnd().getTime());
                            final int tmpLg = tmpStr.length();
                            tmpStr.getChars(0, tmpLg, buffer, totalLg);
                            totalLg += tmpLg;
                        }

                        buffer[totalLg++] = ']';
                        // new String copies the characters, so overwriting the shared buffer for
                        // the next entry does not alter keys already passed to setParam.
                        final String tmpStr = new String(buffer, 0, totalLg);
                        formulaHelper.setParam(tmpStr, s);

                        // rewind position to resource
                        totalLg = resourceLength;
                    } while ((history = history.getNext()) != null);
                }
            }
        }

        inputs = null;
    }

    /**
     * Gets the string buffer to use.
     * 
     * @return the buffer.
     */
    private static char[] getStringBuffer()
    {
        // Each thread gets its own array, created on its first call and reused afterwards, so
        // concurrent guestimateValue calls on different threads do not overwrite each other's
        // keys.
        char value[] = (char[]) charBuffer.get();

        if (value == null)
        {
            value = new char[300];
            charBuffer.set(value);
        }
        return value;
    }
}
