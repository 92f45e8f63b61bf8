package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;
import java.util.List;

/**
 * InstantPerResourceComputation - An implementation of <code>InstantComputation</code>.
 *
 * One KQI is calculated per compatible triggering resource. Constituent snapshots
 * are taken for the KQI's resource, except for constituents of the "Any" resource
 * type, which contribute their latest snapshot.
 *
 */
public final class InstantPerResourceComputation extends InstantComputationBase
{

    /**
     * Default no arg constructor, unavailable.
     */
    private InstantPerResourceComputation() {
        super();
    }

    /**
     * Instantiates a new per resource model with a reference to the given
     * model
     *
     * @param model
     *            the model for this instant kqi
     */
    public InstantPerResourceComputation(WrapperCombinedKqiModel model)
    throws CombinerException
    {
        super(model);
    }

    /**
     * Calculate the model triggered by a single Resource.
     *
     * If the resource is compatible with the model its KQI is calculated,
     * otherwise its KQI is dereferenced.
     *
     * @param resource
     *            the resource that triggered this kqi calculation
     */
    public final void triggered(Resource resource)
    {
        try {
            if ( category.isDebug4On()) {
                category.debug4("InstantPerResourceComputation: triggered(resource):  for KQIModel: " +
                                model.getModelName() + " on resource: " + resource.getName() );
            }

            List kqiModelTags = super.getModel().getInstantiationTags();
            // Only the first instantiation tag is read, and it is used only in the debug output.
            // An empty tag list makes get(0) throw.
            String kqiInstantiationTag = (String) kqiModelTags.get(0);

            if ( category.isDebug4On()) {
                category.debug4("Instantiation Tag for KQI Model " + super.getModel().getModelName() + " is " + kqiInstantiationTag);
            }

            //Not interested in "Any" resource as primary
            if (resource.getName().equals("Any")) return;

            // Check if the trigger resource is compatible with the instant KQI definition
            if (super.getModel().isCompatible(resource))
            {
                // The KQI for a compatible resource is created on the first trigger and reused on
                // later ones.
                KQI kqi = super.createOrReferenceKQI(resource);

                if ( category.isDebug4On()) {
                    category.debug4("InstantPerResourceComputation.triggered(): going to calculate KQI: " + kqi.getName() +
                                    " on resource: " + resource.getName() + ", KQIINSTANTIATION tag: " + kqiInstantiationTag );
                }

                super.triggered(kqi);

            }
            else // resource not compatible: drop its KQI
            {
                // When a resource is no longer compatible, its KQI is dropped instead of being
                // calculated.
                super.deReferenceKQI(resource);
            }

        } catch (KQIInstantiationException ex) {
            Object contextData[] = {ex.getMessage()};
            // A KQI that cannot be created or referenced is logged as warning 17, and the trigger
            // is dropped.
            category.warn(17, contextData);
        }
    }

    /**
     * For a per resource computation only the primary resource of the
     * tuple is used; simply calls the 1 dimension version.
     *
     * @param primaryResource primary resource
     * @param secondaryResource secondary resource
     */
    public final void triggered(Resource primaryResource, Resource secondaryResource)
    {
        // The secondary resource is ignored; the result matches a single-resource trigger on the
        // primary resource.
        triggered(primaryResource);
    }

    /**
     * Estimation is not supported for this computation.
     *
     * @throws UnsupportedOperationException
     */
    public IndicatorSnapshot[] estimate()
    {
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
    protected final ModelSnapshotContainer getConstituents(KQI kqi)
    {
        ModelSnapshotContainer container = new ModelSnapshotContainer();
        Date from;
        String constituentRTName;
        ConstituentCalculator constituentResolver;
        IndicatorSnapshot snap;

        // for each collectee, called constituent
        for (int i = 0; i < constituents.length; i++)
        {
            constituentResolver = constituents[i];
            constituentRTName = constituentResolver.getResourceTypeName();

            // "Any" constituents ignore the KQI's resource and take their latest snapshot for
            // resourceAny.
            if (constituentRTName.equals("Any"))
            {
                // get the most recent snapshot of this model for any resource
                container.put(constituentResolver.getLatestSnapshot(resourceAny));
            }
            else  // constituent taken on the KQI's resource
            {
                // gets latest snap within currentTime-timeout period
                from = new Date();
                // The window is now minus the KQI timeout. For example, a timeout of 300000 ms at
                // 12:05:00 looks back to 12:00:00.
                from.setTime(from.getTime() - kqi.getTimeout());

                // The most recent snapshot inside the window is used. The timeout bounds how stale
                // a constituent value may be.
                snap = constituentResolver.getMostPreviousSnapshot(kqi.getResource(), from, new Date());
                container.put(snap);
            }
        }
        return container;
    }
}
