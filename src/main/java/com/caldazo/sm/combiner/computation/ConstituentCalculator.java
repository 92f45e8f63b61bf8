package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.CollectorNotFoundException;
import com.caldazo.sm.combiner.computation.exceptions.ConstituentNotFoundException;
import com.caldazo.sm.combiner.computation.exceptions.SubscriptionFailedException;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

/**
 * Calculate a combined KQI constituent.
 * 
 */
public final class ConstituentCalculator implements ConstituentSubscriber {
	private final KQIComputation computation;
	private final IndicatorClass model;
	private final String resourceTypeName;
	private final ConstituentCollector collector;
	private final double weight;

	/**
	 * Disallow default constuctor
	 */
	private ConstituentCalculator() {
		// Fields are final, so even this private constructor must assign every one of them.
		computation = null;
		model = null;
		collector = null;
		resourceTypeName = null;
		weight = 0;

	}

	/**
	 * Construct a Constituent Calculator.
	 * 
	 * <p>
	 * The Constituent calculator subscribes to a Collector Object and will then receive snapshots.
	 * </p>
	 * 
	 * @param constituent the constituent to subscribe to
	 * @param collectorMarkerInterface the class object of the COllector to subscribe to.
	 * @param computation the computation which requested to collect the data
	 * @param resourceType the resource type name
	 * @throws CollectorNotFoundException if the collector cannot be found
	 * @throws SubscriptionFailedException if the collector cannot be subscribed to
	 */
	public ConstituentCalculator(KQIConstituent constituent, Class collectorMarkerInterface,
			KQIComputation computation, String resourceType) throws CollectorNotFoundException,
			SubscriptionFailedException {

		// The computation is stored before subscribing, because the collector may deliver
		// snapshots to processSnapshot, which uses it.
		this.computation = computation;

		ConstituentCollectorFactory collectorFactory = ConstituentCollectorFactory.getInstance();
		// A collector whose instantiation fails comes back as null, and then the subscribe call
		// below throws NullPointerException.
		collector = collectorFactory.getCollector(collectorMarkerInterface);

		model = constituent.getModel();
		resourceTypeName = resourceType;
		// The weight is copied once here; later changes to the constituent do not reach this
		// calculator.
		weight = constituent.getWeight();

		// Subscribe to the collector.
		collector.subscribe(this, model, computation);
	}

	/**
	 * Unsubscribe from the Constituent Collector.
	 * 
	 * @param computation the computation that is unsubscribing
	 */
	public final void unsubscribe(KQIComputation computation) {
		// Unsubscribing is keyed by computation and model, the same pair that was passed to
		// subscribe.
		collector.unsubscribe(computation, model);

	}

	/**
	 * @return the model
	 */
	public final IndicatorClass getModel() {
		return model;
	}

	/** @return the resource type name */
	public final String getResourceTypeName() {
		return resourceTypeName;
	}

	/**
	 * @return the weight
	 */
	public double getWeight() throws ConstituentNotFoundException {
		// This never actually throws; the declared exception comes from the signature only.
		return weight;
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentSubscriber#processSnapshot(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
	 * @param snapshot indicator snapshot
	 */
	public final void processSnapshot(IndicatorSnapshot snapshot) {
		// Regionalized snapshots trigger the computation with their breakdown resource as well
		if (snapshot.isRegionalized()) {
			// Regionalized snapshots pass their breakdown resource as well, so the computation is
			// triggered for that resource/breakdown pair.
			computation.triggered(snapshot.getIndicator().getResource(), snapshot.getIndicator()
					.getBreakdownResourceInstance());
		} else {
			// Plain snapshots trigger the computation by resource alone.
			computation.triggered(snapshot.getIndicator().getResource());
		}
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getSnapshots(com.caldazo.sm.mediation.spi.TimeInterval)
	 * @param timeslot The timeslot of interest.
	 * @return The snapshots stored
	 */
	public final ResourceSnapshotContainer getSnapshots(TimeInterval timeslot) {
		// All queries are forwarded to the collector, which owns the stored snapshots.
		return collector.getSnapshots(timeslot);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getSnapshots(com.caldazo.sm.shared.interfaces.resource.Resource,
	 *      com.caldazo.sm.mediation.spi.TimeInterval)
	 * @param modelId the resource of interest.
	 * @param timeslot the timeslot of interest.
	 * @return The snapshots stored
	 */
	public final IndicatorSnapshot[] getSnapshots(Resource modelId, TimeInterval timeslot) {
		return collector.getSnapshots(modelId, timeslot);
	}

	/**
	 * @param modelId The resource of interest.
	 * @param breakdownResource The breakdown resource of interest.
	 * @param timeslot the timeslot of interest.
	 * @return all the snapshots filtered by resource/breakdownresource.
	 */
	public final IndicatorSnapshot[] getSnapshots(Resource modelId, Resource breakdownResource, TimeInterval timeslot) {
		// The breakdown resource narrows the result to snapshots for that resource pair.
		return collector.getSnapshots(modelId, breakdownResource, timeslot);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getLatestSnapshot(Resource)
	 * @param resource the resource.
	 * @return The latest snapshot.
	 */
	public final IndicatorSnapshot getLatestSnapshot(Resource resource) {
		return collector.getLatestSnapshot(resource);
	}

	/**
	 * @param from the start timeslot of the period.
	 * @param to the end timeslot of the period.
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getMostPreviousSnapshots(java.util.Date, java.util.Date)
	 * @return the most previous snapshots
	 */
	public final ResourceSnapshotContainer getMostPreviousSnapshots(Date from, Date to) {
		return collector.getMostPreviousSnapshots(from, to);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getMostPreviousSnapshot(Resource, java.util.Date,
	 *      java.util.Date)
	 * @param resource the resource.
	 * @param from the start timeslot of the period.
	 * @param to the end timeslot of the period.
	 * @return the most previous snapshot.
	 */
	public final IndicatorSnapshot getMostPreviousSnapshot(Resource resource, Date from, Date to) {
		// The from and to dates bound the search for the previous snapshot.
		return collector.getMostPreviousSnapshot(resource, from, to);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getMostPreviousSnapshot(Resource, Resource,
	 *      java.util.Date, java.util.Date)
	 * @return the most previous snapshot.
	 * @param breakdownResource the breakdown resource
	 * @param resource the resource
	 * @param from the start date
	 * @param to the end date
	 */
	public final IndicatorSnapshot getMostPreviousSnapshot(Resource resource, Resource breakdownResource, Date from,
			Date to) {
		return collector.getMostPreviousSnapshot(resource, breakdownResource, from, to);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getLatestSnapshot(Resource, Resource)
	 * @param breakdownResource the breakdown resource
	 * @param resource the resource
	 * @return the latest snapshot.
	 */
	public final IndicatorSnapshot getLatestSnapshot(Resource resource, Resource breakdownResource) {
		return collector.getLatestSnapshot(resource, breakdownResource);
	}

	/**
	 * @see com.caldazo.sm.combiner.computation.ConstituentCollector#getLatestSnapshots()
	 * @return the latest snapshots.
	 */
	public final ResourceSnapshotContainer getLatestSnapshots() {
		return collector.getLatestSnapshots();
	}

}
