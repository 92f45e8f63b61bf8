package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.LockNotGrantedException;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.filter.FilterSQL;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.session.Session;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.detector.DataDetectorException;
import com.caldazo.sm.mediation.utilities.detector.diff.DataDiff;
import com.caldazo.sm.mediation.utilities.detector.diff.DataManager;
import com.caldazo.sm.mediation.utilities.detector.diff.DataManagerException;
import com.caldazo.transaction.common.TransactionException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the DataManager interface to manage RawData
 * accessed by filename/date.
 * 
 */
public class PersistentDataManager implements DataManager {

	/**
	 * Resource XML of session pool descriptor.
	 */
	public static final String SESSION_FILE = "resources/session/detector/session.xml";
	
	/**
	 * Persistent session.
	 */
	private Session session = null;

	/**
	 * Surrogate key that identifies "this" collector.
	 */
	private Object parentPKUID = null;

	/**
	 * Cache that represents identifiable records used by this manager.
	 */
	private RawDataCache cache = null;

	/**
	 * Wrapped loader that allows us to load the pool
	 */
	private GenericSessionBuilder loader = null;

	/**
	 * Logger object for PersistentDataManager.
	 */
	private static final CTLogger category = LoggingManager.getLogger(PersistentDataManager.class);

	/**
	 * Creates a new PersistentDataManager instance.
	 * @param dsName The name of the data source where this instance will fetch data.
	 * @throws DataDetectorException if something unexpected goes wrong.
	 */
	public PersistentDataManager(String dsName) throws DataDetectorException {
		// "DEFAULT" is the collector name used when none is given; it is part of the collector
		// lookup key.
		this(dsName, "DEFAULT");
	}

	/**
	 * Creates a new PersistentDataManager instance.
	 * @param dsName The name of the data source where this instance will fetch data.
	 * @param cName The collector that owns the cached file records.
	 * @throws DataDetectorException if something unexpected goes wrong.
	 */
	public PersistentDataManager(String dsName, String cName) throws DataDetectorException {
		// The cache must exist before loadFileEntries fills it. initialise must come before
		// findParentBKUID because the session and descriptors are needed for the lookup.
		this.cache = new RawDataCache();
		initialise();
		parentPKUID = findParentBKUID(dsName, cName);
		loadFileEntries();
	}

	/**
	 * Initialization of the proxied pool.
	 * @throws DataDetectorException
	 */
	private void initialise() throws DataDetectorException {
		try {
			loader = new GenericSessionBuilder(PersistentDataManager.SESSION_FILE);
			UnsyncLockFactory uslf = new UnsyncLockFactory();
			session = loader.getPersistenceSession(uslf);
			loader.register(new CollectorDescriptor());
			loader.register(new FileEntryDescriptor());
		} catch (CTIllegalArgumentException e) {
			throw new DataDetectorException(e);
		} catch (PersistenceException e) {
			// The error is logged twice, once here and once when building the exception message.
			category.error(17, e);
			throw new DataDetectorException(category.error(17, e));
		}
	}

	/**
	 * Generates a diff from the input set and an "old" representation of the
	 * data that have been already detected.
	 * 
	 * @param dt The current set of RawData
	 * @param updates boolean flag wether existence of updated RawData object overwrites the
	 * 		  previous RawData
	 * @return DataDiff
	 * @throws DataManagerException if something unexpected goes wrong.
	 */
	public synchronized DataDiff diff (Set dt, boolean updates) throws DataManagerException {
		// The diff reads a live unmodifiable view of the cache rather than a copy. It is safe only
		// because this method is synchronized and the diff is built entirely inside the
		// constructor.
		DataDiff result = new RawDataDiffImpl (dt, cache.getUnmodifiableView(), updates);

		// IMPORTANT: now you should sync this changes with the pool map and persistence

		if (result.getNewData().size() + result.getObsoleteData().size() > 0) {
			if (category.isDebug4On()) {
				category.debug4(result.toString());
			}
		}
		return result;
	}

