package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

/**
 * Local view of the aggregation session, the same operations as KQIAggregationRemote but without
 * RemoteException.
 */
public interface KQIAggregationLocal extends SessionLocal {
	
    /**
     * The session URN, also used as the entity type; the local proxy and the remote session are
     * both constructed with it.
     */
    public static final String      SESSION_URN = "KQIAGG";
    public static final String      ENTITY_TYPE = SESSION_URN;
    public static final String      SESSION_DN = "default";
    
    
    /**
     * get the defined window types.
     * 
     * @return the available window type definitions
     */
    public Module[] getWindowTypeModules() throws KQIAggregationException;
    
    
    /**
     * get the defined aggregation functions.
     * 
     * @return the available aggregation function definitions
     */
    public Module[] getAggregationFunctionModules() throws KQIAggregationException;
    
    
    /**
     * get the default window type
     * 
     * @return the default window type
     */
    public Module getDefaultWindowType() throws KQIAggregationException;
    
    
    /**
     * get the default aggregation function
     * 
     * @return the default aggregation function
     */
    public Module getDefaultAggregationFunction()throws KQIAggregationException;
    
    
	/**
	 * Registers an aggregate with the aggregation engine.
	 * 
	 * @param agg the aggregation request
	 * @throws KQIAggregationException
	 */
	public void registerAggregation (Aggregation agg) throws KQIAggregationException;

	/**
	 * Unregisters an aggregate with the aggregation engine
	 * 
	 * @param agg the aggregation to unregister
	 */
	public void unregisterAggregation (Aggregation agg) throws KQIAggregationException;
	
	/**
	 * Passes a new KQI value to the aggregation engine
	 * 
	 * @param kqiv the KQI value to process
	 */
    public void newKQIValue (KQIValue kqiv) throws KQIAggregationException;
    
    
    /**
     * Obtains the requested aggregate.
     * 
     * @param agg          the specified aggregation
     * @param kqiv         the KQI value the aggregate is requested for
     * @return the aggregation result
     */
    public AggregationResult getAggregate (Aggregation agg, KQIValue kqiv) throws KQIAggregationException;
    
    
	/**
	 * A simple notification from the engine advising the aggregator that the 
	 * engine is about to process a KQI value.
	 */
	public void startOfKQIBatch () throws KQIAggregationException;
	
	/**
	 * A simple notification from the engine advising the aggregator that the 
	 * engine has finished processing KQI values.
	 */
	public void endOfKQIBatch () throws KQIAggregationException;
	
	/**
	 * Prepares the aggregator; the implementation delegates to Aggregator.initialise, and failures
	 * are reported as KQIAggregationException.
	 */
	public void initialise() throws KQIAggregationException;
    
}
