package com.caldazo.sm.sqm.messaging;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Message router.
 * Routes messages received by the data source for which this router is registered according to 
 * the provided publish access.
 * 
 * - Retrieves the corresponding publisher.
 * 
 */
public class MessageRouter implements KPISubscriber {

	protected final CTLogger category;

    /**
     * The current batch.
     * Set by {@link #processStartOfBatch(BatchData)}.
     */
    private BatchData batch = null;
	
    /**
     * The publishers to use to do the routing.
     * Set by the constructor.
     */
	private final PublisherAccess publishers;
    
    /**
     * The collection of KPI classes that are relevant for this router.
     * When an end of batch is detected, end of batch must be sent for the relevant snapshot publishers.
     * Set by the constructor.
     */
    private final Collection kpiClasses;
	/**
	 * Constructor for MessageRouter.
	 * @param publishers The publishers to route to.
     * @param kpiClasses The KPI classes relevant to this router.
	 */
	public MessageRouter(PublisherAccess publishers, Collection kpiClasses) {
		super();
		category = LoggingManager.getLogger(getClass());
		this.publishers = publishers;
        // A null collection becomes an empty list so processEndOfBatch can iterate without a null
        // check.
        this.kpiClasses = kpiClasses == null ? new ArrayList() : kpiClasses;
	}

    /**
     * @see com.caldazo.sm.sqm.shared.component.KPISubscriber#processStartOfBatch(com.caldazo.sm.sqm.batch.BatchData)
     */
    public void processStartOfBatch(BatchData batch) {
        // Only the latest batch is kept; end of batch messages sent afterwards carry whichever
        // batch was set last, possibly null if no start was seen.
        this.batch = batch;
    }

	/**
	 * Process a modification on an indicator snapshot.  Called by the snapshot provider submitting the snapshot.
	 * Retrieves the snapshot publisher corresponding to the indicator type (from {@link PublisherAccess}) and 
     * publishes the snapshot with this snapshot publisher.
     * @see com.caldazo.sm.sqm.shared.component.KPISubscriber#processKPI(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
	 */
	public void processKPI(IndicatorSnapshot indicatorSnapshot) {
		if (indicatorSnapshot == null) {
			return;
		}
		Indicator indicator = indicatorSnapshot.getIndicator();
		// The indicator is assumed non null; only the snapshot itself is checked.
		IndicatorClass indicatorClass = indicator.getIndicatorClass();
		SnapshotPublisher publisher = publishers.getPublisher(indicatorClass);
		// Snapshots for classes with no publisher are dropped, logged only at debug level.
		if (publisher == null) {
            if (category.isDebug1On()) {
                category.debug1("Could not publish " + indicatorSnapshot);
            }
			return;
		}
		publisher.publish(indicatorSnapshot);
	}
    
    public void processEndOfKPIClass(KPIClass kpiClass) {
        // No null check here, unlike processKPI: a KPI class with no publisher makes this throw.
        SnapshotPublisher publisher = publishers.getPublisher(kpiClass);
        publisher.endOfBatch(batch);
    }

    /**
     * Process the end of the batch.
     * Distributes end of batch for the KPI classes relevant to this router, 
     * retrieving the relevant publishers from {@link PublisherAccess}.
     * @see com.caldazo.sm.sqm.shared.component.KPISubscriber#processEndOfBatch()
     */
    public void processEndOfBatch() {
        Iterator iter = kpiClasses.iterator();
        while (iter.hasNext()) {
            KPIClass kpiClass = (KPIClass) iter.next();
            // Each KPI class gets its own end of batch, so a subscriber on several of these
            // publishers receives several end of batch messages.
            SnapshotPublisher publisher = publishers.getPublisher(kpiClass);
            publisher.endOfBatch(batch);
        }
    }
}
