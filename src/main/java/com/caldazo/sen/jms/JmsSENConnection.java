package com.caldazo.sen.jms;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSListener;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.AbstractSENConnection;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;

import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * 
 * Implements an SEN Connection using JMS.
 * This class takes two parameters:
 * 
 * <b>topicName</b> - a valid JMS topic name for the topic used to transport SEN.
 * This is the property "param1" in the map passed to the constructor
 * 
 * <b>senFactoryName</b> - a valid SENFactory class name for this transport
 * This is the property "param2" in the map passed to the constructor
 * 
 */
public final class JmsSENConnection extends AbstractSENConnection {

	/**
	 * Messages are logged under the AbstractSENConnection category, not under this class.
	 */
	private final static CTLogger LOGGER = LoggingManager.getLogger(AbstractSENConnection.class);
	
	public final String senTopicName;
	
	public final SENFactory senFactory;

	private final JmsListener listener;
	
	public JmsSENConnection(Object context) {
		super();
		
		// The context must be a Map carrying the topic in "param1" and the factory class name in
		// "param2".
		if (!(context instanceof Map)) {
			throw new Error("Connection parameter for JmsSENConnection must be a JmsSENConnectionCtx, got " + context.getClass().getName());
		}

		Map ctx = (Map) context;

		// Bad configuration is raised as an Error rather than SENException, so construction fails
		// hard.
		senTopicName = (String) ctx.get("param1");
		if (senTopicName == null || senTopicName.length() == 0)
			throw new Error("Invalid SEN JMS topic name, got <" + senTopicName + ">");
		
		String senFactoryName = (String) ctx.get("param2");
		if (senFactoryName == null || senFactoryName.length() <= 0)
			throw new Error("Invalid SEN factory name for JMS transport, got <" + senFactoryName + ">");
		try {
			// The factory class needs a public no-argument constructor; any failure is logged and
			// rethrown as an Error.
			senFactory = (SENFactory) Class.forName(senFactoryName).newInstance();
		} catch (Exception e) {
			LOGGER.error(e);
			throw new Error("Unable to create SEN factory for JMS transport, " 
					+ " factory name is " + senFactoryName + ", got exception " + e.getMessage());
		}		
		
		listener = new JmsListener();
	}	

	public final void shutdown() {
		listener.shutdown();
	}

	public final void startup() throws SENException {
		listener.startup();
	}
	
	/**
	 * notification received
	 * must unpack if packed and convert into SEN
	 */
	private final void onMessage(final Message m) {
		// Every message is bracketed by startPackage/endPackage, and a non-bytes message yields an
		// empty package.
		startPackage();
		
		if (m instanceof BytesMessage) {
			try {
				BytesMessage msg = (BytesMessage) m;
				// The body is an int count, then for each SEN an int length and that many bytes,
				// as written by JmsSENPublisher. One 40-byte SEN makes 4 + 4 + 40 = 48 bytes.
				int n = msg.readInt();
				if (LOGGER.isDebug2On() && n > 1) {
					StringBuffer b = new StringBuffer(128);
					b.append("JmsSENConnection: batch message: length ");
					b.append(msg.getBodyLength());
					b.append(" bytes, containing ");
					b.append(n).append(" notifications");
					LOGGER.debug2(b.toString());
				}

				SEN sen = null;
				byte[] buf = null;
				int x, tot;
				for (int i = 0; i < n; i++) {
					x = msg.readInt();
					buf = new byte[x];
					for (tot = 0; tot < x && tot != -1; tot += msg.readBytes(buf)) {
						// read the SEN payload into buf
					}
					sen = senFactory.makeSEN(buf);
					send(sen);
				}
			} catch (JMSException ex) {
				LOGGER.error(ex);
			} catch (SENException ex) {
				LOGGER.error(ex);
			}
		} 
		endPackage();
	}

	private final class JmsListener extends JMSListener {
		private JMSSubscriberConnection connection = null;
		private TopicSession session = null;
		private TopicSubscriber subscriber = null;
		
		public JmsListener() {
		}
		
		public final void onMessage(final Message m) {
			// Decoding is delegated to the outer connection so it uses its senFactory and send.
			JmsSENConnection.this.onMessage(m);
		}
		
		/**
		 * Called when shutting down SENConnection
		 *
		 */
		final void shutdown() {
			// Closes subscriber, session and connection in that order. Each failure is only logged
			// so the later ones still close, and null checks allow calling before startup.
			if (subscriber != null)
				try {
					subscriber.close();
				} catch (JMSException ex) {
					LOGGER.error(ex);
				}
			if (session != null)
				try {
					session.close();
				} catch (JMSException ex) {
					LOGGER.error(ex);
				}
			if (connection != null)
				try {
					connection.shutdown();
				} catch (JMSConnectionException ex) {
					LOGGER.error(ex);
				}
		}
		
		
		/**
		 * Called when subscribing to SENs
		 * @throws SENException
		 */
		final void startup() throws SENException {
			try {
				// Initialise JMS connection
				connection = new JMSSubscriberConnection(senTopicName , null, this);
				session = connection.getTopicSession();
				subscriber = connection.getTopicSubscriber();
			} catch (JMSConnectionException ex) {
				throw new SENException(LOGGER.error(11), ex);
			}
		}
	}
}
