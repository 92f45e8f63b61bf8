package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Delegate validations.
 *
 */
public class ServiceRewoker
{
  /**
   * Five minutes in milliseconds; not read by the methods here.
   */
  private static final long SLEEP = 5L * 60L * 1000L;

  private final boolean useCache;
  private static ServiceRewoker instance;
  private final ArrayList validators = new ArrayList();
  private final ArrayList queue = new ArrayList();
  /**
   * Index of the validator being rewoked, or null when idle; together with the queue this is what
   * available() waits on.
   */
  private Integer current;

  private final CTLogger trace = LoggingManager.getLogger(getClass());

  private final ServiceRewokerThread thread = new ServiceRewokerThread();

  // comparator used to rewoke validation in the order they were registered
  private final Comparator integerComparator = new Comparator()
  {
    public int compare(Object a, Object b)
    {
      Integer i = (Integer)a;
      Integer j = (Integer)b;

      // Safe as subtraction because the values are list indices and never negative.
      return i.intValue() - j.intValue();
    }
  };

  /**
   * Block until no validation is in the waiting queue.
   */
  public synchronized void available()
  {
    // noop when not running as cached service
    while (queue.size() > 0 || current != null) {
      try {
        // The timed wait rechecks the queue every 10 seconds even when no notify arrives.
        wait(10*1000); // waits 10 seconds
      } catch (Exception ex) {
        // noop
      }
    }
  }

  // prevent instanciation here
  private ServiceRewoker(boolean useCache)
  {
    this.useCache = useCache;
    if (useCache) thread.start();
  }

  /**
   * Initialize.
   */
  public static ServiceRewoker init(boolean useCache)
  {
    // Each call replaces the singleton and, with caching, starts another worker thread; earlier
    // instances keep running.
    instance = new ServiceRewoker(useCache);
    return instance;
  }

  /**
   * Utility method to register <code>Validator</code>s.
   */
  public void register(Validator validator)
  {
    // Adds to the current singleton rather than to this object, so registration always lands on
    // the latest instance.
    instance.validators.add(validator);
  }

  public static ServiceRewoker getInstance()
  {
    return instance;
  }

  /**
   * Schedule a rewoke.
   * @param validator to rewoke
   */
  public synchronized void scheduleRewoke(Validator validator)
  {
    // Without the cache no background thread runs, so rewokes are dropped.
    if (!useCache) return;

    int i = validators.indexOf(validator);
    // The validator's registration index is what gets queued, so a validator must be registered
    // before it can be scheduled.
    if (i < 0) throw new IllegalStateException("Attempt to register invalid validator");

    Integer ndx = new Integer(i);
    // duplicate check
    if (queue.indexOf(ndx) >= 0) return;

    // Re-sorting after each add keeps the queue ordered by registration index, e.g. queueing 3
    // then 1 gives [1, 3].
    queue.add(ndx);
    // sort queue
    Object[] data = queue.toArray();
    Arrays.sort(data, integerComparator);
    queue.clear();
    queue.addAll(Arrays.asList(data));
  }

  /**
   * Check if ServiceRewoker is running as cached service.
   * @return <code>true</code> if validations are done in background.
   *         <code>false</code> otherwise.
   */
  public boolean withCache()
  {
    return useCache;
  }

  private class ServiceRewokerThread extends Thread
  {
    ServiceRewokerThread()
    {
      super("ServiceRewoker");
    }

    public void run()
    {
      while (true)
      {
        synchronized (ServiceRewoker.this)
        {
          while (queue.isEmpty())
          {
            try {
              ServiceRewoker.this.wait(10*1000);
            } catch (Exception ex) {
              // absorb ex
            }
          }
          // Marking current under the lock keeps available() blocked until this rewoke finishes.
          current = (Integer)queue.remove(0);
        }

        int ndx = current.intValue();
        Validator validator = (Validator)validators.get(ndx);
        if (trace.isDebug1On()) trace.debug1("Try to rewoke validation");
        try {
          // Runs outside the lock so scheduling and available() are not blocked during the rewoke.
          validator.rewoke();
        } catch (Exception ex) {
          trace.error(ex);
          // A failing validator is queued again, so it is retried until rewoke() succeeds.
          scheduleRewoke(validator);
        }

        synchronized (ServiceRewoker.this)
        {
          current = null;
          if (queue.isEmpty()) continue;
          Integer next = (Integer)queue.get(0);
          // If the same validator is next again, typically after a failure, wait 10 seconds before
          // retrying so it does not spin.
          if (next.intValue() == ndx)
          {
            // sleeps only one time for each Verifier
            try {
              ServiceRewoker.this.wait(10*1000);
            } catch (Exception ex) {
              // absorb ex
            }
          }
        }
      }
    }
  }
}
