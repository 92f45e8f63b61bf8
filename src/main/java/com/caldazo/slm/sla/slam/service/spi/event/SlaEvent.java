/*
 * Represents an SLA change event that carries the entity value, a numeric event type and two flags
 * marking lifecycle and validation events. The flags are sent in a JMS BytesMessage after the base
 * event's fields. fromBytesMessage reads them back in the same order: lifecycle, then validation.
 */
package com.caldazo.slm.sla.slam.service.spi.event;

import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaSessionEvent;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * 
 * Sla change event
 * 
 */
public class SlaEvent extends GenericSessionEvent implements SlaSessionEvent {

    /**
     * Is life cycle event
     */
    private boolean isLifecycle      = false;

    /**
     * Is validation event
     */
    private boolean isValidation     = false;

    /**
     * Default constructor.
     */
    public SlaEvent() {
    }

    /**
     * Constructor.
     * 
     * @param entityValue
     *            The entity value.
     * @param eventType
     *            The event type.
     * @param isLifecycle
     *            True if lifecyle event.
     * @param isValidation
     *            True if validation event
     */
    public SlaEvent(EntityValue entityValue, int eventType,
            boolean isLifecycle, boolean isValidation) {
        // The entity value and type are stored through the base class setters. Only the two flags
        // are kept in this class's own fields.
        setEntityValue(entityValue);
        setEventType(eventType);

        this.isLifecycle = isLifecycle;
        this.isValidation = isValidation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.transfer.SlaSessionEvent#isLifeCycleEvent()
     */
    public boolean isLifeCycleEvent() {
        return isLifecycle;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.transfer.SlaSessionEvent#isValidationEvent()
     */
    public boolean isValidationEvent() {
        return isValidation;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        // Only types 1, 2 and 3 get a verb; any other type adds nothing here. For example, type 4
        // with the lifecycle flag set gives " (lifecycle) event for sla: " followed by the entity
        // value.
        switch (getEventType()) {
        case 1:
            sb.append("create");
            break;
        case 2:
            sb.append("update");
            break;
        case 3:
            sb.append("delete");
            break;
        }

        if (isLifecycle) {
            sb.append(" (lifecycle)");
        }

        if (isValidation) {
            sb.append(" (validation)");
        }

        sb.append(" event for sla: ").append(getEntityValue());

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.service.event.GenericSessionEvent#toBytesMessage(javax.jms.BytesMessage)
     */
    @Override
    public void toBytesMessage(BytesMessage byteMessage) throws JMSException {

        // The base fields are written first, so the two flag booleans come last in the message.
        super.toBytesMessage(byteMessage);
        byteMessage.writeBoolean(this.isLifecycle);
        byteMessage.writeBoolean(this.isValidation);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.service.event.GenericSessionEvent#fromBytesMessage(javax.jms.BytesMessage)
     */
    @Override
    public void fromBytesMessage(BytesMessage byteMessage) throws JMSException {

        super.fromBytesMessage(byteMessage);

        // The flags must be read in the same order they were written, after the base fields, or
        // they would be swapped.
        this.isLifecycle = byteMessage.readBoolean();
        this.isValidation = byteMessage.readBoolean();
    }
}
