package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

/**
 * An interface for aggregating the values of real-time KQIs
 * 
 *
 */
public interface Aggregator extends CPHandler {
	
	/**
	 * This method is called when the a single batch of KQIS reaches the evaluator.
	 * Batches have a CPValue as their header and all KQIS associated with a 
	 * given CPValue are of the same type (the KQIModel), have values with the same 
	 * severity, and occur in the same time interval.
	 * 
	 * @throws KQIAggregationException a problem occurred during batch preprocessing
	 */
	public void startOfKQIBatch() throws KQIAggregationException;
	
	/**
	 * This method is called After the last KQIValue of a batch of KQIs and the 
	 * last aggregation has been computed.
	 * 
	 * @throws KQIAggregationException a problem occurred during batch postprocessing
	 */
	public void endOfKQIBatch() throws KQIAggregationException;
	
	/**
	 * Initialise the aggregator. Must be called before any other methods
	 * 
	 * @throws KQIAggregationException a problem occurred during initialization
	 */
	public void initialise() throws KQIAggregationException;

	/**
	 * Register an aggregation with the Aggregator.  Aggregations must be registered 
	 * before they can be computed
	 * 
	 * @param aggregation registers an aggregation
	 * @throws KQIAggregationException a problem occurred registering the aggregation
	 * 
	 * @see #process(KQIValue)
	 */
	public void registerAggregation(Aggregation aggregation) throws KQIAggregationException;
	
	/**
	 * Un-register an aggregation with the Aggregator.  Aggregations must be registered 
	 * before they can be computed
	 * 
	 * @param aggregation registers an aggregation
	 * @throws KQIAggregationException a problem occurred un-registering the aggregation
	 * 
	 * @see #process(KQIValue)
	 */
	public void unregisterAggregation(Aggregation aggregation) throws KQIAggregationException;

	/**
	 * Process a KQIValue.  Each registered aggregation will be inspected to see if it is compatible with the supplied
	 * KQIValue.  Compatibility is defined by checking whether the KQIValue satisfies the Aggregation.Filter for each
	 * aggregation.  If it is compatible, the value of the KQI is added to the aggregation.
	 * 
	 * @param kqiv the KQIValue to process
	 */
	public void process(KQIValue kqiv);
	
	/**
	 * Get a result of an aggregation that has finished
	 * 
	 * @param agg the agggregation
	 * @param kqi the KQI identifying the entity and KQIModel the aggregation will relate to
	 * @return the result
	 * @throws KQIAggregationException a problem occurred computing the aggregation
	 */
	public AggregationResult getAggregate(Aggregation agg, KQIValue kqi) throws KQIAggregationException;

}
