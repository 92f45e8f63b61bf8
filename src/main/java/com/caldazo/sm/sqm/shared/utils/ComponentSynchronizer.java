package com.caldazo.sm.sqm.shared.utils;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;

/**
 * ComponentSynchronizer is an intra-thread semaphore. It facilitates thread
 * contention based on component synchronicity.
 * <p>
 * Generally this class would be used in a callback scenario, where one object
 * wishes to pause call notifications while it performs some initialisation
 * activity, and resume upon its initialisation. Threads are placed in-wait, and
 * are automatically notified when the component is fully initialised.
 * <p>
 * Example: Say many callbacks are being queued for processing by a
 * Data Access component, which updates a db. The Data Access component is still
 * being initialised, and callbacks are arriving during this process. We wish to
 * enforce a sequencing constraint whereby callbacks arent lost, but must wait
 * for the completion of the Data Access initialisation process.
 * <p>
 * One solution would be to place the callback invocations on the thread which
 * is executing the Data Access component initialisers, or to feed these calls to
 * a Pooled thread (which could self block on itself). Another solution would be
 * to queue the requests locally until the appropriate notification is made of
 * the completion of the Data Access initialisation.
 * <p>
 * Alternately, callback threads could call
 * <code>waitInitialised</code> on an instance of ComponentSynchronizer. All
 * threads calling this method would now be blocked from progression.
 * <p>
 * When initialisation is complete, the component could call notifyInitialised()
 * and remove the contention caused by <code>waitInitialised</code>.
 * <p>
 * A deadlock can be caused in situations where the waiting
 * component worker thread is dependant upon that of the waiting client thread.
 * This can be avoided by allowing a client thread to wait for only a
 * predetermined time period, before awakening itself for execution (it could
 * also first log a message and/or throw an exception).
 * 
 * 
 */

public final class ComponentSynchronizer {

	/**
	 * A NullLogger stands in when no logger is supplied, so category is never null and needs no
	 * checks.
	 */
	private CTLogger category = new NullLogger();
	/**
	 * Volatile, but reads and writes all happen inside synchronized methods, which already give
	 * visibility.
	 */
	private volatile boolean initialised = false;
	private String owner = null;
	/**
	 * Once set, it is never cleared, so a stopped synchronizer stays stopped.
	 */
	private volatile boolean stopping = false;

	/** Default constructor. **/
	public ComponentSynchronizer() {
		this("Default Component");
	}

	/**
	 * Constructor.
	 * 
	 * @param componentDescription Details the callback from the owner's
	 *            requirement. Eg "DatabaseAdapter injected for callback"- used
	 *            to help identify the component being initialised.
	 */

	public ComponentSynchronizer(final String componentDescription) {
		this(componentDescription, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param owner The description of the component being guarded by this
	 *            Synchronizer.
	 * 
	 * @param category CTLogger reference. May be null.
	 */
	public ComponentSynchronizer(final String owner, final CTLogger category) {
		// A null logger keeps the NullLogger default.
		if(category != null) {
			this.category = category;
		}

		this.owner = owner;
	}

	/**
	 * Blocks the calling thread in-wait awaiting the completion of the
	 * <code>notifyInitialised</code> method, unless this synchronizer is
	 * stopped, in which case false is returned.
	 * <p>
	 * Clients using this method should do so in a try-catch block which accedes
	 * to InterruptedException.
	 * 
	 * @return boolean True normally, false if this component has been shut down.
	 *         Clients of this facility should adjust processing activities
	 *         accordingly on a false return.
	 * 
	 * @throws InterruptedException if the waiting thread is interrupted.
	 */
	public final synchronized boolean waitInitialised() throws InterruptedException {
		// Looping rather than waiting once guards against spurious wakeups and lets the stopping
		// flag be rechecked every wake.
		while(!stopping) {
			if(initialised) {
				return true;
			} else {
				// Timed wait: stop does not call notifyAll, so waiters notice stopping only when
				// this timeout expires, up to 10 seconds later.
				wait(10 * 1000);

				// Logged after each wake while still uninitialised, so a long wait shows as one
				// debug line roughly every 10 seconds.
				if(category.isDebug4On()) {
					category.debug4(new StringBuffer().append("Thread (").append(Thread.currentThread().getName()).append(") waiting for component (")
							.append(owner).append(") initialisation.").toString());
				}
			}
		}

		// Only reached once stopping is true, so this always returns false.
		return !stopping;
	}

	/**
	 * Typically called by the worker thread which has managed to finalise
	 * component initialisation. Informs all clients (blocked on
	 * <code>waitInitialised</code>) that initialisation has now completed.
	 * <p>
	 * Upon completion, the clients are free to carry on with activities.
	 */
	public final synchronized void notifyInitialised() {
		initialised = true;
		// Wakes every waiting thread, since all of them are waiting on the same condition.
		notifyAll();
	}

	/**
	 * Marks this synchronizer as stopping; waiting clients return false when
	 * they next wake up.
	 */
	public final synchronized void stop() {
		// Waiting threads are not woken here; they see the flag at their next timed wake.
		stopping = true;
	}
}
