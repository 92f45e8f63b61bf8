/*
 * Replays one finished cache file into a time queue, run as a Runnable. It reads records in the
 * order the persistence writer emits them and builds one TimeSnapshot per record; all snapshots
 * share a BatchData whose interval is the cache file. Each record's indicator class is resolved
 * through the source time window's constituents and its resources through the resource manager
 * facade, and each complete snapshot goes to the queue. Records with no subscribing class or an
 * unknown resource are counted as skipped, and reading stops at the "EOF" marker.
 */
package com.caldazo.sm.sqm.batch.time;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class PersistenceReader implements Runnable {
	
    private static final CTLogger trace = LoggingManager.getLogger(PersistenceReader.class);
    
    private final CacheFile file;
    private final TimeQueue timeQueue;
    
    /**
     * Indicator classes of the source time window, keyed by themselves, so an ICLookup built from
     * a record's model name and rollup id returns the live class.
     */
    private final HashMap<IndicatorClass, IndicatorClass> subscribers;
    private final ResourceManagerFacade resourceManagerFacade = ResourceManagerFacade.getInstance();	
	
    public PersistenceReader(CacheFile file, TimeQueue timeQueue, TimeWindow tw) {
		super();
		this.file = file;
		this.timeQueue = timeQueue;
		this.subscribers = tw.getSourceTimeWindow().getConstituents();
	}	

	public void run() {
        if (trace.isDebug3On()) {
            trace.debug3("Start processing cache file: " + file.toString());
        }

        java.io.ObjectInputStream in = null;
        
        TimeSnapshot ts = null;
        int skipped = 0;
        int processed = 0;
        long started = System.currentTimeMillis();

        BatchData batch = new BatchData();
        // CacheFile is a TimeIntervalDetails, so the file itself gives the batch its start and
        // end; every snapshot read from this file shares this one batch.
        batch.setTimeInterval(file);

        try {
            in = new java.io.ObjectInputStream(new java.io.BufferedInputStream(
            		new FileInputStream(file.getFile()), timeQueue.getBufferSize()));

            // read following:
            // pkuid
            // model name
            // rollup id
            // number of resources, resource names
            // value
            // weight
            // accuracy
            readLoop:
            while (true) {
                // A fresh snapshot is made per record; the one that reads the EOF marker is simply
                // dropped.
                ts = new TimeSnapshot();
                ts.setBatch(batch);

                // reads fields one by one and assigns to snapshot
                ts.setPkuid(in.readUTF());

                // if pkuid is empty then set it to null
                if (ts.getPkuid().length() == 0) {
                    // The writer stores a null snapshot key as an empty string, so null is
                    // restored here.
                    ts.setPkuid(null);
                }
                // end of file -> interrupt the cycle
                else if ("EOF".equals(ts.getPkuid())) {
                	
                    // in is set to null after closing so the finally block does not close the
                    // stream a second time.
                    in.close();
                    in = null;

                    if (trace.isDebug3On()) {
                        trace.debug3(file.toString() + " processed in " +
                                (new TimeOffset(System.currentTimeMillis() - started)).toString() +
                                ' ' + processed + " records processed, " + skipped + " records skipped");
                    }

                    break;
                }

                // Every remaining field of the record is read before any skip decision, so each
                // continue below leaves the stream at the start of the next record.
                String modelname = in.readUTF();
                int rollupId = in.readInt();

                int nr = in.readInt();
                
                String[] resourceNames = new String[nr];
                for( int i = 0; i < nr; i++) {
                	resourceNames[i] = in.readUTF();
                }

                ts.setValue(in.readDouble());
                ts.setWeight(in.readDouble());
                
                ts.setAccuracy(in.readFloat());

                ICLookup lookup = new ICLookup(modelname, rollupId);
                IndicatorClass ic = subscribers.get(lookup);

                if (ic == null) {
                	skipped++;
                	
                    if (trace.isDebug4On()) {
                        trace.debug4(file.toString() + ": Skip " + modelname + ':' + rollupId+" as no subscribers for snapshot");
                    }

                    continue;
                }
                
                ts.setIc(ic);
                
                ResourceType tp = ic.getResourceType();                
                
                // A single resource is resolved with the class's own resource type and rollup
                // level. A compound record instead pairs the i-th name with the i-th base type and
                // base level; a two-name record uses tps[0]/lvls[0], then tps[1]/lvls[1].
                if( nr == 1 ) {
                	Resource[] r = new Resource[1];
					r[0] = resourceManagerFacade.getResource(tp, ic.getRollupLevel(), resourceNames[0]);
                	
                	if ( r[0] == null ) {
                		skipped++;
                		
                        if (trace.isDebug3On()) {
                            trace.debug3(file.toString() + ": Skip " + ic.getName() + " as resource " + resourceNames[0] + " not found");
                        }

                        continue;
                	}
                	
                	ts.setResources(r);
                }
                else {
                	ResourceType[] tps = tp.getBaseResourceTypes();
                	RollupLevel[] lvls = ic.getRollupLevel().getBaseLevels();
                	Resource[] r = new Resource[nr];
                	
                	for( int i = 0; i < nr; i++ ) {
                		r[i] = resourceManagerFacade.getResource(tps[i], lvls[i], resourceNames[i]);
                		
                		if ( r[i] == null ) {
                			skipped++;
                			
                            if (trace.isDebug3On()) {
                                trace.debug3(file.toString() + ": Skip " + ic.getName() + " as resource " + resourceNames[i] + " not found");
                            }

                			// Leaves the inner loop and skips the whole record, which counts once
                			// in skipped.
                			continue readLoop;
                		}
                	}
                	
                	ts.setResources(r);
                }

                // send constructed representation of aggregation data
                timeQueue.processSnapshot(ts);
                processed++;
            }

        } catch (FileNotFoundException ex) {

            // A missing file logs error 43 and queues no snapshots.
            trace.error(43, new Object[] {file.toString()});

        } catch (IOException ex) {

            // A truncated file without the EOF marker ends here as an EOFException, after the
            // records before it were already queued.
            trace.error(44, new Object[] {file.toString(), ex.getMessage()}, ex);
        } finally {

            // Closes the stream on the error paths; exceptions from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
    }

}
