/*
 * Keeps one process-wide cached copy of the BANK_HOLIDAYS day pattern, fetched from a schedule
 * session found through the session registrar, plus a background thread that keeps that session
 * alive. Building the eager singleton runs load, which looks up the session, caches the pattern,
 * marks the cache available and starts the connector thread once. The connector pings the session
 * every 10 seconds; when a ping fails it calls suspend, which clears the session, the cache and
 * the availability flag, and it later calls load again. load and suspend are synchronized on the
 * instance, and getDayPattern answers only while the flag is set.
 */
package com.caldazo.service.schedule.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.spi.session.ScheduleManagementLocal;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.schedule.service.spi.transfer.GlobalScheduleType;
import com.caldazo.service.spi.event.SessionEvent;

/**
 * This Schedule is a scheduleLocal proxy cache for the remote schedule 
 */
public final class ScheduleLocalCacheSession
{

    private static final CTLogger LOGGER = LoggingManager.getLogger(ScheduleLocalCacheSession.class);


    /**
     * Created when the class initializes, so the first call to getScheduleManager runs the lookup;
     * a RuntimeException thrown by init then surfaces as a class initialization error.
     */
    private static ScheduleLocalCacheSession instance = new ScheduleLocalCacheSession();

    // policy to adopt in case number of reconnections as been exeeded
    public static final int WHEN_FAILED_EXIT = 1;


    /**
     * Null means the next load must look the session up again through the registrar.
     */
    private ScheduleManagementLocal ScheduleSession = null;
    private boolean isAvailable = false;
    /**
     * Created and started only by the first successful load; later reloads find it non-null and
     * reuse the running thread.
     */
    private ServiceConnector connector = null;

    private GlobalDayPattern bankHolidays = null;

    /**
     * Start the connector thread
     */
    private ScheduleLocalCacheSession()
    {
        init();
    }


    public static ScheduleLocalCacheSession getScheduleManager()
    {
        return instance;
    }


    private void init()
    {
        if (LOGGER.isDebug1On())
        {
            LOGGER.debug1("ScheduleManagementSession: init");
        }

        // A failure here happens before load has created the connector, so no retry thread runs
        // and construction fails.
        try
        {
            load();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get a reference to the scheduleLocal
     *
     * @throws Exception if an unexpected error occurs
     */
    private synchronized void load() throws Exception
    {
        if (LOGGER.isDebug1On())
        {
            LOGGER.debug1("ScheduleManagementSession: load");
        }
        try
        {
            if (ScheduleSession == null)
            {
                // lookup the service
                ScheduleSession = (ScheduleManagementLocal) SessionRegistrar.getSessionRegistrar()
                        .lookupSession("schedule", "DEFAULT");
            }
            // cache the bank holidays
            bankHolidays = ScheduleSession.getDayPattern("BANK_HOLIDAYS");

            // at this point we are available
            isAvailable = true;

            // start connector
            if (connector == null)
            {
                connector = new ServiceConnector();
                connector.start();
            }
        } catch (Exception e)
        {
            // Any failure clears partial state, so a session the lookup found but whose
            // getDayPattern call failed is dropped and looked up again on the next try.
            suspend();
            throw e;
        }
    }


    private void onScheduleEvent(SessionEvent event)
    {
        if (event.getEntityValue() instanceof GlobalScheduleType)
        {
            GlobalScheduleType Schedule = (GlobalScheduleType) event.getEntityValue();
        }
    }


    private synchronized void suspend()
    {
        isAvailable = false;
        if (LOGGER.isDebug1On())
        {
            LOGGER.debug1("ScheduleManagementSession: suspend");
        }
        ScheduleSession = null;
        bankHolidays = null;
    }

    /**
     * Returns the cached pattern for "BANK_HOLIDAYS" and null for every other name, without
     * contacting the session. While suspended it logs and throws instead, so callers get an
     * exception between a failed ping and the next successful load. While available, a null name
     * throws NullPointerException.
     */
    public GlobalDayPattern getDayPattern(String name)
    {
        if (isAvailable)
        {
            if (name.equals("BANK_HOLIDAYS"))
            {
                return bankHolidays;
            } else
            {
                return null;
            }
        } else
        {
            RuntimeException re = new RuntimeException("The schedule service is unavailable");
            LOGGER.error(re);
            throw re;
        }
    }


    // ***************************************************************************

    /**
     * Inner thread class that connects to the schedule session and keeps pinging it
     */
    private class ServiceConnector extends Thread
    {

        public ServiceConnector()
        {
            super("Schedule-connector");
        }


        public void run()
        {
            // Counts consecutive failed reconnects; a successful load resets it to 0.
            int failedAttempts = 0;

            while (true)
            {
                // check if we have to reconnect
                if (isAvailable == false)
                {
                    try
                    {
                        // reconnect
                        load();
                        failedAttempts = 0;
                    } catch (Exception e)
                    {
                        failedAttempts++;

                        LOGGER.debug1("ScheduleManagementSession: reconnect attempt " + failedAttempts + " failed. " + e);

                        // policy if number of reconnects exceeded
                        if (failedAttempts > numberOfReconnects)
                        {
                            // With numberOfReconnects at 5, the process exits on the sixth
                            // consecutive failure. Each failed attempt waits 1 second here and
                            // then 10 more seconds after suspend below, so the six attempts are 11
                            // seconds apart and exit comes about 55 seconds after the first
                            // failure. System.exit(0) reports a normal exit status.
                            switch (exitPolicy)
                            {
                                case WHEN_FAILED_EXIT:
                                    LOGGER.error(103);
                                    System.exit(0);
                            }
                        }

                        // wait for the defined amount of time before next try
                        try
                        {
                            Thread.sleep(sleepBetweenReconnects);
                        } catch (InterruptedException ee)
                        {
                            LOGGER.error(ee);
                        }
                    }
                }

                // ping the ScheduleInstance until connection is lost
                while (isAvailable && ScheduleSession != null)
                {
                    // The loop ends only through the failed-ping branch or when the availability
                    // flag is cleared; a successful ping sleeps 10 seconds and checks again.
                    if (ScheduleSession.ping())
                    {
                        try
                        {
                            // pinged Schedule successfully
                            Thread.sleep(10000);
                        } catch (InterruptedException e)
                        {
                            LOGGER.error(e);
                        }
                    } else
                    {
                        if (LOGGER.isDebug1On())
                        {
                            LOGGER.debug1("Failed to ping the Schedule session");
                        }
                        ScheduleSession = null;
                        break;
                    }
                }

                // the outer instance's suspend, not Thread.suspend()
                ScheduleLocalCacheSession.this.suspend();

                // reconnect again in 10 seconds
                try
                {
                    // This wait is also reached after a failed reconnect, because the ping loop is
                    // skipped while the cache is unavailable; that is why retries are 11 seconds
                    // apart rather than 1.
                    Thread.sleep(10000);
                } catch (InterruptedException e)
                {
                    LOGGER.error(e);
                }
            }
        } // run()		
    } // ServiceConnector class


    // ***************************************************************************

    private static final int numberOfReconnects = 5; // retry to connect 5 times
    private static final long sleepBetweenReconnects = 1000; // 1 second sleep between reconnects
    /**
     * The switch in run acts only on WHEN_FAILED_EXIT; with any other value the retries go on past
     * the limit.
     */
    private static final int exitPolicy = WHEN_FAILED_EXIT; // when connection fails exit

} // ScheduleLocalCacheSession
