package com.caldazo.sm.sqm.persist.historical.manager;

/**
 * A one-use countdown barrier: it is sized with the number of tasks, each task calls setResult
 * once, and waitAll returns after that many calls.
 */
public final class HistoricalSnapshotReloadSync {
	
	/**
	 * Number of completed tasks.
	 */
	private int nbCompletedTasks;

	/**
	 * Number of requested tasks.
	 */
	private final int nbTotalTasks;
	
	private final Object[] result;
	
	/**
	 * Creates a barrier waiting for the given number of tasks.
	 */
	HistoricalSnapshotReloadSync(int totalNumberTasks) {
		nbTotalTasks = totalNumberTasks;
		result = new Object[totalNumberTasks];
		nbCompletedTasks = 0;
	}

	/**
	 * Wait for all the requested process to complete and return the whole
	 * results.
	 * 
	 * @return result of all the tasks in an array, in order of completion.
	 */
	final synchronized Object[] waitAll() {
		// Interrupts are swallowed, so waitAll returns only once every task has reported. A count
		// of zero returns at once.
		while (nbCompletedTasks < nbTotalTasks) {
			try {
				wait();
			} catch (InterruptedException ignored) {
			}
		}
		return result;
	}

	/**
	 * Set the result and increment the counter to indicate complete of one of
	 * the operation.
	 * 
	 * @param someResult
	 */
	final synchronized void setResult(Object someResult) {
		// Calls beyond the expected count are ignored and cannot overrun the array. Each call
		// wakes one waiter, which then checks the count again.
		if (nbCompletedTasks < nbTotalTasks) {
			result[nbCompletedTasks++] = someResult;
			notify();
		}
	}
}
