package com.caldazo.sm.combiner.computation;

import com.caldazo.concurrent.ThreadPool;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.server.CombinerSnapshot;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ResourceIdentifier;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.util.UidGenerator;

/**
 * Combiner engine.
 * 
 * <P>
 * Un-dimensioned <b>combiner</b> is an engine that contains the most common KQI calculation. For example: weighted
 * average. Examples:
 * 
 * <pre>
 * MIS = Mean[URS, APS]
 * MAS = Mean[(URS&gt;ARS) ? 0 : URS, (APS&gt;ARS) OR (RPS&gt;(2*ARS)) ? 0 : APS]
 * AV = Mean[weighted(BqQS weight=3), weighted(AmsQS, weight=1), weighted(URS, weight=2), weighted(UPS, weight=2)]
 * WUP = PPP
 * </pre>
 * 
 * KQI servers can request this box to calculate.
 * 
 * The computation engine is built on a thread pool processing incoming requests.
 * Each request may be an instant or a periodic request.
 * 
 */

public final class ComputationEngine {

	/** Value under which, the denominator of a mathematical operation is assumed zero. */
	public static double DENOMINATOR_MIN_VALUE = 1e-10; // almost-zero

	/** Category used for logging */
	private final static CTLogger category = LoggingManager.getLogger(ComputationEngine.class);

	/** Singleton calculation queue. */
	private final static ThreadPool threads = new ThreadPool(1, false);

	/**
	 * Constructor.
	 * 
	 * @throws CombinerException if an error occurs during creation
	 */
	public ComputationEngine() throws CombinerException {
		// The guard keeps the debug call from being made when level-4 debug is off.
		if (category.isDebug4On()) {
			category.debug4("ComputationEngine()");
		}
	}

	/**
	 * Start.
	 */
	public void start() {
		// The pool is static and shared by every engine instance, so starting any engine starts
		// the one queue used by all of them.
		threads.start();
	}

	/**
	 * Stop.
	 */
	public void stop() {
		try {
			// Shutting down the shared pool stops the queue for every engine instance, not just
			// this one.
			threads.shutdown();
		} catch (InterruptedException ie) {
			// An interruption during shutdown is only logged; stop() still returns normally to its
			// caller.
			category.debug1("ComputationEngine::finalize - Failed to shutdown instant thread pool");
			category.error(ie);
		}
	}

	//
	//
	// Instant subscriber methods
	//
	//

	/**
	 * Queue the calculation of the combination for a given KQI.
	 * 
	 * @param instant the computation for this resource
	 * @param kqi used to push the results
	 * @throws CombinerException if a parameter is null.
	 */
	public void calculateInstantSubscriber(InstantComputation instant, KQI kqi) throws CombinerException {
		// Both arguments are checked here, before queuing, so the failure is raised in the
		// caller's thread and not later on the pool thread.
		if ((instant == null) || (kqi == null)) {
			throw new CombinerException("Invalid parameter");
		}

		// The worker carries the computation and the KQI so the result can be pushed once the pool
		// runs it.
		Runnable calculation = new CalculateInstantCombinedKqiWorker(instant, kqi);

		// The pool was built with a size of one, so queued requests are taken one at a time in a
		// single queue.
		threads.addRequest(calculation);
	}

	//
	//
	// Periodic append subscribers methods
	// //

	/**
	 * Periodic subscriber delegate. Queues the given periodic computation.
	 * 
	 * @param computation the computation which needs to be started.
	 * @throws CombinerException if the computation is null.
	 */
	public void calculatePeriodicCombinedKqi(PeriodicComputation computation) throws CombinerException {
		// The null check is done before queuing so the caller gets the exception directly.
		if (computation == null) {
			throw new CombinerException("Invalid parameter - computation is null.");
		}

		// Periodic requests go into the same single queue as instant ones, so the two kinds never
		// run at the same time.
		threads.addRequest(new CalculatePeriodicCombinedKqiWorker(computation));
	}

	//
	//
	// Common combiner computation functions
	//
	//

