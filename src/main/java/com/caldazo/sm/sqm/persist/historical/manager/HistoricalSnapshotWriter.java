/*
 * Records indicator snapshots into a historical data model and forwards each recorded value to the
 * log stream that the snapshot manager keeps for that model. For each snapshot whose resource is
 * not transient, processIndicator marks the model dirty, gets the history for the indicator key
 * text, builds a value from the snapshot and stores it under the interval's start time. The value
 * factory is supplied after construction through setDataValueFactory, so that call must come
 * before the first snapshot. Every formula callback inherited from FormulaResolver throws.
 */
package com.caldazo.sm.sqm.persist.historical.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.shared.interfaces.formula.CustomFormula;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.formula.MovingFormula;
import com.caldazo.sm.shared.interfaces.formula.RunningFormula;
import com.caldazo.sm.shared.interfaces.formula.VectorFormula;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataFactory;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;

public class HistoricalSnapshotWriter extends FormulaResolver implements
		IndicatorReader {

	/**
	 * Supplies the log stream that each recorded value is also sent to.
	 */
	protected final HistoricalSnapshotManager snapshotManager;

	protected final GenericHistoricalDataModel model;

	protected final HistoricalDataFactory dataFactory;

	/**
	 * Starts null and is set only by setDataValueFactory; processIndicator calls it on every
	 * non-transient snapshot.
	 */
	protected HistoricalDataValueFactory valueFactory = null;

	protected final CTLogger category = LoggingManager.getLogger(this
			.getClass());

	public HistoricalSnapshotWriter(HistoricalSnapshotManager snapshotManager,
			HistoricalDataFactory dataFactory, GenericHistoricalDataModel model) {
		this.snapshotManager = snapshotManager;
		this.dataFactory = dataFactory;
		this.model = model;
	}

	// IndicatorReader implementation

	public synchronized void processIndicator(
			IndicatorSnapshot indicatorSnapshot) {

		// A null snapshot is rejected with an exception whose message comes from the logger's
		// error call.
		if (indicatorSnapshot == null) {
			throw new IllegalArgumentException(category.error(29));
		}

		Indicator indicator = indicatorSnapshot.getIndicator();

		// Skip indicators with transient resources.
		if (indicator.getResource().isTransient())
			return;
		// History is keyed by the indicator key text, as the lookup reads it.
		String resName = indicator.getIndicatorKey().toString();
		this.model.setDirty(true); // set dirty before adding HistoricalData
		HistoricalData data = this.model.createHistoricalData(resName);

		// Create and save a new HistoricalDataValue for the IndicatorSnapshot
		HistoricalDataValue value = this.valueFactory
				.createHistoricalDataValue();
		// The value is filled from the whole snapshot before it is stored.
		value.fillValue(indicatorSnapshot);

		// The start of the snapshot's time interval is the key shared by the history entry and the
		// log record.
		long date = indicatorSnapshot.getTimeInterval().getStart().getTime();
		data.addHistoricalDataValue(date, value);
		// The log stream is looked up from the manager on each call, for this writer's model, and
		// gets the same date and value that were just stored.
		GenericHistoricalModelManager log = snapshotManager.getLogStream(model);
		log.processIndicator(date,indicator,value);
	}

	/**
	 * Nothing is done at batch end, because each snapshot is recorded as soon as it arrives.
	 */
	public void processEndOfBatch(BatchData batch) {
	}

	// FormulaResolver implementation

	@Override
	public void processCombinedFormula(CombinedFormula thisFormula) {
		// This writer only handles snapshots, so any formula passed to it ends in this exception.
		throw new UnsupportedOperationException(
				"HistoricalSnapshotWriter.processCombinedFormula");
	}

	@Override
	public void processVectorFormula(VectorFormula thisFormula) {
		throw new UnsupportedOperationException(
				"HistoricalSnapshotWriter.processVectorFormula");
	}

	@Override
	public void processRunningFormula(RunningFormula thisFormula) {
		throw new UnsupportedOperationException(
				"HistoricalSnapshotWriter.processRunningFormula");
	}

	@Override
	public void processMovingFormula(MovingFormula thisFormula) {
		throw new UnsupportedOperationException(
				"HistoricalSnapshotWriter.processMovingFormula");
	}

	@Override
	public void processCustomFormula(CustomFormula thisFormula) {
		throw new UnsupportedOperationException(
				"HistoricalSnapshotWriter.processCustomFormula");
	}

	/**
	 * Package-private, so only code in this package can supply the factory.
	 */
	void setDataValueFactory(HistoricalDataValueFactory factory) {
		this.valueFactory = factory;
	}
}
