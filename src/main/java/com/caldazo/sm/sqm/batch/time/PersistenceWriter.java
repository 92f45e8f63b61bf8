package com.caldazo.sm.sqm.batch.time;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.indicmgmt.KqiSnapshotProcessor;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Writes snapshots for the classes in the collection to a ".tmp" file for the current interval;
 * close() marks the file with "EOF" and renames it, so readers never see a partial ".cache" file.
 */
public final class PersistenceWriter implements KqiSnapshotProcessor.Interceptor {
    /* trace */
    private static CTLogger trace = LoggingManager.getLogger(PersistenceWriter.class);

    /* path to the cache files */
    private final String cachePath;

    /* cache output stream */
    private java.io.ObjectOutputStream cacheOutput;

    /* number of snapshots written to this time aggregation interval*/
    private int numberOfSnapshotsWritten = 0;

    /* cache output start time */
    private Date cacheOutputStarted;
    
    private final HashMap<IndicatorClass,IndicatorClass> collection;
    
    /**
     * A single instance is reused for every interval, so the CacheFile returned by close() changes
     * on the next open().
     */
    private CacheFile cacheFile = new CacheFile();

    /**
     *  Initializes a PersistenceWriter object with path to the cache files.
     *
     * @param  cachePath             the path to the cache files.
     * @param  collection            the indicator classes to persist.
     */
    public PersistenceWriter(String cachePath, HashMap<IndicatorClass,IndicatorClass> collection){
    	this.collection = collection;
    	this.cachePath = cachePath;
    }
    
    /**
     *  Opens a temporary cache file for the cache interval start and end date and time.
     *
     * @param  start  the start date and time for cache period.
     * @param  end    the end date and time for cache period.
     */
    public void open(Date start, Date end) {

        this.cacheOutputStarted = new Date();
        this.cacheFile.setStart(start);
        this.cacheFile.setEnd(end);

        // cachePath is joined with no separator, so it must end with one. The name must match
        // CacheFile's "start_end.cache" in minutes, or parse() rejects the file.
        String currentCacheFile = cachePath + (start.getTime() / 60000L) + '_' + (end.getTime() / 60000L) + ".cache";
        this.cacheFile.setFile(new File(currentCacheFile));

        try {
        	// The previous stream is not closed here, so close() or release() must come before the
        	// next open().
        	this.cacheOutput = new java.io.ObjectOutputStream(new java.io.BufferedOutputStream(
                        new FileOutputStream(currentCacheFile + ".tmp")));
        } catch (IOException ex) {
            throw new RuntimeException( trace.fatal(37, new Object[] {currentCacheFile + ".tmp", ex.getMessage()}, ex));
        }

        // The count decides in close() whether the file is kept.
        this.numberOfSnapshotsWritten = 0;

        if (trace.isDebug3On()) {
            trace.debug3("Start time aggregated data collection for the cache file: " + this.cacheFile.toString());
        }
    }
    
