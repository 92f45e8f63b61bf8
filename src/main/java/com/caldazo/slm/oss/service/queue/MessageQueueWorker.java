package com.caldazo.slm.oss.service.queue;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;

import java.io.IOException;

/**
 * <p>
 * MessageQueueWorker provides functionality that is common to all queue worker implementations.
 * <p>
 * The main aim of this interface is to provide the MessageQueueManager with an alternative implementation of the
 * execute() method. This means one queue manager can be used for different applications by simply plugging in the
 * interface.
 * 
 * 
 */
public interface MessageQueueWorker
{

    /**
     * Processes a SEN taken from the queue. This is performed after each notification from the queue on the presence
     * of a SEN in the queue.
     * <p>
     * <b>Parameters</b><br>
     * <b>sen</b> - represents the SEN that needs to be processed
     * 
     * @throws AgentException
     * @throws CTException
     * @throws ConfigurationException
     */
    public abstract void execute(SEN sen) throws ConfigurationException, AgentException, CTException;


    /**
     * Perform the necessary tasks whenever the queue manager fails and dies abnormally, such as cleaning up resources
     * so that a repeated recovery does not leak them.
     * 
     * @throws ConfigurationException
     * @throws CTException
     * @throws IOException
     */
    public abstract void queueManagerFailed() throws ConfigurationException, CTException, IOException;
}
