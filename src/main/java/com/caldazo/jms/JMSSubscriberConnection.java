package com.caldazo.jms;

import com.caldazo.jms.registrar.JMSRegistrar;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

/**
 * Connection that delivers messages from one topic asynchronously to a JMSListener, optionally
 * filtered by a message selector.
 */
public class JMSSubscriberConnection extends JMSConnectionBase
{
    protected String selector;

    /**
     * Topic Subscriber
     */
    protected TopicSubscriber topicSubscriber = null;
    
    /**
     * Topic Message Listener
     */
    protected JMSListener listener = null;
    
    public JMSSubscriberConnection(String topicName, String selector,  JMSListener listener) throws JMSConnectionException
    {
        super(topicName);
        
        this.initSubscriber(selector,listener);
    }
    
    /**
     * destructor method
     */
    protected void finalize() throws JMSConnectionException
    {
        shutdown();
    }
    
    /**
     * Initialize the subscriber connections.
     * 
     * @exception JMSConnectionException
     *                Exception caught during the initialisation.
     */

    private void initSubscriber(String selector, JMSListener listener) throws JMSConnectionException
    {
    	// A null selector is passed through to JMS and means no filtering; only the listener is
    	// mandatory.
    	if (null == listener)
        	throw new JMSConnectionException("A valid listener callback must be supplied.");
        /**
         * Get the JMS topic connection factory and topic
         */
        ClassLoader contextClassLoaderToRestore = Thread.currentThread().getContextClassLoader();
        ClassLoader currentClassLoader = getClass().getClassLoader();
        // Same class loader swap as in the publisher: the caller's loader is restored in the
        // finally block.
        Thread.currentThread().setContextClassLoader(currentClassLoader);
        
        try
        {
            // Lookup for Topic Connection Factory an one Topic
        	TopicConnectionFactory factory = JMSRegistrar.getInstance().lookupTopicCF(topicName);
        	Topic topic = JMSRegistrar.getInstance().lookupTopic(topicName);
        	topicConnection = createTopicConnection(factory);

            // Create topic session and subscriber 
            topicSession = createTopicSession(topicConnection);
            
            // The listener is registered before start(), so no message is delivered before a
            // listener exists.
            topicSubscriber = createTopicSubscriber(topicSession, topic, selector, listener);
            
            // Start the Topic connection.
            topicConnection.start();
            
        } catch (JMSException e) {
            throw new JMSConnectionException(e);
		} catch (NamingException e) {
			throw new JMSConnectionException(e);
		}
        finally
        {
            Thread.currentThread().setContextClassLoader(contextClassLoaderToRestore);
        }
    }

    /**
     * noLocal is true, so messages published through this same connection are not delivered back
     * to it.
     */
    protected TopicSubscriber createTopicSubscriber(TopicSession session, Topic topic, String selector, JMSListener listener) throws JMSConnectionException
    {
        TopicSubscriber subscriber = null;

        try
        {
        	// Create the subscriber for this selector
        	subscriber = session.createSubscriber(topic, selector, true);  
        	
			// Register the Listener for the created subscriber.
            subscriber.setMessageListener(listener);
        }
        catch (Exception e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
        
        return subscriber;
    }
    
    public TopicSubscriber getTopicSubscriber() 
    {
        return topicSubscriber;
    }

    /**
     * Shutdown the current connection, closing the subscriber and connection
     * objects.
     * 
     * @exception JMSConnectionException Could not close the JMS connection.
     */
    public void shutdown() throws JMSConnectionException
    {
    	// The connection is closed first, which already stops delivery. The subscriber field is
    	// not nulled afterwards, so a repeated shutdown closes it again.
    	super.shutdown();
    	
        try
        {
            if (null != topicSubscriber)
            {
            	topicSubscriber.close();
            }
            
        }
        catch (JMSException e)
        {
            throw new JMSConnectionException(e.getMessage());
        }
    }

    

}
