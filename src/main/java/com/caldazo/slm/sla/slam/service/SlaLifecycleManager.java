package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.io.PrintWriter;
import java.util.Date;

/**
 * This class acts as the Sla lifecycle manager. The Sla's are monitored, validity periods are imposed and terminated.
 * <P>
 * The implementation maintains a priority queue of Sla. A worker thread takes the next Sla from the queue and
 * transitions it to its next lifecycle state. The thread loops until it is shut down.
 * </P>
 *
 */
final class SlaLifecycleManager implements Runnable {

    /**
     * interface to the logging manager
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(SlaLifecycleManager.class);

    /**
     * maintains a priority queue of Sla's.
     */
    private final PriorityQueue queue;

    /**
     * handle to the thread
     */
    private final Thread thread;

    /**
     * while true, the worker thread keeps processing the queue
     */
    private volatile boolean running;

    /**
     * Creates a new instance of SlaLifecycleManager starting with a fresh priority queue with a default thread name
     *
     */
    SlaLifecycleManager() {

        // Set before the thread exists so the loop in run sees true on its first check even if
        // shutdown races with startup.
        running = true;

        queue = new PriorityQueue();
        thread = new Thread(this, "LifeCycleQueue");

    }

    /**
     * Start the thread
     */
    void init() {

        // Starts run on the worker thread; calling it twice throws IllegalThreadStateException
        // from Thread.start.
        thread.start();

    }

    /**
     * this will cause the thread to end
     */
    void shutdown() {

        if (LOGGER.isDebug1On()) {

            LOGGER.debug1("Shutting down the SlaLifecycleManager.");

        }

        // Cleared before interrupting so that when the blocked queue.get is interrupted, the
        // loop's next check of running ends it instead of waiting again.
        running = false;
        thread.interrupt();

        try {

            // Blocks the caller until run has returned, so no transition is in progress once
            // shutdown returns.
            thread.join();

        }
        catch (InterruptedException ignore) {

        }

    }

