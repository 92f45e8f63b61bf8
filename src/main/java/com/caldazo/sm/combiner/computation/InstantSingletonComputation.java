package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

/**
 * InstantSingletonComputation - An implementation of <code>InstantComputation</code>.
 * A singleton computation is not one of a nodal model type, so its single KQI is
 * bound to the "Any" resource.
 *
 * In the case of a singleton computation, any triggering resource causes the
 * singleton computation to be executed.
 *
 */
public final class InstantSingletonComputation extends InstantComputationBase {

    /**
     * Default no arg constructor, unavailable.
     */
    private InstantSingletonComputation() {
        super();
    }

    /**
     * Instantiates a new per singleton model with a reference to the given model.
     * Simply delegates the responsiblity to the super class.
     *
     * @param model
     *            the model for this instant kqi
     */
    public InstantSingletonComputation(WrapperCombinedKqiModel model)
    throws CombinerException {
        super(model);
    }

    /**
     * Executes the computation where a Resource triggers recalculation.
     *
     * @param resource
     *            primary resource
     */
    public final void triggered(Resource resource) {
        if ( category.isDebug4On()) {
            category.debug4("InstantSingletonComputation: triggered(resource):  for KQIModel: " +
                            model.getModelName() + " on resource: " + resource.getName() );
        }

        try {
            // Every trigger maps to the single KQI bound to resourceAny. The triggering resource
            // is used only in the debug output.
            KQI kqi = super.createOrReferenceKQI(resourceAny);
            super.triggered(kqi);
        } catch (KQIInstantiationException ex) {
            Object contextData[] = {ex.getMessage()};
            // A KQI that cannot be created or referenced is logged as warning 17, and the trigger
            // is dropped.
            category.warn(17, contextData);
        }
    }

    /**
     * Delegates to the single resource version using the primary resource.
     */
    public final void triggered(Resource primaryResource, Resource secondaryResource) {
        // The secondary resource is ignored; any trigger runs the one singleton KQI.
        triggered(primaryResource);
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
     * Utility method for acquiring constituent snapshots. Calls the utility
     * getMostPreviousSnapshots defined in the ConstituentCalculator class to
     * acquire the required snapshots.
     *
     * @param kqi
     *            the KQI to which all constituents's snapshots must be
     *            retrieved and bundled into a ModelSnapshotContainer
     *
     * @return ModelSnapshotContainer the constituent snapshots
     */
    protected final ModelSnapshotContainer getConstituents(KQI kqi) {
        ModelSnapshotContainer container = new ModelSnapshotContainer();

        // for each collectee, called constituent
        for (int i = 0; i < constituents.length; i++) {
            // A null from-time is passed with the current time. The snapshots of every resource of
            // each constituent are put into the container.
            ConstituentCalculator constituentResolver = constituents[i];

            // get the snapshots of any resource
            ResourceSnapshotContainer resContainer = constituentResolver.getMostPreviousSnapshots(null, new Date());

            // and dump any resource's snap into the model container of kqi snapshots
            container.put(resContainer);
        }

        return container;
    }
}
