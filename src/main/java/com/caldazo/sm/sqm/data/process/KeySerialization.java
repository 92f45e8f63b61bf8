/*
 * Saves a processor's aggregate keys to a per-processor cache file and reloads them at start-up,
 * doing the saves on its own worker thread. A record is the key's start time followed by UTF
 * strings for the context values, resource names, group names and hierarchy names, with an empty
 * string standing for null. The file ends with a negative long. The store method removes keys from
 * the caller's iterator as it filters them, and it swaps a temporary file in for the cache file.
 * The run method takes iterators handed over by startSave and clears the hand-off once the store
 * is done, which waitSave polls for.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.util.TimeOffset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Iterator;

public class KeySerialization extends Thread {
	private static final CTLogger trace = LoggingManager
			.getLogger(KeySerialization.class);

	private final String cachePath;
	private final AggregatePublisherProcessor ap;
	private final String fileName;
	// time interval before the end of the current batch after which keys expire
	private final TimeOffset threshold;

	/**
	 * Pending save handed from startSave to run. It is guarded by this object's monitor, and null
	 * means there is no work and waitSave may return.
	 */
	private Iterator<AKey> valuesToProcess;

	public KeySerialization(AggregatePublisherProcessor processor,
			TimeOffset timespan) {
		// The thread name is the processor name plus "-resCache", which tells it apart in thread
		// dumps.
		super(processor.name + "-resCache");
		ap = processor;
		threshold = timespan;

		ConfigurationManager configManager = ConfigurationManagerFactory
				.getInstance();
		String varDir;
		try {
			varDir = ((URLPropertiesConfiguration) configManager.lookup(
					"environment", "default")).getProperties().getProperty(
					"caldazo.env.SAVARDIR");
		} catch (Exception e) {
			throw new RuntimeException(trace.fatal(72, new Object[] { e.getMessage() }, e));
		}

		// A missing or non-directory variable directory is fatal, because every cache path is
		// built beneath it.
		if (varDir == null || !new File(varDir).isDirectory())
			throw new RuntimeException(trace.fatal(72, new Object[] { varDir }));

		String appName = System.getProperty("application.name");
		if (appName == null || appName.length() == 0)
			throw new IllegalStateException(trace.fatal(73));

		// With a variable directory "/v", application "app" and processor "a,b", this gives
		// cachePath "/v/cache/pb/app/" and fileName "/v/cache/pb/app/a.b.cache".
		cachePath = varDir + "/cache/pb/" + appName + "/";
		if (!new File(cachePath).exists() && !new File(cachePath).mkdirs())
			throw new RuntimeException(trace.fatal(74, new Object[] { cachePath }));

		fileName = cachePath + ap.name.replaceAll(",", ".") + ".cache";
	}

	public void load() {
		// Every restored key shares this empty array, because group resources are not written to
		// the cache.
		Resource[][] groupResource = new Resource[0][0]; // not in cache
		long startTime = System.currentTimeMillis();
		// check if file is present, if not exit quietly
		if (!new File(fileName).exists()) {
			if (trace.isDebug1On())
				trace.debug1("Process block " + ap.name
						+ " has no cache file to preload.");
			return;
		}

		if (trace.isDebug4On())
			trace.debug4("Loading cache for process block " + ap.name);

		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(
					new FileInputStream(fileName)));
		} catch (IOException ex) {
			throw new RuntimeException(trace.fatal(75, new Object[] { fileName, ex.getMessage() }, ex));
		}

		ResourceManagerFacade rm = ResourceManagerFacade.getInstance();
		FieldDescriptors fds = ap.context.getContextRelation()
				.getFieldDescriptors();

		// Counts records read, including the end marker, so a file with 3 records ends with lineno
		// 4. Errors and the final trace report it.
		int lineno = 0;

		try {
			// read records until the end marker
			while (true) {
				boolean skipKey = false;
				lineno++;

				// The read order below must match the write order in store exactly, because the
				// stream has no field tags.
				long start = in.readLong();
				// if no more records to process just leave immediately
				if (start < 0)
					break;

				// create key data from disk values
				Object[] data = new Object[ap.contextKeys.length];
				for (int i = 0; i < ap.contextKeys.length; i++) {
					String s = null;
					try {
						s = (String) in.readUTF();
						// An empty string means the value was null when stored, so data[i] stays
						// null.
						if (s.length() != 0) {
							data[i] = fds.get(ap.contextKeys[i])
								.getFieldType().getTypedValue(s);
						}
					} catch (TypeException ex) {
						throw new RuntimeException(
								trace.fatal(
										76,
										new Object[] {
										fileName,
										Integer.valueOf(lineno),
										s,
										fds.get(ap.contextKeys[i])
												.getFieldName() }, ex));
					}
				}

				// resolve resources
				Resource[] resource = new Resource[ap.context
						.getResourceTypes().length];
				// Each resource name is looked up again by type and source level. The result is
				// placed at its resourceKeys slot, so slots not listed in resourceKeys stay null.
				for (int i = 0; i < ap.resourceKeys.length; i++) {
					String s = (String) in.readUTF();
					if (s.length() != 0) {
						PublisherContext.ResourceResolver resolver = ap.context
								.getResourceTypes()[ap.resourceKeys[i]];
						resource[ap.resourceKeys[i]] = rm.getResource(
								resolver.getType(), resolver.getSourceLevel(),
								s);
						if (resource[ap.resourceKeys[i]] == null) {
							if (trace.isDebug2On())
								trace.debug2("Could not resolve "
										+ resolver.getName() + " = " + s);
							// The record's strings are still read fully before skipping, which
							// keeps the stream aligned on the next record.
							skipKey = true;
						}
					}
				}
				// Unlike the resource and hierarchy arrays, group values are stored densely by
				// position i, not by the resolver index.
				Resource[] grp = new Resource[ap.groupKeys.length];
				for (int i = 0; i < ap.groupKeys.length; i++) {
					String s = (String) in.readUTF();
					if (s.length() != 0) {
						PublisherContext.ResourceResolver resolver = ap.context
								.getResourceGroupTypes()[ap.groupKeys[i]];

						grp[i] = rm.getResource(resolver.getType(), resolver
								.getSourceLevel(), s);
						if (grp[i] == null) {
							if (trace.isDebug2On())
								trace.debug2("Could not resolve "
										+ resolver.getName() + " = " + s);
							skipKey = true;
						}
					}
				}
				Resource[] hierarchy = new Resource[ap.context
						.getHierarchicalTypes().length];
				for (int i = 0; i < ap.hierarchyKeys.length; i++) {
					String s = (String) in.readUTF();
					if (s.length() != 0) {
						PublisherContext.ResourceResolver resolver = ap.context
								.getHierarchicalTypes()[ap.hierarchyKeys[i]];
						hierarchy[ap.hierarchyKeys[i]] = rm.getResource(
								resolver.getType(), resolver.getSourceLevel(),
								s);
						if (hierarchy[ap.hierarchyKeys[i]] == null) {
							if (trace.isDebug2On())
								trace.debug2("Could not resolve "
										+ resolver.getName() + " = " + s);
							skipKey = true;
						}
					}
				}
				// Keys whose resources no longer resolve are dropped silently and are not counted
				// as errors.
				if (skipKey)
					continue; // a new record

				// create a new key
				AKey key = new AKey(data, resource, grp, groupResource,
						hierarchy, ap);
				key.setStart(start); // restore start date from the cache
				key.clear(); // reset values to 0;

				// Hands the restored key to the processor. Its counters are zero, but it keeps its
				// original start time so expiry still applies.
				ap.putCachedKey(key);
				if (trace.isDebug4On())
					trace.debug4("Cached Key: " + key.getKeyString()
							+ " loaded, start=" + new Date(key.start));
			}
		} catch (IOException ex) {
			throw new RuntimeException(trace.fatal(77, new Object[] { fileName, Integer.valueOf(lineno), ex.getMessage() }, ex));
		} finally {
			try {
				// in is never null here, because a failed open has already thrown.
				in.close();
			} catch (IOException ex) {
				trace.error(ex);
			}
		}
		trace
				.trace(78, new Object[] { fileName, Integer.valueOf(lineno), new TimeOffset(System
						.currentTimeMillis()
						- startTime).toString() });

	}

	protected void store(Iterator<AKey> it) {
		String tmpFileName = fileName + ".tmp";
		long startTime = System.currentTimeMillis();
		if (trace.isDebug4On())
			trace.debug4("Storing cache for process block " + ap.name);

		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(tmpFileName)));
		} catch (IOException ex) {
			throw new RuntimeException(trace.fatal(75, new Object[] { tmpFileName, ex.getMessage() }, ex));
		}

		int written = 0;
		int expired = 0;
		int skipped = 0;

		// Cutoff time derived from the current batch's end and the threshold. Keys starting before
		// it are expired.
		long start = threshold.subtract(ap.context.getCurrentBatch()
				.getTimeInterval().getEnd().getTime());
		if (trace.isDebug3On())
			trace.debug3(ap.name + ": Will expire records older than "
					+ new Date(start));

		try {
			while (it.hasNext()) {
				AKey key = (AKey) it.next();
				// a start of 0 marks a key that does not have to be cached
				// i.e the value does not pass the cache condition test.
				if (key.start == 0) {
					if (trace.isDebug3On())
						trace.debug3("Skipping by cache condition "
								+ key.getKeyString());
					skipped++;
					it.remove();
					continue;
				}
				if (key.start < start) {
					if (trace.isDebug3On())
						trace.debug3("Expiring " + key.getKeyString()
								+ " start is " + new Date(key.start));
					expired++;
					it.remove();
					continue;
				}
				// Writing starts only after the filters, so skipped and expired keys leave nothing
				// in the file.
				out.writeLong(key.start);
				// write the key values to disk
				for (int i = 0; i < key.data.length; i++) {
					out.writeUTF(key.data[i] == null ? "" : key.data[i]
							.toString());
				}
				for (int i = 0; i < ap.resourceKeys.length; i++) {
					Resource resource = key.resources[ap.resourceKeys[i]];
					out.writeUTF(resource == null ? "" : resource.getName());
				}
				for (int i = 0; i < key.groupValues.length; i++) {
					out.writeUTF(key.groupValues[i] == null ? "" : key.groupValues[i].getName());
				}
				for (int i = 0; i < ap.hierarchyKeys.length; i++) {
					Resource resource = key.hierarchicalResources[ap.hierarchyKeys[i]];
					out.writeUTF(resource == null ? "" : resource.getName());
				}
				if (trace.isDebug4On())
					trace.debug4("Cached Key: " + key.getKeyString()
							+ " stored, start=" + new Date(key.start));
				written++;
			}
			// End marker. load stops on any negative start value.
			out.writeLong(-1);

			out.close();
			// Nulling out prevents a second close in the finally block after a successful close.
			out = null;
			// now rename the file to main cache file;
			File newFile = new File(tmpFileName);
			File oldFile = new File(fileName);
			// When nothing was written, the old cache is deleted too, so a later load does not
			// restore keys that have since expired. Delete failures are only logged.
			if (written == 0) {
				// no record was written: warn and remove both the temporary
				// and the old cache file
				trace.warn(80, new Object[] { tmpFileName, Integer.valueOf(written), Integer.valueOf(expired) });
				if (!newFile.delete())
					trace.error(81, new Object[] { tmpFileName });
				if (oldFile.exists() && !oldFile.delete())
					trace.error(81, new Object[] { fileName });

			} else { // some lines were written, replace the whole old file
						// with this one.
				if (oldFile.exists() && !oldFile.delete())
					throw new RuntimeException(trace.fatal(81, new Object[] { fileName }));
				if (!newFile.renameTo(oldFile))
					throw new RuntimeException(trace.fatal(82, new Object[] { tmpFileName,
							fileName }));
				trace.trace(83, new Object[] { ap.name, new TimeOffset(System
						.currentTimeMillis()
						- startTime), Integer.valueOf(written), Integer.valueOf(expired) });
			}
		} catch (IOException ex) {
			throw new RuntimeException(trace.fatal(79, new Object[] { tmpFileName, ex.getMessage() }, ex));
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				trace.fatal(76, ex);
			}
		}

	}

	@Override
	public void run() {
		// Worker loop: waits for startSave, stores, then clears valuesToProcess (unless a newer save
		// was queued meanwhile) and notifies so waitSave can return.
		while (true) {
			Iterator<AKey> it = null;
			synchronized (this) {
				while (valuesToProcess == null) {
					try {
						wait();
					} catch (Exception ex) {
					}
				}
				it = valuesToProcess;
			}
			try {
				// store runs outside the monitor, so startSave can queue another iterator while a
				// save is in progress.
				store(it);
			} catch (Exception ex) {
				trace.fatal(ex);
				// Any failure while storing ends the whole process after logging.
				System.exit(0);
			}
			synchronized (this) {
				// If startSave replaced the iterator during the store, the newer one is kept so
				// the next pass saves it.
				if (valuesToProcess == it)
					valuesToProcess = null;
				notify();
			}
		}
	}

	/**
	 * A new call replaces an unprocessed iterator, so only the latest queued save is stored.
	 */
	public void startSave(Iterator<AKey> it) {
		synchronized (this) {
			valuesToProcess = it;
			notify();
		}
	}

	public void waitSave() {
		synchronized (this) {
			while (valuesToProcess != null)
				try {
					// Polls every 10 ms as well as waking on run's notify, and returns once no
					// save is pending.
					wait(10);
				} catch (Exception ex) {
				}
		}
	}

}