    /**
     * Drops the current interval: the temporary file is closed and deleted, and nothing is
     * renamed. The stream field is left set, so a later processSnapshot without open() writes to a
     * closed stream.
     */
    public void release() {
    	if ( this.cacheOutput == null) return;

        try {
           this.cacheOutput.close();
        } catch (IOException ex) {
            throw new RuntimeException( trace.fatal(39, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp", ex.getMessage()}, ex));
        }

        // discard the temporary file
        File tFile = new File(cacheFile.getFile().getAbsolutePath() + ".tmp");
        tFile.delete();
		
	}

    /**
     *  Closes writing to the cache file.
     *
     */
    public CacheFile close() {

        // if writer is not initialized do nothing
        if (this.cacheOutput == null) {
            return null;
        }

        // write stop mark to the cache file
        try {
            // The reader stops only on this mark in the key position.
            cacheOutput.writeUTF("EOF");
            cacheOutput.close();
        } catch (IOException ex) {
            throw new RuntimeException( trace.fatal(39, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp", ex.getMessage()}, ex));
        }

        // use temporary file until cache file is closed
        File tFile = new File(cacheFile.getFile().getAbsolutePath() + ".tmp");

        // if there is already cache file with the same name
        if (this.cacheFile.getFile().exists() && !this.cacheFile.getFile().delete()) {

            throw new RuntimeException( trace.fatal(38, new Object[] {this.cacheFile.getFile().getAbsolutePath()}));
        }

        // if no snapshots written to cache file
        if (this.numberOfSnapshotsWritten == 0) {

            // delete temporary file and exit
            if (!tFile.delete()) {

                throw new RuntimeException( trace.fatal(38, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp"}));
            }

            trace.trace(41, new Object[]{this.cacheFile.toString()});
            return null;
        }

        // rename temporary cache file to cache file
        if (!tFile.renameTo(this.cacheFile.getFile())) {

            throw new RuntimeException( trace.fatal(40, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp", this.cacheFile.toString()}));
        }

        trace.trace(42, new Object[] {this.numberOfSnapshotsWritten, this.cacheFile.toString(), 
        		new TimeOffset(System.currentTimeMillis() - this.cacheOutputStarted.getTime())});

        return this.cacheFile;
    }

    /**
     *  Writes KQI value to the cache file.
     *
     * @param  snapshot the KQI value to be written to the cache file.
     */
    public synchronized void processSnapshot(KQIValue snapshot) {

        try {

            // if writer is not initialized do nothing
            if ( this.cacheOutput == null) {
                return;
            }

            ICLookup icLookup = new ICLookup(snapshot.getModelName(), snapshot.getRollupId());
            IndicatorClass ic = this.collection.get(icLookup);
            
            // if snapshot is not required to persist
            if ( ic == null) {
                return;
            }

            // The count goes up before the writes, so a write that fails still counts the record.
            this.numberOfSnapshotsWritten++;

            // writes fields one by one
            String key = snapshot.getSnapshotKey();
            // The field order here must match PersistenceReader exactly; a null key is written as
            // empty, which the reader turns back to null.
            this.cacheOutput.writeUTF(key == null ? "" : key);

            this.cacheOutput.writeUTF(ic.getName());
            this.cacheOutput.writeInt(ic.getRollupLevel().getId());
            
            String[] res = snapshot.getResourceName();
            this.cacheOutput.writeInt(res.length);

            for( int i = 0; i < res.length; i++) {
            	this.cacheOutput.writeUTF(res[i]);
            }

            // A null value fails at this point after the earlier fields are written, leaving a
            // partial record.
            this.cacheOutput.writeDouble(snapshot.getValue().doubleValue());
            
            this.cacheOutput.writeDouble(snapshot.getWeight());
            
            this.cacheOutput.writeFloat(snapshot.getAccuracy());

        } catch (IOException ex) {
            throw new RuntimeException( trace.fatal(39, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp", ex.getMessage()}, ex));
        }
    }
    
    public synchronized void processSnapshot(IndicatorSnapshot snapshot) {

        try {

            // if writer is not initialized do nothing
            if ( this.cacheOutput == null) {
                return;
            }

            IndicatorClass ic = snapshot.getIndicator().getIndicatorClass();
            
            // if snapshot is not required to persist
            if ( this.collection.get( ic ) == null) {
                return;
            }

            this.numberOfSnapshotsWritten++;

            // writes fields one by one
            String key = snapshot.getSnapshotKey();
            this.cacheOutput.writeUTF(key == null ? "" : key);

            this.cacheOutput.writeUTF(ic.getName());
            this.cacheOutput.writeInt(ic.getRollupLevel().getId());
            
            Resource[] res = snapshot.getIndicator().getResource();
            this.cacheOutput.writeInt(res.length);
            for( int i = 0; i < res.length; i++) {
            	// Only resource names are stored; the reader resolves them again by type and
            	// level.
            	this.cacheOutput.writeUTF(res[i].getName());
            }

            this.cacheOutput.writeDouble(snapshot.getValue().doubleValue());
            
            this.cacheOutput.writeDouble(snapshot.getWeight());
            
            this.cacheOutput.writeFloat(snapshot.getAccuracy());

        } catch (IOException ex) {
            throw new RuntimeException( trace.fatal(39, new Object[] {this.cacheFile.getFile().getAbsolutePath() + ".tmp", ex.getMessage()}, ex));
        }
    }

    /**
     *  Returns a string representation of the cache file.
     *
     * @return    String
     */
    public String toString() {

        if (this.cacheFile != null) {
            return this.cacheFile.toString();
        }

        return this.cachePath;
    }
}
