package com.caldazo.jms.listener;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * Holds the ExceptionListener set on every JMS connection the process creates. An application
 * (a desktop, for instance) sets its own before it opens its connections; until then the
 * exceptions are logged.
 */
public final class ExceptionListenerManager
{
    private static final ExceptionListenerManager INSTANCE = new ExceptionListenerManager();

    static CTLogger category = LoggingManager.getLogger(ExceptionListenerManager.class);

    /**
     * Until an application sets its own listener, connection exceptions are only logged.
     */
    private ExceptionListener listener = new ExceptionListener()
    {
        public void onException(JMSException exception)
        {
            category.error(exception);
        }
    };

    private ExceptionListenerManager()
    {
    }

    public static ExceptionListenerManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Both accessors are synchronized, so a listener set on one thread is seen by the others.
     */
    public synchronized ExceptionListener getExceptionListener()
    {
        return listener;
    }

    /**
     * Only connections created afterwards get the new listener.
     */
    public synchronized void setExceptionListener(ExceptionListener listener)
    {
        // A null listener is stored and returned as given.
        this.listener = listener;
    }
}