	/**
	 * Adds a specific identifiable RawData object to the underlying pool.
	 * @param rd The record to be added.
	 * @throws DataManagerException if something unexpected goes wrong.
	 */
	public synchronized void add (RawData rd) throws DataManagerException {
		if (cache.contains(rd)) {
			String msg = category.error(33, new Object[]{rd.getURL()});
			throw new DataManagerException(msg);
		}

		PersistentContent cache = new PersistentContent();
		cache.put("FILENAME", rd.getURL().toString());
		cache.put("FILETIMESTAMP", rd.getLastModificationTime());
		cache.put("DOWNLOADTIMESTAMP", new Timestamp(System.currentTimeMillis()));
		cache.put("COLLECTORID", parentPKUID);

		try {
			// The row is created before the cache is touched. The cache entry is added only after
			// save succeeds, so a failed commit leaves no cached record without a matching row.
			Persistent p = session.create("ADP_FILEENTRY", cache);

			Object pkuid = p.getPKUID();
			IdentifiableRawData r = new IdentifiableRawData(rd, pkuid);
			save();
			this.cache.put(r);
		} catch (Exception e) {
			category.error(e);
			abort();
			// This local is the PersistentContent that shadows the field, so this.cache here is
			// the RawDataCache and is what gets logged.
			Object[] params = new Object[]{this.cache, e.getMessage()};
			String msg = category.error(20, params);
			throw new DataManagerException(msg);
		}
	}

	/**
	 * Method to remove an specific RawData object to the underlying data set.
	 * @param data RawData instance to be removed.
	 * @throws DataManagerException if something unexpected goes wrong.
	 */
	private void remove(RawData data) throws DataManagerException {
		IdentifiableRawData ird = cache.get(data);
		if (ird == null) {
			String msg = category.error(36, new Object[]{data});
			throw new DataManagerException(msg);
		}

		PersistentContent cache = new PersistentContent();
		cache.put("PKUID", ird.getPrimaryKey());

		try {
			session.delete("ADP_FILEENTRY", cache);
		} catch (PersistenceException e) {
			category.error(e);
			abort();
			Object[] params = new Object[]{data, e.getMessage()};
			String msg = category.error(34, params);
			throw new DataManagerException(msg);
		}
		// The cache entry is dropped by the caller only after the batch is committed.
	}

	/**
	 * Removes the specified obsolete RawData object from the managed pool.
	 * Commits automatically all the changes to the repositories.
	 * @param data Object to be removed.
	 * @throws DataManagerException if something unexpected goes wrong.
	 */
	public synchronized void remove(Set data) throws DataManagerException {
		// Deletes are batched and committed once after the loop. Any failure, including one from
		// save, aborts the whole batch.
		try {
			if (!data.isEmpty()) {
				for (Iterator i = data.iterator(); i.hasNext(); ) {
					remove((RawData)i.next());
				}
				// An empty set never reaches save, so no empty transaction is committed.
				save();
				for (Iterator i = data.iterator(); i.hasNext(); ) {
					IdentifiableRawData ird = cache.get((RawData)i.next());
					if (ird != null) {
						cache.remove(ird);
					}
				}

				if (category.isDebug4On()) {
					category.debug4("PersistentDataManager: removed " + data.size() + " obsolete entries");
				}
			}
		} catch (Exception e) {
			category.error(e);
			abort();
			Object[] params = new Object[]{data, e.getMessage()};
			String msg = category.error(34, params);
			throw new DataManagerException(msg);
		}
	}

	/**
	 * Commit failures are rethrown as IllegalStateException, so the declared checked exceptions
	 * never escape this method. Only a PersistenceException triggers an abort. The session is
	 * released only after a successful save.
	 */
	private void save() throws PersistenceException, TransactionException {
		try {
			session.save();
			session.release();
		} catch (PersistenceException e) {
			abort();
			throw new IllegalStateException(category.error(21, e));
		} catch (TransactionException e) {
			throw new IllegalStateException(category.error(21, e));
		}
	}

	/**
	 * Release runs even if abort fails, so the session is always handed back.
	 */
	private void abort() {
		try {
			session.abort();
		} catch (Exception e) {
			category.error(22, e);
		} finally {
			session.release();
		}
	}

	/**
	 * The collector identifies who is collecting (and saving) the file entries.
	 * @param name Datasource name where data is fetched @see DataSource.getDataSourceName
	 * @param cName A "subtype" of Collector beyond the datasource name.
	 * @return The primary key for the provided collector.
	 * @throws DataDetectorException if something unexpected goes wrong.
	 */
	private Object findParentBKUID(String name, String cName) throws DataDetectorException {
		PersistentContent cache = null;
		Persistent p = null;

		PersistentMapping mapping = loader.getPersistentMapping();
		FilterSQLBuilder builder = null;
		FilterSQL args = null;
		try {
			builder = new FilterSQLBuilder(mapping.lookupRelation("ADP_COLLECTOR"));
			args = (FilterSQL) builder.filter()
							.field("DATASOURCENAME").equal(name)
						.and()
							.field("COLLECTORNAME").equal(cName)
					.end();
		} catch (Exception e) {
			throw new DataDetectorException(category.error(23, e));
		}

		try {
			Collection col = session.find("ADP_COLLECTOR", args);
			// The collector row is created on first use and reused afterwards. When several rows
			// match, the first one returned wins.
			if (col.size() == 0) {
				cache = new PersistentContent();
				cache.put("DATASOURCENAME", name);
				cache.put("COLLECTORNAME", cName);
				p = session.create("ADP_COLLECTOR", cache);
				save();
			} else {
				p = (Persistent) ((List) col).get(0);
			}
		} catch (LockNotGrantedException e) {
			Object[] params = new Object[]{cache};
			throw new DataDetectorException(category.error(24, params, e));
		} catch (PersistenceException e) {
			throw new DataDetectorException(category.error(25, e));
		} catch (TransactionException e) {
			throw new DataDetectorException(category.error(24, e));
		}

		// The business key is returned and later stored as COLLECTORID and used to filter file
		// entries.
		return p.getBKUID();
	}

