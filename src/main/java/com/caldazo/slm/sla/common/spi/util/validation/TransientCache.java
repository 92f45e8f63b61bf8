package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * A Key -> Value cache system. This cache is instantiated
 * with a periodic cleaning time. The cleaning process
 * removes the entries whose values have been collected.
 *
 */
public class TransientCache {

	private static final CTLogger LOGGER =
		LoggingManager.getLogger(TransientCache.class);

	/**
	 * Each value is held through a SoftReference, so the collector may drop it under memory
	 * pressure and get then returns null.
	 */
	private final Map cache = new HashMap();

	/* This map is to speed up cleaning process. */
	private final Map refCache = new HashMap();

	private final ReferenceQueue queue = new ReferenceQueue();

	private final Thread thread;

	/**
	 * Creates the cache.
	 * 
	 * @param interval The interval between cleaning cycles.
	 */
	public TransientCache(long interval) {
		final long thisInterval = interval;
		// The cleaner loops forever and is not a daemon, so once started it keeps the JVM alive;
		// an interrupt only skips one cycle.
		this.thread = new Thread("cache-cleaner") {

			public void run() {
				while(true) {
					try {
						sleep(thisInterval);
						// The lock is taken on the cache so cleaning never overlaps get or put.
						synchronized(TransientCache.this) {
							TransientCache.this.clean();
							if(LOGGER.isDebug3On()) {
								LOGGER.debug3(TransientCache.this.toString(
									"After periodic clean"));
							}
						}
					}
					catch (InterruptedException ie) {}
				}
			}
		};
	}

	/**
	 * Return a value from the cache or null
	 * if the key is not associated to any value.
	 * @param key The cache key.
	 * @return The cache value
	 */
	protected final synchronized Object get(String key, int keyType) {
		Key realKey = new Key(key, keyType);
		SoftReference softReference = (SoftReference) cache.get(realKey);
		if(softReference != null) {
			Object value = softReference.get();
			// A cleared reference is dropped from cache here, but its refCache entry stays until
			// the queued reference is cleaned.
			if(value == null) {
				cache.remove(realKey);
			}
			return value;
		}
		return null;
	}

	/**
	 * Put a value into the cache.
	 * The key cannot be null.
	 * @param obj The value to be stored in the cache.
	 * @param key The cache key.
	 * @return true if the value has been stored, or false
	 * if the key is already associated with a value.
	 */
	protected final synchronized boolean put(Object obj, String key, int keyType) {
		// The cleaner starts on the first put, so a cache that is never written never starts a
		// thread.
		if(!isStarted) {
			isStarted= true;
			thread.start();
		}
		Key iKey = new Key(key, keyType);
		// An existing key is never replaced, even when its value has been collected and only get
		// has not yet noticed.
		if(!cache.containsKey(iKey)) {
			Reference ref = new SoftReference(obj, queue);
			// The local is nulled so the only path to the value is the soft reference.
			obj = null;
			cache.put(iKey, ref);
			refCache.put(ref, iKey);
			return true;
		}
		return false;
	}

	/* =========================   Private Implementation   ========================= */
	private synchronized void clean() {
		Reference ref = null;
		while((ref = queue.poll()) != null) {
			this.remove(ref);
		}
	}

public final String toString() {
	return this.toString(null);
}

private synchronized String toString(String info) {
	StringBuffer sb = new StringBuffer();
	sb.append("cache: ");
	sb.append(cache.size());
	sb.append(", refCache: ");
	sb.append(refCache.size());
	sb.append(", free memory: ");
	sb.append(Runtime.getRuntime().freeMemory());
	if(info != null) {
		sb.append(" - ");
		sb.append(info);
	}
	return sb.toString();
}

private synchronized void remove(Reference ref) {
	Key key = (Key)refCache.remove(ref);
	if(key != null) {
		// A key already removed by get, or reused by a later put, is left as it is in cache.
		if(ref == cache.get(key)) {
			cache.remove(key);
		}
		if( ref != null ) {
			ref.clear();
			ref = null;
		}
	}
}
/* =========================   End of Private Implementation   ========================= */

	/**
	 * An internal cache key.
	 */
	private final static class Key {

		private final int hash;
		private final String key;
		private final int type;

		Key(String key, int type) {
			if (key == null) {
				throw new IllegalArgumentException("The key is null");
			}
			this.key = key;
			this.type = type;
			// Example: key "5" with type 1 gives "5".hashCode() 53 plus 1, hash 54; equal key and
			// type always give equal hashes.
			this.hash = key.hashCode() + type;
		}

		public boolean equals(Object obj) {
			// The cast throws for any object that is not a Key, which the private maps never hold.
			Key another = (Key)obj;
			if(this.type != another.type) {
				return false;
			}
			return this.key.equals(another.key);
		}

		public int hashCode() {
			return this.hash;
		}

		public String toString() {
			return String.valueOf(this.type)+'-'+ key;
		}
	}

	/**
	 * For quick debugging only
	 */
	public static void main(String[] args) {
		TransientCache cache = new TransientCache(30000);

		int index =0;
		while(true) {
			index++;
			String strIndex = Integer.toString(index);
			// Alternating types 0 and 1 store each index under a distinct key.
			cache.put(strIndex, strIndex, index%2);
			if(!strIndex.equals(cache.get(strIndex, index%2))) {
				throw new IllegalStateException("Failed to find "+Integer.toString(index));
			}
			if(index%200000 == 0) {
				System.out.println(cache.toString());
				Thread.yield();
			}
		}
	}
	/**
	 * Set only inside the synchronized put, so the thread is started at most once.
	 */
	private volatile boolean isStarted = false;
}
