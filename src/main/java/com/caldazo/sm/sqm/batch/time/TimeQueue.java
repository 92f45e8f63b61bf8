/*
 * Turns finished raw batches into batches for a chain of time windows, using per-window cache
 * files on disk as the data passed between levels. The singleton is built by the static init,
 * which scans each window's cache directory and rebuilds its covered intervals. The instance init
 * must then run to load each window's last batch, read the tuning settings and start the reader
 * threads. For each raw batch, processRawBatchStart opens a writer for window 0, and
 * processRawBatchEnd closes it and then runs every derived batch the new data makes possible.
 * executeBatch feeds a batch's cache files to the reader threads and drains their snapshots
 * through the lock-guarded shared queue.
 */
package com.caldazo.sm.sqm.batch.time;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.batch.BatchPersistence;
import com.caldazo.sm.sqm.batch.BatchQueue;
import com.caldazo.sm.sqm.indicmgmt.AdapterSnapshotProcessor;
import com.caldazo.util.TimeOffset;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class TimeQueue{
	
	static CTLogger trace = LoggingManager.getLogger(TimeQueue.class);
	
	/**
	 * Index 0 is the raw level written by processRawBatchStart; each later window builds its
	 * batches from the cache files of its source window.
	 */
	private final TimeWindow[] aggregates;
	/**
	 * Holds at most one open writer, used in turn by the raw batch and by derived batches;
	 * processEnd closes the raw writer before any derived batch opens its own.
	 */
	private PersistenceWriter persistence; 
	private final String cachePath;
	private final String appName;
	private BatchPersistence batchPersistence;
	/**
	 * Null until the static init runs, so instance() must not be used before it.
	 */
	private static TimeQueue instance;
	private TimeOffset keepBatches;
	
	//configuration
	private int queueSize=10000;
	private int numTimeThreads=8;	
	private int bufferSize=8192;
	private TimeOffset deleteDelay;
	
	//internal
	int loadCounter=0;
	int threadsWorking=0;
	ArrayList<CacheFile> filesToLoad;	
	final Object readingLock=new Object();
	TimeEngine currentEngine;
	private ReadThread[] threads;
	private ArrayList<TimeSnapshot> snapshotQueue=new ArrayList<TimeSnapshot>(queueSize*2);
	
	/**
	 * Replaces any existing instance; the instance init() must still be called before batches are
	 * processed.
	 */
	public static void init(TimeWindow[] aggregates){
		instance= new TimeQueue(aggregates);
	}

	/**
	 * Fails with a RuntimeException if the variable directory setting is missing or not a
	 * directory, if application.name is empty, or if a cache directory cannot be created.
	 */
	private TimeQueue(TimeWindow[] aggregates) {
		this.aggregates=aggregates;
		
        ConfigurationManager m = ConfigurationManagerFactory.getInstance();

		String varDir=null;
		try {
			varDir=((URLPropertiesConfiguration)m.lookup("environment", "default")).getProperties().getProperty("caldazo.env.SAVARDIR");
		} catch (Exception e) {
			throw new RuntimeException(trace.fatal(45,new Object[]{e.getMessage()},e));
		}
		if (varDir!=null && new File(varDir).isDirectory()) {}
		else throw new RuntimeException(trace.fatal(45,new Object[]{varDir}));
		appName=System.getProperty("application.name");
		if (appName==null || appName.length()==0) throw new IllegalStateException(trace.fatal(25));
		cachePath=varDir+"/cache/time/"+appName+"/";
		if (!(new File(cachePath)).exists()) {
			if (!(new File(cachePath)).mkdirs()) throw new RuntimeException(trace.fatal(46,new Object[]{cachePath}));
		}
		for (int i=0;i<aggregates.length;i++) {
			TimeWindow tw=aggregates[i];
			String path=cachePath+tw.getName();
			File dir=new File(path);
			if (!dir.exists()) {
				if (!dir.mkdir()) throw new RuntimeException(trace.fatal(46,new Object[]{cachePath}));
			} else {
				File[] files=dir.listFiles();
				if (files!=null) {
					for (int j=0;j<files.length;j++) {
						CacheFile file=new CacheFile(files[j]);
						// Files that parse() rejects are left in place and ignored.
						if (file.parse()) {
							if (trace.isDebug3On()) trace.debug3("Found cache file "+file.toString()+" for time window "+tw.getName());
							tw.addCacheFile(file);
							TimeIntervalDetails t=new TimeIntervalDetails(file.getStart(), file.getEnd());
							// Rebuilds the window's coverage from the surviving cache files,
							// merging adjacent or overlapping file ranges.
							addTimeInterval(t, tw);
						}
					}
					if (trace.isDebug3On()) {
						for (TimeIntervalDetails t: tw.getTimeIntervals()) {
							trace.debug3(tw.getName()+" found associated time interval "+t.toString());
						}
					}
				}
			}
		}
	}
	
	public static TimeQueue instance() {
		return instance;
	}
	
	/**
	 * Keeps the window's interval list sorted and non-overlapping by merging in one interval.
	 * Example: with [0,10],[20,30], adding [10,15] extends the first to [0,15]; adding [12,25]
	 * instead merges into the second, giving [0,10],[12,30].
	 */
	private void addTimeInterval(TimeInterval timeInterval, TimeWindow tw) {
		long bstart=timeInterval.getStart().getTime();
		long bend=timeInterval.getEnd().getTime();
		ArrayList<TimeIntervalDetails> ti=tw.getTimeIntervals();
		for (int i=0;i<ti.size();i++) {
			TimeIntervalDetails t=ti.get(i);
			if (t.getEnd().getTime()<bstart) continue; //timeInterval after current
			else if (t.getEnd().getTime()==bstart) { //timeInterval appended to current
				t.getEnd().setTime(bend);
				for (int j=i+1;j<ti.size();) {
					TimeIntervalDetails td=ti.get(j);
					if (td.getStart().getTime()>bend) return;
					else { //merge
						t.getEnd().setTime(Math.max(td.getEnd().getTime(), bend));
						ti.remove(j);
					}
				}
				return;
			} else if (bend<t.getStart().getTime()) { //timeInterval before current and not appended
				ti.add(i,new TimeIntervalDetails(bstart, bend));
				return;
			} else { //timeInterval merge
				t.getStart().setTime(Math.min(t.getStart().getTime(), bstart));
				t.getEnd().setTime(Math.max(t.getEnd().getTime(), bend));
				for (int j=i+1;j<ti.size();) {
					TimeIntervalDetails td=ti.get(j);
					if (td.getStart().getTime()>t.getEnd().getTime()) return;
					else { //merge
						t.getEnd().setTime(Math.max(td.getEnd().getTime(),t.getEnd().getTime()));
						ti.remove(j);
					}
				}
				return;
			}
		}
		// Reached on an empty list or when the interval lies after every existing one.
		ti.add(new TimeIntervalDetails(bstart, bend));
	}
	

	public void processRawBatchStart(BatchData batch) {
		if (persistence!=null) {
			trace.error(56, new Object[]{persistence.toString()});
			// A writer still open means the previous raw batch never ended; it is dropped before
			// the new one opens.
			release();
		}
		try {
			TimeWindow tw=aggregates[0];
			persistence=new PersistenceWriter(cachePath+tw.getName()+'/',tw.getConstituents());
			persistence.open(batch.getTimeInterval().getStart(),batch.getTimeInterval().getEnd());
			// Registering the writer makes AdapterSnapshotProcessor pass snapshots through it, so
			// they reach window 0's cache.
			AdapterSnapshotProcessor.instance().registerInterceptor(persistence);
		} catch (Exception ex) {
			trace.fatal(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Starts a window from scratch at the earlier of the raw start and the source's first cached
	 * interval, aligned down. The batch is persisted even when it cannot run yet; it is then
	 * stored as the last batch and null is returned.
	 */
	private BatchData generateNewBatch(TimeInterval raw,TimeWindow tw, long oldcreationtime) {
		long time=raw.getStart().getTime();
		ArrayList<TimeIntervalDetails> cacheList=tw.getSourceTimeWindow().getTimeIntervals();
		long cacheTime;
		if (cacheList.size()>0) cacheTime=cacheList.get(0).getStart().getTime(); else cacheTime=time;
		long start=tw.getAlignTimeOffset().alignDown(Math.min(time, cacheTime));
		long batchEnd;
		batchEnd=start;
		long end=tw.getTimeOffset().addAlignedWithTZ(start);
		switch (tw.getWindowType().getOrdinal()) {
		case 2:
		case 3:
		case 4:
			// Types 2 to 4 grow step by step. Example: with an hourly step and raw end 02:30,
			// batchEnd goes 01:00, 02:00, 03:00, so end 03:00 exceeds the raw end and null is
			// returned.
			do {
				batchEnd=tw.getStepTimeOffset().addAlignedWithTZ(batchEnd);
			} while (batchEnd<raw.getEnd().getTime() && batchEnd<end);
			end=batchEnd;
			break;
		}
		TimeIntervalDetails newTimeInterval=new TimeIntervalDetails(start, end);
		BatchData batch=new BatchData();
		batch.setTimeInterval(newTimeInterval);
		batch.setDataSource(BatchQueue.getInstance().getDataSource());
		// Start and end appear in whole minutes since the epoch, e.g. start 3,600,000 ms gives 60.
		batch.setBatchId(appName+'$'+tw.getName()+'$'+(start/60000L)+'$'+(end/60000L));
		// Keeps creation times strictly increasing by at least one second after the previous
		// batch.
		batch.setCreated(new Date(Math.max(oldcreationtime+1000L,System.currentTimeMillis())));
		batchPersistence.create(appName+'$'+tw.getName(), batch);
		if (trace.isDebug2On()) trace.debug2(tw.getName()+" new batch was created for time interval "+newTimeInterval);
		if (end>raw.getEnd().getTime()) {
			if (trace.isDebug3On()) 
				trace.debug3(tw.getName()+": could not start new time aggregation batch "+newTimeInterval+" as last batch is "+raw);
			tw.setLastBatch(batch);
			return null;
		}
		return batch;
	}

	/**
	 * Derives the batch after prevBatch and returns null, without persisting anything, when it
	 * would end after the raw batch.
	 */
	private BatchData generateNextBatch(BatchData prevBatch,TimeInterval raw,TimeWindow tw) {
		TimeIntervalDetails newTimeInterval=null;
		long prevStart=prevBatch.getTimeInterval().getStart().getTime();
		long prevEnd=prevBatch.getTimeInterval().getEnd().getTime();
		long todatestart;long todateend;
		switch (tw.getWindowType().getOrdinal()) {
		// Type 0: the next window starts where the previous ended.
		case 0: {
				long framestart=prevEnd;
				long frameend=tw.getTimeOffset().addAlignedWithTZ(framestart);
				newTimeInterval=new TimeIntervalDetails(framestart, frameend);
			}
			break;
		// Type 1: the window slides its start forward by one step and keeps its full length.
		case 1: {
				long slidestart=tw.getStepTimeOffset().addAlignedWithTZ(prevStart);
				long slideend=tw.getTimeOffset().addAlignedWithTZ(slidestart);
				newTimeInterval=new TimeIntervalDetails(slidestart, slideend);
			}
			break;
		case 2:
		case 3:
		case 4: {
				todateend=tw.getTimeOffset().addAlignedWithTZ(prevStart);
				long stepend=tw.getStepTimeOffset().addAlignedWithTZ(prevEnd);
				// Types 2 to 4: with a one-day length and hourly step, [00:00,05:00] becomes
				// [00:00,06:00], while [00:00,24:00] starts a new period [24:00,25:00].
				if (stepend<=todateend) {
					newTimeInterval=new TimeIntervalDetails(prevStart,stepend);
				} else {
					todatestart=prevEnd;
					newTimeInterval=new TimeIntervalDetails(todatestart,tw.getStepTimeOffset().addAlignedWithTZ(todatestart));  
				}
			}
			break;
		default:
			throw new IllegalStateException("Invalid window type: "+tw.getWindowType().toString());
		}
		if (newTimeInterval.getEnd().getTime()>raw.getEnd().getTime()) {
			if (trace.isDebug3On()) 
				trace.debug3(tw.getName()+": could not start new time aggregation batch "+newTimeInterval+" as last batch is "+raw);
			return null;
		}
		BatchData batch=new BatchData();
		batch.setTimeInterval(newTimeInterval);
		batch.setDataSource(BatchQueue.getInstance().getDataSource());
		batch.setBatchId(appName+'$'+tw.getName()+'$'+(newTimeInterval.getStart().getTime()/60000L)+'$'+(newTimeInterval.getEnd().getTime()/60000L));
		batch.setCreated(new Date(Math.max(prevBatch.getCreated().getTime()+1000L,System.currentTimeMillis())));
		batchPersistence.create(appName+'$'+tw.getName(), batch);
		if (trace.isDebug2On()) trace.debug2(tw.getName()+" new batch was created for time interval "+newTimeInterval);
		return batch;
	}

	/**
	 * Exceptions are logged as fatal and rethrown unchecked to the caller.
	 */
	public void processRawBatchEnd(BatchData batch) {
		try {
			processEnd(batch);
		} catch (Exception ex) {
			trace.fatal(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Exceptions during release or unregistering are swallowed.
	 */
	public void release() {
		try {
			if (persistence!=null) {
				persistence.release();
				AdapterSnapshotProcessor.instance().unregisterInterceptor(persistence);
				persistence=null;
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Closes the raw writer, records the raw interval on window 0, then advances each derived
	 * window in array order, running batches until the next one would pass the raw end, and
	 * finally expires cache data no subscriber needs.
	 */
	private void processEnd(BatchData batch) {
		if (aggregates.length==0) return;
		if (persistence!=null) {
			CacheFile f=persistence.close();
			if (f!=null) aggregates[0].addCacheFile(f);
			AdapterSnapshotProcessor.instance().unregisterInterceptor(persistence);
			persistence=null;
		}
		addTimeInterval(batch.getTimeInterval(), aggregates[0]);
		TimeInterval bti=batch.getTimeInterval();
		long rawBatchStart=bti.getStart().getTime();
		long rawBatchEnd=bti.getEnd().getTime();
		for (int n=1;n<aggregates.length;n++) {
			TimeWindow tw=aggregates[n];
			TimeWindow source=tw.getSourceTimeWindow();
			BatchData lastBatch=tw.getLastBatch();
			if (lastBatch!=null) {
				switch (lastBatch.getStatus()) {
				case 2:
				case 6:
					// A finished last batch that ends after the raw start means new data falls in
					// an already processed period, so the window restarts from scratch.
					if (lastBatch.getTimeInterval().getEnd().getTime()>rawBatchStart) {
						trace.trace(49, new Object[]{tw.getName(),bti.toString(),lastBatch.getTimeInterval().toString()}); 
						tw.setLastExecutedBatch(null);
						lastBatch=generateNewBatch(bti,tw,lastBatch.getCreated().getTime());
					} else
						lastBatch=generateNextBatch(lastBatch,bti,tw);
					break;
				default: {
						// An unfinished last batch starting at or after the raw end is reset; one
						// still ending past the raw end keeps waiting.
						if (lastBatch.getTimeInterval().getStart().getTime()>=rawBatchEnd) {// reset
							tw.setLastExecutedBatch(null);
							lastBatch=generateNewBatch(bti, tw,lastBatch.getCreated().getTime());
						} else {
							if (lastBatch.getTimeInterval().getEnd().getTime()>rawBatchEnd) {
								if (trace.isDebug3On()) 
									trace.debug3(tw.getName()+": could not start new batch "+lastBatch.getTimeInterval()+" as last batch is "+bti);
								lastBatch=null;
							}
						}
					}
					break;
				}
			} else 
				lastBatch=generateNewBatch(bti,tw,0L);
			while (lastBatch!=null) {
				tw.setLastExecutedBatch(lastBatch);
				ArrayList<CacheFile> files=source.getCacheFilesForInterval(lastBatch.getTimeInterval());
				// A batch with no source files still completes, with status 6 and no execution.
				if (files.size()==0) {
					trace.trace(51,new Object[]{tw.getName(),lastBatch.getTimeInterval()});
					lastBatch.setKickoffTime();
					lastBatch.setStatus(6);
				} else {
					// Logs gaps before the first file, between files and after the last file, but
					// the batch still runs.
					if (lastBatch.getTimeInterval().getStart().before(files.get(0).getStart()))
						trace.warn(48,new Object[]{tw.getName(),lastBatch.getTimeInterval(),new TimeIntervalDetails(lastBatch.getTimeInterval().getStart(),files.get(0).getStart())});
					for (int i=1;i<files.size();i++) {
						if (files.get(i).getStart().after(files.get(i-1).getEnd()))
							trace.warn(48,new Object[]{tw.getName(),lastBatch.getTimeInterval(),new TimeIntervalDetails(files.get(i-1).getEnd(),files.get(i).getStart())});
					}
					if (lastBatch.getTimeInterval().getEnd().after(files.get(files.size()-1).getEnd()))
						trace.warn(48,new Object[]{tw.getName(),lastBatch.getTimeInterval(),new TimeIntervalDetails(files.get(files.size()-1).getEnd(), lastBatch.getTimeInterval().getEnd())});
					executeBatch(lastBatch,tw,files);
				}
				// Completing before generating the next batch lets generateNextBatch base the
				// created time on this batch.
				batchPersistence.complete(appName+'$'+tw.getName(), lastBatch);
				tw.setLastBatch(lastBatch);
				lastBatch=generateNextBatch(lastBatch, bti, tw);
			}
		}
		for (int i=0;i<aggregates.length;i++) {
			truncate(aggregates[i]);
		}
	}
	
	/**
	 * Finds the earliest time any subscriber may still read, holds it back by deleteDelay, deletes
	 * older cache files, trims intervals and expires old batch records. A subscriber with no
	 * executed batch blocks all deletion.
	 */
	@SuppressWarnings("boxing")
	private void truncate(TimeWindow tw) {
		long end=Long.MAX_VALUE;
		for (TimeWindow subscriber: tw.getSubscribers()) {
			BatchData b=subscriber.getLastExecutedBatch();
			if (b==null) {
				if (trace.isDebug3On()) trace.debug3("Could not expire data for window "+tw.getName()+" as subscriber "+subscriber.getName()+" has no batch processed yet");
				return;
			} else {
				if (b.getStatus()==2 || b.getStatus()==6) {
					// Type 0 windows never reread before a finished batch's end; other types may
					// reuse data from its start.
					if (subscriber.getWindowType().getOrdinal()==0) end=Math.min(end,b.getTimeInterval().getEnd().getTime());
					else end=Math.min(end,b.getTimeInterval().getStart().getTime());
				} else end=Math.min(end, b.getTimeInterval().getStart().getTime());
			}
		}
		// No subscribers leaves end unchanged, so nothing is deleted.
		if (end==Long.MAX_VALUE) return; 
		end=deleteDelay.subtract(end);
		int count=tw.expireCacheFiles(end);
		// When no file was removed, the interval list and batch records are left untouched.
		if (count==0) return;		
		trace.trace(54,new Object[]{tw.getName(),count,new Date(end)});
		ArrayList<TimeIntervalDetails> ti=tw.getTimeIntervals();
		// Example: [0,10],[20,30] with end 25 drops [0,10] and clips the second to [25,30].
		for (int i=0;i<ti.size();) {
			if (end<ti.get(i).getEnd().getTime()) {
				if (end>ti.get(i).getStart().getTime()) {
					if (trace.isDebug3On()) trace.debug3("Discard time interval "+(new TimeIntervalDetails(ti.get(i).getStart().getTime(),end))+" for aggregation "+tw.getName());
					ti.get(i).getStart().setTime(end);
				}
				break;
			}
			if (trace.isDebug3On()) trace.debug3("Discard time interval "+ti.get(i)+" for aggregation "+tw.getName());
			ti.remove(i);
		}
		// Failures expiring batch records are logged and do not stop processing.
		try {
			batchPersistence.expire(appName+'$'+tw.getName(), BatchQueue.getInstance().getDataSource(),keepBatches.subtract(end));
		} catch (Exception ex) {
			trace.error(ex);
		}
	}

	/**
	 * Worker that loops forever, claiming one cache file at a time from filesToLoad and reading it
	 * into the current engine's window.
	 */
	private class ReadThread extends Thread {
		ReadThread(int ndx) {
			super("TimeAggregationIO-"+ndx);
		}
		public void run() {
			while (true) {
				com.caldazo.sm.sqm.batch.time.PersistenceReader reader=null;
				synchronized (readingLock) {
					// The timed wait rechecks for work even if a notify is missed.
					while (filesToLoad==null || loadCounter>=filesToLoad.size()) {
						try {
							readingLock.wait(10000L);
						} catch (Exception ex) {}
					}
					CacheFile cf=filesToLoad.get(loadCounter++);
					reader=new com.caldazo.sm.sqm.batch.time.PersistenceReader(cf,TimeQueue.this,currentEngine.getTimeWindow());
					// Claiming the index and counting the worker under the lock lets executeBatch
					// tell when every file is claimed and finished.
					threadsWorking++;
				}
				try {
					reader.run();
				} catch (Exception ex) {
					trace.error(ex);
				}
				synchronized (readingLock) {
					// The last worker to finish with no files left wakes executeBatch so it can
					// exit its loop.
					if (--threadsWorking==0 && (filesToLoad==null || loadCounter>=filesToLoad.size())) readingLock.notifyAll();
				}
			}
		}
	}
	
	/**
	 * Runs one batch: publishes its files to the reader threads, processes their snapshots on this
	 * thread, then flushes and closes the batch. A window with subscribers also writes its output
	 * to its own cache for later windows.
	 */
	@SuppressWarnings("boxing")
	private void executeBatch(BatchData batch, TimeWindow tw,ArrayList<CacheFile> files) {
		ArrayList<TimeSnapshot> snapshots;		
		try {
			trace.trace(53,new Object[]{tw.getName(),batch.getTimeInterval(),files.size()});
			BatchQueue.getInstance().initBatch(batch);
			tw.getKqiSnapshotBus().processStartOfBatch(batch);
			if (tw.getSubscribers().size()>0) {
				persistence=new PersistenceWriter(cachePath+tw.getName()+'/', tw.getConstituents());
				persistence.open(batch.getTimeInterval().getStart(), batch.getTimeInterval().getEnd());
				AdapterSnapshotProcessor.instance().registerInterceptor(persistence);
			}
			// Setting the engine before notifyAll guarantees workers see it when they create
			// readers.
			synchronized (readingLock) {
				loadCounter=0;
				filesToLoad=files;
				currentEngine=new TimeEngine(batch,tw);
				readingLock.notifyAll();
			}
			while (true) {
				snapshots=null;
				synchronized (readingLock) {
					if (snapshotQueue.size()>0) {
						// Swapping in a new list lets readers keep adding while this batch is
						// processed outside the lock.
						snapshots=snapshotQueue;
						snapshotQueue=new ArrayList<TimeSnapshot>();
					} else if (loadCounter>=filesToLoad.size() && threadsWorking<=0) break;
					else {
						try {
							readingLock.wait(10000L);
						} catch (Exception ex) {}
					}
				}
				if (snapshots!=null) {
					for (int i=0;i<snapshots.size();i++) currentEngine.process(snapshots.get(i));
				}
			}
			synchronized (readingLock) {
				// Clearing filesToLoad sends the reader threads back to waiting.
				filesToLoad=null;
				loadCounter=0;
			}
			if (trace.isDebug3On()) trace.debug3(tw.getName()+" complete reading of cache files, flushing");
			currentEngine.flush();currentEngine=null;					
			tw.getKqiSnapshotBus().processEndOfBatch();
			CacheFile f=null;
			if (persistence!=null) {
				f=persistence.close();
				if (f!=null) tw.addCacheFile(f);
				AdapterSnapshotProcessor.instance().unregisterInterceptor(persistence);
				persistence=null;
			}
			// The interval is recorded only when a cache file was produced.
			if (f!=null) addTimeInterval(batch.getTimeInterval(), tw);
			BatchQueue.getInstance().completeBatch(batch);
		} catch (Exception ex) {
			trace.fatal(ex);
			// Only the message is rethrown; the full exception is in the fatal log.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	/**
	 * Must run after the static init and before any batch ends, since it sets batchPersistence,
	 * deleteDelay and keepBatches and starts the reader threads.
	 */
	public void init() {
		for (int i=0;i<aggregates.length;i++) {
			if (aggregates[i].getKqiSnapshotBus()!=null) {
				if(aggregates[i].getRollupEngine()!=null)aggregates[i].getRollupEngine().setTerminalType(1);
				aggregates[i].getKqiSnapshotBus().init();
			}
		}
		batchPersistence=BatchQueue.getInstance().getPersistence();
		// Derived windows only; window 0 has no batch history here.
		for (int i=1;i<aggregates.length;i++) {
			TimeWindow tw=aggregates[i];
			BatchData lastBatch=batchPersistence.getLastCompletedTask(appName+'$'+tw.getName());
			tw.setLastBatch(lastBatch);
			if (trace.isDebug3On()) {
				if (lastBatch==null) trace.debug3("No last batch was found for the time window "+tw.getName());
				else {
					StringBuilder sb=new StringBuilder(300);
					sb.append(tw.getName());
					sb.append(": last batch is ");
					sb.append(lastBatch.toString());
					trace.debug3(sb.toString());
				}
			}
		}
		ConfigurationItem dsCfg=BatchQueue.getInstance().getDataSource().getConfiguration();
        numTimeThreads=dsCfg.getInt("time.io.threads", numTimeThreads);
		queueSize=dsCfg.getInt("time.io.queue.size", queueSize);
		deleteDelay=new TimeOffset(dsCfg.getTimeOffset("time.delete.delay",0L));
		bufferSize=dsCfg.getInt("time.io.buffer.size", bufferSize);
		keepBatches=new TimeOffset(dsCfg.getTimeOffset("keepbatches",15552000000L));
		// Threads are started on every call, so calling init twice adds another set.
		threads=new ReadThread[numTimeThreads];
		for (int i=0;i<numTimeThreads;i++) {
			threads[i]=new ReadThread(i+1);
			threads[i].start();
		}
	}
	
	public int getBufferSize() {
		return bufferSize;
	}
	
	/**
	 * Called under the lock; a full queue wakes executeBatch at once, otherwise its ten-second
	 * timed wait picks up smaller queues.
	 */
	public void processSnapshot(TimeSnapshot snapshot) {
		synchronized (readingLock) {
			snapshotQueue.add(snapshot);
			if (snapshotQueue.size()>=queueSize) {
				readingLock.notifyAll();
			}
		}
	}
	
}
