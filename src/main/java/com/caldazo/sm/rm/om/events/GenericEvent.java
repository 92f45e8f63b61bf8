package com.caldazo.sm.rm.om.events;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Base event whose getters throw OMIllegalStateException while their field is unset and whose
 * setters reject null or empty values.
 */
public class GenericEvent implements Event {

    /**
     * Represents the event time.
     */
    protected java.util.Date eventTime = null;

    /**
     * Represents the event type.
     */
    protected String eventType = null;

    /**
     * Represents the server Distinguished name sending the the event.
     */
    protected String serverDN = null;

    /**
     * Represents an entity object containing information related to the event context.
     */
    protected EntityValue entityValue = null;


    /**
     * Sets the current time as the event occurrence time.
     */
    public GenericEvent() {
        
        // The event time defaults to creation time, so getEventTime does not throw unless the
        // subclass clears the field.
        eventTime = new java.util.Date(System.currentTimeMillis());
    }

    
    /**
     * Clones a GenericEvent instance.
     *
     */
    public Object clone() {
        // Shallow copy: the clone shares the same Date and EntityValue instances.
        try {
            return super.clone();
        }
        catch (Exception exception) {
            return null;
        }
    }


    /**
     * Returns a String object that represents the event type.
     *
     * @exception OMIllegalStateException Indicates that the event type has not been assigned to the event object.
     * @return A String object, representing the event type.
     */
    public String getEventType()
                         throws OMIllegalStateException {
        if (eventType == null) {
            // The logger is looked up only on the error path; the numeric code selects the logged
            // message used as the exception text.
            final CTLogger category = getTraceAccess();

            throw new OMIllegalStateException(category.error(215));
        }

        return eventType;
    }


    public void setEventType(final String aType)
                      throws OMIllegalArgumentException,
                             OMIllegalStateException {
        // Both null and empty types are rejected, so an assigned event type is never empty.
        if (aType == null || aType.length() == 0) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalArgumentException(category.error(216));
        }

        eventType = aType;
    }


    /**
     * Returns the entity that contains information related to the event.
     *
     * @exception OMIllegalStateException Indicates that a entity has not been assigned to this Event object.
     * @return A EntityValue <code>EntityValue</code> object containing the entity associated with the event.
     */
    public EntityValue getEntityValue()
                               throws OMIllegalStateException {
        if (entityValue == null) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalStateException(category.error(217));
        }

        return entityValue;
    }

    
    public void setEntityValue(final EntityValue anEntity)
                        throws OMIllegalStateException,
                               OMIllegalArgumentException {
        if (anEntity == null) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalArgumentException(category.error(218));
        }

        entityValue = anEntity;
    }


    /**
     * Returns the date and time the event has occurred.
     *
     * @exception OMIllegalStateException Indicates that the time of occurrence has not been set as an attribute of
     *                                    the event object.
     * @return Date object representing the time of occurrence.
     */
    public java.util.Date getEventTime()
                                throws OMIllegalStateException {
        if (eventTime == null) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalStateException(category.error(219));
        }

        return eventTime;
    }


    public void setEventTime(final java.util.Date aEventTime)
                      throws OMIllegalArgumentException,
                             OMIllegalStateException {
        if (aEventTime == null) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalArgumentException(category.error(220));
        }

        eventTime = aEventTime;
    }


    /**
     * Returns the Distinguished Name (DN) of the server that has sent the event.
     *
     * @exception OMIllegalStateException Indicates that the Distinguished Name (DN) has not been assigned to this
     *                                    Event object.
     * @return A String object representing the Distinguished Name (DN). This is assigned from the
     * ServerDN helper class.
     *
     * @see com.caldazo.om.discovery.ServerDN
     */
    public String getServerDN()
                       throws OMIllegalStateException {
        if (serverDN == null) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalStateException(category.error(221));
        }

        return serverDN;
    }


    public void setServerDN(final String serverDN)
                     throws OMIllegalArgumentException,
                            OMIllegalStateException {
        // The parameter shadows the field, so the assignment below needs this.
        if (serverDN == null || serverDN.length() == 0) {
            final CTLogger category = getTraceAccess();

            throw new OMIllegalArgumentException(category.error(222));
        }

        this.serverDN = serverDN;
    }

    /**
	 * Returns the <code>CTLogger</code> used for logging in
	 * this class.
	 * 
	 * @return The <code>CTLogger</code> used for logging.
	 */
    protected CTLogger getTraceAccess(){
    	// Logs under the runtime subclass rather than GenericEvent.
    	return LoggingManager.getLogger(this.getClass());
    }

}
