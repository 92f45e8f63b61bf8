/*
 * Gives local callers a proxy for the KQI aggregation session, passing each call straight to the
 * remote session it was built with. Every method returns or forwards the remote result unchanged,
 * and on failure logs the exception and rethrows it wrapped in KQIAggregationException. Callers
 * therefore handle a single checked exception type instead of RemoteException. KQIAggregatorRemote
 * creates this proxy around itself in makeProxy.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.session;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationRemote;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.rmi.RemoteException;

public class KQIAggregatorLocal extends GenericSessionLocal
	implements KQIAggregationLocal {
    /**
     * Remote session the business methods delegate to
     */
    private KQIAggregationRemote remote = null;

    /**
     * @param session The remote class supporting the local proxy
     * @throws OMIllegalArgumentException
     *
     */
    public KQIAggregatorLocal (KQIAggregationRemote session) throws
				OMIllegalArgumentException {
    	// The superclass and the remote field both receive the same session; the field keeps a
    	// typed reference so each method can call the aggregation operations without a cast.
    	super (KQIAggregationLocal.SESSION_URN, session);
    	this.remote = (KQIAggregationRemote)session;

    }


	/**
	 * Declared final, unlike the other delegating methods, so a subclass cannot change how window
	 * type modules are fetched.
	 */
	public final Module [] getWindowTypeModules() throws KQIAggregationException {
		try {
			return this.remote.getWindowTypeModules(); 
	    } catch (RemoteException re) {
	        // The failure is logged before it is wrapped, so the original remote cause still
	        // reaches the log even if the caller discards the KQIAggregationException.
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	public Module [] getAggregationFunctionModules() throws KQIAggregationException {
		try {
			return this.remote.getAggregationFunctionModules(); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	public Module getDefaultWindowType() throws KQIAggregationException {
		try {
			return this.remote.getDefaultWindowType(); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	
	public Module getDefaultAggregationFunction()throws KQIAggregationException {
		try {
			return this.remote.getDefaultAggregationFunction(); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	/**
	 * Passes the Aggregation object through unchanged, and unregisterAggregation below does the
	 * same; neither method checks for null here.
	 */
	public void registerAggregation (Aggregation agg) throws KQIAggregationException {
		try {
			remote.registerAggregation (agg); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	    
	}
	
	public void unregisterAggregation (Aggregation agg) throws KQIAggregationException {
		try {
			remote.unregisterAggregation (agg); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	/**
	 * Each incoming KQI value makes one remote call, so a batch of n values costs n round trips
	 * between the startOfKQIBatch and endOfKQIBatch calls.
	 */
	public void newKQIValue (KQIValue kqiv) throws KQIAggregationException {
		try {
			remote.newKQIValue (kqiv); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	/**
	 * Obtains the specified aggregate on-demand
	 * 
	 * @param agg          the specified aggregation
	 * @param kqiv         the KQI value the aggregate is requested for
	 * @return the aggregation result
	 */
	public AggregationResult getAggregate (Aggregation agg, KQIValue kqiv) throws KQIAggregationException {
		try {
			return remote.getAggregate (agg, kqiv); 
	    } catch (RemoteException re) {
	        getLogger	(this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
	
	
    public void startOfKQIBatch () throws KQIAggregationException {
		try {
			this.remote.startOfKQIBatch();
	    }catch (Exception re) {
	        getLogger (this).error(re);
	        throw new KQIAggregationException (re);
	    }
    }
    
    
    public void endOfKQIBatch () throws KQIAggregationException {
		try {
			this.remote.endOfKQIBatch();
	    }catch (Exception re) {
	        getLogger (this).error(re);
	        throw new KQIAggregationException (re);
	    }
    }

	/**
	 * Uses the same broad catch as the batch notifications, so any failure during remote
	 * initialisation reaches the caller as a KQIAggregationException.
	 */
	public void initialise() throws KQIAggregationException {
		try {
			this.remote.initialise();
	    }catch (Exception re) {
	        getLogger (this).error(re);
	        throw new KQIAggregationException (re);
	    }
	}
}