	/**
	 * Loads all the entries of the current collector.
	 * @throws DataDetectorException if something unexpected goes wrong.
	 */
	private void loadFileEntries() throws DataDetectorException {
		List fe = null;

		try {
			PersistentMapping mapping = loader.getPersistentMapping();
			FilterSQLBuilder builder = new FilterSQLBuilder(mapping.lookupRelation("ADP_FILEENTRY"));
			FilterSQL args = (FilterSQL) builder.filter()
								.field("COLLECTORID").equal(parentPKUID)
							.end();
			fe = (List) session.find("ADP_FILEENTRY", args);
		} catch (Exception e) {
			Object[] params = new Object[]{parentPKUID, e.getMessage()};
			throw new DataDetectorException(category.error(26, params));
		}

		int size = fe.size();
		FileEntry f = null;
		IdentifiableRawData r = null;

		for (int i = 0; i < size; i++) {
			f = (FileEntry) fe.get(i);
			r = new IdentifiableRawData(f.getFileName(), f.getFileTimestamp(), f.getPKUID());
			// A non-null return means two rows share a FILENAME for this collector. The cache is
			// keyed by URL, so duplicates cannot be represented and loading fails.
			Object existing =  cache.put(r);
			if (existing != null) {
				throw new DataDetectorException("FILENAME '" + r.getURL() + "' is not unique in " +
	                     "ADP_FILEENTRY" + " where " +
	                     "COLLECTORID" + "=" + parentPKUID);
			}
		}
	}

	/**
	 * Closes the underlying pool.
	 */
	public synchronized void close() {
		// Closing the loader ends the pool; the cache is cleared so stale entries are not used
		// after close.
		if (loader != null) {
			loader.close();
		}
		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Wraps incoming data so it is bound to this manager.
	 */
	public RawData makeRawData(RawData data) {
		return new ManagedRawData(data, this);
	}

	/**
	 * For safety purposesit invokes the close() method.
	 * @throws Throwable if finalize fails
	 */
	protected void finalize() throws Throwable {
		// This is a fallback only. Explicit close is still expected, and calling close twice
		// reaches loader.close again.
		close();
		super.finalize();
	}

	/**
	 * Computes the diff against the URL-keyed cache. Matching is by URL; timestamps decide whether
	 * a cached entry is kept, replaced or dropped. Nothing is persisted here; callers apply the
	 * result through add and remove.
	 */
	private class RawDataDiffImpl implements DataDiff {

		private final Set newData = new LinkedHashSet();

		/**
		 * The obsolete set is unordered; the new set keeps input order.
		 */
		private final Set obsoleteData = new HashSet();

		public RawDataDiffImpl(Set dt, Map rd, boolean updates) throws DataManagerException {
			super();

			RawData n = null;
			RawData o = null;
			//set of URLs of all the input files
			Set dtURLs = new HashSet(dt.size());
			//set of cache files that are kept as they are
			//i.e. input file has same URL and either the same timestamp
			//or updates are disabled
			Set oURLset = new HashSet(dt.size());
			for (Iterator i = dt.iterator(); i.hasNext();) {
				n = (RawData) i.next();
				dtURLs.add(n.getURL());
				o = (RawData) rd.get(n.getURL());

				if (o != null) {
					if (o.getLastModificationTime().equals(n.getLastModificationTime())) {
						//input file already in cache
						//skip it -> add URL to skip set
						oURLset.add(o.getURL());
					} else {
						//file in cache, but has different timestamp
						//if updates enabled, replace cache file with this input file
						//put into new object set
						if (updates) {
							// The replacement is wrapped through makeRawData so later persistence
							// calls reach this manager, and the old cached record goes to the
							// obsolete set. Callers must remove the obsolete entry before adding
							// the new one, because add rejects a URL that is still cached.
							newData.add(makeRawData(n));
							//put replaced cache file into obsolete set
							obsoleteData.add(o);
						} else {
							oURLset.add(o.getURL());
						}
					}
				} else {
					//new file to be added to the cache
					newData.add(makeRawData(n));
				}
			}

			// Second pass over the cache. Any cached URL absent from the input becomes obsolete.
			// With updates off, a cached entry whose URL is in the input but not in oURLset is
			// also obsolete. Example: cache {a,b}, input {a,c} with same timestamp for a gives new
			// {c}, obsolete {b}.
			for (Iterator i = rd.values().iterator(); i.hasNext(); ) {
				o = (RawData) i.next();
				if (!(dtURLs.contains(o.getURL()))) {
					// not found in the input set => obsolete
					obsoleteData.add(o);
				} else {
					if (!(updates)) {
						// RawData files are assumed to be unchanged
						// if it is in the old set and also in the input set
						if (!(oURLset.contains(o.getURL()))) {
							obsoleteData.add(o);
						}
					}
				}
			}
		}

		/**
		 * New RawData objects.
		 * @return RawData new objects
		 */
		public Set getNewData() {
			return newData;
		}

		/**
		 * Obsolete RawData objects.
		 * @return RawData obsolete objects
		 */
		public Set getObsoleteData() {
			return obsoleteData;
		}
	
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("RawDataDiff [new RawData(").append(newData.size()).append(")");
			for (Iterator i = newData.iterator(); i.hasNext(); ) {
				buf.append("\n ").append(i.next());
			}
			if (newData.isEmpty()) {
				buf.append(", ");
			} else {
				buf.append("\n");
			}
			buf.append("obsolete RawData (").append(obsoleteData.size()).append(")");
			for (Iterator i = obsoleteData.iterator(); i.hasNext(); ) {
				buf.append("\n ").append(i.next());
			}
			buf.append("]");
			return buf.toString();
		}
	}

