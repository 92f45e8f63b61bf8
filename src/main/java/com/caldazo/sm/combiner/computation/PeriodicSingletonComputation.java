package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

public class PeriodicSingletonComputation extends PeriodicComputationBase
{
	
	private PeriodicSingletonComputation()
	{
		
	}
	
	/**
	 * Creates a new PeriodicSingletonComputation.
	 * @param model Model as Value Object
	 * @throws CombinerException
	 */
	public PeriodicSingletonComputation(WrapperCombinedKqiModel model)
			throws CombinerException
	{
		super(model);
        // The one KQI on the Any resource is created at construction, so a failure here makes the
        // constructor throw.
        super.createOrReferenceKQI( resourceAny );
	}

	/**
	 * Override the triggered() method, since In this case of singleton
	 * computations there is only one KQI to be considered therefore no need to
	 * trigger on the any resource.
	 * @param resource 
	 */
	public final void triggered(Resource resource) {}
    
    
    /**
	 * Override the triggered() method, since In this case of singleton
	 * computations there is only one KQI to be considered therefore no need to
	 * trigger on the any resource.
	 * @param primaryResource 
	 * @param secondaryResource 
	 */
	public final void triggered(Resource primaryResource, Resource secondaryResource) {}
    
	/**
	 * @see com.caldazo.sm.combiner.computation.PeriodicComputationBase#estimate()
	 */
	public IndicatorSnapshot[] estimate() 
	{
		throw new java.lang.UnsupportedOperationException("estimate() not implemented yet.");
	}
	
	/**
     * Calculates the model on the Any resource by delegating the KQI
     * of this resource to the calculate method of the super class.
     */
    public final void calculate()
    {
    	try
    	{
			if( KQIComputation.category.isDebug4On() )
				KQIComputation.category.debug4("Calculating Model "+super.model.getName()+" on singleton resource Any ");
			
			// Refetched on every pass so the KQI exists again if it was dropped since
			// construction.
			KQI kqi = super.createOrReferenceKQI( resourceAny );
            
            super.calculate( kqi );
		}
        catch(KQIInstantiationException ex)
        {
			Object[] arr = new Object[1];
			arr[0] = ex.getMessage();
		    category.warn(17,arr);
        }
        catch(Exception ex)
        {
			Object[] arr = new Object[1];
			arr[0] = ex.getMessage();
		    category.warn(17,arr);
        }
    }

	/**
	 * gets a list of relevant snapshots
	 * 
	 * @param kqi
	 *            the indicator
	 * @param interval
	 * @return List of ResourceSnapshotContainers that contain all relevant
	 *         snapshots
	 */
	protected final ModelSnapshotContainer getRelevantSnapshots(KQI kqi, TimeInterval interval)
	{
	    int numConstituents = super.constituents.length;
	    int numConstituentsRecvd = numConstituents;

	    ModelSnapshotContainer container = new ModelSnapshotContainer();
		if( category.isDebug3On() )
		{
		    if( interval != null )
		    {
				category.debug3("PeriodicSingletonComputation: getRelevantSnapshots for kqi="+kqi.getName()
                    +" constituent size="+constituents.length
                    +" ["+interval.getStart()+","+interval.getEnd()+"]");
			}
			else
			{
			    category.debug3("PeriodicSingletonComputation: getRelevantSnapshots for kqi="+kqi.getName()
                        +" constituent size="+constituents.length);
		    }

		}
		if( category.isDebug3On() )
			category.debug3("PeriodicSingletonComputation: constituent size:" + super.constituents.length);

	    for (int i =0; i < numConstituents; i++) 
	    {
	        ConstituentCalculator calculator = super.constituents[i];
	        IndicatorClass model = calculator.getModel();
	        ResourceSnapshotContainer snapshots = new ResourceSnapshotContainer(model);
	        // The container built above is replaced by what the calculator returns, which may be
	        // null; that is handled below.
	        snapshots = calculator.getSnapshots(interval);
	        
	        if (snapshots == null || snapshots.size() <= 0)
	        {
				if( category.isDebug3On() )
					category.debug3("PeriodicSingletonComputation: Constituent " + model.getName()
					  + " has NO snapshots within Time Interval "+ interval + ", attempting to get the most previous snapshot." );
					

                ResourceSnapshotContainer resourceSnapshotContainer = null;

                // check for resource variable input
                Date timeOutDate = new Date();
                // Timeout is unboxed; e.g. end 12:00:00 and timeout 120000 ms searches from
                // 11:58:00 to 12:00:00.
                timeOutDate.setTime(interval.getEnd().getTime() - kqi.getTimeout());
                resourceSnapshotContainer = calculator.getMostPreviousSnapshots(timeOutDate, interval.getEnd());

				if (resourceSnapshotContainer == null || resourceSnapshotContainer.size() == 0 )
				{
				    if (category.isDebug3On())
				    {
					    category.debug3("PeriodicSingletonComputation Constituent " + 
						  model.getName()  + " has NO snapshots (fallback) prior to" +
						  interval.getEnd() + " and after "  + timeOutDate);
				    }
				    	
				    // A constituent with no data is left out, so the KQI is calculated on partial
				    // values.
				    numConstituentsRecvd--;
	            }
	            else
	            {
	            	container.put(resourceSnapshotContainer);
				    super.calculateAccuracy(kqi, calculator, resourceSnapshotContainer);
	            }
	        }
        	else
        	{
				container.put(snapshots);
			    super.calculateAccuracy(kqi, calculator, snapshots);
		    }
		}

        return container;

	}

     
}
