/*
 * Computes a periodic KQI model once for each compatible resource. triggered() keeps the base
 * class's KQI set in step with resource changes by creating or referencing a KQI for a compatible
 * resource and dereferencing it otherwise. calculate() walks that set, resolves each KQI's main
 * resource again by name and type, and hands the KQI to the base class calculation. That
 * calculation uses getRelevantSnapshots(), which collects snapshots for each constituent within
 * the interval and falls back to the latest earlier snapshot within the KQI's timeout. The model,
 * constituents, resourceAny and the KQI set all come from PeriodicComputationBase.
 */
package com.caldazo.sm.combiner.computation;

import com.caldazo.component.ComponentManager;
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

public class PeriodicPerResourceComputation extends PeriodicComputationBase
{
	
	private PeriodicPerResourceComputation()
	{
		
	}
	
	/**
	 * Creates a new PeriodicPerResourceComputation.
	 * @param vo Model as Value Object
	 * @throws CombinerException
	 */
	public PeriodicPerResourceComputation(WrapperCombinedKqiModel vo)
			throws CombinerException
	{
		super(vo);
	}

	/**
	 * delete or create KQIs for the specified changed element
	 * @param resource 
	 */
	public final void triggered(Resource resource)
	{
		// A resource that no longer matches the model loses its KQI and gets no new one, so the
		// method returns right after dereferencing.
		if( !super.getModel().isCompatible(resource) )
		{
			super.deReferenceKQI(resource);
			return;
		}
        
        
		if( KQIComputation.category.isDebug4On() )
			KQIComputation.category.debug4("PeriodicPerResourceComputation: triggered(resource):  for KQIModel: "
					+super.model.getModelName()+" on resource: "+resource.getName());

		try
		{
			// If creation fails, the failure is logged as warning 17 with the exception message
			// and the method returns without rethrowing, so the caller never sees the error.
			super.createOrReferenceKQI( resource );
		}
		catch(KQIInstantiationException ex)
		{
			Object[] arr = new Object[1];
			arr[0] = ex.getMessage();
			KQIComputation.category.warn(17,arr);
			return;
		}
	}

