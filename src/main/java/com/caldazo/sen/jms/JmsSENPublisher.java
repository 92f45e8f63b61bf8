package com.caldazo.sen.jms;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.spi.SEN;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Class publishing a JmsSEN
 */

public class JmsSENPublisher {

	/**
	 * The topic is used only when startup opens the connection.
	 */
	public final String senTopicName;

	/**
	 * The logger
	 */
	private final static CTLogger LOGGER = LoggingManager.getLogger(JmsSENPublisher.class);

	/**
	 * Low threshold size for JMS Messages
	 * And so, the maximum size of a packet of SEN
	 */
	private final static int LO_BYTES = 19 * 1000; // 19 kb
	
	/**
	 * High threshold size. When the encoded SENs exceed
	 * this size, they are published as a single batch
	 * instead of being split in packets of LO_BYTES.
	 */
	private final static int HI_BYTES = 100 * 1000; // 100 kb

	/**
	 * JMS connection used to publish SENs
	 */
	private JMSPublisherConnection connection = null;

	/**
	 * JMS topic session
	 */
	private TopicSession session = null;

	/**
	 * JMS topic publisher
	 */
	private TopicPublisher publisher = null;

	
	public JmsSENPublisher(String senTopicName) throws SENException {
		super();
		this.senTopicName = senTopicName;
	}
	

	/**
	 * Publish SEN array
	 */
	public final void publish(List sens) throws SENException {
		// A null or empty list publishes nothing.
		if (sens == null || sens.size() == 0)
			return;
		if (LOGGER.isDebug3On())
			LOGGER.debug3("JmsSENPublisher: publish sen array, length=" + sens.size());

		// A single SEN is sent as a batch of one, in the same format as publishBatch.
		if (sens.size() == 1) {
			SEN s = (SEN) sens.get(0);
			try {
				publishOne(s.toByteArray());
			} catch (IOException e) {
				throw new SENException(e);
			}
			return;
		} 

		int tot = sens.size();
		int currentSize = 0;
		byte[][] array = new byte[tot][];
		for (int i = 0; i < tot; i++) {
			try {
				array[i] = ((SEN) sens.get(i)).toByteArray();
			} catch (IOException e) {
				throw new SENException(e);
			}
			currentSize += array[i].length;
		}
		
		// Only totals between LO_BYTES and HI_BYTES are split into packets; smaller or larger
		// totals go as one message. For example, three 8,000-byte SENs total 24,000, so they are
		// split: the first two (16,000) go in one packet, and the third would reach 24,000 >
		// 19,000 and goes in a second packet.
		if (currentSize > HI_BYTES || currentSize < LO_BYTES) {
			publishBatch(array);
			return;
		}


		// Packet size counts only SEN payloads, not the 4-byte count and length prefixes.
		currentSize = 0;
		List aggr = new ArrayList();
		byte[] buf = null;
		for (int i = 0; i < tot; i++) {

			// flush the current packet when adding this SEN would exceed LO_BYTES
			if (currentSize + array[i].length > LO_BYTES) {
				publishBatch(aggr);
				aggr.clear();
				currentSize = 0;
			}

			buf = array[i];
			currentSize += buf.length;
			aggr.add(buf);
		}

		// residual content
		if (aggr.size() > 0) {
			publishBatch(aggr);
		}
	}
	
	/**
	 * Publish one SEN. Pack it to a batch of one
	 */
	public final void publish(SEN sen) throws SENException {
		if (sen == null)
			return;
		if (LOGGER.isDebug3On())
			LOGGER.debug3("JmsSENPublisher: publish: " + sen);

		try {
			publishOne(sen.toByteArray());
		} catch (IOException e) {
			throw new SENException(e);
		}
	}
	

	/**
	 * Publish SEN array
	 */
	public final void publish(SEN[] sen) throws SENException {
		if (sen == null)
			return;
		// An empty array reaches the list overload and publishes nothing.
		publish(Arrays.asList(sen));
	}
	
	/**
	 * Close publisher, session and connection
	 *
	 */
	public void shutdown() {
		// Closes publisher, session and connection in that order, logging failures so later ones
		// still close; null-safe before startup.
		if (publisher != null)
			try {
				publisher.close();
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
	 * Must run before any publish, since session and publisher stay null until then.
	 */
	public void startup() throws SENException {
		try {
			connection = new JMSPublisherConnection(senTopicName);
		} catch (JMSConnectionException e) {
			throw new SENException(e);
		}

		session = connection.getTopicSession();
		publisher = connection.getTopicPublisher();
	
	}

	/**
	 * publish several SENs in byte array form
	 * 
	 * @param s
	 * @throws SENException
	 */
	private final void publishBatch(final List s) throws SENException {
		// The typed array lets toArray return a byte[][].
		publishBatch((byte[][])s.toArray(new byte[s.size()][]));
	}

	/**
	 * publish several SENs in byte array form
	 * 
	 * @param array
	 * @throws SENException
	 */
	private final void publishBatch(final byte[][] array) throws SENException {

		int tot = array.length;
		if (LOGGER.isDebug3On()) {
			LOGGER.debug3("JmsSENPublisher: publish batch, size="
					+ tot);
		}
		try {
			BytesMessage msg = session.createBytesMessage();
			msg.setJMSTimestamp(System.currentTimeMillis());
			// Writes the count first, then each SEN as an int length followed by its bytes;
			// JmsSENConnection.onMessage reads this layout back.
			msg.writeInt(tot);
			for (int i = 0; i < tot; i++) {
				byte[] b = array[i];
				msg.writeInt(b.length);
				msg.writeBytes(b);
			}
			publisher.publish(msg);

			
		} catch (JMSException e) {
			throw new SENException(e);
		}
	}
	

	/**
	 * publish one SEN in byte array form
	 * 
	 * @param array
	 * @throws SENException
	 */
	private final void publishOne(final byte[] array) throws SENException {
		try {
			BytesMessage msg = session.createBytesMessage();
			msg.setJMSTimestamp(System.currentTimeMillis());
			// Same layout as a batch of one, so the receiver needs no special case.
			msg.writeInt(1);
			msg.writeInt(array.length);
			msg.writeBytes(array);
			publisher.publish(msg);

		} catch (JMSException e) {
			throw new SENException(e);
		}
	}
	
}
