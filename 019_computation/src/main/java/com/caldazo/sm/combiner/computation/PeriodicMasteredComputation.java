/*
 * Drives the periodic computation of combined KQIs, where each KQI is tied to a primary resource
 * and a breakdown resource. The two-resource trigger creates or references a KQI when the primary
 * resource is compatible with the model, and dereferences it when it is not. calculate walks every
 * KQI held by the base class, resolves its main resource again through CombinerServer, refreshes
 * its key and hands it to the base calculation. getRelevantSnapshots builds the per-constituent
 * snapshot container for one KQI and interval. For each constituent it picks the primary,
 * breakdown or "Any" resource and falls back to one earlier snapshot when the interval holds none.
 */
package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class PeriodicMasteredComputation extends PeriodicComputationBase
{

    private PeriodicMasteredComputation()
    {
    }

    public PeriodicMasteredComputation( WrapperCombinedKqiModel model )
            throws CombinerException
    {
        super( model );
    }

    public final void triggered( Resource primaryResource )
    {

    }

    public final void triggered( Resource primaryResource, Resource breakdownResource )
    {

        // An incompatible primary resource drops the base class's reference to its KQI, and no
        // creation is attempted.
        if ( !super.getModel().isCompatible( primaryResource )) {
            super.deReferenceKQI( primaryResource );
            return;
        }

        if ( KQIComputation.category.isDebug4On() ) {

            KQIComputation.category.debug4( new StringBuffer()
                    .append( "PeriodicMasteredComputation: triggered(resource,resource):  for KQIModel: " )
                    .append( super.model.getModelName() )
                    .append( " on primary Resource: " )
                    .append( primaryResource.getName() )
                    .append( " ,breakdown resource: " )
                    .append( breakdownResource.getName() ).toString() );
        }

        try {

            // A failed creation is logged as warning 17 with the exception message and then
            // swallowed, so the trigger never throws to its caller.
            super.createOrReferenceKQI( primaryResource, super.model.getBreakdownResource() );
        } catch ( KQIInstantiationException ex ) {
            Object[] contextData = { ex.getMessage() };

            category.warn( 17, contextData );
        }

    }

    public IndicatorSnapshot[] estimate()
    {
        throw new java.lang.UnsupportedOperationException(
                "PeriodicMasteredComputation.estimate() not implemented yet." );
    }

    public final void calculate()
    {

        if ( KQIComputation.category.isDebug4On() ) {

            KQIComputation.category.debug4( new StringBuffer()
                    .append( "PeriodicMasteredComputation.calculate(): Periodic calculation for model: " )
                    .append( super.getModelName() ).append( "." ).toString() );
        }

        // [1] Iterate through all kqis for this model.

        Set kqis = super.getKQIs();

        for ( Iterator it = kqis.iterator(); it.hasNext(); ) {

            KQI kqi = ( KQI ) it.next();

            // Null entries in the base class's KQI set are skipped rather than failing the whole
            // run.
            if ( kqi == null ) {
                continue;
            }

            // [2] Ensure that the associated main resource still exists.

            Resource mainResource = null;
            String theResName = kqi.getMainResourceName();
            ResourceType theResType = kqi.getMainResourceType();

            try {

                // Any exception from resolution is swallowed, which leaves mainResource null so
                // the KQI is handled exactly like one whose resource was deleted.
                mainResource = CombinerServer.resolveResource( theResName, theResType );

            } catch ( Exception ex ) {
            }

            // [2.1] Log warning and continue if main resource is not found.

            if ( mainResource == null ) {

                // The KQI is reported with warning 20 and skipped for this period only, since it
                // stays in the set and is tried again on the next run.
                Object[] missingResData = { kqi.getName(), " main resource has been deleted." };
                KQIComputation.category.warn( 20, missingResData );
                continue;
            }

            // [3] Calculate and save kqi.

            try {

                // The key is refreshed from the freshly resolved resource before calculating, so
                // the base calculation works with the resource's current key.
                kqi.updateMainResourceKey( mainResource.getResourceOMKey() );
                super.calculate( kqi );

            } catch ( Exception ex ) {

                // Each failure is reported under an id such as "Latency/router1" (KQI name, slash,
                // resource name), and the loop moves on to the next KQI. The stack trace is logged
                // only when debug1 is on.
                String kqiId = new StringBuffer().append( kqi.getName() )
                        .append( "/" ).append( mainResource.getName() ).toString();
                Object[] contextData = { kqiId, ex.getMessage() };

                KQIComputation.category.warn( 20, contextData );
                if ( KQIComputation.category.isDebug1On() ) {
                    KQIComputation.category.error( ex );
                }
            }
        } // next combined kqi
    }

// End of calculate()
    protected final ModelSnapshotContainer getRelevantSnapshots( KQI kqi,
            TimeInterval interval )
    {

        Resource resource = kqi.getResource();
        Resource breakdownResource = kqi.getBreakdownResource();
        boolean persistGI = false;
        // numConstituentsRecvd starts at the constituent count and loses one for each constituent
        // that has neither interval snapshots nor a fallback.
        int numConstituents = super.constituents.length;
        int numConstituentsRecvd = numConstituents;
        ModelSnapshotContainer container = new ModelSnapshotContainer();

        if ( category.isDebug4On() ) {
            if ( interval != null ) {
                category.debug4( new StringBuffer()
                        .append( "PeriodicMasteredComputation:getRelevantSnapshots: kqi=" )
                        .append( kqi.getName() ).append( " constituent size=" )
                        .append( super.constituents.length ).append( " [" )
                        .append( interval.getStart() ).append( "," )
                        .append( interval.getEnd() ).append( "]" ).toString() );
            } else {
                category.debug4( new StringBuffer()
                        .append( "PeriodicMasteredComputation:getRelevantSnapshots: kqi=" )
                        .append( kqi.getName() ).append( " constituent size=" )
                        .append( super.constituents.length ).toString() );

            }
        }

        for ( int i = 0; i < numConstituents; i++ ) {

            ConstituentCalculator calculator = constituents[ i ];
            IndicatorClass model = calculator.getModel();
            ResourceSnapshotContainer snapshots = new ResourceSnapshotContainer( model );

            // The checks run in this order, so a constituent whose type equals both the model's
            // resource type and its breakdown type is always read for the primary resource. A
            // constituent matching none of the three cases leaves snapshots empty and ends up with
            // no fallback either.
            if ( model.getResourceType().equals( super.model.getResourceType() ) ) {

                snapshots.putAll( calculator.getSnapshots( resource, interval ) );

            } else if ( model.getResourceType().equals( super.model.getBreakdownResourceType() ) ) {

                snapshots.putAll( calculator.getSnapshots( breakdownResource, interval ) );

            } else if ( model.getResourceType().getName().equals( "Any" ) ) {

                // resourceAny is an inherited field used for constituents of the "Any" resource
                // type.
                snapshots.putAll( calculator.getSnapshots( resourceAny, interval ) );
            }

            // With interval data, accuracy is computed against the whole set of snapshots. Without
            // it, the code below looks for a single fallback snapshot.
            if ( snapshots.size() > 0 ) {

                container.put( snapshots );
                super.calculateAccuracy( kqi, calculator, snapshots );

            } else {

                if ( KQIComputation.category.isDebug3On() ) {
                    KQIComputation.category.debug3( "PeriodicMasteredComputation:getRelevantSnapshots: snapshot size =0" );
                }
                if ( category.isDebug3On() ) {

                    String breakdownName = "null";
                    if ( breakdownResource != null ) {
                        breakdownName = breakdownResource.getName();
                    }
                    category.debug3( new StringBuffer()
                            .append( "Constituent " )
                            .append( model.getName() )
                            .append( " has NO snapshots for Resource(" )
                            .append( resource.getName() )
                            .append( "), Breakdown Resource(" )
                            .append( breakdownName )
                            .append( ") within Time Interval " )
                            .append( interval ).toString() );
                }

                // [2.2.1] Get previous fallback snapshot for resource.

                IndicatorSnapshot snapshot = null;
                Date timeOutDate = null;

                if ( model.getResourceType().equals( super.model.getResourceType() ) ) {
                    timeOutDate = new Date();
                    // The fallback window is [end - timeout, end] in epoch milliseconds. For
                    // example, an end of 12:00:00 with a timeout of 300000 gives a lower bound of
                    // 11:55:00. This path dereferences interval, so interval must be non-null
                    // whenever a primary- or breakdown-type constituent has no snapshots.
                    timeOutDate.setTime( interval.getEnd().getTime() - kqi.getTimeout() );
                    snapshot = calculator.getMostPreviousSnapshot( resource, timeOutDate, interval.getEnd() );

                } else if ( model.getResourceType().equals( super.model.getBreakdownResourceType() ) ) {
                    timeOutDate = new Date();
                    timeOutDate.setTime( interval.getEnd().getTime() - kqi.getTimeout() );
                    snapshot = calculator.getMostPreviousSnapshot( breakdownResource, timeOutDate, interval.getEnd() );

                } else if ( model.getResourceType().getName().equals( "Any" ) ) {
                    // "Any" constituents take the latest snapshot with no timeout bound.
                    // timeOutDate stays null, and the debug message below uses that to tell the
                    // two cases apart.
                    snapshot = calculator.getLatestSnapshot( resourceAny );
                }

                if ( snapshot == null ) {

                    if ( category.isDebug2On() ) {
                        if ( timeOutDate == null ) {
                            category.debug2(
                                    new StringBuffer().append( "PeriodicMasteredComputation: " )
                                    .append( "Constituent " ).append( model.getName() )
                                    .append( " has NO latest snapshot (fallback) for Any." ).toString() );
                        } else {
                            category.debug2( new StringBuffer()
                                    .append( "PeriodicMAsteredComputation: Constituent " )
                                    .append( model.getName() )
                                    .append( " has NO snapshots (fallback) prior to " )
                                    .append( interval.getEnd() )
                                    .append( " and after " )
                                    .append( timeOutDate )
                                    .append( "(timeout date)." ).toString() );
                        }
                    }

                    // [2.2.1.1] Decrement # of received fallback snapshots.

                    numConstituentsRecvd--;

                } else { // we have the fallback snapshot.

                    // The fallback snapshot goes into the container like interval data, and
                    // accuracy is computed from this single snapshot.
                    container.put( snapshot );
                    super.calculateAccuracy( kqi, calculator, snapshot );
                }
            }
        } // next indicator model

        // Constituents with neither interval data nor a fallback are simply absent from the
        // returned container.
        return container;
    }

// End of getRelevantSnapshots().
    private final Set getCompatibleResources( ResourceType type )
    {
        // Returns the resources of the given type that carry the model's tags, as selected by the
        // base class.
        return super.getTaggedResources( type, super.model.getTags() );
    }
}
