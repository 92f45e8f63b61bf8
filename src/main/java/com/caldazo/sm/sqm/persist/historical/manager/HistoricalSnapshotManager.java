/*
 * Builds a per-application directory under the configured historical path, reloads cached
 * historical models for each indicator class that caches at least one period, and persists them
 * when batches commit. The constructor prepares the directory, the file peer, the optional I/O
 * pool and the processing pool, then calls register(), which reloads the caches and subscribes to
 * batch commits. Models are kept per indicator class in models and grouped by class base name into
 * GenericHistoricalModelManager instances in logFiles, which the reload, flush and save passes
 * iterate. With more than one I/O thread, each pass submits one pooled SyncOperation per item and
 * blocks on a HistoricalSnapshotReloadSync until every task has signalled it. saveBatch flushes
 * most commits and saves fully once the batch end time is at least syncThreshold past the last
 * full save.
 */
package com.caldazo.sm.sqm.persist.historical.manager;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.AbstractPoolableConsumer;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.sm.sqm.kpiprocessing.URLConfigurationParameters;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;
import com.caldazo.sm.sqm.persist.historical.CountHistoricalDataValueFactory;
import com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValueFactory;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataConfiguration;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataFactory;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.WeightedHistoricalDataValueFactory;
import com.caldazo.sm.sqm.persist.historical.peer.FileHistoricalDataModelPeer;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataConfiguration;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HistoricalSnapshotManager implements BatchCommitActor {
	/**
	 * Reads model files from the per-application directory held in path; createWriter asks it for
	 * a stored model before making a new one.
	 */
	protected final FileHistoricalDataModelPeer peer;

	/**
	 * All active HDMLWriters registered for the current adapter.
	 */
	private final Set writers = new HashSet();
	/**
	 * Registered in register() as the IndicatorSnapshotLookup component.
	 */
	private final HistoricalSnapshotLookup lookup;

	protected final CTLogger category = LoggingManager.getLogger(getClass());

	/**
	 * Runs the consumers returned by registry.addReader; it is started only in register() and only
	 * when at least one class is cached.
	 */
	private final ManagedThreadPool threadPool;
	private final GenericConsumerPool consumerPool;
	/**
	 * Null unless nbCacheIOThreads is above 1, and only the mt* methods, which run only in that
	 * case, submit work to it.
	 */
	private final ManagedThreadPool ioThreadPool;
	private final GenericConsumerPool ioConsumerPool;
	/**
	 * Always ends with the separator, e.g. a configured "/var/hmdl" and application name "sqm"
	 * give "/var/hmdl/sqm/".
	 */
	private final String path;
	/**
	 * Maps a class base name to its GenericHistoricalModelManager, so indicator classes sharing a
	 * base name share one manager.
	 */
	private final HashMap logFiles = new HashMap();
	private final HashMap models = new HashMap();
	private final ParameterManager paramManager = ParameterManagerImpl
			.getParameterManager();
	private final SubscriberRegistration registry;

	/**
	 * A value of 0 or 1 selects the single-threaded reload, flush and save paths that run on the
	 * caller thread.
	 */
	private final int nbCacheIOThreads;
	private final ConfigurationParameters config = new URLConfigurationParameters(
			"adapter", "historicaldata");

	/**
	 * End time in milliseconds of the batch that last set the baseline; 0 means no batch has been
	 * seen yet.
	 */
	private long lastBatchSaved = 0;
	/**
	 * Minimum gap in milliseconds between full saves; getSyncTime passes one hour, 3600000 ms, as
	 * the default.
	 */
	private final long syncThreshold;

	/**
	 * The order matters: path must exist before the peer is built, and both consumer pools must
	 * exist before register() runs, because the reload joins writers to consumerPool and, with
	 * several I/O threads, reload tasks to ioConsumerPool.
	 */
	public HistoricalSnapshotManager() {
		// Setup cache storage area
		final String pathInfo = getHistoricalModelPath();
		File directory = new File(pathInfo);
		// The configured base path must already be a directory; only the application subdirectory
		// below it is created here.
		if (!directory.isDirectory()) {
			throw new IllegalStateException("HMDL cache directory: " + pathInfo
					+ " do not exist");
		}

		// Make application specific directory
		final String separator = System.getProperty("file.separator");
		final StringBuffer buffer = new StringBuffer();
		buffer.append(pathInfo);
		// Adds the separator only when missing, so the path never gets a doubled separator.
		if (!pathInfo.endsWith(separator)) {
			buffer.append(separator);
		}
		buffer.append(System.getProperty("application.name"));
		buffer.append(separator);
		path = buffer.toString();

		directory = new File(path);
		if (!directory.exists())
			directory.mkdir();
		// Re-checks after mkdir, which creates just the last level and may fail silently, and
		// rejects a plain file with that name.
		if (!directory.exists() || !directory.isDirectory()) {
			throw new IllegalStateException("Can't create HMDL directory: "
					+ path);
		}

		syncThreshold = getSyncTime();

		nbCacheIOThreads = paramManager.getHistoricalValueCacheSavingThreads();
		peer = new FileHistoricalDataModelPeer(path);
		lookup = (new HistoricalSnapshotLookup(this));

		ComponentManager componentManager = ComponentManager.getInstance();
		// Each static Class field is filled on first use by loadClass and reused afterwards.
		registry = (SubscriberRegistration) componentManager
				.getImplementation(subscriberRegistrationClass == null ? (subscriberRegistrationClass = loadClass("com.caldazo.sm.sqm.shared.component.SubscriberRegistration"))
						: subscriberRegistrationClass);

		componentManager.register(historicalSnapshotManagerClass == null ? (historicalSnapshotManagerClass = loadClass("com.caldazo.sm.sqm.persist.historical.manager.HistoricalSnapshotManager"))
				: historicalSnapshotManagerClass, this);

		if (nbCacheIOThreads > 1) {
			ioConsumerPool = new GenericConsumerPool();
			ioThreadPool = new ManagedThreadPool("HistoricalCacheIOThread",
					ioConsumerPool, nbCacheIOThreads, category);
			ioThreadPool.start();
		} else {
			ioConsumerPool = null;
			ioThreadPool = null;
		}

		final int indicmgmtPoolSize = paramManager
				.getHistoricalValueCacheThreads();
		consumerPool = new GenericConsumerPool();
		threadPool = new ManagedThreadPool("HistoricalCacheProcessing",
				consumerPool, indicmgmtPoolSize, category);

		register();
	}

	/**
	 * Synchronized because concurrent reloaders call it through createWriter from I/O threads and
	 * both maps are plain HashMaps; the model that causes a manager to be created is also passed
	 * to its add.
	 */
	private synchronized void addLogFile(GenericHistoricalDataModel bdhmd) {
		final IndicatorClass indicatorClass = bdhmd.getIndicatorClass();
		models.put(indicatorClass, bdhmd);

		final String name = indicatorClass.getBaseName();
		GenericHistoricalModelManager plf = (GenericHistoricalModelManager) logFiles
				.get(name);
		if (plf == null) {
			plf = new GenericHistoricalModelManager(bdhmd, path);
			logFiles.put(name, plf);
		}
		plf.add(bdhmd);
	}

	/**
	 * Returns null for a class that has no cache, since only classes with at least one period to
	 * cache get a model.
	 */
	public GenericHistoricalDataModel getHistoricalDataModel(
			IndicatorClass indicatorClass) {
		Object result = models.get(indicatorClass);
		return (GenericHistoricalDataModel) result;
	}

	/**
	 * Reloads every cached class, then subscribes to batch commits and starts the processing pool.
	 */
	protected void register() {
		final ComponentManager componentManager = ComponentManager
				.getInstance();
		componentManager
				.register(indicatorSnapshotLookupClass == null ? (indicatorSnapshotLookupClass = loadClass("com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshotLookup"))
						: indicatorSnapshotLookupClass, lookup);

		final IndicatorClassLookup classLookup = (IndicatorClassLookup) componentManager
				.getImplementation(indicatorClassLookupClass == null ? (indicatorClassLookupClass = loadClass("com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup"))
						: indicatorClassLookupClass);
		final Set set = classLookup.getIndicatorClasses();

		// The multi-threaded reload is used only when more than one I/O thread is configured.
		final int nbCaches = nbCacheIOThreads <= 1 ? stReload(set)
				: mtReload(set);
		// With no cached class this returns before the batch commit registration and before
		// threadPool is started, so saveBatch is never called.
		if (nbCaches == 0)
			return;

		if (category.isDebug1On()) {
			category.debug1("All HMDL caches are reloaded.");
		}

		// Register to persist data when BatchCommit occurs
		final BatchCommitRegistration batchCommitRegistry = (BatchCommitRegistration) componentManager
				.getImplementation(batchCommitRegistrationClass == null ? (batchCommitRegistrationClass = loadClass("com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration"))
						: batchCommitRegistrationClass);
		batchCommitRegistry.registerNonEssential(this);

		// Started only after the reload, so every consumer from registerWriter has already joined
		// consumerPool.
		threadPool.start();
	}

	/**
	 * Counts cached classes first so the barrier size equals the number of reloaders submitted;
	 * both loops use the same filter, e.g. 5 classes with 3 caching at least one period give a
	 * barrier of 3 and 3 reloaders.
	 */
	private int mtReload(Set set) {
		int nbCaches = 0;
		Iterator it = set.iterator();
		while (it.hasNext()) {
			final IndicatorClass indClass = (IndicatorClass) it.next();
			if (indClass.getNumPeriodsToCache() >= 1) {
				nbCaches++;
			}
		}

		switch (nbCaches) {
		default:
			break;

		case 0:
			return 0;

		// With exactly one cached class the reload runs on the caller thread through stReload and
		// the I/O pool is not used.
		case 1: // Do a single threaded reload
			return stReload(set);
		}

		final HistoricalSnapshotReloadSync reloadSync = new HistoricalSnapshotReloadSync(
				nbCaches);
		it = set.iterator();
		while (it.hasNext()) {
			final IndicatorClassImpl indclass = (IndicatorClassImpl) it.next();
			if (indclass.getNumPeriodsToCache() < 1)
				continue;

			final HistoricalSnapshotDataReloader reloader = new HistoricalSnapshotDataReloader(
					indclass, reloadSync);
			// Each reloader becomes a pooled task on the I/O pool and signals reloadSync when
			// done.
			reloader.joinPool(ioConsumerPool);
			reloader.requestThread();
		}

		if (category.isDebug1On()) {
			category
					.debug1("Waiting for all HMDL caches to be reloaded asynchronously...");
		}

		// Blocks until every reloader has signalled the barrier, which each does even when its
		// sync() throws.
		reloadSync.waitAll();

		if (category.isDebug1On()) {
			category.debug1("Load model files completed, loading log files");
		}
		// The log file pass runs only after the barrier, so every manager in logFiles already
		// holds all of its models.
		mtLoadLogFiles();

		if (category.isDebug1On()) {
			category.debug1("HMDL caches reloading thread pool is shut down.");
		}
		return nbCaches;
	}

	/**
	 * Returns the number of cached classes; log files are read only after every writer is created
	 * and registered.
	 */
	private final int stReload(Set set) {
		int count = 0;
		final Iterator it = set.iterator();
		while (it.hasNext()) {
			final IndicatorClassImpl indicatorClass = (IndicatorClassImpl) it
					.next();
			if (indicatorClass.getNumPeriodsToCache() < 1)
				continue;
			count++;
			final HistoricalSnapshotWriter writer = createWriter(indicatorClass);
			registerWriter(writer, indicatorClass);
		}
		stLoadLogFiles();
		return count;
	}

	/**
	 * Synchronized because reloaders call it concurrently and writers is a plain HashSet; when
	 * addReader returns null no consumer joins the processing pool.
	 */
	private final synchronized void registerWriter(HistoricalSnapshotWriter hw,
			IndicatorClass ic) {
		writers.add(hw);
		PoolableConsumer consumer = registry.addReader(ic, hw);
		if (consumer != null) {
			consumer.joinPool(consumerPool);
		}

		if (category.isDebug1On()) {
			category.debug1(new StringBuffer().append(
					"Historical snapshot writer for class ").append(ic).append(
					" is now registered.").toString());
		}
	}

	/**
	 * The period length comes from the data source's time-slicing schedule and the period count
	 * from the indicator class.
	 */
	private HistoricalDataConfiguration getHistoricalDataConfiguration(
			IndicatorClass indicatorClass) {
		final DataSourceType dataSourceType = indicatorClass
				.getDataSourceType();
		final TimeSlicingSchedule timeSlicingSchedule = dataSourceType
				.getTimeSlicingSchedule();
		final long interval = timeSlicingSchedule.getLength();
		GenericHistoricalDataConfiguration configuration = new GenericHistoricalDataConfiguration(
				interval, indicatorClass.getNumPeriodsToCache());
		return configuration;
	}

	/**
	 * A stored model from the peer is used as loaded; only a newly made model gets the factory
	 * built here.
	 */
	private HistoricalSnapshotWriter createWriter(
			IndicatorClassImpl indicatorClass) {
		final HistoricalDataConfiguration conf = getHistoricalDataConfiguration(indicatorClass);
		final GenericHistoricalDataFactory factory = new GenericHistoricalDataFactory(
				conf);
		GenericHistoricalDataModel model = peer.load(indicatorClass);
		if (model == null) {
			model = new GenericHistoricalDataModel(indicatorClass);
			model.setDataFactory(factory);
		}
		addLogFile(model);
		final HistoricalSnapshotWriter writer = new HistoricalSnapshotWriter(
				this, factory, model);

		// 1: float, 2: count, 4: weighted mean
		final int hmdlTypeCode = indicatorClass.getHmdlTypeCode();
		if (hmdlTypeCode == 1) {
			writer.setDataValueFactory(new FloatHistoricalDataValueFactory());
		} else if (hmdlTypeCode == 2) {
			writer.setDataValueFactory(new CountHistoricalDataValueFactory());
		} else if (hmdlTypeCode == 4) {
			writer
					.setDataValueFactory(new WeightedHistoricalDataValueFactory());
		} else {
			throw new IllegalStateException(
					"Invalid persistent storage type code for model "
							+ indicatorClass.getName() + " :" + hmdlTypeCode);
		}
		// The model and the writer end up sharing one value factory chosen by the type code.
		model.setDataValueFactory(writer.valueFactory);

		return writer;
	}

	/**
	 * Called when a batch is committed. Flushes the caches, or saves them
	 * completely once the sync interval has elapsed since the last save.
	 */
	public void saveBatch(BatchData batch) throws BatchException {
		category.trace(39, new Object[] { batch.getBatchId() });

		// Timestamps are milliseconds from the end of the batch's time slice.
		final long batchTime = batch.getTimeSlice().getEnd().getTime();
		// The first batch only sets the baseline and flushes, with no full save.
		if (lastBatchSaved == 0) {
			lastBatchSaved = batchTime;
			flushBatch(batch.getBatchId());
			return;
		}

		// E.g. lastBatchSaved 1000000 and a batch ending at 3700000 give 2700000, below the
		// default 3600000, so only a flush; a batch ending at 4600000 gives 3600000 and triggers a
		// full save that moves the baseline.
		final long delta = batchTime - lastBatchSaved;
		if (delta < syncThreshold) {
			flushBatch(batch.getBatchId());
			return;
		}
		syncBatch(batch.getBatchId());
		lastBatchSaved = batchTime;
	}

	/**
	 * The multi-threaded path reports the number of managers, while the single-threaded path
	 * reports the summed flush counts.
	 */
	private void flushBatch(String batchid) {
		if (nbCacheIOThreads > 1) {
			mtFlushBatch();
			category.trace(66,
					new Object[] { new Integer(logFiles.size()), batchid });
			return;
		}

		int count = 0;
		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager models = (GenericHistoricalModelManager) it
					.next();
			count += models.flush();
		}

		// A zero total selects the separate trace for a batch with nothing flushed.
		if (count == 0) {
			category.trace(65, new Object[] { batchid });
			return;
		}

		category.trace(66, new Object[] { new Integer(count), batchid });
	}

	/**
	 * Same structure as flushBatch, but calls saveModels on each manager instead of flush.
	 */
	private void syncBatch(String batchid) {
		if (nbCacheIOThreads > 1) {
			mtSyncBatch();
			category.trace(60,
					new Object[] { new Integer(logFiles.size()), batchid });
			return;
		}

		int count = 0;
		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager models = (GenericHistoricalModelManager) it
					.next();
			count += models.saveModels();
		}

		if (count == 0) {
			category.trace(61, new Object[] { batchid });
			return;
		}

		category.trace(60, new Object[] { new Integer(count), batchid });
	}

	/**
	 * Submits one saver per manager and blocks the committing thread until all have finished; with
	 * no managers the barrier size is 0 and waitAll returns at once.
	 */
	private void mtSyncBatch() {
		final HistoricalSnapshotReloadSync barrier = new HistoricalSnapshotReloadSync(
				logFiles.size());

		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager map = (GenericHistoricalModelManager) it
					.next();
			final HistoricalSnapshotSaver log = new HistoricalSnapshotSaver(map,
					barrier);
			log.joinPool(ioConsumerPool);
			log.requestThread();
		}
		barrier.waitAll();
	}

	/**
	 * Same as mtSyncBatch but each task calls flush instead of saveModels.
	 */
	private void mtFlushBatch() {
		final HistoricalSnapshotReloadSync barrier = new HistoricalSnapshotReloadSync(
				logFiles.size());

		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager map = (GenericHistoricalModelManager) it
					.next();
			final HistoricalSnapshotLogFlush log = new HistoricalSnapshotLogFlush(
					map, barrier);
			log.joinPool(ioConsumerPool);
			log.requestThread();
		}
		barrier.waitAll();
	}

	public void undoBatch(BatchData batch) throws BatchException {
	}

	private String getHistoricalModelPath() {
		return config.getString("com.caldazo.adapter.historical.path");
	}

	private long getSyncTime() {
		return config.getTimeOffset("com.caldazo.adapter.historical.sync",
				3600000L);
	}

	private void stLoadLogFiles() {
		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager map = (GenericHistoricalModelManager) it
					.next();
			map.readLogFile();
		}
	}

	/**
	 * One log reload task per manager, with the caller blocked until all have signalled the
	 * barrier.
	 */
	private void mtLoadLogFiles() {
		final HistoricalSnapshotReloadSync barrier = new HistoricalSnapshotReloadSync(
				logFiles.values().size());

		final Iterator it = logFiles.values().iterator();
		while (it.hasNext()) {
			final GenericHistoricalModelManager map = (GenericHistoricalModelManager) it
					.next();
			final HistoricalSnapshotLogReloader log = new HistoricalSnapshotLogReloader(
					map, barrier);
			log.joinPool(ioConsumerPool);
			log.requestThread();
		}
		barrier.waitAll();
	}

	/**
	 * Looks up by the model's class base name, so models sharing a base name get the same manager;
	 * returns null when no manager exists for that name.
	 */
	public GenericHistoricalModelManager getLogStream(
			GenericHistoricalDataModel hmd) {
		return (GenericHistoricalModelManager) logFiles.get(hmd
				.getIndicatorClass().getBaseName());
	}

	/**
	 * Discards the count returned by saveModels, which is why mtSyncBatch reports the number of
	 * managers instead.
	 */
	private final class HistoricalSnapshotSaver extends SyncOperation {
		final GenericHistoricalModelManager map;

		HistoricalSnapshotSaver(GenericHistoricalModelManager map,
				HistoricalSnapshotReloadSync barrier) {
			super(barrier);
			this.map = map;
		}

		public void sync() {
			map.saveModels();
		}
	}

	private final class HistoricalSnapshotLogFlush extends SyncOperation {
		final GenericHistoricalModelManager map;

		HistoricalSnapshotLogFlush(GenericHistoricalModelManager map,
				HistoricalSnapshotReloadSync barrier) {
			super(barrier);
			this.map = map;
		}

		public void sync() {
			map.flush();
		}
	}

	/**
	 * Runs createWriter and registerWriter on an I/O thread, so all shared maps and sets it
	 * touches are updated only in synchronized methods.
	 */
	private final class HistoricalSnapshotDataReloader extends SyncOperation {

		private final IndicatorClassImpl indicatorClassToRegister;

		/**
		 * Creates a reloader for the specified indicator class.
		 * 
		 * @param indicatorclassToRegister
		 *            indicator class whose data is to be reloaded
		 */
		HistoricalSnapshotDataReloader(
				IndicatorClassImpl indicatorclassToRegister,
				HistoricalSnapshotReloadSync theBarrier) {
			super(theBarrier);
			this.indicatorClassToRegister = indicatorclassToRegister;
		}

		public final void sync() {
			final HistoricalSnapshotWriter writer = createWriter(indicatorClassToRegister);
			registerWriter(writer, indicatorClassToRegister);
		}
	};

	private final class HistoricalSnapshotLogReloader extends SyncOperation {
		final GenericHistoricalModelManager map;

		HistoricalSnapshotLogReloader(GenericHistoricalModelManager map,
				HistoricalSnapshotReloadSync barrier) {
			super(barrier);
			this.map = map;
		}

		public void sync() {
			map.readLogFile();
		}
	}

	/**
	 * Single-shot pooled task: moreToProcess returns false, and process signals the barrier in a
	 * finally block, so an exception in sync() still counts as completion and waitAll cannot wait
	 * forever.
	 */
	private abstract class SyncOperation extends AbstractPoolableConsumer {

		private final HistoricalSnapshotReloadSync barrier;

		SyncOperation(HistoricalSnapshotReloadSync barrier) {
			this.barrier = barrier;
		}

		protected abstract void sync();

		public boolean moreToProcess() {
			return false;
		}

		public void process() {
			try {
				sync();
			} finally {
				// The value stored is never read, since every caller of waitAll here discards the
				// returned array.
				barrier.setResult("");
			}
		}
	}

	static Class subscriberRegistrationClass;
	static Class historicalSnapshotManagerClass;
	static Class indicatorSnapshotLookupClass;
	static Class indicatorClassLookupClass;
	static Class batchCommitRegistrationClass;

	/**
	 * A missing class is turned into a NoClassDefFoundError whose cause is the original
	 * ClassNotFoundException.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}

		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}