	/**
	 * Group the snapshots, Sum the consituents, and generate a new combined kqi snapshot.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval The time interval of the result.
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial sum KQI
	 */
	public final static CombinerSnapshot valuesSum(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// The snapshots must be non-empty; with zero snapshots the accuracy averages below divide
		// by zero and give NaN.
		double weights = 0;
		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator: Sum all values, and get the statistical information
		for (int i = 0; i < snapshots.length; i++) {
			sum += snapshots[i].getValue().doubleValue();
			sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
			sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();

			// Weights are summed only when every snapshot has one. For example, weights 2 and 3
			// give 5, but if one weight is null the result weight is null.
			Double weight = snapshots[i].getWeight();
			if (weight != null) {
				count++;
				weights += weight;
			}
		}

		Double weightvalue = null;
		// A partial set of weights is not reported, because a partial total would understate the
		// combined weight.
		if (count == snapshots.length) {
			weightvalue = new Double(weights);
		} else {
			if (category.isDebug4On()) {
				StringBuffer b = new StringBuffer();
				b.append("valueSum: cannot compute weight for:");
				b.append(modelName);
				b.append(" count=");
				b.append(count);
				b.append(" nb snapshot:");
				b.append(snapshots.length);
				category.debug4(b.toString());
			}
		}

		// Accuracies are averaged over all snapshots, while the value is the plain sum. For
		// example, values 4 and 6 with accuracies 80 and 90 give value 10 and accuracy 85.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(sum), timeInterval, new Float(sumValueAccuracies / snapshots.length), new Float(
						sumAgedAccuracies / snapshots.length), weightvalue);
	}

	/**
	 * Group the snapshots, product the consituents, and generate a new combined kqi snapshot.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial product KQI
	 */
	public final static CombinerSnapshot valuesProduct(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// The product starts at 1 so that a single snapshot yields its own value.
		double weights = 0;
		double product = 1;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator: product all values, and get the statistical information
		for (int i = 0; i < snapshots.length; i++) {
			// A single zero value makes the whole product zero.
			product *= snapshots[i].getValue().doubleValue();
			sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
			sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();

			Double weight = snapshots[i].getWeight();
			if (weight != null) {
				count++;
				weights += weight;
			}
		}

		// As in valuesSum, the summed weight is kept only when every snapshot carries a weight.
		Double weightvalue = null;
		if (count == snapshots.length) {
			weightvalue = new Double(weights);
		} else {
			if (category.isDebug4On()) {
				StringBuffer b = new StringBuffer();
				b.append("valueProduct: cannot compute weight for:");
				b.append(modelName);
				b.append(" count=");
				b.append(count);
				b.append(" nb snapshot:");
				b.append(snapshots.length);
				category.debug4(b.toString());
			}
		}

		// Aged accuracy is averaged over the snapshot count. For example, 3 * 4 gives 12, and aged
		// accuracies 50 and 70 give 60.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(product), timeInterval, new Float(sumValueAccuracies / snapshots.length), new Float(
						sumAgedAccuracies / snapshots.length), weightvalue);
	}

	/**
	 * Group the snapshots, Calculate mean value of consituents' values, and generate a new combined kqi snapshot.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval The time interval of the result.
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial mean KQI
	 */
	public final static CombinerSnapshot valuesMean(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// Every snapshot counts equally in the mean, whether or not it has a weight.
		double weights = 0;
		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator: Sum all values, and get the statistical information
		for (int i = 0; i < snapshots.length; i++) {
			sum += snapshots[i].getValue().doubleValue();
			sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
			sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();

			Double weight = snapshots[i].getWeight();
			if (weight != null) {
				count++;
				weights += weight;
			}
		}

		Double weightvalue = null;
		// The weight is the total of all weights, not their mean, and it is null if any weight is
		// missing.
		if (count == snapshots.length) {
			weightvalue = new Double(weights);
		} else {
			if (category.isDebug4On()) {
				StringBuffer b = new StringBuffer();
				b.append("valueMean: cannot compute weight for:");
				b.append(modelName);
				b.append(" count=");
				b.append(count);
				b.append(" nb snapshot:");
				b.append(snapshots.length);
				category.debug4(b.toString());
			}
		}

		// The value is the unweighted average. For example, values 2, 4 and 9 give 5; with zero
		// snapshots the result is NaN.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(sum / snapshots.length), timeInterval, new Float(sumValueAccuracies / snapshots.length),
				new Float(sumAgedAccuracies / snapshots.length), weightvalue);
	}

	/**
	 * Group the snapshots, calculate consituents min value, and generate a new combined kqi snapshot, with the min
	 * value of the consitutents.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial min KQI
	 */
	public final static CombinerSnapshot valuesMin(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// Starting at positive infinity lets the first real value always replace it.
		double min = Double.POSITIVE_INFINITY;
		IndicatorSnapshot snapshot = null;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {
			double value = snapshots[i].getValue().doubleValue();

			// Using !(value > min) means that on ties the later snapshot wins, and a NaN value is
			// also taken as the new minimum.
			if (!(value > min)) {
				min = value;
				snapshot = snapshots[i];
			}
		}

		// The result copies the winning snapshot's own value, accuracies and weight; the snapshots
		// must be non-empty, or no snapshot is selected.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				snapshot.getValue(), timeInterval, snapshot.getValueAccuracy(), snapshot.getAgedAccuracy(), snapshot
						.getWeight());
	}

	/**
	 * Group the snapshots, calculate consituents max value, and generate a new combined kqi snapshot, with the max value
	 * of the consitutents.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial max KQI
	 */
	public final static CombinerSnapshot valuesMax(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// Starting at negative infinity lets the first real value always replace it.
		double max = Double.NEGATIVE_INFINITY;
		IndicatorSnapshot snapshot = null;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {
			double value = snapshots[i].getValue().doubleValue();

			// Using !(value < max) means that on ties the later snapshot wins, and a NaN value
			// also replaces the maximum.
			if (!(value < max)) {
				max = value;
				snapshot = snapshots[i];
			}
		}

		// The winning snapshot's fields are copied unchanged; the snapshots must be non-empty.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				snapshot.getValue(), timeInterval, snapshot.getValueAccuracy(), snapshot.getAgedAccuracy(), snapshot
						.getWeight());
	}

	/**
	 * Group the snapshots, calculate consituents last value, and generate a new combined kqi snapshot, with the last
	 * value of the consitutents.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial last value KQI
	 */
	public final static CombinerSnapshot valuesLastValue(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {
		// Element 0 is read directly, so the array must hold at least one snapshot.
		IndicatorSnapshot latest = snapshots[0];
		for (int i = 1; i < snapshots.length; i++) {
			// Recency is decided by each snapshot's getMostRecent against the best one found so
			// far.
			latest = snapshots[i].getMostRecent(latest);
		}

		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				latest.getValue(), timeInterval, latest.getValueAccuracy(), latest.getAgedAccuracy(), latest
						.getWeight());
	}

	/**
	 * Group the snapshots, calculate weighted mean, and generate a new combined kqi snapshot. <br/>
	 * 
	 * <pre>
	 * y = (sum_i(x_i.w_i) / sum_i w_i) 
	 * </pre>
	 * 
	 * For example: <br/>
	 * MIS_QoS = (A * URSw) + [(1-A)(C*AURSw + (1-C)*APS)] <br/>
	 * where weights are non-negative, usually summing to unity.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial weighted mean KQI, or null if no snapshot has a weight or the total weight is zero
	 */
	public final static CombinerSnapshot wmean(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		double weights = 0;
		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {

			// Snapshots without a weight are left out entirely; they affect neither the value nor
			// the accuracy averages.
			Double weight = snapshots[i].getWeight();
			if (weight == null) {
				if (category.isDebug1On()) {
					category.debug1(new StringBuffer().append("Skip snapshot (no weight): ").append(
							snapshots[i].getIndicator().getDisplayName()).append(":").append(
							snapshots[i].getTimeInterval()).toString());
				}
			} else {
				count++;
				// For example, value 10 with weight 1 and value 20 with weight 3 give sum 70 and
				// weights 4, so the result is 17.5.
				sum += weight * snapshots[i].getValue().doubleValue();
				weights += weight;
				sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
				sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();
			}
		}

		// Returning null when no snapshot has a weight tells the caller that no result was
		// produced.
		if (count == 0) {
			return null;
		}

		// Weights can be negative, so a total that is close to zero is rejected rather than used
		// as a divisor.
		if (Math.abs(weights) < DENOMINATOR_MIN_VALUE) {
			if (category.isDebug1On()) {
				category.debug1(new StringBuffer().append("Skip snapshot (total weight underflow): ").append(
						modelName).append(":").append(timeInterval).append(" = ").append(weights).toString());
			}
			return null;
		}

		// Accuracies are averaged over the weighted snapshots only (count), not over the whole
		// array. The result weight is the total of the weights.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(sum / weights), timeInterval, new Float(sumValueAccuracies / count), new Float(
						sumAgedAccuracies / count), new Double(weights));
	}

	/**
	 * Group the snapshots, calculate compacted mean, and generate a new combined kqi snapshot. <br/>
	 * 
	 * <pre>
	 * y = (sum_i x_i / n) 
	 * </pre>
	 * 
	 * The weight of the result is the number of snapshots.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial mean KQI, or null if there are no snapshots
	 */
	public final static CombinerSnapshot wcmean(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		// The explicit empty check returns null instead of producing NaN values.
		if (snapshots.length == 0) {
			return null;
		}

		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {
			sum += snapshots[i].getValue().doubleValue();
			sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
			sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();
		}

		// The result weight is the snapshot count. For example, three snapshots give weight 3.0
		// whatever their own weights are.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(sum / snapshots.length), timeInterval, new Float(sumValueAccuracies / snapshots.length),
				new Float(sumAgedAccuracies / snapshots.length), new Double(snapshots.length));
	}

	/**
	 * Group the snapshots, calculate the others weighted mean, and generate a new combined kqi snapshot. <br/>
	 * 
	 * <pre>
	 * y = sum_i w_i / sum_i (w_i / x_i) 
	 * </pre>
	 * 
	 * Values close to zero are replaced by 1.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial weighted mean KQI, or null if no snapshot has a weight or the denominator is zero
	 */
	public final static CombinerSnapshot owmean(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		double weights = 0;
		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {

			// Snapshots without a weight are skipped, as in wmean.
			Double weight = snapshots[i].getWeight();
			if (weight == null) {
				if (category.isDebug1On()) {
					category.debug1(new StringBuffer().append("Skip snapshot (no weight): ").append(
							snapshots[i].getIndicator().getDisplayName()).append(":").append(
							snapshots[i].getTimeInterval()).toString());
				}
			} else {
				double value = snapshots[i].getValue().doubleValue();
				// A near-zero value is replaced by 1 so that weight / value stays finite. A value
				// of 0 with weight 2 therefore adds 2 to the sum.
				if (Math.abs(value) < DENOMINATOR_MIN_VALUE) {
					value = 1;
				}

				count++;
				// This is a weighted harmonic mean. For example, values 2 and 4 with weight 1 each
				// give sum 0.75, so the result is 2 / 0.75, about 2.67.
				sum += weight / value;
				weights += weight;
				sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
				sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();
			}
		}

		if (count == 0) {
			return null;
		}

		// The sum of weight/value is the divisor here, so it is the sum that gets the near-zero
		// check.
		if (Math.abs(sum) < DENOMINATOR_MIN_VALUE) {
			if (category.isDebug1On()) {
				category.debug1(new StringBuffer().append("Skip snapshot (total weight/value underflow): ").append(
						modelName).append(":").append(timeInterval).append(" = ").append(sum).toString());
			}
			return null;
		}

		// The result weight is the total of the weights, while the accuracies are averaged over
		// the counted snapshots.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(weights / sum), timeInterval, new Float(sumValueAccuracies / count), new Float(
						sumAgedAccuracies / count), new Double(weights));
	}

	/**
	 * Group the snapshots, calculate the others compacted mean, and generate a new combined kqi snapshot. <br/>
	 * 
	 * <pre>
	 * y = (sum_i x_i) / n 
	 * </pre>
	 * 
	 * The weight of the result is the number of snapshots.
	 * 
	 * @param modelName name of model for the combined kqi
	 * @param resourceId the identifier of the snapshot. Resource/BreakdownResource
	 * @param timeInterval the time interval
	 * @param snapshots Indicator snapshots that will be processed together to generate the partial KQI Snapshot.
	 * @return The single partial mean KQI, or null if there are no snapshots
	 */
	public final static CombinerSnapshot owcmean(String modelName, ResourceIdentifier resourceId,
			TimeInterval timeInterval, IndicatorSnapshot[] snapshots) {

		double sum = 0;
		double sumValueAccuracies = 0;
		double sumAgedAccuracies = 0;

		int count = 0;

		// Accrues the information present in the indicator
		for (int i = 0; i < snapshots.length; i++) {
			// Every snapshot is counted, so count always equals snapshots.length.
			count++;
			sum += snapshots[i].getValue().doubleValue();
			sumValueAccuracies += snapshots[i].getValueAccuracy().doubleValue();
			sumAgedAccuracies += snapshots[i].getAgedAccuracy().doubleValue();
		}

		// Count is zero only when the array is empty; returning null then avoids NaN values.
		if (count == 0) {
			return null;
		}

		// For example, values 1, 2 and 6 give 3.0, with weight 3.0.
		return new CombinerSnapshot(modelName, resourceId, UidGenerator.getInstance().generateKey().toString(),
				new Double(sum / count), timeInterval, new Float(sumValueAccuracies / count), new Float(
						sumAgedAccuracies / count), new Double(count));
	}
}
