package com.caldazo.jms;

import com.caldazo.jms.registrar.JMSRegistrar;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.NamingException;

/**
 * Connection that publishes text or object messages to one named topic; it is ready to publish as
 * soon as the constructor returns.
 */
public class JMSPublisherConnection extends JMSConnectionBase
{
    /**
     * Topic Publisher
     */
    protected TopicPublisher topicPublisher = null;

    public JMSPublisherConnection(String topicName) throws JMSConnectionException
    {
        super(topicName);
        
        // Initialize the topics
        this.initPublisher(topicName);
    }

    /**
     * destructor method
     */
    protected void finalize() throws JMSConnectionException
    {
        shutdown();
    }

    /**
     * Initialize the publisher connections.
     * 
     * @exception JMSConnectionException
     *                Exception caught during the initialisation.
     */

    private void initPublisher(String topicName) throws JMSConnectionException
    {
        // The topic name selects both the connection factory and the topic, so it must not be
        // null.
        if (null == topicName)
        	throw new JMSConnectionException("A valid topic name must be supplied.");

        /**
         * Get the JMS topic connection factory and topic
         */
        ClassLoader contextClassLoaderToRestore = Thread.currentThread().getContextClassLoader();

        ClassLoader currentClassLoader = getClass().getClassLoader();
        // The context class loader is switched to this class's loader during lookups, so that JNDI
        // or provider classes resolve against it; the finally block always restores the caller's
        // loader.
        Thread.currentThread().setContextClassLoader(currentClassLoader);
        
        
        try
        {
        	// Lookup for ConnectionFactory
        	TopicConnectionFactory factory = JMSRegistrar.getInstance().lookupTopicCF(topicName);
        	Topic topic = JMSRegistrar.getInstance().lookupTopic(topicName);
        	topicConnection = createTopicConnection(factory);
            
            topicSession = createTopicSession(topicConnection);
            
            topicPublisher = createTopicPublisher(topicSession, topic);
        }
        catch (NamingException e) {
        	// Only naming failures are wrapped here. Failures in creating the connection, session
        	// or publisher already arrive as JMSConnectionException. A connection created before a
        	// later failure is left open in the fields.
        	throw new JMSConnectionException(e);
		}
        finally
        {
            Thread.currentThread().setContextClassLoader(contextClassLoaderToRestore);
        }
    }

    /**
     * The connection is never started; publishing on a topic does not need a started connection.
     */
    protected TopicPublisher createTopicPublisher(TopicSession session, Topic topic) throws JMSConnectionException
    {
        TopicPublisher publisher = null;
        try
        {
            publisher = session.createPublisher(topic);
        }
        catch (Exception e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
        
        return publisher;
    }
    
    /**
     * Return the publisher connection's TopicPublisher
     * 
     * @return the TopicPublisher
     */
    public TopicPublisher getTopicPublisher()
    {
        return topicPublisher;
    }

    /**
     * Shutdown the current connection, closing the publisher and connection
     * objects.
     * 
     * @exception JMSConnectionException Could not close the JMS connection.
     */
    public void shutdown() throws JMSConnectionException
    {
    	// The session and connection are closed first, and then the publisher. A failure in the
    	// base shutdown skips closing the publisher.
    	super.shutdown();
    	
        try
        {
            if (null != topicPublisher)
            {
                topicPublisher.close();
                topicPublisher = null;
            }
        }
        catch (JMSException e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
    }

    /**
     * Publish the message into the publisher's topic.
     * 
     * @param msgText The text of the message.
     * @exception JMSConnectionException Could not publish the text message.
     */
    public void publishTextMessage(String msgText) throws JMSConnectionException
    {
        if (null == topicSession)
            throw new JMSConnectionException("The JMS Publisher Connection is not initialised with a valid Topic Session.");

        if (null == topicPublisher)
            throw new JMSConnectionException("The JMS Publisher Connection is not initialised with a valid Topic Publisher.");

        try
        {
        	// Create a message
        	TextMessage message = topicSession.createTextMessage();
        	// Set the message text
        	message.setText(msgText);
            
        	// The correlation id is the send time in milliseconds, so messages sent within the
        	// same millisecond share an id.
        	String msgID = Long.toString(System.currentTimeMillis());
        	message.setJMSCorrelationID(msgID);
        	
            // Now publish the message
            topicPublisher.publish(message);
        }
        catch (JMSException e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
    }
    
    /**
     * Publish the Serializable object into the publisher's topic.
     * 
     * @param object The Serializable object.
     * @exception JMSConnectionException Could not publish the serializable message.
     */
    public void publishObjectMessage(Serializable object) throws JMSConnectionException
    {
        // The same preconditions as publishTextMessage apply: both fields are null after shutdown,
        // so publishing then fails.
        if (null == topicSession)
            throw new JMSConnectionException("The JMS Publisher Connection is not initialised with a valid Topic Session.");

        if (null == topicPublisher)
            throw new JMSConnectionException("The JMS Publisher Connection is not initialised with a valid Topic Publisher.");

        try
        {
        	// Create a message
        	ObjectMessage message = topicSession.createObjectMessage(object);
            
        	String msgID = Long.toString(System.currentTimeMillis());
        	message.setJMSCorrelationID(msgID);
        	
            // Now publish the message
            topicPublisher.publish(message);
        }
        catch (JMSException e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
    }
}
