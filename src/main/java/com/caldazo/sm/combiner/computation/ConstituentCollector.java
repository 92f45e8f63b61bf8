package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.SubscriptionFailedException;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

/**
 * Interface of a Wrapper Snapshot Collector for an SNA domain.
 * 
 */
public interface ConstituentCollector {

	/**
	 * Add the subscriber to the list of subscribers. Subscribers are then notified of incoming snapshots.
	 * 
	 * <p>
	 * When a subscriber has finished processing it's constituents - the computation logic must call the unsubscribe
	 * method.
	 * </p>
	 * 
	 * @param subscriber the subscriber to the snapshots
	 * @param model the model to subscribe to
	 * @param computation the computation requesting the setup
	 * @throws SubscriptionFailedException if the subscription fails
	 */
	public void subscribe(ConstituentSubscriber subscriber, IndicatorClass model, KQIComputation computation)
			throws SubscriptionFailedException;

	/**
	 * Return the snapshots received by the collector.
	 * 
	 * <p>
	 * Provides access to all stored snapshots.
	 * </p>
	 * 
	 * @param timeslot the time interval of interest
	 * @return all the snapshots stored for the time interval.
	 */
	public ResourceSnapshotContainer getSnapshots(TimeInterval timeslot);

	/**
	 * Return the snapshots received by the collector for the specified resource and timeslot.
	 * 
	 * <p>
	 * Provides access to all stored snapshots for a specified resource
	 * </p>
	 * 
	 * @param model the resource of interest.
	 * @param timeslot the time interval of interest
	 * @return The snapshots stored for the given resource
	 */
	public IndicatorSnapshot[] getSnapshots(Resource model, TimeInterval timeslot);

	/**
	 * Return the snapshots received by the collector for the specified resource, breakdown resource and timeslot.
	 * 
	 * <p>
	 * Provides access to all stored snapshots
	 * </p>
	 * 
	 * @param model the resource of interest.
	 * @param breakdownResource the breakdown resource of interest.
	 * @param timeslot the time interval of interest
	 * @return all the snapshots filtered by resource/breakdownresource.
	 */
	public IndicatorSnapshot[] getSnapshots(Resource model, Resource breakdownResource, TimeInterval timeslot);

	/**
	 * @param model the resource of interest.
	 * @return the latest snapshot matching the given resource.
	 */
	public IndicatorSnapshot getLatestSnapshot(Resource model);

	/**
	 * return the last (most recent) snapshot related to this resource and breakdownresource
	 * 
	 * @param model the resource of interest.
	 * @param breakdownResource the breakdown resource of interest.
	 * @return the latest snapshot matching the given resource or breakdownResource.
	 */
	public IndicatorSnapshot getLatestSnapshot(Resource model, Resource breakdownResource);

	/**
	 * @param from the start timeslot of the period.
	 * @param to the end timeslot of the period.
	 * @return the previous snapshots
	 */
	public ResourceSnapshotContainer getMostPreviousSnapshots(Date from, Date to);

	/**
	 * @param model the resource of interest.
	 * @param from the start timeslot of the period.
	 * @param to the end timeslot of the period.
	 * @return the previous snapshot
	 */
	public IndicatorSnapshot getMostPreviousSnapshot(Resource model, Date from, Date to);

	/**
	 * @param resource the resource of interest.
	 * @param breakdownResource the breakdown resource
	 * @param from the start timeslot of the period.
	 * @param to the end timeslot of the period.
	 * @return the most previous snapshot
	 */
	public IndicatorSnapshot getMostPreviousSnapshot(Resource resource, Resource breakdownResource, Date from, Date to);

	/**
	 * <p>
	 * Return the latest values for all the modelids and resources.
	 * </p>
	 * 
	 * @return the latest snapshots.
	 */
	public ResourceSnapshotContainer getLatestSnapshots();

	/**
	 * @param model the model interested.
	 * @param computation the computation requesting the unsubscribe
	 */
	public void unsubscribe(KQIComputation computation, IndicatorClass model);
}
