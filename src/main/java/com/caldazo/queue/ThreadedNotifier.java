package com.caldazo.queue;

abstract public class ThreadedNotifier implements Notifier {

    protected MessageManager manager = null;
    /**
     * Subclass run loops are expected to poll this flag; terminate only clears it and does not
     * wake a waiting thread.
     */
    protected boolean running = true;

    public ThreadedNotifier() {
        super();
    }

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#setMessageManager(com.caldazo.queue.MessageManager)
     */
    public void setMessageManager(MessageManager manager) {
        this.manager = manager;
    }

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#run()
     */
    abstract public void run();

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#terminate()
     */
    public void terminate() {
        // Start termination; the threaded notifier should finish
        // its notification processing and shutdown
        this.running = false;
    }   
    
    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#request()
     */
     public synchronized void request() {
        // Synchronized because notify requires holding this object's monitor; only a thread
        // waiting on this notifier is woken.
        if (this.supportsNotifyRequests()) {
            notify();
        }
    }
    
    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#supportsMultipleConsumers()
     */
    abstract public boolean supportsMultipleConsumers();

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.Notifier#supportsNotifyRequests()
     */
    abstract public boolean supportsNotifyRequests();    
    
}