	/**
	 * Override the triggered() method, since it is inconsistent
	 * to trigger on the breakdown resource.
	 * @param primaryResource 
	 * @param secondaryResource 
	 */
	public final void triggered(Resource primaryResource, Resource secondaryResource) 
	{
		// The secondary resource is ignored; the primary resource is handled exactly as in the
		// one-argument form.
		this.triggered(primaryResource);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.PeriodicComputationBase#estimate()
	 */
	public IndicatorSnapshot[] estimate()
	{
		throw new java.lang.UnsupportedOperationException("estimate() not implemented yet.");
	}
	
	/**
     * iterates through all resources ( that match the model )
     * and calls the calculate method of the super class.
     */
    public final void calculate(  )
    {
    	if( KQIComputation.category.isDebug4On() )
    		KQIComputation.category.debug4("PeriodicPerResourceComputation.calculate(): Periodic calculation for model: "+super.getModelName()+".");
 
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
					// Any exception from resolving is swallowed and leaves mainResource null, so
					// the KQI is then reported as having a deleted main resource.
					mainResource = CombinerServer.resolveResource(theResName,theResType);

				}catch(Exception ex){}
				
				if(mainResource != null)
				{
					try{
						// The KQI takes the key of the resource just resolved before it is
						// calculated, so the calculation works with the current resource rather
						// than a stored key.
						kqi.updateMainResourceKey(mainResource.getResourceOMKey());
						super.calculate( kqi );
					}catch(Exception ex){
						// ignore the exception, a warning is logged
						String kqiId = new StringBuffer().append(kqi.getName()).append("/").append(theResName).toString();
						// Warning 20 carries an id of the form "kqiName/resourceName" plus the
						// exception message; the full stack trace is logged only when debug1 is
						// on, and the loop goes on with the next KQI.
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
					// An unresolved main resource leaves the KQI in the set without a calculation
					// this round; it is tried again on the next call.
					Object[] arr = new Object[2];
					arr[0] = kqi.getName();
					arr[1] = " main resource has been deleted.";
					KQIComputation.category.warn(20,arr);
								}
						}
		}
    }

	/**
	 * Gets a list of relevant snapshots.
	 * if missing constituents exists for the current time interval look for
	 * preceding values within the time interval= time-out value. If no
	 * values exists , then return no value i.e. calculate KQI on partial values
	 * only. 
	 * @param kqi the indicator
	 * @param interval 
	 * @return List of ResourceSnapshotContainers that contain all relevant snapshots
	 */
	protected final ModelSnapshotContainer getRelevantSnapshots(KQI kqi, TimeInterval interval)
	{
	    // The primary resource of the KQI; constituents of any type other than Any are queried on
	    // it.
	    Resource resource = kqi.getResource();
	    
        // find a better way to utilize the componentmanager
        ComponentManager.getInstance();
	    
	    int numConstituents = super.constituents.length;
	    int numConstituentsRecvd = numConstituents;
		
	    ModelSnapshotContainer container = new ModelSnapshotContainer();
	    if( category.isDebug4On() )
	    {
	        if( interval != null )
	        {
		        category.debug4("PeriodicPerResourceComputation:getRelevantSnapshots: kqi="+kqi.getName()
	                +"constituent size="+super.constituents.length
	                +"["+interval.getStart()+","+interval.getEnd()+"]");
			}
	        else
	        {
	            category.debug4("PeriodicPerResourceComputation:getRelevantSnapshots: kqi="+kqi.getName()
	                    +"constituent size="+super.constituents.length);
	        }
	    }

	    ConstituentCalculator calculator = null;
	    ResourceSnapshotContainer snapshots = null;
	    
	    for (int i =0; i < numConstituents; i++) 
	    {
	        calculator = super.constituents[i];
            IndicatorClass indicatorClass = calculator.getModel();
            snapshots = new ResourceSnapshotContainer(indicatorClass);
            // Remembers which resource was queried, so the timeout fallback below searches that
            // same resource.
            Resource searched = resource;
            if( indicatorClass.getResourceType().equals(super.model.getResourceType()) )
            {
	            snapshots.putAll(calculator.getSnapshots(resource,interval));
            }
            else if( indicatorClass.getResourceType().getName().equals("Any"))
            {
	            // Constituents whose resource type is named "Any" are read from the shared
	            // resourceAny instead of the primary resource.
	            searched = resourceAny;
	            snapshots.putAll(calculator.getSnapshots(resourceAny,interval));
            }
            else
            {
            	// Resource types that are neither the model's nor Any are still queried on the
            	// primary resource, just like the first branch.
            	snapshots.putAll(calculator.getSnapshots(resource,interval));
			}
            
            // An empty result for the interval triggers a fallback to the most recent earlier
            // snapshot.
            if (snapshots == null || snapshots.size() <= 0)
            {
                if (KQIComputation.category.isDebug3On())
                {
                    KQIComputation.category.debug3("PeriodicPerResourceComputation: " +
                        "getRelevantSnapshots: Constituent " +
						indicatorClass.getName() + " has NO snapshots within Time Interval " + interval);
                }

                IndicatorSnapshot snapshot = null;

                // check for resource variable input
                Date timeOutDate = new Date( interval.getEnd().getTime());
                // The fallback window starts one KQI timeout before the interval end; with an end
                // of 12:00:00 and a timeout of 300000 ms it starts at 11:55:00.
                long timeOut = timeOutDate.getTime()-kqi.getTimeout();
                timeOutDate.setTime(timeOut);
	            
                if(KQIComputation.category.isDebug3On())
                {
                    KQIComputation.category.debug3( "Attempting to get latest snapshot between "+timeOutDate+" and "+
			                interval.getEnd());
                }

                // Any constituents are searched on the Any resource, all others on the primary resource.
                snapshot = calculator.getMostPreviousSnapshot(searched, timeOutDate, interval.getEnd());

				
				// With no snapshot in the window, the constituent adds nothing to the container,
				// so the KQI is calculated on the values of the other constituents only.
				if (snapshot == null)
				{
	                if( KQIComputation.category.isDebug2On() )
	                {
		                KQIComputation.category.debug2("PeriodicPerResourceComputation Constituent " + 
		                		indicatorClass.getName() + " has NO snapshots (fallback) prior to " +
                        interval.getStart() + " and after " + timeOutDate 
                        + "(timeout date).");
	                }
		                
		                numConstituentsRecvd--;
		            }
		            else
		            {
		            	// A single fallback snapshot stands in for the constituent, and accuracy
		            	// is computed from that one snapshot.
		            	container.put(snapshot);
					    super.calculateAccuracy(kqi, calculator, snapshot);
					}
			}
        	else
        	{
				// Snapshots found within the interval are used as they are, and accuracy is
				// computed from the whole container.
				container.put(snapshots);
				super.calculateAccuracy(kqi, calculator, snapshots);
		    }
		    
		    snapshots = null;
		    calculator = null;
		}

        // The container holds one entry per constituent that had data and is empty when none had
        // any.
        return container;

	}
}
