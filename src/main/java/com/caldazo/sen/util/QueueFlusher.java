package com.caldazo.sen.util;

import java.sql.Timestamp;

public class QueueFlusher extends Thread {
    /**
     * The time it was last flushed
     */
    private final Timestamp lastFlushed = new Timestamp(0);

    /*
     * How long to wait in between flushes
     */
    private final int flushPeriod;

    // Whether we should continue running
    private volatile boolean running = true;

    private final Flusher flusher;

    public QueueFlusher(Flusher flusher, int flushPeriod) {
        super("QueueFlusher");

        this.flushPeriod = flushPeriod;
        this.flusher = flusher;
    }

    /**
     * Shutdowns the clock
     */
    public void shutdown() {
        running = false;
    }

    public void setTime(long time) {
        synchronized (lastFlushed) {
            lastFlushed.setTime(time);
        }
    }

    /**
     * Starts the QueueFlusher Running
     */
    public void run() {
        while (running) {
            // The deadline is fixed now so that an early wake-up sleeps only for the remainder.
            long sleepUntil = System.currentTimeMillis() + flushPeriod;
            long sleepTime = flushPeriod;

            // Sleep until the flush period is up
            while (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);

                    // If a flush time has been recorded, sleep until one flush
                    // period after it. Otherwise leave the loop and flush.
                    synchronized (lastFlushed) {
                        // A recorded flush time pushes the next flush to one period after it. For
                        // example, a flush at 1000 with period 500 moves the deadline to 1500.
                        if (lastFlushed.getTime() > 0) {
                            sleepUntil = lastFlushed.getTime() + flushPeriod;
                            sleepTime = sleepUntil - System.currentTimeMillis();
                        } else {
                            // With no recorded time, the flush happens at once after the first
                            // sleep.
                            lastFlushed.setTime(0);

                            break;
                        }
                    }
                } catch (InterruptedException ex) {
                    // Woken up early, sleep for the remaining time.
                    sleepTime = sleepUntil - System.currentTimeMillis();
                }
            }

            // Runs once per loop, even after shutdown is requested during the sleep.
            flusher.tryFlush();
        }
    }

}
