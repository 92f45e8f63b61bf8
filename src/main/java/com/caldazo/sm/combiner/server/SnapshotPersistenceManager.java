/*
 * Holds snapshot containers in memory, grouped by base name then model name, and persists each
 * group to its own cache file. The constructor reads the cache directory and flush frequency from
 * configuration, creates the directory, registers a shutdown hook and starts this thread; run then
 * calls the collector manager's saveCollectors once per period until shutdown clears keepRunning.
 * load reads a group file lazily into the shared map, and saveModels writes a modified group
 * through a ".tmp" file that then replaces the old one. saveAll saves the groups one after
 * another, or, when more than one thread is configured, hands each group to a pooled Saver and
 * waits on a barrier.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.concurrent.AbstractPoolableConsumer;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.server.actions.CombinerParallelActionSync;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.util.ProcessSystemParameters;
import com.caldazo.util.SystemParametersException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * handles loading/saving of object snapshots on combiner server and manages
 * disk caches.
 * 
 */
public final class SnapshotPersistenceManager extends Thread implements
		CombinerConsts
{
	/**
	 * Suffix appended by getFilePath, so each group lives in "<cachePath><baseName>.cache".
	 */
	public static final String HMDL_POSTFIX = ".cache";

	protected String cachePath = null;

	protected CTLogger category = null;

	protected CollectorManager collMgr = null;

	protected boolean keepRunning = true;

	// two-level hashmap of all snapshot sets
	// key is model group name
	// value is a map of all snapshots
	// for caches which do not contain any snapshots, the
	// containing map will contain 0 entries
	private final HashMap collection = new HashMap();

	/** cache flushing frequency in miliseconds. */
	private final long frequency;
	
	/**
	 * Configured worker count; any value above 1 makes saveAll take the pooled parallel path.
	 */
	private final int threads;
	private final ManagedThreadPool threadPool;
	private final GenericConsumerPool consumerPool;

	/**
	 * Per full cache path, records whether load read the file to its end (TRUE) or found it
	 * missing (FALSE), so a known-missing file is not probed again.
	 */
	private final Map confirmedCacheFiles = new HashMap();

	public SnapshotPersistenceManager(CollectorManager collMgr, int threads, ManagedThreadPool threadPool, GenericConsumerPool consumerPool)
			throws CombinerException
	{
		super();

		this.category = LoggingManager.getLogger(this.getClass());

		this.collMgr = collMgr;

		URLPropertiesConfiguration conf = CombinerServer.getConfiguration();

		this.cachePath = conf
				.getProperty("com.caldazo.service.cachedir");

		if (this.cachePath == null || this.cachePath.length() == 0)
		{
			throw new IllegalArgumentException(this.category
					.error(21));
		}

		String val = conf
				.getProperty("com.caldazo.service.cacheflushfrequency");

		if (val != null)
		{
			// The setting is in seconds and is stored in milliseconds, e.g. "30" gives 30000; a
			// non-numeric value makes Long.valueOf throw NumberFormatException.
			this.frequency = Long.valueOf(val).longValue() * 1000;

			this.category.trace("Snapshot cache flushing frequency is set to "
					+ frequency / 1000 + " seconds.");
		}
		else
		{
			throw new IllegalArgumentException(this.category
					.error(22));
		}

		ProcessSystemParameters parameters = new ProcessSystemParameters();

		String processName = null;
		try
		{
			processName = parameters.getProcessName();
		}
		catch (SystemParametersException exception)
		{
			throw new IllegalStateException(this.category.error(
					25, exception));
		}

		final String separator = System.getProperty("file.separator");

		// The process-name subdirectory is added only when the configured path has no trailing
		// separator, e.g. "/var/cache" with process "comb" becomes "/var/cache/comb/", while
		// "/var/cache/" is used unchanged; either way cachePath ends with a separator.
		if (!cachePath.endsWith(separator))
		{
			StringBuffer buffer = new StringBuffer(cachePath);
			buffer.append(separator);
			buffer.append(processName);
			buffer.append(separator);

			this.cachePath = buffer.toString();
		}

		File directory = new File(cachePath);

		// mkdir creates only the last path level, so the parent directory must already exist.
		if (!directory.exists())
			directory.mkdir();

		this.threads = threads;
		this.threadPool = threadPool;
		this.consumerPool = consumerPool;

		// register as process shutdown hook
		Thread thread = new Thread(new SnapshotFlushShutdownHook(this),
				"SnapshotFlushShutdownHook");

		Runtime runtime = Runtime.getRuntime();

		// The hook thread calls shutdown, which runs one last saveCollectors while the JVM exits.
		runtime.addShutdownHook(thread);

		// The thread starts only after every field is set, because run immediately reads frequency
		// and collMgr.
		this.start();
	}

	// return configured cache file path
	protected String getFilePath(String name)
	{
		// Relies on cachePath ending with a separator, e.g. name "net" gives
		// "<cachePath>net.cache".
		StringBuffer buffer = new StringBuffer(cachePath);

		buffer.append(name);
		buffer.append(HMDL_POSTFIX);

		return buffer.toString();
	}

	/**
	 * 
	 * @param container The snapshot container.
	 */
	public synchronized void save(final ComponentKqiCollector container)
	{
		// Creates the group map on first use; saving again under the same model name replaces the
		// earlier container in that group.
		IndicatorClass ic = container.getModel();

		HashMap entries = (HashMap) collection.get(ic.getBaseName());

		if (entries == null)
		{
			entries = new HashMap();
			collection.put(ic.getBaseName(), entries);
		}

		entries.put(ic.getName(), container.getAllSnapshots());
	}
	
	private void saveAllMt()
	{
		// The barrier is sized to the number of groups, and each Saver reports once from a finally
		// block, so a group whose save throws still counts toward waitAll.
		final CombinerParallelActionSync barrier = new CombinerParallelActionSync(collection.size());

		final Iterator it = collection.keySet().iterator();
		while (it.hasNext())
		{
			final String name = (String) it.next();
	
			final HashMap entries = (HashMap) collection.get(name);
			
			final Saver saver = new Saver(name, entries, barrier);

			saver.joinPool(consumerPool);
			saver.requestThread();
			
		}
		
		barrier.waitAll();
	}
	
	private void saveModels(final String name, final HashMap entries)
	{
		// Empty groups write nothing, and a group is rewritten only if at least one container
		// reports a modification.
		if (entries.size() == 0)
			return;
					
		boolean modified = false;

		final Iterator jt1 = entries.values().iterator();
		while (jt1.hasNext())
		{
			final ResourceSnapshotContainer c = (ResourceSnapshotContainer) jt1.next();
			if (c.isModified())
				modified = true;
		}

		if (!modified)
			return;

		final String filename = this.getFilePath(name);

		ObjectOutputStream out = null;

		try
		{
			// Writing to a ".tmp" sibling leaves the previous cache file untouched until the new
			// one has been fully written and closed.
			final BufferedOutputStream fout = new BufferedOutputStream(
					new FileOutputStream(filename + ".tmp"));

			out = new ObjectOutputStream(fout);
		}
		catch (IOException ex)
		{
			this.category.error(ex);
			throw new RuntimeException("Can't open cache file: " + filename
					+ ".tmp: " + ex.getMessage());
		}

		try
		{
			final Iterator jt2 = entries.keySet().iterator();
			while (jt2.hasNext())
			{
				final String modelName = (String) jt2.next();

				final ResourceSnapshotContainer c = (ResourceSnapshotContainer) entries
						.get(modelName);
				// Record layout read back by load: the model name as UTF, followed by the
				// container's externalized data, repeated until end of file.
				out.writeUTF(modelName);
				c.writeExternal(out);
				// The flag is cleared per container right after its own write, so if a later write
				// fails, the containers already written stay marked as unmodified.
				c.setModified(false);
			}

			out.close();

			// The old file is deleted before the rename because File.renameTo can fail when the
			// target already exists on some platforms.
			this.deleteFile(filename);
			this.renameFile(filename + ".tmp", filename);
		}
		catch (IOException ex)
		{
			this.category.error(ex);
			throw new RuntimeException("Can't save model: " + name
					+ ": " + ex.getMessage());
		}
	}
	
	public void saveAll()
	{
		// Single-threaded path used when threads is 1 or less; groups are saved in map iteration
		// order on the calling thread.
		if (this.threads > 1)
		{
			saveAllMt();
			return;
		}
		
		final Iterator it = collection.keySet().iterator();
		while (it.hasNext())
		{
			final String name = (String) it.next();
	
			final HashMap entries = (HashMap) collection.get(name);
			
			saveModels(name, entries);
		}
	}

	/**
	 * deletes a model file
	 * 
	 * @param name model name
	 */
	public void delete(String name)
	{
		// A null name is rejected before any path is built, so getFilePath never produces
		// "null.cache".
		if (name == null)
		{
			throw new IllegalArgumentException(this.category
					.error(26));
		}

		String filename = this.getFilePath(name);

		this.deleteFile(filename);

		if (this.category.isDebug2On())
		{
			this.category.debug2("Deleted combiner snapshot file " + filename);
		}
	}

	/**
	 * loads a model snapshot file
	 * 
	 * @param model indicator class
	 */
	public ResourceSnapshotContainer load(IndicatorClass model)
	{
		if (model == null)
		{
			throw new IllegalArgumentException(this.category.error(
					26));
		}

		String name = model.getName();
		
		String templateName = model.getBaseName();

		String fullPath = this.getFilePath(templateName);
		
		// Only a FALSE entry short-circuits; a TRUE entry still falls through to the in-memory
		// group or to rereading the file.
		if (this.confirmedCacheFiles.containsKey(fullPath))
		{
			final Boolean exists = (Boolean) this.confirmedCacheFiles.get(fullPath);
			if (!exists.booleanValue())
			{
				this.category.trace(24, new Object[]{fullPath});
				return null;
			}
		}
		
		HashMap entries = (HashMap) collection.get(templateName);
		
		ResourceSnapshotContainer ret = null;
		
		// look in the cache of loaded files
		if (entries != null)
		{
			// If the group is already in memory, an unknown name gets a fresh empty container,
			// which is added to the group so it is saved with it.
			ret = (ResourceSnapshotContainer) entries.get(name);
			if (ret == null)
			{
				ret = new ResourceSnapshotContainer(model);
				entries.put(name, ret);
			}
			else
				ret.setModel(model);
			return ret;
		}
		
		// try to load the file
		final File file = new File(fullPath);

		if (!file.exists())
		{
			// A missing file is recorded as FALSE, so every later load for any model of this group
			// returns null without touching the disk.
			this.confirmedCacheFiles.put(fullPath, Boolean.FALSE);
			this.category.trace(24, new Object[]{fullPath});
			return null;
		}
		
		BufferedInputStream fileStream = null;
		ObjectInputStream objectStream = null;

		// The group map is registered before reading begins, so on a read error the records read
		// so far stay cached and ret may still be null.
		entries = new HashMap();
		collection.put(templateName, entries);
		
		try
		{
			// create data stream
			fileStream = new BufferedInputStream(new FileInputStream(file));
			
			objectStream = new ObjectInputStream(fileStream);

			String tn = null;
			while (true)
			{
				try
				{
					tn = objectStream.readUTF();
				}
				catch (EOFException ex)
				{
					// Only a clean end of file marks the path as present; a read error leaves it
					// unrecorded.
					this.confirmedCacheFiles.put(fullPath, Boolean.TRUE);
					break;
				}
				
				final ResourceSnapshotContainer container;
				if (tn.equals(name))
				{
					// Only the requested model's container is rebuilt with its model; the others
					// are rebuilt with null and stored for later calls.
					container = ResourceSnapshotContainer.reconstruct(objectStream, model);
					ret = container;
				}
				else
					container = ResourceSnapshotContainer.reconstruct(objectStream, null);
				
				entries.put(tn, container);
			}
		}
		catch (IOException ex)
		{
			// error, but doesn't stop processing
			this.category.error(ex);
		}
		catch (CombinerException ex)
		{
			// error, but doesn't stop processing
			this.category.error(ex);
		}
		finally
		{
			// The buffered stream is closed before the object stream wrapping it; close ignores
			// any exception, so the second call cannot mask the first.
			close(fileStream);
			close(objectStream);
		}

		if (this.category.isDebug2On())
		{
			this.category.debug2("Loaded combiner snapshot file "
					+ fullPath);
		}

		return ret;
	}
	
	public void remove(final IndicatorClass model)
	{
		final String templateName = model.getBaseName();
		
		final HashMap entries = (HashMap) collection.get(templateName);
		if (entries == null)
			return;
		
		// When the last model of a group is removed, the group itself is dropped, so the next load
		// of that base name reads its file from disk again.
		entries.remove(model.getName());
		
		if (entries.size() == 0)
			collection.remove(templateName);
	}

	protected void deleteFile(String path)
	{
		File file = new File(path);

		if (file.exists())
			file.delete();
	}

	protected void renameFile(String oldpath, String newpath)
	{
		File oldfile = new File(oldpath);
		File newfile = new File(newpath);

		if (oldfile.exists())
			oldfile.renameTo(newfile);
	}

	protected void close(InputStream stream)
	{
		if (stream == null)
		{
			return;
		}
		try
		{
			stream.close();
		}
		catch (Exception exception)
		{
		}
		stream = null;
	}

	protected void close(OutputStream stream)
	{
		if (stream == null)
		{
			return;
		}
		try
		{
			stream.close();
		}
		catch (Exception exception)
		{
		}
		stream = null;
	}

	/**
	 * implementation for base class.
	 */
	public void run()
	{
		this.category.debug1("Snapshot flush mechanism started");

		while (keepRunning == true)
		{
			try
			{
				// The sleep comes first, so the first flush happens one full period after start;
				// an interrupt only skips that round and the loop keeps running.
				Thread.sleep(this.frequency);

				long startSnapshotSave = System.currentTimeMillis();

				if (this.category.isDebug4On())
				{
					this.category.debug4("Snapshot flush invoked at "
							+ new Date(startSnapshotSave));
				}

				// A CombinerException from the flush is logged and the loop continues with the
				// next period.
				collMgr.saveCollectors();

				if (this.category.isDebug4On())
					this.category.debug4("Snapshot flush took "
							+ (System.currentTimeMillis() - startSnapshotSave)
							+ " milliseconds.");
			}
			catch (InterruptedException ex)
			{
				this.category
						.trace("Snapshot flush sleep interrupted. Will retry in "
								+ this.frequency + " milliseconds.");
			}
			catch (CombinerException ex)
			{
				this.category.error(ex);
			}
		}
	}

	/**
	 * method invoked when Combiner server JVM is terminating from the shutdown
	 * hook.
	 */
	public void shutdown()
	{
		// signal shutdown to main loop
		keepRunning = false;

		this.category.debug1("Snapshot flushing shutdown initiated");

		try
		{
			// Runs on the shutdown-hook thread; a failure is logged and the JVM exit continues.
			collMgr.saveCollectors();
		}
		catch (CombinerException ex)
		{
			this.category.error(27);
			this.category
					.debug1("Failed final save of snapshots caches"
							+ ex.getMessage());
		}

		this.category.debug1("Snapshot flushing shutdown complete");
	}

	public void finalize()
	{
		try
		{
			// Same final flush as shutdown, run if the garbage collector finalizes this object.
			collMgr.saveCollectors();
		}
		catch (CombinerException ex)
		{
			this.category.error(27);
			this.category
					.debug1("Failed final save of snapshot caches" + ex.getMessage());
		}
	}

	/**
	 * Shutdown-hook body that forwards to the manager's shutdown.
	 */
	public class SnapshotFlushShutdownHook extends Thread
	{
		SnapshotPersistenceManager spMgr = null;

		public SnapshotFlushShutdownHook(SnapshotPersistenceManager spMgr)
		{
			this.spMgr = spMgr;
		}

		public final void run()
		{
			this.spMgr.shutdown();
		}
	}
	
	/**
	 * One-shot pooled task: moreToProcess returns false, so each Saver saves a single group and
	 * then reports to the shared barrier.
	 */
	private final class Saver extends AbstractPoolableConsumer
	{
		final String name;
		final HashMap entries;
		final CombinerParallelActionSync barrier;
		
		Saver(final String name, final HashMap entries, final CombinerParallelActionSync barrier)
		{
			this.name = name;
			this.entries = entries;
			this.barrier = barrier;
		}
		
		public boolean moreToProcess()
		{
			return false;
		}
		
		public void process()
		{
			try
			{
				saveModels(name, entries);
			
			}
			finally
			{
				// Placed in finally so the barrier is released even when saveModels throws a
				// RuntimeException.
				this.barrier.setResult(null);
			}
		}	
		
	}
}
