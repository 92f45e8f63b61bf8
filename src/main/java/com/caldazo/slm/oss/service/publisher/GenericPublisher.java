/*
 * Base publisher that separates taking in messages from delivering them. publish only puts each
 * SEN on a MessageQueue. A MessageQueueManager is built over that queue with this publisher as its
 * worker, and start runs it on a new thread. pause, resume and shutdown are forwarded to that
 * manager; resume also hands over the SENs that subclasses collected through pushback. reStart is
 * shutdown followed by start, and queueManagerFailed uses it to recover.
 */
package com.caldazo.slm.oss.service.publisher;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.queue.MessageQueue;
import com.caldazo.slm.oss.service.queue.MessageQueueImpl;
import com.caldazo.slm.oss.service.queue.MessageQueueManager;
import com.caldazo.slm.oss.service.queue.MessageQueueWorker;
import com.caldazo.slm.oss.service.queue.QueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Publish/delivery of messages to external consumers.
 * 
 */
public abstract class GenericPublisher
                implements Publisher, MessageQueueWorker
{
    /**
     * Obtained with getClass(), so a subclass logs under its own class name rather than
     * GenericPublisher.
     */
    protected final CTLogger logger;
    protected final MessageQueue queue;
    protected final QueueManager queueManager;
    /**
     * Used only for ordering in compareTo.
     */
    protected final String name;
    
    /**
     * SENs a subclass could not deliver, added by pushback while holding this object's lock and
     * passed to the queue manager on resume.
     */
    private final List pushbacks;

    /**
     * Publisher constructor.
     * @param n name
     * @throws AgentException
     */
    protected GenericPublisher(String n)
        throws AgentException
    {
        // Without an explicit queue the publisher gets its own new MessageQueueImpl.
        this(n, new MessageQueueImpl());
    }
    
    /**
     * Publisher constructor.
     * @param n name
     * @param q queue
     * @throws AgentException
     */
    protected GenericPublisher(String n, MessageQueue q)
        throws AgentException
    {
        this.logger = LoggingManager.getLogger(getClass());
        this.name = n;
        this.queue = q;
        // The queue field must already be set here because the manager is built over it; the
        // manager also receives this publisher as its worker.
        this.queueManager = new MessageQueueManager(queue, this);
        this.pushbacks = new ArrayList();
    }

    /**
     * Restarts the publisher when the queue manager fails.
     */
    public void queueManagerFailed()
                    throws ConfigurationException,
                        CTException,
                        IOException
    {
        if (logger.isDebug1On()) {
            logger.debug1(this + ": queueManagerFailed");
        }
        // Only AgentException from reStart is logged and swallowed; configuration, CT and IO
        // failures propagate to the caller.
        try {
            reStart();
        } catch (AgentException ex) {
            logger.error(ex);
        }
    }
    
    /** 
     * Publish SEN.
     * @param message SEN
     */
    public void publish(SEN message)
    {
        if (logger.isDebug3On()) {
            logger.debug3(this + ": onMessage: "
                    + message);
        }
        // Only enqueues the SEN; this method does no delivery itself.
        queue.put(message);
    }
    
    /**
     * Pause.
     */
    public void pause()
    {
        if (logger.isDebug1On()) {
            logger.debug1(this + ": pause");
        }
        queueManager.pause();
    }
    
    /** 
     * Resume.
     * @throws ConfigurationException
     * @throws AgentException
     * @throws CTException
     * @see com.caldazo.slm.oss.service.common.Agent#resume()
     */
    public void resume() throws ConfigurationException, AgentException, CTException
    {
        if (logger.isDebug1On()) {
            logger.debug1(this + ": resume");
        }
        queueManager.resume(pushbacks);
        // notifyAll requires this object's monitor, hence the synchronized block; it wakes any
        // thread waiting on this publisher.
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Shutdown.
     */
    @Override
    public void shutdown()
    {
        queueManager.shutdown();
    }
    
    /**
     * Start.
     * @throws ConfigurationException 
     * @throws AgentException 
     * @throws CTException 
     * @see com.caldazo.slm.oss.service.common.Agent#start()
     */
    public void start() throws AgentException, ConfigurationException, CTException
    {
        if (logger.isDebug1On()) {
            logger.debug1(this + ": start");
        }
        Thread t = new Thread(queueManager);
        String tname = getClass().getName();
        // The thread name is the class name after the last dot plus ":Queue", e.g.
        // ...mailpublisher.MailPublisher gives "MailPublisher:Queue"; with no dot, lastIndexOf
        // returns -1 and the whole name is kept.
        tname = tname.substring(tname.lastIndexOf('.') + 1) + ":Queue";
        t.setName(tname);
        // Each call starts a new thread over the same queue manager instance.
        t.start();        
    }

    /**
     * Push back a not delivered SEN for later re-delivery.
     * @param sen
     */
    protected synchronized void pushback(SEN sen)
    {
        if (logger.isDebug1On()) {
            logger.debug1(this + ": pushback: " + sen);
        }
        pushbacks.add(sen);
    }

    /**
     * Compare by name.
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object object) 
    {
         // A non-GenericPublisher argument throws ClassCastException; otherwise ordering is by
         // name alone, so equal names compare as 0.
         GenericPublisher b = (GenericPublisher)object;
         return name.compareTo(b.name);    
    }

    /**
     * Re-start.
     * @throws ConfigurationException 
     * @throws AgentException 
     * @throws CTException 
     * @see com.caldazo.slm.oss.service.publisher.Publisher#reStart()
     */
    public void reStart() throws AgentException,
                         ConfigurationException,
                         CTException 
    {
        // Both calls dispatch dynamically, so subclass overrides run on restart, e.g.
        // MailPublisher's sender cleanup; shutdown comes before a new thread is started over the
        // same manager.
        shutdown();
        start();
    }
    
}
