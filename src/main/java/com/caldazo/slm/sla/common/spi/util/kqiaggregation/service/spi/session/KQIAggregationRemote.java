/*
 * Declares the remotely callable side of the KQI aggregation session: module queries, aggregation
 * registration, value delivery, on-demand aggregates, batch notifications and initialisation.
 * Every method may throw both KQIAggregationException and RemoteException, and the local proxy
 * turns the latter into KQIAggregationException.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.rmi.RemoteException;

public interface KQIAggregationRemote extends SessionRemote {
	
	public Module[] getWindowTypeModules () throws KQIAggregationException, RemoteException;
    public Module[] getAggregationFunctionModules () throws KQIAggregationException, RemoteException;
    public Module getDefaultWindowType () throws KQIAggregationException, RemoteException;
    public Module getDefaultAggregationFunction () throws KQIAggregationException, RemoteException;
    /**
     * registerAggregation and unregisterAggregation take the same Aggregation transfer object, and
     * the implementation hands both to its aggregator unchanged.
     */
    public void registerAggregation (Aggregation agg) throws KQIAggregationException, RemoteException;
    public void unregisterAggregation (Aggregation agg) throws KQIAggregationException, RemoteException;
    public void newKQIValue (KQIValue kqi) throws KQIAggregationException, RemoteException;
    public AggregationResult getAggregate (Aggregation agg, KQIValue kqiv)
    	throws KQIAggregationException, RemoteException;
    
	/**
	 * These two calls bracket the values delivered through newKQIValue, and the implementation
	 * passes both straight to the aggregator.
	 */
	public void startOfKQIBatch () throws KQIAggregationException, RemoteException;
	public void endOfKQIBatch () throws KQIAggregationException, RemoteException;
	public void initialise() throws KQIAggregationException, RemoteException;
}
