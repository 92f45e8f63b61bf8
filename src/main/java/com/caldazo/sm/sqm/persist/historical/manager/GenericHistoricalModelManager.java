/*
 * Buffers indicator values for one indicator class in a file log and replays that log into data
 * models, one per breakdown resource. processIndicator appends records of date, indicator key,
 * breakdown key and value. flush pushes buffered bytes only when something was written since the
 * last flush or save. readLogFile replays the existing log, adding each record to the model for
 * its breakdown, then saves dirty models and resets the log. Replay, lookup and saving all share
 * one map from breakdown key to model, in which the null key holds a model without a breakdown.
 */
package com.caldazo.sm.sqm.persist.historical.manager;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.peer.FileHistoricalDataLog;
import com.caldazo.sm.sqm.persist.historical.peer.FileHistoricalDataModelPeer;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public final class GenericHistoricalModelManager {

	private final GenericHistoricalDataModel defaultModel;
	private final IndicatorClass indicatorClass;
	/**
	 * Keys are breakdown resource key strings, or null for no breakdown. Adding a second model
	 * under an existing key replaces the first.
	 */
	private final HashMap map = new HashMap();
	private final FileHistoricalDataLog log;
	/**
	 * Set by processIndicator and cleared by flush and saveModels, so flush does nothing when no
	 * record was written since either of them.
	 */
	private boolean dirty = false;
	private final CTLogger trace = LoggingManager.getLogger(getClass());

	public GenericHistoricalModelManager(GenericHistoricalDataModel model, String persistPath) {
		defaultModel = model;
		indicatorClass = model.getIndicatorClass();
		log = new FileHistoricalDataLog(indicatorClass, persistPath);
		// Records written with an empty breakdown key are read back as null, so they resolve to
		// this model.
		map.put(null, model);
	}

	public void add(GenericHistoricalDataModel model) {
		final Resource res = model.getIndicatorClass().getBreakdownResource();
		// A model whose class has no breakdown resource is stored under null and replaces the
		// constructor's default model in the map.
		final String resKey = (res == null) ? null : res.getResourceOMKey().toString();
		map.put(resKey, model);
	}

	public GenericHistoricalDataModel getModel(String breakdownResourcePath) {
		return (GenericHistoricalDataModel)map.get(breakdownResourcePath);
	}

	public void readLogFile() {
		final ObjectInputStream in = log.openReadOnly();
		if (in == null) { return; }
		int numObjects = 0;
		int numSkippedObjects = 0;
		// Tracks whether the last record was read whole. EOF at readLong with completed true is a
		// clean end. If readLong succeeds and EOF then hits readUTF, completed is false, so failed
		// becomes true.
		boolean completed = true;
		boolean failed = false;
		try {
			while (true) {
				final long date = in.readLong();
				numObjects++;
				completed = false;
				final String resource = in.readUTF();
				String breakdown = in.readUTF();
				// processIndicator writes "" for no breakdown because writeUTF rejects null; this
				// maps it back to the null map key.
				if (breakdown.length() == 0) { breakdown = null; }

				GenericHistoricalDataModel model = (GenericHistoricalDataModel)map.get(breakdown);
				// unknown breakdown: read the value and skip it
				if (model == null) {
					if (trace.isDebug4On()) { trace.debug4("Skipping snapshot for " + resource + ":" + breakdown); }
					// The value still has to be read so the stream is positioned at the next
					// record's date.
					model = defaultModel;
					final HistoricalDataValue value = defaultModel.getDataValueFactory().createHistoricalDataValue();
					value.readExternal(in);
					numSkippedObjects++;
					completed = true;
				}
				else {
					final HistoricalDataValue value = model.getDataValueFactory().createHistoricalDataValue();
					value.readExternal(in);
					completed = true;
					final HistoricalData hData = model.createHistoricalData(resource);
					// Marks the model so saveModels persists it after replay.
					model.setDirty(true);
					hData.addHistoricalDataValue(date, value);
				}
			}
		}
		catch (final EOFException eofe) {
			failed = !completed;
		}
		catch (final IOException ioe) {
			// Replay stops here; records already added stay in their models and are saved below.
			failed = true;
		}
		catch (final ClassNotFoundException cnfe) {
			throw new IllegalStateException(cnfe.getMessage());
		}
		finally {
			try { in.close(); } catch (final Exception e) {}
		}
		final Object[] params = new Object[] { indicatorClass.getBaseName() };
		if (failed) { trace.warn(63, params); }

		if (numSkippedObjects > 0) {
			if (trace.isDebug1On()) { trace.debug1(indicatorClass.getBaseName() + ": " + numSkippedObjects + " indicators were skipped"); }
		}

		// Counts only applied records, excluding skipped ones. The log is reset whether or not
		// anything was applied.
		if (numObjects - numSkippedObjects > 0) { saveModels(); }
		log.reset();
		if (numObjects - numSkippedObjects > 0) { trace.trace(64, params); }
		else { trace.trace(62, params); }
	}

	/**
	 * Fetches the peer from ComponentManager and saves every model marked dirty, clearing each
	 * flag. It then clears the manager's dirty flag, resets the log, and returns the number of
	 * models saved.
	 */
	public int saveModels() {
		final ComponentManager mgr = ComponentManager.getInstance();
		final FileHistoricalDataModelPeer peer = (FileHistoricalDataModelPeer)mgr.getImplementation(FileHistoricalDataModelPeer.class);
		final Iterator it = map.values().iterator();
		int count = 0;
		while (it.hasNext()) {
			final GenericHistoricalDataModel model = (GenericHistoricalDataModel)it.next();
			if (!model.isDirty()) { continue; }
			count++;
			peer.save(model);
			model.setDirty(false);
		}
		dirty = false;
		log.reset();
		return count;
	}

	/**
	 * Synchronized so that the four writes of one record are not interleaved with another caller's
	 * record.
	 */
	public synchronized void processIndicator(long date, Indicator in, HistoricalDataValue value) {
		final ObjectOutputStream ostr = log.getWriteStream();
		final Resource res = in.getBreakdownResourceInstance();
		final String brKey = (res == null) ? "" : res.getResourceOMKey().toString();
		dirty = true;
		try {
			ostr.writeLong(date);
			ostr.writeUTF(in.getIndicatorKey().toString());
			ostr.writeUTF(brKey);
			value.writeExternal(ostr);
		}
		catch (final IOException ioe) {
			trace.error(ioe);
			// The IOException is logged, then rethrown unchecked, so callers see a
			// RuntimeException.
			throw new RuntimeException("Cant write to HMDL log file: " + log.getFileName() + ": " + ioe);
		}
	}

	/**
	 * Returns 1 after flushing, or 0 when nothing was written since the last flush or save.
	 */
	public int flush() {
		if (!dirty) { return 0; }
		try {
			log.getWriteStream().flush();
		}
		catch (final IOException ioe) {
			trace.error(ioe);
			throw new RuntimeException("Cant flush HMDL log file: " + log.getFileName() + ": " + ioe);
		}
		dirty = false;
		return 1;
	}

	public void reset() {
		log.reset();
	}
}