	/**
	 * Extension of the ADP_FILEENTRY table that allows us to know the primary
	 * key of this object once it is persistent but also avoids coupling with
	 * the concrete object when serialized. Also overrides equals and hashCode in
	 * order to compare ONLY by its persistent identity.
	 */
	private class IdentifiableRawData extends GenericRawData {

		private static final long serialVersionUID = -4028950091672497059L;

		/**
		 * Transient: a serialized copy loses its key and becomes plain file data.
		 */
		private final transient Object primaryKey;

		public IdentifiableRawData(String fileName, Timestamp fileTimeStamp, Object primaryKey) {
			super();

			try {
				setURL(new URL(fileName));
			} catch (MalformedURLException e) {
				// A stored FILENAME that is not a valid URL aborts construction with an Error
				// rather than a checked exception.
				throw new Error(e);
			}
			setLastModificationTime(fileTimeStamp);
			this.primaryKey = primaryKey;
		}

		public IdentifiableRawData(RawData rd, Object primaryKey) {
			super(rd);
			this.primaryKey = primaryKey;
		}

		Object getPrimaryKey() {
			return primaryKey;
		}

		public boolean isAvailable() {
			// The cached copies hold only URL, timestamp and key, so availability must be checked
			// on the real RawData object.
			throw new UnsupportedOperationException();	// isAvailable must be performed on real RawData object
		}

		/**
		 * Equality uses only the primary key. The cast means comparing against any other type
		 * throws ClassCastException, and a null primaryKey throws on equals and hashCode.
		 */
		public boolean equals(Object o) {
			return primaryKey.equals(((IdentifiableRawData)o).primaryKey);
		}

		public int hashCode() {
			return primaryKey.hashCode();
		}
	}

	/**
	 * Definition of cache when intending to interact using the ReadOnly DataPool
	 * expected record, i.e. the file url.
	 * Internal datatypes does NOT provide synchronization but will allow us to
	 * achieve competitive operations instead.
	 */
	private class RawDataCache {

		/**
		 * Maps the URL of a RawData to its cached record.
		 */
		private final Map map = new HashMap();

		public Object put(IdentifiableRawData r) {
			return this.map.put(r.getURL(), r);
		}

		public IdentifiableRawData get(RawData rd) {
			return (IdentifiableRawData) this.map.get(rd.getURL());
		}

		public Object remove(IdentifiableRawData r) {
			return this.map.remove(r.getURL());
		}

		public boolean contains(RawData rd) {
			return this.map.containsKey(rd.getURL());
		}

		public Map getUnmodifiableView() {
			return Collections.unmodifiableMap(this.map);
		}

		public void clear() {
			map.clear();
		}
	}
}