    /**
     * Activates the sla and pushes the sla into the internal queue
     *
     * @param sla
     *            SLA to be activated
     *
     * @throws SlaManagementException
     *             if activation fails
     */
    void activateSla(final Sla sla) throws SlaManagementException {

        synchronized (sla) {

            if (LOGGER.isDebug2On()) {
                LOGGER.debug2("SlaLifecycleManager: activateSla: " + sla);
            }

            // An SLA with a trial period starts in TPENDING and goes through the trial states
            // first; otherwise it goes straight to PENDING.
            Lifecycle targetState = ((sla.getTrialPeriod() == null) ? Lifecycle.PENDING : Lifecycle.TPENDING);
            Lifecycle currentState = sla.getLifecycle();

            // Only UNDER_DEFINITION may move to PENDING or TPENDING, so activating an SLA twice
            // fails here.
            if (!validateStateTransisition(sla.getLifecycle(), targetState)) {
                SlaManagementException e = new SlaManagementException("Failed to activate sla: " + sla);
                LOGGER.error(e);
                throw e;
            }

            // The state is set before notifying the manager, which sees the new state; on failure
            // it is rolled back so the SLA is never left queued with a state nobody accepted.
            sla.setLifecycle(targetState);

            try {
                SlaManager.getInstance().onLifecycleChange(sla);
            }
            catch(SlaManagementException e) {
                sla.setLifecycle(currentState);
                throw e;
            }

            // Queued only after the change has been accepted, so a failed activation never reaches
            // the worker thread.
            queue.add(sla);

            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("SlaLifecycleManager: activated sla: " + sla);
            }
        }

    }

    /**
     * begins the termination sequence on a sla
     *
     * @param sla
     *            SLA for which termination is to be begun
     *
     * @throws SlaManagementException
     *             if the process fails
     */
    private void beginTermination(final Sla sla) throws SlaManagementException {

        synchronized (sla) {

            if (LOGGER.isDebug2On()) {
                LOGGER.debug2("SlaLifecycleManager: beginTermination: " + sla);
            }

            Lifecycle currentState = sla.getLifecycle();

            // Only MONITORED may move to TERMINATING.
            if (!validateStateTransisition(sla.getLifecycle(), Lifecycle.TERMINATING)) {
                SlaManagementException e = new SlaManagementException("Failed to begin termination of sla: " + sla);
                LOGGER.error(e);
                throw e;
            }

            sla.setLifecycle(Lifecycle.TERMINATING);

            try {
                SlaManager.getInstance().onLifecycleChange(sla);
            }
            catch(SlaManagementException e) {
                sla.setLifecycle(currentState);
                throw e;
            }

            // Queued again so the worker later finishes it through terminateSla.
            queue.add(sla);

            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("SlaLifecycleManager: terminating sla: " + sla);
            }
        }

    }

    /**
     * Monitors the given SLA
     *
     * @param sla
     *            SLA to be monitored
     *
     * @throws SlaManagementException
     *             if the monitor fails
     */
    private void monitorSla(final Sla sla) throws SlaManagementException {

        synchronized (sla) {

            if (LOGGER.isDebug2On()) {
                LOGGER.debug2("SlaLifecycleManager: monitorSla: " + sla);
            }

            // TPENDING leads to TMONITORED; PENDING, and anything else, is checked against
            // MONITORED and rejected by the validator if not allowed.
            Lifecycle targetState = (sla.getLifecycle().equals(Lifecycle.TPENDING)) ? Lifecycle.TMONITORED : Lifecycle.MONITORED;
            Lifecycle currentState = sla.getLifecycle();

            if (!validateStateTransisition(sla.getLifecycle(), targetState)) {
                SlaManagementException e = new SlaManagementException("Failed to monitor sla: " + sla);
                LOGGER.error(e);
                throw e;
            }

            sla.setLifecycle(targetState);
            // Evaluation starts now; the rollback below clears it so a failed start leaves no
            // start time behind.
            sla.setEvalStart(new Date());

            try {
                SlaManager.getInstance().onLifecycleChange(sla);
            }
            catch(SlaManagementException e) {
                sla.setLifecycle(currentState);
                sla.setEvalStart(null);
                throw e;
            }

            // Re-queued with its new state; the queue orders by the SLA itself, so the deadline
            // set for monitoring decides when the worker picks it up next.
            queue.add(sla);

            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("SlaLifecycleManager: Begun Monitoring sla: " + sla + " with deadline: " + new Date(sla.getDeadline()));
            }
        }

    }

    /**
     * implements the run method from the Runnable interface. Loops until the manager is shut down.
     */
    public void run() {

        Sla sla = null;

        // Each pass handles one SLA; a failed transition is logged and the loop goes on, so one
        // bad SLA never stops the worker.
        while (running) {

            try {
                sla = (Sla) queue.get();
            }
            catch (InterruptedException e) {

                // An interrupt only means shutdown or a spurious wake; the loop rechecks running
                // rather than processing a null SLA.
                continue;

            }

            try {

                transistionLifecycle(sla);

            }
            catch (SlaManagementException e) {
                LOGGER.error(e);

            }

        }

        if (LOGGER.isDebug1On()) {

            LOGGER.debug1("SlaLifecycleManager: Exiting the thread.");

        }
    }

    /**
     * Terminates the SLA
     *
     * @param sla
     *            SLA to be terminated
     *
     * @throws SlaManagementException
     *             if the SLA cannot be terminated
     */
    void terminateSla(final Sla sla) throws SlaManagementException {

        synchronized (sla) {

            if (LOGGER.isDebug2On()) {

                LOGGER.debug2("SlaLifecycleManager: terminateSla: " + sla);

            }

            Lifecycle currentState = sla.getLifecycle();

            // TERMINATED is reachable from TPENDING, TMONITORED, PENDING, MONITORED and
            // TERMINATING; an already TERMINATED SLA is rejected.
            if (!validateStateTransisition(sla.getLifecycle(), Lifecycle.TERMINATED)) {
                SlaManagementException e = new SlaManagementException("Failed to terminate sla: " + sla.getName());
                LOGGER.error(e);
                throw e;
            }

            // Removed before the state change so the worker cannot pick it up mid-termination; the
            // return value is ignored because the SLA may not be queued when called from the
            // worker.
            queue.remove(sla);

            sla.setLifecycle(Lifecycle.TERMINATED);
            sla.setEvalEnd(new Date());

            try {
                SlaManager.getInstance().onLifecycleChange(sla);
            }
            catch(SlaManagementException e) {
                sla.setLifecycle(currentState);
                sla.setEvalEnd(null);
                // On failure the SLA goes back on the queue so the worker retries it in its old
                // state.
                queue.add(sla);
                throw e;
            }

            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("Terminated sla: " + sla);
            }
        }
    }

    /**
     * Moves the given sla to its next lifecycle state.
     */
    private void transistionLifecycle(final Sla sla) throws SlaManagementException {

        // run passes null only after an interrupted get on its first pass; nothing to do then.
        if(sla == null)
            return;

        synchronized (sla) {

            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("SlaLifecycleManager: transistionLifecycle: " + sla);

            }
            //
            // incase of error revert the lifecycle state to its current state
            //
            Lifecycle lifecycle = sla.getLifecycle();

            try {

                //
                // a PENDING or TPENDING sla is transitioned to monitoring
                //
                if (lifecycle.equals(Lifecycle.PENDING) || lifecycle.equals(Lifecycle.TPENDING)) {

                    //
                    // this may result in an error. if it does, let the exception
                    // trickle to the run method, where it will be handled appropriately
                    //
                    monitorSla(sla);

                    //
                    // return since we need go no further
                    //
                    return;
                }
                //
                // a MONITORED sla begins termination
                //
                if (lifecycle.equals(Lifecycle.MONITORED)) {

                    //
                    // this may result in an error. if it does, let the exception
                    // trickle to the run method, where it will be handled appropriately
                    //
                    beginTermination(sla);

                    //
                    // return since we need go no further
                    //
                    return;
                }
                //
                // a TMONITORED sla ends its trial phase
                //
                if (lifecycle.equals(Lifecycle.TMONITORED)) {

                    // Marks the end of the trial evaluation before choosing between full
                    // termination and the contractual phase.
                    sla.setEvalEnd(new Date());

                    // Without a contractual period the trial is all there is, so the SLA ends
                    // here.
                    if(sla.getContractualPeriod() == null) {

                        terminateSla(sla);

                        return;
                    }

                    if (LOGGER.isDebug4On()) {
                        LOGGER.debug4("SlaLifecycleManager: trial is terminated for : " + sla);
                    }
                    //
                    // update the controlpoints about the end of the trial
                    // phase
                    //
                    SlaManager.getInstance().controlPoint.terminateSla(new Long(sla.getVersionId()));
                    //
                    // transistion to the pending state. if transition is
                    // successful, recycle the handle. if unsuccesful, then
                    // this will trickle to the exception handler
                    //
                    sla.setLifecycle(Lifecycle.PENDING);
                    // If this throws, the catch below restores TMONITORED, but the control point
                    // has already been told the trial ended.
                    SlaManager.getInstance().onLifecycleChange(sla);
                    queue.add(sla);
                    return;
                }
                //
                // a TERMINATING sla is terminated
                //
                if (lifecycle.equals(Lifecycle.TERMINATING)) {
                    //
                    // terminate activation
                    //
                    terminateSla(sla);
                    return;
                }
            }
            catch (SlaManagementException e) {
                // Reverts only the lifecycle; any end time set above stays set.
                sla.setLifecycle(lifecycle);
                throw new SlaManagementException("Failed to transition lifecycle of sla: " + sla + ". Reverting to " + lifecycle, e);
            }
        }
    }

    /**
     * States not listed, and transitions from UNDER_DEFINITION to itself etc., fall through to
     * true; for example TERMINATED may only go to UNDER_DEFINITION, which allows recycling.
     */
    private boolean validateStateTransisition(Lifecycle oldLifecycle, Lifecycle newLifecycle) {
        if (oldLifecycle.equals(Lifecycle.UNDER_DEFINITION)) {
            return (newLifecycle.equals(Lifecycle.TPENDING) || newLifecycle.equals(Lifecycle.PENDING));
        }
        if (oldLifecycle.equals(Lifecycle.TPENDING))
        {
            return (newLifecycle.equals(Lifecycle.TMONITORED) || newLifecycle.equals(Lifecycle.TERMINATED));
        }
        if (oldLifecycle.equals(Lifecycle.TMONITORED))
        {
            return (newLifecycle.equals(Lifecycle.PENDING) || newLifecycle.equals(Lifecycle.TERMINATED));
        }
        if (oldLifecycle.equals(Lifecycle.PENDING )&& !(newLifecycle.equals(Lifecycle.MONITORED) || newLifecycle.equals(Lifecycle.TERMINATED)))
        {
            return false;
        }
        if (oldLifecycle.equals(Lifecycle.MONITORED) && !(newLifecycle.equals(Lifecycle.TERMINATED) || newLifecycle.equals(Lifecycle.TERMINATING)))
        {
            return false;
        }
        if (oldLifecycle.equals(Lifecycle.TERMINATING) && !(newLifecycle.equals(Lifecycle.TERMINATED)))
        {
            return false;
        }
        if (oldLifecycle.equals(Lifecycle.TERMINATED) && !(newLifecycle.equals(Lifecycle.UNDER_DEFINITION)))
        {
            return false;
        }
        return true;
    }


    /**
     * Remove the given sla from the priority queue.
     *
     * @param sla
     *            SLA to be removed from the priority queue
     *
     * @throws SlaManagementException
     *             if the SLA is not in the priority queue
     */
    private void removeSla(final Sla sla) throws SlaManagementException {

        // Fails when the SLA is not queued, so reshuffling an SLA that is not being processed
        // throws before it is added.
        if (!queue.remove(sla)) {

            throw new SlaManagementException("Failed to remove sla from priority queue: " + sla);
        }

        if (LOGGER.isDebug2On()) {

            LOGGER.debug2("SlaLifecycleManager: removed sla: " + sla);

        }

    }

    /**
     * removes the given sla from the queue and adds it again.
     *
     * @param sla
     *            SLA to be re-shuffled
     *
     * @throws SlaManagementException
     *             if the SLA cannot be reshuffled
     */
    void reshuffleMonitoredSla(final Sla sla) throws SlaManagementException {

        // Locked on the SLA so a transition on the worker cannot interleave between the remove and
        // add that reposition it after its deadline changed.
        synchronized (sla) {

            if (LOGGER.isDebug2On()) {

                LOGGER.debug2("SlaLifecycleManager: reshuffleMonitoredSla: " + sla);

            }

            removeSla(sla);
            queue.add(sla);

        }

    }

    /**
     * Queues the SLA as is, without a state check or notification; callers must make sure its
     * state is one the worker can move on.
     */
    void append(final Sla sla) {

        if (LOGGER.isDebug2On()) {

            LOGGER.debug2("SlaLifecycleManager: append: " + sla);

        }

        queue.add(sla);

    }

    /**
     * Only the queue contents are written; what and arg are ignored.
     */
    public void debug(PrintWriter writer, int what, Object arg) {

        queue.debug(writer);

    }

}
