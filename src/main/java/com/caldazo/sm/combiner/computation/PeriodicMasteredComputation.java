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

    /**
     * Creates a new PeriodicMasteredComputation.
     * @param vo Model as Value object
     * @throws CombinerException
     */
    public PeriodicMasteredComputation(WrapperCombinedKqiModel vo)
			throws CombinerException
	{
    	super(vo);
    }

    /**
	 * Override the triggered() method, since it is inconsistent
	 * to trigger on the breakdown resource.
	 * @param resource 
	 */
	public final void triggered(Resource resource) {}
    
    
    /**
	 * Overrides the method from the PeriodicComputationBase
	 * and deletes or updates an KQI for the current model
	 * based on the changed element.
	 * @param primaryResource 
	 * @param breakdownResource 
	 */
	public final void triggered(Resource primaryResource, Resource breakdownResource)
	{
		// A primary resource that no longer fits the model loses its KQI instead of getting a new
		// one.
		if( !super.getModel().isCompatible(primaryResource) )
		{
			super.deReferenceKQI(primaryResource);
			return;
		}

		if( KQIComputation.category.isDebug4On() )
			KQIComputation.category.debug4("PeriodicMasteredComputation: triggered(resource,resource):  for KQIModel: "
					+super.model.getModelName()+" on primary Resource: "+primaryResource.getName() 
					+" ,breakdown resource: " + breakdownResource.getName());

		try
		{
			// The breakdown resource comes from the model, not from the argument, so the passed
			// breakdown resource only appears in the log.
			super.createOrReferenceKQI( primaryResource, super.model.getBreakdownResource() );
		}
		catch(KQIInstantiationException ex)
		{
			Object[] arr = new Object[1];
			arr[0] = ex.getMessage();
			// A KQI that cannot be created is logged as a warning and skipped; the trigger does
			// not fail.
			category.warn(17,arr);
			return;
		}
	}

	public IndicatorSnapshot[] estimate() 
	{
		throw new java.lang.UnsupportedOperationException("PeriodicMasteredComputation.estimate() not implemented yet.");
	}

	/**
     * Calculates the model for all mastered resources. Obtains the
     * resource for the KQI from the resource module and delegates to the 
     * calculate method of the super class.
     */
    public final void calculate()
    {
		if( KQIComputation.category.isDebug4On() )
			KQIComputation.category.debug4("PeriodicMasteredComputation.calculate(): Periodic calculation for model: "+super.getModelName()+".");
 
		Set kqis = super.getKQIs();
		Iterator iterator = kqis.iterator();
		while ( iterator.hasNext())
		{
			KQI kqi = (KQI) iterator.next();
			if ( kqi != null )
			{
				Resource mainResource = null;
				String theResName = kqi.getMainResourceName();
				ResourceType theResType = kqi.getMainResourceType();
				
				try{
					// A lookup that throws is handled like a missing resource: mainResource stays
					// null and the KQI is reported as deleted.
					mainResource = CombinerServer.resolveResource(theResName,theResType);

				}catch(Exception ex){}
				
				if(mainResource != null)
				{
					try{
						// The stored key is refreshed before calculating so the KQI uses the key
						// of the resource just resolved.
						kqi.updateMainResourceKey(mainResource.getResourceOMKey());
						// A failure here is logged per KQI and the loop goes on with the remaining
						// KQIs.
						super.calculate( kqi );
					}catch(Exception ex){
						// ignore the exception, a warning is logged
						String kqiId = new StringBuffer().append(kqi.getName()).append("/").append(mainResource.getName()).toString();
						Object[] arr = new Object[2];
						arr[0] = kqiId;
						arr[1] = ex.getMessage();
						KQIComputation.category.warn(20,arr);
						if( KQIComputation.category.isDebug1On() )
							KQIComputation.category.error(ex);
					}
				}
				else
				{
					Object[] arr = new Object[2];
					arr[0] = kqi.getName();
					arr[1] = " main resource has been deleted.";
					KQIComputation.category.warn(20,arr);
				}
			}
		}
    }

    /**
	 * gets a list of relevant snapshots
	 * @param kqi the indicator
	 * @param interval
	 * @return List of ResourceSnapshotContainers that contain all relevant snapshots
	 */
	protected final ModelSnapshotContainer getRelevantSnapshots(KQI kqi, TimeInterval interval)
	{
	    Resource resource = kqi.getResource();
	    Resource breakdownResource = kqi.getBreakdownResource();
	    boolean persistGI = false;
	    int numConstituents = super.constituents.length;
	    int numConstituentsRecvd = numConstituents;

	    ModelSnapshotContainer container = new ModelSnapshotContainer();
	    // check on debug4On to avoid string concatenation if not necessary
		if( category.isDebug4On() )
		{
			if( interval != null )
			{
				category.debug4("PeriodicMasteredComputation:getRelevantSnapshots: kqi="+kqi.getName()
					+" constituent size="+super.constituents.length
					+" ["+interval.getStart()+","+interval.getEnd()+"]");
			}
			else
			{
				category.debug4("PeriodicMasteredComputation:getRelevantSnapshots: kqi="+kqi.getName()
					+" constituent size="+super.constituents.length);
			}
		}

	    for (int i =0; i < numConstituents; i++) 
	    {
	        ConstituentCalculator calculator = super.constituents[i];
	        IndicatorClass model = calculator.getModel();
	        ResourceSnapshotContainer snapshots = new ResourceSnapshotContainer(model);
	        // The constituent's resource type picks the resource to read: primary type, breakdown
	        // type, or the shared Any resource; any other type leaves the container empty and goes
	        // to the fallback.
	        if( model.getResourceType().equals(super.model.getResourceType()) )
	        {
	            snapshots.putAll(calculator.getSnapshots(resource,interval));
	        }
	        else if (model.getResourceType().equals(super.model.getBreakdownResourceType()) ) 
	        {
	            snapshots.putAll(calculator.getSnapshots(breakdownResource,interval));
	        }
	        else if(model.getResourceType().getName().equals("Any"))
	        {
	        	snapshots.putAll(calculator.getSnapshots(resourceAny,interval));
	        }

	        if (snapshots.size() > 0)
	        {
	            container.put(snapshots);
				// Accuracy is adjusted per constituent for the snapshots that were used.
				super.calculateAccuracy(kqi, calculator, snapshots);
	        }
	        else
	        {
				if( category.isDebug3On() )
					category.debug3("PeriodicMasteredComputation:getRelevantSnapshots: snapshot size =0");
				
				if( category.isDebug3On())
				{
					String name = "null";
					
					if( breakdownResource != null )
						name = breakdownResource.getName();
					
					category.debug3("Constituent " + model.getName() + " has NO snapshots for Resource(" + resource.getName() + "), " +
					  "Breakdown Resource("+name + ") within Time Interval "+ interval);
				}
				
                IndicatorSnapshot snapshot = null;
 
                //Derive the Grace interval (time within which to test for missing values in previous interval
                Date timeOutDate = this.getSnapshotCutOffDate(kqi,interval);
                
                // check for resource variable input
                if( model.getResourceType().equals(super.model.getResourceType()) )
                {
                    // interval is dereferenced here, so the fallback needs a non-null interval
                    // even though the log above allows null.
                    snapshot = calculator.getMostPreviousSnapshot(resource,timeOutDate,interval.getEnd());

                }
                else if (model.getResourceType().equals( super.model.getBreakdownResourceType()) ) 
                {
                    snapshot = calculator.getMostPreviousSnapshot(breakdownResource,timeOutDate,interval.getEnd());
                }
                else if(model.getResourceType().getName().equals("Any"))
                {
                	// For Any the latest snapshot is taken with no time window.
                	snapshot = calculator.getLatestSnapshot(resourceAny);
                }

                if (snapshot == null)
                {
                    if( category.isDebug2On() )
                    {
                        if( timeOutDate == null )
                        {
                            category.debug2("PeriodicMasteredComputation: Constituent " + model.getName() + " has NO latest snapshot (fallback) for Any.");
                        }
                        else
                        {
                            category.debug2("PeriodicMAsteredComputation: Constituent " + model.getName()
                                +" has NO snapshots (fallback) prior to " + interval.getEnd() 
                                + " and after "  + timeOutDate + "(timeout date).");
                        }
                    }

	                // A constituent with no data at all is left out, so the KQI is calculated on
	                // the rest.
	                numConstituentsRecvd--;
	            }
	            else
	            {
			        container.put(snapshot);
				    super.calculateAccuracy(kqi, calculator, snapshot);
	            }
	        }
	    }
	    return container;

	}

	/**
	 * Gets the resources of the given type that carry the tags of the model.
	 */
	private final Set getCompatibleResources(ResourceType type)
	{
	    return super.getTaggedResources(type,super.model.getTags());
	}

	/**
	 * Used to derive the Time interval to be used to calculate the latest snapshot.
     * @param kqi
	 * @param interval
	 * @return Timestamp
	 */
	private final Date getSnapshotCutOffDate(KQI kqi, TimeInterval interval)
	{
	        Long kpiTimeout = null;
	        long timeout = 0l;
	        if( (kpiTimeout = kqi.getTimeout()) != null )
	        	timeout = kpiTimeout.longValue();
	    
	        // E.g. end 12:00:00 and timeout 300000 ms gives a cut-off of 11:55:00.
	        return new Date(interval.getEnd().getTime()-timeout);
	}


}
