/*
 * Drives a collector chain on a clock by producing raw data items that carry only a time window
 * and handing them to the next module. On start it first catches up, emitting each whole window
 * from the configured start time or the resume time up to the current window. It then uses a
 * java.util.Timer that fires once per window, gracePeriod after that window ends. Each firing
 * emits the current window, advances currentBatch and books the next firing. The running and
 * stopping flags, guarded by the instance lock, let stop() defer shutdown until a collection in
 * progress finishes.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FatalException;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Trigger raw data processing according with the given schedule.
 */
public class SQLTimer extends CollectorModule {

    private static final CTLogger trace = LoggingManager.getLogger(SQLTimer.class);

    /**
     * Window size. It defaults to 900000 ms (15 minutes) and comes from the data source
     * configuration, while gracePeriod and lastBatch come from the collector configuration.
     */
    private TimeOffset length;

    private Date resumeTime;

    /**
     * Start of the earliest window still to collect. Catch-up begins here, and it moves only to a
     * later resumeTime.
     */
    private Date lastBatch;

    private TimeOffset gracePeriod;

    /**
     * Window that the next emission will carry. Only start() and the timer thread change it.
     */
    private TimeIntervalDetails currentBatch;

    private Timer timer = new Timer();

    private TimerTask timerTask;

    /**
     * True while start() or callNext() is producing batches. While it is set, stop() only sets
     * stopping and leaves the shutdown to them.
     */
    boolean running = false;

    boolean stopping = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCollectorConfig(ConfigurationItem cfg) {
        // lag for previous time mapping to wait for time to come
        gracePeriod = new TimeOffset(cfg.getTimeOffset("graceperiod", 0L));
        lastBatch = cfg.getDate("starttime", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataSourceConfig(ConfigurationItem cfg) {
        length = new TimeOffset(cfg.getTimeOffset("windowsize", 900000L));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResumeTime(Date time) {
        resumeTime = time;
    }

    private TimerTask createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                callNext(scheduledExecutionTime());
            }
        };
        return timerTask;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        super.start();
        synchronized (this) {
            running = true;
        }
        generateLostBatches();
        // The first regular firing waits gracePeriod past the end of the window, which gives late
        // data time to arrive.
        Date at = gracePeriod.add(currentBatch.getEnd());
        if (trace.isDebug1On()) {
            trace.debug1("Next batch " + currentBatch + " is scheduled at " + at);
        }
        timer.schedule(createTimerTask(), at);
        // Clears the flag set above for catch-up; a stop() that arrived meanwhile was
        // only recorded and is carried out here.
        synchronized (this) {
            running = false;
            if (stopping)
                stopTask();
        }
    }

    private void stopTask() {
        synchronized (this) {
            // cancel() discards any booked firing and ends the timer thread. A cancelled Timer
            // accepts no further tasks.
            timer.cancel();
            timerTask = null;
            super.stop();
        }
        if (trace.isDebug1On()) {
            trace.debug1("shutdown: SQLTimer stopped");
        }
    }

    private void callNext(long scheduledExecutionTime) {

        synchronized (this) {
            // Checked first, so a firing that races with stop() emits nothing and performs the
            // shutdown itself.
            if (stopping) {
                stopTask();
                return;
            }
            // stopTask() clears timerTask, so a task that fires after shutdown returns here.
            if (timerTask == null)
                return;
            if (trace.isDebug4On()) {
                trace.debug4("SQLTimer is polled");
            }
            running = true;
        }
        ArrayList<LabelRawData> batches = new ArrayList<LabelRawData>();
        LabelRawData data = new LabelRawData();
        data.setLastModificationTime(new Date());
        data.setTimeInterval(currentBatch);
        if (trace.isDebug1On()) {
            trace.debug1("Executing batch " + currentBatch);
        }
        batches.add(data);

        // Advance before scheduling, so that the next firing is set for the following window.
        currentBatch = nextBatch(currentBatch);

        synchronized (this) {
            if (!stopping) {
                Date at = gracePeriod.add(currentBatch.getEnd());
                if (trace.isDebug1On()) {
                    trace.debug1("Batch " + currentBatch + " is sheduled at " + at);
                }
                // The next firing is booked before this batch runs. Timer runs its tasks on one
                // thread, so that firing cannot start until this call returns.
                timer.schedule(createTimerTask(), at);
            }
        }

        runBatches(batches);
        synchronized (this) {
            running = false;
            if (stopping)
                stopTask();
        }
    }

    /**
     * Sends the items down the chain, then calls noMoreData and commit. A FatalException ends the
     * process. Any other failure resets the chain, and a failing reset also ends the process. An
     * empty list sends nothing, so no empty commit occurs.
     */
    private void runBatches(ArrayList<LabelRawData> batches) {
        if (batches.size() == 0)
            return;

        try {
            for (int i = 0; i < batches.size(); i++) {
                next.newData(batches.get(i));
            }
            next.noMoreData();
            next.commit();
        } catch (FatalException ex) {
            trace.error(65, new Object[] { ex.getMessage() }, ex);
            System.exit(1);
        } catch (Exception ex) {
            trace.error(21, new Object[] { ex.getMessage() }, ex);
            try {
                next.reset();
            } catch (Exception rex) {
                trace.error(66, new Object[] { rex.getMessage() }, rex);
                System.exit(1);
            }
        }
    }

