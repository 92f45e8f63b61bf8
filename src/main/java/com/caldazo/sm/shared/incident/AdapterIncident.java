package com.caldazo.sm.shared.incident;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.incident.Incident;
import com.caldazo.sm.shared.interfaces.incident.IncidentCategory;
import com.caldazo.sm.shared.interfaces.incident.IncidentHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Incident persisted by hand through writeExternal and readExternal; the field order written must
 * match the order read back.
 */
public class AdapterIncident
implements Incident {

    private AdapterIncidentHandler handler = null;              // Delegate incident handler for this incident
    private AdapterIncidentCategory category = null;            // Category this incident belongs to
    private String incidentKey = "";                            // Unique key of the incident
    private String description = "";                            // Description of the incident
    private String name = "";                                   // Displayable name of the incident

    private CTLogger traceCategory = null;

    public AdapterIncident(String name) {
        this.name = name;
        this.traceCategory = LoggingManager.getLogger(getClass());
    }

    public AdapterIncident(String name, String incidentKey, AdapterIncidentHandler handler) {
        this.name = name;
        this.incidentKey = incidentKey;
        this.handler = handler;
        this.traceCategory = LoggingManager.getLogger(getClass());
    }

    /**
     * The category is cast, so passing any IncidentCategory other than an AdapterIncidentCategory
     * throws ClassCastException.
     */
    public AdapterIncident(String name, String incidentKey, AdapterIncidentHandler handler, IncidentCategory category) {
        this.name = name;
        this.incidentKey = incidentKey;
        this.handler = handler;
        this.category = (AdapterIncidentCategory) category;
        this.traceCategory = LoggingManager.getLogger(getClass());
    }

    /**
     * Returns the description of the incident
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the delegate incident handler
     */
    public IncidentHandler getIncdientHandler() {
        return handler;
    }

    /**
     * Returns the incident category
     */
    public IncidentCategory getIncidentCategory() {
        return category;
    }

    /**
     * Returns the unique key for the incident
     */
    public String getIncidentKey() {
        return incidentKey;
    }

    /**
     * Returns the name of the incident
     */
    public String getName() {
        return name;
    }

    /**
     * Assigns a description for the adapter incident
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Assigns a category for the adapter incident
     */
    public void setIncidentCategory(IncidentCategory incidentCategory) {
        this.category = (AdapterIncidentCategory) incidentCategory;
    }

    /**
     * Assigns a delegate incident handler for the incident
     */
    public void setIncidentHandler(IncidentHandler incidentHandler) {
        // Only AdapterIncidentHandler instances are accepted; anything else fails the cast.
        this.handler = (AdapterIncidentHandler) incidentHandler;
    }

    /**
     * Assigns a unique incident key to the incident
     */
    public void setIncidentKey(String incidentKey) {
        this.incidentKey = incidentKey;
    }

    /**
     * Writes the adapter incident to disk //
     */
    public void writeExternal(ObjectOutput objectOutput)
    throws IOException {

        // Serialise the selected category; none set reads back as AdapterBroken //
        objectOutput.writeInt(category == null ? AdapterIncidentCategory.ADAPTER_BROKEN : category.toInt());

        // Serialise the incident key //
        objectOutput.writeUTF(incidentKey);

        // Serialise the incident description //
        objectOutput.writeUTF(description);

        // Serialise the incident name //
        objectOutput.writeUTF(name);

        // Serialise the class name of the incident handler //
        Class clazz = handler.getClass();
        // The handler class name is written ahead of its data so readExternal can rebuild the
        // right handler type; a null handler throws NullPointerException during the write.
        objectOutput.writeUTF(clazz.getName());

        // Serialise the incident handler itself //
        handler.writeExternal(objectOutput);
    }

    /**
     * Reads the adapter incident from disk //
     */
    public void readExternal(ObjectInput objectInput)
    throws IOException, ClassNotFoundException {

        // Read in the incident category code //
        int categoryInt = objectInput.readInt();

        // And resolve the type of category it refers to //
        category = AdapterIncidentCategory.getIncidentCategory(categoryInt);

        // Read the incident key //
        incidentKey = objectInput.readUTF();

        // Read the incident description //
        description = objectInput.readUTF();

        // Read the incident name //
        name = objectInput.readUTF();

        // Kept outside the try so the catch blocks can put the failing class name in their
        // messages.
        String handlerClass = null;

        try {

            // Read in the name of the incident handler //
            handlerClass = objectInput.readUTF();

            // Create a new instance of the incident handler //
            Class clazz = Class.forName(handlerClass);
            // The handler class needs an accessible no-argument constructor, otherwise
            // InstantiationException or IllegalAccessException is thrown below.
            Object instance = clazz.newInstance();

            // Check the class is an instance of adapter incident handler //
            if (!(instance instanceof AdapterIncidentHandler)) {
                Object[] params = { clazz.toString() };
                traceCategory.error(10, params);
                // The handler's own data is left unread, so the stream is no longer aligned and
                // cannot be read any further.
                throw new IOException("Invalid class " + handlerClass + " specified as handler");
            }

            // Cast the incident handler object instance //
            AdapterIncidentHandler handlerInstance = (AdapterIncidentHandler) instance;

            // Assign a reference to this incident //
            handlerInstance.setIncident(this);

            // Ask the incident handler to read itself //
            handlerInstance.readExternal(objectInput);

            // And assign it to this incident //
            handler = handlerInstance;

        } catch(InstantiationException exception) {
            // Every reflection failure is logged and then rethrown as an IOException, so callers
            // only need to handle IOException.
            Object[] params = { handlerClass };
            traceCategory.error(11, params);
            throw new IOException("Unable to instantiate class " + handlerClass + " : "+exception.getMessage());
        } catch (ClassNotFoundException classException) {
            Object[] params = { handlerClass };
            traceCategory.error(12, params);
            throw new IOException("Unable to fine class " + handlerClass + " : "+classException.getMessage());
        } catch(IllegalAccessException accessException) {
            Object[] params = { handlerClass };
            traceCategory.error(13, params);
            throw new IOException("Unable to access class " + handlerClass + " : "+accessException.getMessage());
        }
    }
}
