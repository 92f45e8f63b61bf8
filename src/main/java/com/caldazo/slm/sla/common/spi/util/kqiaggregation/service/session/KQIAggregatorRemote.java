/*
 * Implements the remote KQI aggregation session by splitting the work two ways. Module and default
 * lookups go to the WindowTypeManager and AggFunctionManager singletons. Registration, value
 * processing, aggregate queries, batch notifications and initialisation go to an Aggregator
 * supplied through setAggregator. makeProxy wraps this object in a KQIAggregatorLocal for local
 * callers.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggFunctionManager;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Aggregator;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.WindowTypeManager;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationRemote;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.rmi.RemoteException;

public class KQIAggregatorRemote extends GenericSessionRemote implements
	KQIAggregationRemote {
	/**
	 * The UID is fixed explicitly so the serialized form does not depend on a computed value.
	 */
	static final long serialVersionUID = -1L;

    private CTLogger logger = null;
    /**
     * Set only through setAggregator; every registration, value, aggregate, batch and initialise
     * method dereferences it, so it must be set before any of them runs or they throw
     * NullPointerException.
     */
    private Aggregator aggregator;

	/**
	 * @throws RemoteException
	 */
    public KQIAggregatorRemote() throws RemoteException, KQIAggregationException {
        super (KQIAggregationLocal.SESSION_URN, KQIAggregationLocal.SESSION_DN);
        logger = LoggingManager.getLogger(this.getClass());
    }
    
    public void setAggregator(Aggregator aggregator) {
    	this.aggregator = aggregator;
    }

    /**
     * If the proxy constructor rejects this session, the error is logged and null is returned
     * instead of a proxy.
     */
    public Session makeProxy () throws RemoteException {
        KQIAggregatorLocal session = null;
        try {
            session = new KQIAggregatorLocal(this);
    	} catch (OMIllegalArgumentException exception) {
            logger.error(5, exception);
    	}
        return session;
    }

	public Module[] getWindowTypeModules() throws KQIAggregationException, RemoteException {
		// Module lookups use process-wide singletons rather than aggregator, so they work even
		// before setAggregator has been called.
		return WindowTypeManager.getInstance().getModules();
	}

	public Module[] getAggregationFunctionModules() throws KQIAggregationException, RemoteException {
		return AggFunctionManager.getInstance().getModules();
	}

	public Module getDefaultWindowType() throws KQIAggregationException,
			RemoteException {
		return WindowTypeManager.getInstance().getDefault();
	}

	public Module getDefaultAggregationFunction() throws KQIAggregationException,
			RemoteException {
		return AggFunctionManager.getInstance().getDefault();
	}

	public void registerAggregation(Aggregation agg)
			throws KQIAggregationException, RemoteException {
		aggregator.registerAggregation(agg);
	}

	public void unregisterAggregation(Aggregation agg)
			throws KQIAggregationException, RemoteException {
		aggregator.unregisterAggregation(agg);
	}

	/**
	 * Forwards to the aggregator's process method; this override declares only RemoteException,
	 * not the KQIAggregationException the interface allows.
	 */
	public void newKQIValue(KQIValue kqiv) throws RemoteException {
		aggregator.process(kqiv);
	}

	public AggregationResult getAggregate(Aggregation agg, KQIValue kqiv)
			throws KQIAggregationException, RemoteException {
		return aggregator.getAggregate(agg, kqiv);
	}

	public synchronized void release() throws RemoteException {
	}


	public void startOfKQIBatch() throws KQIAggregationException {
		aggregator.startOfKQIBatch();
	}

	public void endOfKQIBatch() throws KQIAggregationException {
		aggregator.endOfKQIBatch();
	}

	public void initialise()
			throws KQIAggregationException {
		aggregator.initialise();
	}
}
