/*
 * Paces callers to a set number of check calls per time window by sleeping the calling thread.
 * Each check bumps a counter. Once the counter reaches the limit, the rest of the current window,
 * measured with System.nanoTime from lastCycleStart, is slept off and a new window begins. A limit
 * of zero turns pacing off.
 */
package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public final class Throttle {
	/** Logger for the Throttle object. */
	private static CTLogger LOGGER = LoggingManager.getLogger(Throttle.class);
	
	private  long limit;
	/** Window length in nanoseconds. */
	private long window;
	private long lastCycleStart;
	private long currentCount;
	public static int DEFAULT_WINDOW = 1;
	
	/**
	 * 
	 * @param limit	- limits (transactions) 
	 * @param window	=  Window  (seconds) of arrivals 
	 */
	public Throttle(long limit, int window) {
		this.limit = limit;
		// Converts seconds to nanoseconds so the window compares directly with System.nanoTime
		// differences.
		this.window = window * 1000000000L ;
		lastCycleStart = System.nanoTime();
		currentCount = 0  ;
	}

	/**
	 * 
	 * @param limit	- limits (transactions) 
	 *   the default window is 1 seconds 
	 */

	public Throttle(long limit) {
		this(limit , DEFAULT_WINDOW );
	}

	public void reset() {
		lastCycleStart = System.nanoTime();
		currentCount = 0  ;
	}
	
	public final void check() {
		if (limit == 0) return ;
		currentCount += 1;
		if (currentCount < limit)
			return; // do not block
		
		if (LOGGER.isDebug4On())  LOGGER.debug4("Reached transaction limit : " + limit  );
		// reached limit check time frame
		long now = System.nanoTime(); 
		// Counts this call as the first of the next window.
		currentCount = 1;
		
		// Example: a limit of 1000 in a 1 s window, reached after 300 ms, gives diff 700,000,000
		// ns, so the caller sleeps 700 ms.
		long diff = window - (now - lastCycleStart);
		
		if (diff <= window && diff >= 0 ) {  
			if (LOGGER.isDebug4On())  LOGGER.debug4("Sleeping for " + diff  );
			try {
				// Splits the nanoseconds into milliseconds and a 0..999999 nanosecond remainder,
				// the form Thread.sleep takes.
				Thread.sleep(diff/1000000L, (int)(diff%1000000));
			} catch (InterruptedException iex) {
				// Restores the interrupt flag, and the window still restarts.
				Thread.currentThread().interrupt();
			}
			
			lastCycleStart = System.nanoTime();

			if (LOGGER.isDebug4On())  LOGGER.debug4("Resume at " + lastCycleStart);
				
		} else {
			if (LOGGER.isDebug4On())  LOGGER.debug4("Moving to next window " + diff + " passed since last window");
			// The window has already elapsed, so diff is negative and there is no wait. The new
			// window starts now.
			lastCycleStart = now;
		}
		
	}
	
	public static void main (String[] args) {
			Throttle t1 = new Throttle(0);
			long start = System.currentTimeMillis();
		
		for (int i = 0 ; i < 10000; i++) {			
			t1.check();
		}
		
		System.out.println("Without : took " + (System.currentTimeMillis()- start));
			
			
			// At 1000 calls per second, 10000 calls sleep about nine times, taking roughly nine
			// seconds.
			Throttle t2 = new Throttle(1000);
			 start = System.currentTimeMillis();
		
		for (int i = 0 ; i < 10000; i++) {			
			t2.check();
		}
		
		System.out.println("With : took " + (System.currentTimeMillis()- start));

		
	}
}
