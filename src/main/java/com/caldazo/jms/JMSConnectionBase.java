package com.caldazo.jms;

import com.caldazo.jms.listener.ExceptionListenerManager;
import com.caldazo.jms.registrar.JMSRegistrar;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

/**
 * Shared setup and teardown for a JMS topic connection and its session; subclasses fill
 * topicConnection and topicSession.
 */
public abstract class JMSConnectionBase
{
    // the global JMS property to set duplicated messages acknowledgement
    private static final String JMS_DUPSACK_PROPERTY = "com.caldazo.jms.dupsack";

    // a reference to the Caldazo category
    static CTLogger category = LoggingManager.getLogger(JMSConnectionBase.class);

    /**
     * The name of the Topic used by the comunication application.
     */
    protected String topicName = null;
    
    /**
     * Topic Connection
     */
    protected TopicConnection topicConnection = null;
    
    /**
     * Topic Session
     */
    protected TopicSession topicSession = null;
    
    /**
     * Only stores the name; subclasses create the connection and session afterwards.
     */
    public JMSConnectionBase(String topicName) throws JMSConnectionException
    {
        this.topicName = topicName;
    }

    /**
     * destructor method
     */
    protected void finalize() throws JMSConnectionException
    {
        // Closing here releases the broker resources if shutdown was never called explicitly.
        shutdown();
    }

    public String getTopicName()
    {
        return topicName;
    }

    /**
     * Return the connection's TopicSession
     * 
     * @return the TopicSession
     */
    public TopicSession getTopicSession()
    {
        return topicSession;
    }

    /**
     * Return the JMS Topic Connection.
     * 
     * @return A valid JMS TopicConnection.
     * @exception JMSConnectionException The creation of the TopicConnection failed for
     *            some reason.
     */
    protected TopicConnection createTopicConnection(TopicConnectionFactory factory) throws JMSConnectionException
    {
        TopicConnection connection = null;
        try
        {
            // create a JMS TopicConnection
        	connection = factory.createTopicConnection();

            // Set the ExceptionListener
        	ExceptionListener listener = ExceptionListenerManager.getInstance().getExceptionListener();
            // Any failure here, including in setting the listener, is logged with code 78 and
            // rethrown as JMSConnectionException carrying only the message text.
            try
            {
                connection.setExceptionListener(listener);
            }
            catch (Exception e)
            {
                category.error(78, e);
                throw new JMSConnectionException(e.getMessage());
            }
        }
        catch (Exception e)
        {
            category.error(78, e);
            throw new JMSConnectionException(e.getMessage());
        }
        
        return connection;
    }

    /**
     * Return the JMS Topic Session
     * 
     * @return A valid JMS TopicSession.
     * @exception JMSConnectionException The creation of the TopicSession has failed for
     *            some reason.
     */
    protected TopicSession createTopicSession(TopicConnection connection) throws JMSConnectionException
    {
        String defValue = "false";

        // a topic specific setting overrides the global one
        String dupsAckStr = JMSRegistrar.getInstance().getProperty(JMS_DUPSACK_PROPERTY + "." + topicName,
                JMSRegistrar.getInstance().getProperty(JMS_DUPSACK_PROPERTY, defValue));

        // Any value other than "true" (case-insensitive) gives false and therefore
        // AUTO_ACKNOWLEDGE. For example, "com.caldazo.jms.dupsack.orders=true" enables DUPS_OK
        // only for the topic "orders".
        boolean dupsAck = Boolean.valueOf(dupsAckStr).booleanValue();

        TopicSession session = null;
        
        try
        {
        	// here we do not use transacted session. The session is not transactional
            if (dupsAck)
                session = connection.createTopicSession(false, TopicSession.DUPS_OK_ACKNOWLEDGE);
            else
                session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        }
        catch (Exception e)
        {
            category.error(79, e);
            throw new JMSConnectionException(e.getMessage());
        }
        
        return session;
    }

    /**
     * Shutdown the current connection, closing the session and connection
     * objects.
     * 
     * @exception JMSConnectionException Could not close the JMS connection.
     */
    public void shutdown() throws JMSConnectionException
    {
        // The session is closed before the connection, and each field is nulled so a second
        // shutdown call does nothing.
        try
        {
            if (null != topicSession)
            {
                topicSession.close();
                topicSession = null;
            }

            if (null != topicConnection)
            {
                topicConnection.close();
                topicConnection = null;
            }
        }
        catch (JMSException e)
        {
            category.error(80, e);
            throw new JMSConnectionException(e.getMessage());
        }
    }
}
