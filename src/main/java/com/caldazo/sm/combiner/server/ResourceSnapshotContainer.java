/*
 * Keeps indicator snapshots for one indicator class, grouped by a key built from each snapshot's
 * primary resource and its breakdown resource; the primary resource can first be remapped through
 * CollectorMappingLookup. Each key has one TemporalSnapshotContainer that holds that key's
 * snapshots over time. Writers call put or putAll, which create containers on first use and raise
 * the modified flag. Readers fetch snapshots per key, or combine them with aggregate, which first
 * reduces each container (in time, or to its most recent snapshot) and then merges the results
 * across resources through ComputationEngine. State is written and rebuilt through Externalizable,
 * and the indicator class must be supplied before reading because it is not stored.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.combiner.shared.exceptions.ComputationException;
import com.caldazo.sm.combiner.util.CollectorMappingLookup;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResourceSnapshotContainer
implements Externalizable {
    private static final CTLogger category = LoggingManager.getLogger(ResourceSnapshotContainer.class);
    /**
     * Start value for the running latest end in the interval scans, so any real end date replaces
     * it.
     */
    private static final Date EPOCH_ZERO = new Date(0);
    /**
     * Maps each ResourceIdentifier to its TemporalSnapshotContainer; as a HashMap it has no fixed
     * order, so every array built by iterating it follows map order, not insertion order.
     */
    private Map containers;
    /**
     * Passed to every container created by put, and written first in the serialized form.
     */
    private boolean isTemporallyAware;
    /**
     * Not serialized; reconstruct and setModel supply it, and its name labels aggregated results.
     */
    private IndicatorClass model;
    /**
     * Raised by put and putAll, cleared by readExternal, and otherwise set by callers through
     * setModified.
     */
    private volatile boolean isModified;

    /**
     * Used only by reconstruct, which fills in the model before reading the stream.
     */
    private ResourceSnapshotContainer() {
        this.containers = new HashMap();
        this.isTemporallyAware = true;
        this.model = null;
        this.isModified = false;
    }

    public ResourceSnapshotContainer(IndicatorClass indicatorClass) {
        this(indicatorClass, true);
    }

    /**
     * A null indicator class throws RuntimeException; the flag decides whether containers created
     * later are fully temporally aware.
     */
    public ResourceSnapshotContainer(IndicatorClass indicatorClass, boolean fullyTemporallyAware) {
        this.containers = new HashMap();
        this.isTemporallyAware = true;
        this.model = null;
        this.isModified = false;
        if (indicatorClass == null) {
            throw new RuntimeException("indicatorClass cannot be null");
        }
        this.isTemporallyAware = fullyTemporallyAware;
        this.model = indicatorClass;
    }

    public static final ResourceSnapshotContainer reconstruct(ObjectInput in, IndicatorClass indicatorClass) throws CombinerException {
        ResourceSnapshotContainer container = new ResourceSnapshotContainer();
        // The model must be set before readExternal, which passes it to each
        // TemporalSnapshotContainer.reconstruct.
        container.model = indicatorClass;
        try {
            container.readExternal(in);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(new StringBuffer().append("Failed to reconstruct ResourceSnapshotContainer: ").append(ex.getMessage()).toString());
        }
        catch (IOException ex) {
            throw new CombinerException(new StringBuffer().append("Failed to reconstruct ResourceSnapshotContainer: ").append(ex.getMessage()).toString());
        }
        return container;
    }

    public synchronized void writeExternal(ObjectOutput out) throws IOException {
        // Layout is the awareness flag, then the container count, then each container, which is
        // the order readExternal reads in. Map keys are not written because reading rebuilds them
        // from each container's identifier.
        out.writeBoolean(this.isTemporallyAware);
        int len = this.size();
        out.writeInt(len);
        Iterator it = this.iterator();
        // Loops on the count taken above rather than on hasNext; the lock held here keeps the
        // count and the iterator in step.
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            tmpSnapshot.writeExternal(out);
        }
    }

    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reading does not empty the map first, so entries read are merged over any already
        // present, and a later duplicate identifier replaces an earlier one.
        this.isModified = false;
        this.isTemporallyAware = in.readBoolean();
        int len = in.readInt();
        for (int i = 0; i < len; ++i) {
            try {
                TemporalSnapshotContainer temporalContainer = TemporalSnapshotContainer.reconstruct(in, this.model);
                this.containers.put(temporalContainer.getResourceIdentifier(), temporalContainer);
            }
            catch (CombinerException ex) {
                Object[] stringArguments = new Object[]{ex.getMessage()};
                category.error(48, stringArguments);
            }
        }
    }

    public synchronized IndicatorClass getIndicatorClass() {
        return this.model;
    }

    public synchronized void setModified(boolean b) {
        this.isModified = b;
    }

    public synchronized boolean isModified() {
        return this.isModified;
    }

    /**
     * Returns false for a null snapshot without touching the flag; otherwise it returns whatever
     * the container's put returns.
     */
    public synchronized boolean put(IndicatorSnapshot snapshot, boolean useMappingLookup) {
        TemporalSnapshotContainer tsc;
        if (null == snapshot) {
            return false;
        }
        Resource resource = snapshot.getIndicator().getResource();
        Resource breakdownResource = snapshot.getBreakdownResource();
        ResourceIdentifier ri = null;
        snapshot.getIndicator().getIndicatorClass().getName();
        CollectorMappingLookup mappingLookup = CollectorMappingLookup.getInstance();
        // When lookup is allowed and a mapping exists, the mapped resource replaces the snapshot's
        // own primary resource, both in the key and in any container created here.
        if (useMappingLookup && mappingLookup.containsMapping(snapshot)) {
            mappingLookup.getResourceType(snapshot);
            resource = mappingLookup.getResource(snapshot);
            ri = new CombinedResourceIdentifier(resource, breakdownResource);
        } else {
            ri = new CombinedResourceIdentifier(resource, breakdownResource);
        }
        // The first snapshot for a key creates its container, using this object's model and
        // awareness flag.
        if ((tsc = (TemporalSnapshotContainer)this.containers.get(ri)) == null) {
            tsc = new TemporalSnapshotContainer(this.getIndicatorClass(), resource, breakdownResource, this.isTemporallyAware);
            this.containers.put(ri, tsc);
        }
        // Set even when the container's put reports false.
        this.isModified = true;
        return tsc.put(snapshot);
    }

    public synchronized void putAll(IndicatorSnapshot[] snapshots) {
        // A null array throws NullPointerException, and put skips null elements. Every element
        // uses the mapping lookup, and the flag is raised even for an empty array.
        int len = snapshots.length;
        for (int i = 0; i < len; ++i) {
            this.put(snapshots[i], true);
        }
        this.isModified = true;
    }

    public synchronized TemporalSnapshotContainer get(Resource resource) {
        // Matches only an entry stored with a null breakdown resource, by the key's equals and
        // hashCode.
        ResourceIdentifier ri = new CombinedResourceIdentifier(resource, null);
        return (TemporalSnapshotContainer)this.containers.get(ri);
    }

    public synchronized TemporalSnapshotContainer get(Resource resource, Resource breakdownResource) {
        ResourceIdentifier ri = new CombinedResourceIdentifier(resource, breakdownResource);
        return (TemporalSnapshotContainer)this.containers.get(ri);
    }

    public synchronized IndicatorSnapshot[] getSnapshots(Resource resource, TimeInterval timeInterval) {
        TemporalSnapshotContainer tmpContainer = this.get(resource);
        // Returns an empty array, never null, when no container exists for the key.
        return tmpContainer == null ? new IndicatorSnapshot[0] : tmpContainer.getSnapshots(timeInterval);
    }

    public synchronized IndicatorSnapshot[] getSnapshots(Resource resource, Resource breakdownResource, TimeInterval timeInterval) {
        TemporalSnapshotContainer tmpContainer = this.get(resource, breakdownResource);
        return tmpContainer == null ? new IndicatorSnapshot[0] : tmpContainer.getSnapshots(timeInterval);
    }

    public synchronized IndicatorSnapshot[] getMostRecent() {
        // One slot per container in map order; each slot holds whatever that container's
        // getMostRecent returns, which may be null.
        Iterator it = this.iterator();
        int len = this.size();
        IndicatorSnapshot[] snapShots = new IndicatorSnapshot[len];
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            snapShots[i] = tmpSnapshot.getMostRecent();
        }
        return snapShots;
    }

    public synchronized IndicatorSnapshot getMostRecent(Resource resource) {
        ResourceIdentifier ri = new CombinedResourceIdentifier(resource, null);
        TemporalSnapshotContainer temporal = (TemporalSnapshotContainer)this.containers.get(ri);
        // Null when no container exists for the key, or when the container itself returns null.
        return temporal == null ? null : temporal.getMostRecent();
    }

    public synchronized IndicatorSnapshot getMostRecent(Resource resource, Resource breakdownResource) {
        ResourceIdentifier ri = new CombinedResourceIdentifier(resource, breakdownResource);
        TemporalSnapshotContainer temporal = (TemporalSnapshotContainer)this.containers.get(ri);
        return temporal == null ? null : temporal.getMostRecent();
    }

    /**
     * Like getMostRecent, one slot per container, each filled from that container's
     * getMostPreviousSnapshot for the same start and end dates.
     */
    public synchronized IndicatorSnapshot[] getMostPreviousSnapshots(Date startDate, Date endDate) {
        Iterator it = this.iterator();
        int len = this.size();
        IndicatorSnapshot[] snapShots = new IndicatorSnapshot[len];
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            snapShots[i] = tmpSnapshot.getMostPreviousSnapshot(startDate, endDate);
        }
        return snapShots;
    }

    public IndicatorSnapshot getMostPreviousSnapshot(Resource snapshotPrimaryResource, Resource snapshotBreakdownResource, Date startDate, Date endDate) {
        // Unlike most lookups here, this method does not take the instance lock.
        ResourceIdentifier ri = new CombinedResourceIdentifier(snapshotPrimaryResource, snapshotBreakdownResource);
        TemporalSnapshotContainer temporalContainer = (TemporalSnapshotContainer)this.containers.get(ri);
        if (temporalContainer == null) {
            return null;
        }
        return temporalContainer.getMostPreviousSnapshot(startDate, endDate);
    }

    public IndicatorSnapshot getMostPreviousSnapshot(Resource snapshotPrimaryResource, Date startDate, Date endDate) {
        ResourceIdentifier ri = new CombinedResourceIdentifier(snapshotPrimaryResource, null);
        TemporalSnapshotContainer temporalContainer = (TemporalSnapshotContainer)this.containers.get(ri);
        if (temporalContainer == null) {
            return null;
        }
        return temporalContainer.getMostPreviousSnapshot(startDate, endDate);
    }

    /**
     * Iterates the live values view, so a remove through it deletes map entries, as clear does.
     * The lock covers only creating the iterator, and the methods here walk it while holding the
     * lock.
     */
    public final synchronized Iterator iterator() {
        return this.containers.values().iterator();
    }

    public final synchronized int size() {
        return this.containers.size();
    }

    /**
     * Same result as getMostRecent(): the most recent snapshot of each container, in map order.
     */
    public final synchronized IndicatorSnapshot[] toSnapshotArray() {
        IndicatorSnapshot[] array = new IndicatorSnapshot[this.containers.size()];
        Iterator it = this.iterator();
        int len = this.size();
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            array[i] = tmpSnapshot.getMostRecent();
        }
        return array;
    }

    /**
     * Works in two stages: each container first reduces its own snapshots with the time algorithm,
     * then the non-null results are combined across resources. Example: three containers whose
     * time aggregates are S1, null and S3 give j = 2, so the array is cut to {S1, S3} before the
     * resource step.
     */
    public final synchronized IndicatorSnapshot aggregate(AggregationAlgorithm timeAlgorithm, AggregationAlgorithm resourceAlgorithm) throws CombinerException {
        if (timeAlgorithm == null || resourceAlgorithm == null) {
            throw new CombinerException("Invalid parameter");
        }
        Iterator it = this.iterator();
        int len = this.size();
        IndicatorSnapshot[] snapshotArray = new IndicatorSnapshot[len];
        int j = 0;
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            IndicatorSnapshot tmpResult = tmpSnapshot.aggregate(timeAlgorithm);
            if (tmpResult == null) continue;
            snapshotArray[j++] = tmpResult;
        }
        // Trims unused trailing slots so the resource step sees no nulls.
        if (j != len) {
            IndicatorSnapshot[] cleanSnapshotArray = new IndicatorSnapshot[j];
            System.arraycopy(snapshotArray, 0, cleanSnapshotArray, 0, j);
            snapshotArray = cleanSnapshotArray;
        }
        return this.resourceAggregate(snapshotArray, resourceAlgorithm);
    }

    /**
     * Aggregates across resources using only each entry's most recent snapshot; entries with none
     * are dropped.
     */
    public final synchronized IndicatorSnapshot aggregate(AggregationAlgorithm resourceAlgorithm) throws CombinerException {
        if (resourceAlgorithm == null) {
            throw new CombinerException("Invalid parameter - resourceAlgorithm is null");
        }
        Iterator it = this.iterator();
        int len = this.size();
        IndicatorSnapshot[] snapshotArray = new IndicatorSnapshot[len];
        int j = 0;
        for (int i = 0; i < len; ++i) {
            TemporalSnapshotContainer tmpSnapshot = (TemporalSnapshotContainer)it.next();
            IndicatorSnapshot tmpResult = tmpSnapshot.getMostRecent();
            if (tmpResult == null) continue;
            snapshotArray[j++] = tmpResult;
        }
        // Arrays.copyOf to length j drops the unused slots left by skipped containers.
        return this.resourceAggregate(Arrays.copyOf(snapshotArray, j), resourceAlgorithm);
    }

    /**
     * Every value must be a CombinerSnapshot, because getCommonResourceIdentifier casts each one.
     */
    private final IndicatorSnapshot resourceAggregate(IndicatorSnapshot[] values, AggregationAlgorithm algorithm) throws CombinerException, ComputationException {
        // With no values, logs a trace with the class name and returns null rather than throwing.
        if (values.length == 0) {
            Object[] args = new Object[]{this.model.getName()};
            category.trace(57, args);
            return null;
        }
        ResourceIdentifier ri = this.getCommonResourceIdentifier(values);
        // When the values do not all share one identifier, the result is labelled with a generic
        // identifier instead.
        if (ri == null) {
            ri = new CombinedResourceIdentifier("Any", "Any", null);
        }
        // Algorithms are matched by reference; each branch passes the class name, the identifier,
        // the covering interval and the values to ComputationEngine.
        if (AggregationAlgorithm.Sum == algorithm) {
            return ComputationEngine.valuesSum(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.Product == algorithm) {
            return ComputationEngine.valuesProduct(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.Mean == algorithm) {
            return ComputationEngine.valuesMean(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.Min == algorithm) {
            return ComputationEngine.valuesMin(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.Max == algorithm) {
            return ComputationEngine.valuesMax(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.WMean == algorithm) {
            return ComputationEngine.wmean(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.WCMean == algorithm) {
            return ComputationEngine.wcmean(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.OWMean == algorithm) {
            return ComputationEngine.owmean(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        if (AggregationAlgorithm.OWCMean == algorithm) {
            return ComputationEngine.owcmean(this.model.getName(), ri, this.getTimeInterval(values), values);
        }
        // NotApplicable works only on a single value, which is returned as the last value; two or
        // more values throw ComputationException.
        if (AggregationAlgorithm.NotApplicable == algorithm) {
            if (values.length == 1) {
                return ComputationEngine.valuesLastValue(this.model.getName(), ri, this.getTimeInterval(values), values);
            }
            throw new ComputationException("ResourceSnapshotContainer: Failed to apply aggregation algorithm! The algorithm is Not Applicable.");
        }
        // Any algorithm not matched above ends here.
        throw new CombinerException("Invalid RESOURCE algorithm type");
    }

    /**
     * Returns the first snapshot's identifier when every snapshot's identifier equals it, else
     * null. Example: identifiers A, A, B return null at index 2, while A, A return A.
     */
    private final ResourceIdentifier getCommonResourceIdentifier(IndicatorSnapshot[] snapshots) {
        if (snapshots.length == 0) {
            return null;
        }
        ResourceIdentifier ri = ((CombinerSnapshot)snapshots[0]).getResourceIdentifier();
        for (int i = 1; i < snapshots.length; ++i) {
            if (ri.equals(((CombinerSnapshot)snapshots[i]).getResourceIdentifier())) continue;
            return null;
        }
        return ri;
    }

    private final String getResourceTypeName() {
        return this.model.getResourceType().getName();
    }

    /**
     * Covers all values, from the earliest start to the latest end. Start begins at the current
     * time and end at EPOCH_ZERO, so starts at 100 and 50 ms with ends at 200 and 300 ms give 50
     * to 300. An empty array yields now to EPOCH_ZERO, and a start later than now never wins.
     */
    private final TimeInterval getTimeInterval(IndicatorSnapshot[] values) {
        int len = values.length;
        Date startDate = new Date();
        Date endDate = EPOCH_ZERO;
        for (int i = 0; i < len; ++i) {
            IndicatorSnapshot element = values[i];
            if (startDate.after(element.getTimeInterval().getStart())) {
                startDate = element.getTimeInterval().getStart();
            }
            if (!endDate.before(element.getTimeInterval().getEnd())) continue;
            endDate = element.getTimeInterval().getEnd();
        }
        return new TimeIntervalDetails(startDate, endDate);
    }

    /**
     * Same scan as the private overload, but over each container's own interval; with no
     * containers the result runs from now back to EPOCH_ZERO.
     */
    public final synchronized TimeInterval getTimeInterval() {
        TimeInterval itr;
        Iterator it = this.iterator();
        Date startDate = new Date();
        Date endDate = EPOCH_ZERO;
        while (it.hasNext()) {
            TemporalSnapshotContainer snc = (TemporalSnapshotContainer)it.next();
            itr = snc.getTimeInterval();
            if (startDate.after(itr.getStart())) {
                startDate = itr.getStart();
            }
            if (!endDate.before(itr.getEnd())) continue;
            endDate = itr.getEnd();
        }
        itr = new TimeIntervalDetails(startDate, endDate);
        return itr;
    }

    /**
     * Clears each container before removing it through the iterator, leaving the map empty.
     */
    public final synchronized void clear() {
        Iterator it = this.iterator();
        while (it.hasNext()) {
            TemporalSnapshotContainer snc = (TemporalSnapshotContainer)it.next();
            snc.clear();
            it.remove();
        }
    }

    /**
     * Synchronized, so a concurrent put cannot change the map while this walks it.
     */
    public synchronized void trim(Date trimEnd) {
        // Each container trims its own snapshots against trimEnd; containers stay in the map even
        // if left empty.
        Iterator it = this.iterator();
        int len = this.size();
        for (int i = 0; i < len; ++i) {
            ((TemporalSnapshotContainer)it.next()).trim(trimEnd);
        }
    }

    /**
     * Not synchronized; it replaces the model here and pushes it to every existing container, so
     * containers created afterwards also get the new model.
     */
    public void setModel(IndicatorClass indicatorClass) {
        this.model = indicatorClass;
        int cSize = this.size();
        Iterator it = this.iterator();
        for (int i = 0; i < cSize; ++i) {
            TemporalSnapshotContainer snc = (TemporalSnapshotContainer)it.next();
            snc.setModel(indicatorClass);
        }
    }
}
