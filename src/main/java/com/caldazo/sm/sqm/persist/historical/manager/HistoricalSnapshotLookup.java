/*
 * Answers indicator snapshot queries from historical data held by a HistoricalSnapshotManager.
 * Each query maps the indicator's class to a model through the manager, then maps the indicator
 * key to its GenericHistoricalData. It then either returns an iterator over that data or builds an
 * IndicatorSnapshotDetails from one stored value. A missing model, data or value yields null,
 * while a null manager or indicator throws IllegalArgumentException.
 */
package com.caldazo.sm.sqm.persist.historical.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.HistoricalDataIterator;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshotLookup;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalData;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

import java.util.Date;
import java.util.Set;

/**
 * Implementation of IndicatorSnapshotLookup with the HistoricalDataModel
 * 
 */
public class HistoricalSnapshotLookup implements IndicatorSnapshotLookup {

	/**
	 * Set once by the constructor, which rejects null, so later methods use it without checking.
	 */
	protected HistoricalSnapshotManager manager = null;

	protected CTLogger category = null;

	/**
	 * Build a lookup object on top of an HistoricalSnapshotManager
	 * 
	 * @param manager
	 */
	public HistoricalSnapshotLookup(HistoricalSnapshotManager manager) {
		this.category = LoggingManager.getLogger(this.getClass());

		if (manager == null) {
			// The exception message is whatever the logger returns for its numbered error entry.
			final IllegalArgumentException ile = new IllegalArgumentException(this.category.error(30));
			throw ile;
		}

		this.manager = manager;
	}

	public Set getIndicatorSnapshots(IndicatorClass indicatorClass, BatchData batch) {
		throw new RuntimeException("Not implemented yet");
	}

	public HistoricalDataIterator getSnapshotIterator(Indicator indicator, int nodeType, long time, int timeLevel) {
		GenericHistoricalData data = getHistoricalData(indicator);
		if (category.isDebug4On()) {
			category.debug4("Getting historical iterator for period: " + indicator + " end: " + new Date(time) + "/" + timeLevel + "/" + nodeType + "@" + data);
		}
		if (data == null) {
			return null;
		}

		// nodeType, time and timeLevel are passed through unchanged, so their meaning and range
		// are those of GenericHistoricalData.getIterator.
		HistoricalDataIterator iterator = data.getIterator(nodeType, time, timeLevel);
		return iterator;
	}

	public IndicatorSnapshot getLatestSnapshot(Indicator indicator, long time) {
		GenericHistoricalData data = getHistoricalData(indicator);

		if (data == null) {
			return null;
		}

		// Null means the data holds no value for this time. It is passed on as a null snapshot
		// rather than as an error.
		HistoricalDataValue value = data.getLatestHistoricalDataValue(time);

		if (value == null) {
			return null;
		}

		IndicatorSnapshotDetails snapshot = new IndicatorSnapshotDetails(indicator);
		// Value and weight are boxed into the snapshot first. fillIndicator then adds whatever
		// extra fields the concrete value type carries.
		snapshot.setValue(new Double(value.getValue()));
		snapshot.setWeight(new Double(value.getWeight()));
		value.fillIndicator(snapshot);
		return snapshot;
	}

	/**
	 * Resolves in two steps, indicator class to model, then indicator key string to data. Returns
	 * null when the manager has no model for the class.
	 */
	private GenericHistoricalData getHistoricalData(Indicator indicator) {
		if (indicator == null) {
			final IllegalArgumentException ile = new IllegalArgumentException(this.category.error(31));
			throw ile;
		}

		IndicatorClass indicatorClass = indicator.getIndicatorClass();
		GenericHistoricalDataModel model = manager.getHistoricalDataModel(indicatorClass);
		if (model == null) {
			return null;
		}

		String entity = indicator.getIndicatorKey().toString();

		return model.getHistoricalData(entity);
	}

	/**
	 * Builds the snapshot from the iterator's current value. Unlike getLatestSnapshot, it also
	 * copies the iterator's time interval, and it assumes it and its value are non-null.
	 */
	public IndicatorSnapshot createHistoricalIndicator(Indicator indicator, HistoricalDataIterator it) {
		IndicatorSnapshotDetails snapshot = new IndicatorSnapshotDetails(indicator);
		snapshot.setTimeInterval(it.getTimeInterval());
		HistoricalDataValue value = it.getValue();
		snapshot.setValue(new Double(value.getValue()));
		snapshot.setWeight(new Double(value.getWeight()));
		value.fillIndicator(snapshot);
		return snapshot;
	}
}
