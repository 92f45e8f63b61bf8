package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * InstantMasteredComputation - An implementation of <code>InstantComputation</code>.
 *
 * The definition of this computation is such that it utilises two resources when calculating.
 * A primary and second, often termed a breakdown resource.
 *<br><br>
 * Constituents of the primary resource type are looked up on the KQI's resource,
 * constituents of the breakdown resource type on the KQI's breakdown resource, and
 * constituents of the "Any" resource type contribute their latest snapshot.
 *
 */
public final class InstantMasteredComputation
    extends InstantComputationBase {

    /**
     * Default no arg constructor, unavailable.
     */
    private InstantMasteredComputation() {
        super();
    }

    /**
     * Constructor receiving a WrapperCombinedKqiModel.
     *
     * @param model
     *            that is wrapped by this computation
     * @throws CombinerException
     *             might be thrown by the super class constructor.
     */
    public InstantMasteredComputation(WrapperCombinedKqiModel model)
        throws CombinerException {
        super(model);
    }

    /**
     * Executes the computation where a Resource tuple triggers recalculation.
     *
     * @param primaryResource
     *            primary resource
     * @param breakdownResource
     *            breakdown resource
     */
    public final void triggered(Resource primaryResource, Resource breakdownResource) {
        try {
            if ( category.isDebug4On()) {
                category.debug4("InstantMasteredComputation: triggered() 2 Dimensional: Getting TagList for KQIModel: " +
                                super.getModel().getModelName() + " on resources: " + primaryResource.getName() + " and: " +
                                breakdownResource.getName());
            }

            List kqiModelTags = super.getModel().getInstantiationTags();
            // Only the first instantiation tag is read, and it is used only in the debug output.
            // An empty tag list makes get(0) throw.
            String kqiInstantiationTag = (String) kqiModelTags.get(0);

            if ( category.isDebug4On()) {
                category.debug4("Instantiation Tag for KQI Model " + super.getModel().getModelName() + " is " + kqiInstantiationTag);
            }

            // For an incompatible resource, its KQI is dereferenced and nothing is calculated.
            if (!super.getModel().isCompatible(primaryResource)) {
                super.deReferenceKQI(primaryResource);
                return;
            }

            KQI kqi = super.createOrReferenceKQI(primaryResource,
                                                 this.model.getBreakdownResource());

            super.triggered(kqi);
        } catch (KQIInstantiationException ex) {
            // A KQI that cannot be created or referenced is logged as warning 17, and the trigger
            // is dropped.
            Object contextData[] = {ex.getMessage()};
            category.warn(17, contextData);
        }
        if ( category.isDebug4On()) category.debug4("InstantMasteredComputation: end triggered() calling endKQIBatchTransaction()");
    }

    /**
     * Executes the computation where a Resource triggers recalculation.
     *
     * @param resource
     *            primary resource
     */
    public final void triggered(Resource resource) {
        if ( category.isDebug4On()) {
            category.debug4("InstantMasteredComputation: triggered() 2 Dimensional: " +
                            " for KQIModel: " + super.getModel().getModelName() + " on resource: "
                            + resource.getName() + ".");
        }
         //Not interested in "Any" resource as primary Resource
        if (resource.getName().equals("Any")) return;

        // A single-resource trigger only recalculates KQIs that already exist for the resource; no
        // KQI is created here.
        List kqis = super.getKQIs(resource);
        Iterator iter = kqis.iterator();
        int size = kqis.size();

        for (int i = 0; i < size; i++) {
            KQI kqi = (KQI)iter.next();
            super.triggered(kqi);
        }
        if ( category.isDebug4On()) category.debug4("InstantMasteredComputation: end triggered() calling endKQIBatchTransaction()");
    }

    /**
     * Estimation is not supported for this computation.
     *
     * @throws UnsupportedOperationException
     */
    public IndicatorSnapshot[] estimate() {
        throw new UnsupportedOperationException("estimate() not implemented yet.");
    }

    /**
     * Utility method for acquiring constituent snapshots. Calls the utilities
     * getLatestSnapshot and getMostPreviousSnapshot defined in the
     * ConstituentCalculator class to acquire the required snapshots.
     *
     * @param kqi
     *            the KQI to which all constituents's snapshots must be
     *            retrieved and bundled into a <code>ModelSnapshotContainer</code>
     *
     * @return ModelSnapshotContainer the constituent snapshots
     */
    protected final ModelSnapshotContainer getConstituents(KQI kqi) {
        ModelSnapshotContainer container = new ModelSnapshotContainer();
        Date from = null;
        IndicatorSnapshot indSnapShot = null;

        // Constituents whose resource type is neither the primary, the breakdown, nor "Any" add
        // nothing to the container.
        for (int i = 0; i < constituents.length; i++) { // iterate over each constituent .
            ConstituentCalculator constituentResolver = constituents[i];
            IndicatorClass model = constituentResolver.getModel();

            // primary resource case
            if (model.getResourceType().equals(super.model.getResourceType())) {
                // The window is now minus the KQI timeout, up to now. For example, a timeout of
                // 60000 ms at 12:00:00 looks back to 11:59:00.
                from = new Date();
                from.setTime(from.getTime() - kqi.getTimeout() );
                indSnapShot = constituentResolver.getMostPreviousSnapshot(kqi.getResource(), from, new Date());
                container.put(indSnapShot);
            }

            // secondary resource case
            else if (model.getResourceType().equals(
                                                    super.model.getBreakdownResourceType())) {
                from = new Date();
                from.setTime(from.getTime() - kqi.getTimeout() );
                container.put(constituentResolver.getMostPreviousSnapshot(kqi.getBreakdownResource(),
                                                                          from, new Date()));

                // the "Any" case
            } else if (model.getResourceType().getName().equals("Any")) {
                // get the most recent snapshot of any of this constituent model
                container.put(constituentResolver.getLatestSnapshot(resourceAny));
            }
        }
        return container;
    }
}
