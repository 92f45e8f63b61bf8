package com.caldazo.sm.sqm.batch.time;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;

import java.io.File;
import java.util.Date;

/**
 * Describes one cache interval and the file holding its snapshots; the file name carries the
 * interval as whole minutes since the epoch, start and end joined by '_'.
 */
public final class CacheFile extends TimeIntervalDetails {
	private static final long serialVersionUID = -3267707316459206215L;

	private static final CTLogger trace = LoggingManager.getLogger(CacheFile.class);

    /* cache file */
    private File file;

    /**
     *  Default constructor
     *
     */
    public CacheFile() {

    }

    /**
     *  Initializes a CacheFile object with a File object.
     *
     * @param  file the File object for cache file.
     */
    public CacheFile(File file) {

        this.file = file;
    }

    /**
     *  Initializes a CacheFile object with start date and time, end date and time,
     *  and path to cached files.
     *
     *
     * @param  start     the start date and time for cache interval.
     * @param  end       the end date and time for cache interval.
     * @param  cachePath the path to cached files.
     */
    public CacheFile(Date start, Date end, File cachePath) {

        super(start, end);

        // Minutes since the epoch; seconds are dropped, and a date from roughly 4000 years after
        // 1970 or later would overflow the int cast. Example: 1200000 ms gives minute 20, so start
        // 20 and end 35 yield "20_35.cache".
        int startM = (int) (start.getTime() / 60000L);
        int endM = (int) (end.getTime() / 60000L);

        this.file = new File(cachePath.getAbsolutePath() + '/' + startM + '_' + endM + ".cache");
    }

    /**
     *  Parse start date and time, and end date and time for the cache interval
     *  from the cache file name.
     *
     * @return status of parsing.
     */
    public boolean parse() {

        // Only the file name is read here; the start and end set on the superclass come entirely
        // from it.
        String name = this.file.getName();

        // skip unfinished cache files
        if (name.endsWith(".cache.tmp")) {

            if (trace.isDebug1On()) {
                trace.debug1("Skip unfinished cache file " + this.file.getAbsolutePath());
            }

            return false;
        }

        // skip unknown files
        if (!name.endsWith(".cache")) {

        	trace.warn(47, new Object[]{this.file.getAbsolutePath()});

        	return false;
        }

        // Cutting at the first '.' drops ".cache", so any dot inside the stem also truncates it
        // and the number parse below fails.
        int ndx = name.indexOf('.');
        name = name.substring(0, ndx);
        ndx = name.indexOf('_');

        // Requires at least one digit before '_'; a name with no '_' or a leading '_' is rejected.
        if (ndx <= 0) {
        	trace.warn(47, new Object[]{this.file.getAbsolutePath()});

        	return false;
        }

        // Parse errors, including a missing end part, are caught here so that an odd file name is
        // skipped rather than ending the caller.
        try {
            setStart(new Date(Integer.parseInt(name.substring(0, ndx)) * 60000L));
            setEnd(new Date(Integer.parseInt(name.substring(ndx + 1)) * 60000L));

        } catch (Exception ex) {
        	trace.warn(47, new Object[]{this.file.getAbsolutePath()});

            return false;
        }

        return true;
    }

    /**
     *  Gets the file attribute of the CacheFile object
     *
     * @return   The file value
     */
    public File getFile() {
        return file;
    }

    /**
     *  Sets the file attribute of the CacheFile object
     *
     * @param  f      The new file value
     */
    public void setFile(File f) {
        file = f;
    }

    /**
     *  Returns a string representation of the cache file.
     *
     * @return    String
     */
    public String toString() {

        // A cache file built from a File alone has no interval until parse() succeeds.
        if (getStart() == null) {

            return file.getAbsolutePath();
        }

        return file.getAbsolutePath() + ' ' + super.toString();
    }
}
