package com.caldazo.concurrent;

/**
 * An event threads wait for. A signal wakes one waiting thread; when no thread is waiting it
 * stays set until the next wait, which then returns at once. A wait consumes the signal.
 */
public class Event {

    private boolean signaled = false;

    /**
     * Set the event and wake a waiting thread.
     */
    public synchronized void signal() {
        signaled = true;
        // notifyAll wakes every waiter, but the first one to get the lock clears the flag. The
        // others see it false and wait again, so one signal releases one thread.
        notifyAll();
    }

    /**
     * Wait until the event is set, then reset it.
     * 
     * @throws InterruptedError if the thread is interrupted while waiting
     */
    public synchronized void waitEvent() {
        // The loop also sends a thread back to waiting after a wakeup that found no signal.
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Interruption surfaces as the unchecked InterruptedError, so callers need no
                // throws clause.
                throw new InterruptedError();
            }
        }
        signaled = false;
    }
}
