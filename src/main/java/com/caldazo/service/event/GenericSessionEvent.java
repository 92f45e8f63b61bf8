/*
 * Carries one entity change as a serializable object and packs it into a JMS bytes message and
 * back. toBytesMessage writes the type, a length and the Java-serialized entity value, and
 * fromBytesMessage reads the same fields in the same order. A subclass that adds fields must write
 * and read them after calling these two methods, or the reader would take its fields for the type
 * and length.
 */
package com.caldazo.service.event;

import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.transfer.EntityValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * A session event: the entity concerned and the event type (1 create, 2 update, 3 delete).
 * Subclasses add their own fields to the message form after those written here.
 */
public class GenericSessionEvent implements SessionEvent {

    private static final long serialVersionUID = 7206129718325516357L;

    private EntityValue entityValue = null;

    private int eventType = 0;

    public GenericSessionEvent() {
    }

    public EntityValue getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Writes the event type, then the serialized entity value (its length first, -1 for none).
     */
    public void toBytesMessage(BytesMessage message) throws JMSException {
        message.writeInt(eventType);
        if (entityValue == null) {
            // A null entity is sent as length -1 with no bytes following, so the reader can tell
            // it apart from an entity of any size, zero included.
            message.writeInt(-1);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entityValue);
            // Closing the object stream flushes the data it still buffers into the byte array;
            // taking the array before this could lose the tail of the entity.
            out.close();
            byte[] data = bytes.toByteArray();
            // The length goes before the bytes so the reader can size its buffer, e.g. a 120-byte
            // entity is written as the int 120 followed by those 120 bytes.
            message.writeInt(data.length);
            message.writeBytes(data);
        } catch (IOException e) {
            JMSException jmse = new JMSException("Unable to write the entity value: " + e);
            jmse.setLinkedException(e);
            throw jmse;
        }
    }

    /**
     * Reads what {@link #toBytesMessage(BytesMessage)} wrote.
     */
    public void fromBytesMessage(BytesMessage message) throws JMSException {
        eventType = message.readInt();
        int length = message.readInt();
        if (length < 0) {
            entityValue = null;
            return;
        }
        byte[] data = new byte[length];
        // A length of zero skips the read; a read shorter than the announced length means the
        // message ended early.
        if (length > 0 && message.readBytes(data) != length) {
            throw new JMSException("The entity value is truncated");
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            entityValue = (EntityValue) in.readObject();
            in.close();
        } catch (IOException e) {
            JMSException jmse = new JMSException("Unable to read the entity value: " + e);
            jmse.setLinkedException(e);
            throw jmse;
        } catch (ClassNotFoundException e) {
            JMSException jmse = new JMSException("Unable to read the entity value: " + e);
            jmse.setLinkedException(e);
            throw jmse;
        }
    }

    public String toString() {
        return getClass().getName() + "[type " + eventType + ", " + entityValue + "]";
    }
}