    /**
     * Returns the window that starts where batch ends. When mapTimeWindow gives null for that
     * instant, the probe moves forward one window length at a time until a window maps.
     */
    private TimeIntervalDetails nextBatch(TimeIntervalDetails batch) {
        long start = batch.getEnd().getTime();
        TimeIntervalDetails ts = length.mapTimeWindow(start);
        while (ts == null) {
            if (trace.isDebug1On()) {
                trace.debug1("SQLTimer: Avoid lost batch at " + new Date(start) + " because of DST change");
            }
            start = length.add(start);
            ts = length.mapTimeWindow(start);
        }
        return ts;
    }

    private void generateLostBatches() {

        // let see if there are any lost batches.
        long start = length.subtract(gracePeriod.subtract(System.currentTimeMillis()));
        // start is now minus gracePeriod minus one window, so the chosen window is the newest one
        // that may already be due. Example: 15-minute windows, no grace, now 10:07. Then start is
        // 09:52, and if its window is 09:45-10:00, that becomes currentBatch.
        currentBatch = length.mapTimeWindow(start);

        while (currentBatch == null) {
            if (trace.isDebug1On()) {
                trace.debug1("SQLTimer: Avoid batch because of DST change for " + new Date(start));
            }
            // When no window maps for start, step back one window length and try again.
            start = length.subtract(start);
            currentBatch = length.mapTimeWindow(start);
        }

        if (resumeTime != null) {
            if (trace.isDebug1On()) {
                trace.debug1("SQLTimer: The last query generated for " + resumeTime);
            }
            // Catch-up begins from the later of the configured start time and the resume time.
            if (lastBatch == null || lastBatch.before(resumeTime)) {
                lastBatch = resumeTime;
                if (trace.isDebug1On()) {
                    trace.debug1("SQLTimer: Resuming from last query: " + lastBatch);
                }
            } else {
                if (trace.isDebug1On()) {
                    trace.debug3("SQLTimer: Resuming from start time: " + lastBatch);
                }
            }
        }
        if (lastBatch == null) {
            lastBatch = currentBatch.getStart();
        } else {
            // Moves currentBatch forward until it no longer starts before lastBatch, so a start
            // point later than now delays the first window.
            while (lastBatch.getTime() > currentBatch.getStart().getTime()) {
                currentBatch = nextBatch(currentBatch);
            }
        }

        // find the start of the latest lost batch.
        long lastLostStart = length.subtract(currentBatch.getStart().getTime());

        // Catch-up runs only if at least one whole window fits between lastBatch and currentBatch.
        // In the example, lastLostStart is 09:30, so lastBatch must be at or before it.
        if (lastBatch.getTime() <= lastLostStart) {
            ArrayList<LabelRawData> batches = new ArrayList<LabelRawData>();
            if (trace.isDebug1On()) {
                trace.debug1("Create lost batches in range " + new TimeIntervalDetails(lastBatch, currentBatch.getStart()));
            }

            start = lastBatch.getTime();
            while (start < currentBatch.getStart().getTime()) {
                TimeIntervalDetails ts = length.mapTimeWindow(start);
                if (ts == null) {
                    if (trace.isDebug1On()) {
                        trace.debug1("SQLTimer: Avoid lost batch at " + new Date(start) + " because of DST change");
                    }
                    start = length.add(start);
                    continue;
                }

                // Only windows that end by the start of currentBatch are emitted. A window that
                // would overlap currentBatch stops the loop.
                if (ts.getEnd().getTime() <= currentBatch.getStart().getTime()) {
                    LabelRawData data = new LabelRawData();
                    data.setLastModificationTime(new Date());
                    data.setTimeInterval(ts);
                    if (trace.isDebug1On()) {
                        trace.debug1("Schedule lost query for " + ts);
                    }
                    batches.add(data);
                    start = ts.getEnd().getTime();
                } else {
                    if (trace.isDebug1On()) {
                        trace.debug1("SQLTimer: Avoid overlapping batch at " + ts + " because of regular " + currentBatch);
                    }
                    break;
                }
            }
            runBatches(batches);
        }
        // If currentBatch's end plus grace has already passed (10:00 < 10:07 in the example), the
        // window runs at once. The timer then starts from the following window, here 10:00-10:15,
        // firing at 10:15.
        if (gracePeriod.add(currentBatch.getEnd().getTime()) < System.currentTimeMillis()) {
            ArrayList<LabelRawData> batches = new ArrayList<LabelRawData>();
            LabelRawData data = new LabelRawData();
            data.setLastModificationTime(new Date());
            data.setTimeInterval(currentBatch);
            if (trace.isDebug1On()) {
                trace.debug1("Schedule immediate query for " + currentBatch);
            }
            batches.add(data);
            runBatches(batches);
            currentBatch = nextBatch(currentBatch);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        if (trace.isDebug1On()) {
            trace.debug1("shutdown: stopping SQLTimer");
        }
        // If nothing is producing batches, the timer is cancelled now. Otherwise start() or
        // callNext() calls stopTask() when it is done.
        synchronized (this) {
            stopping = true;
            if (!running) {
                stopTask();
                return;
            }
        }
        if (trace.isDebug1On()) {
            trace.debug1("Stop signal would be processed after completion of collection attempt");
        }
    }

    /**
     * Manual run with 5-minute windows, a two-day grace period, a past start point and a sink
     * module. It then sleeps an hour so the timer thread can fire.
     */
    public static void main(String[] args) {
        SQLTimer timer = new SQLTimer();
        timer.lastBatch = new Date(108, 8, 11);
        timer.length = new TimeOffset(300000L);
        timer.gracePeriod = new TimeOffset(172800000L);
        timer.setNext(new NullCollectorModule());
        timer.start();
        try {
            Thread.sleep(3600000L);
        } catch (Exception ex) {
        }
    }
}
