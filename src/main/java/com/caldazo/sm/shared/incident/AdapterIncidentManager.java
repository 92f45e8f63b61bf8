package com.caldazo.sm.shared.incident;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.shared.interfaces.incident.Incident;
import com.caldazo.sm.shared.interfaces.incident.IncidentHandler;
import com.caldazo.sm.shared.interfaces.incident.IncidentManager;
import com.caldazo.sm.shared.interfaces.incident.SystemContext;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton registry of incidents keyed by incident key, which can persist them to a file and
 * reload them.
 */
public class AdapterIncidentManager
implements IncidentManager {

    private static final String SERVICE_ASSURE_VAR_DIR = "caldazo.env.SAVARDIR";

    /**
     * Keys are unique; registering again under the same key replaces the earlier incident.
     */
    private final Map incidents = new HashMap();

    private static AdapterIncidentManager instance = null;

    private String exportFile = null;

    private CTLogger category = null;

    private AdapterIncidentManager()
    throws IncidentException {

        category = LoggingManager.getLogger(this.getClass());
    }

    /**
     * Returns ths singleton instance of this incident manager
     */
    public static AdapterIncidentManager getInstance()
    throws IncidentException {
        // Lazy creation without synchronisation, so concurrent first calls may each create an
        // instance.
        if (instance == null) {
            instance = new AdapterIncidentManager();
        }

        return instance;
    }

    /**
     * Initialises the incident manager
     */
    public void initialise(MediationComponents components) {
        String varDir = null;
        String procName = null;

        ConfigurationManager configurationManager = ConfigurationManagerFactory.getInstance();

        try {
            // Failing to look up the environment configuration is fatal; note that a lookup that
            // succeeds but lacks the property leaves varDir null.
            varDir = ((URLPropertiesConfiguration) configurationManager.lookup("environment", "default")).getProperties().getProperty(SERVICE_ASSURE_VAR_DIR);
        } catch(CTException e) {
            throw new RuntimeException(SERVICE_ASSURE_VAR_DIR+" is not set");
        }

        // For example "<varDir>/cache/hmdl/<application.name>".
        String defaultLocation =
            varDir + File.separator +
            "cache" + File.separator +
            "hmdl" + File.separator +
            System.getProperty("application.name");

        exportFile = components.getConfigurationItems().getDataSourceConfiguration().getString("incident.exportLoc", defaultLocation);
        // The configured location is taken as a directory and the file name is always appended,
        // whether or not a location was configured.
        exportFile = exportFile + File.separator + "Incidents.hmdl";
    }

    /**
     * Returns a managed incident by unique incident key, null if no such incident exists //
     */
    public Incident getIncident(String incidentKey) {
        if (incidents.containsKey(incidentKey)) {
            if (category.isDebug4On()) {
                category.debug4("Retriving incident with key " + incidentKey);
            }
            return (Incident) incidents.get(incidentKey);
        } else {
            if (category.isDebug4On()) {
                category.debug4("No incident with key " + incidentKey + " has been registered");
            }
            return null;
        }
    }

    /**
     * Returns true if the incident is managed //
     */
    public boolean isManaged(String incidentKey) {
        return incidents.containsKey(incidentKey);
    }

    /**
     * Registers the incident to be managed //
     */
    public void manage(Incident incident) {

        // Get the unique incident key //
        String incidentKey = incident.getIncidentKey();

        if (category.isDebug4On()) {
            category.debug4("Registering an incident with a key of " + incidentKey);
        }

        // Check if this is an overwrite //
        if (incidents.containsKey(incidentKey) && category.isDebug4On()) {
            category.debug4("An incident with key " + incidentKey + " has already been registered; overwriting");
        }

        // Add the incident based on its key //
        incidents.put(incidentKey, incident);
    }

    /**
     * Reassesses the incident that has been registered under specified key //
     */
    public void reasses(String incidentKey, SystemContext context)
    throws IncidentHandellingException  {

        // Check if the incident has been managed //
        if (incidents.containsKey(incidentKey)) {

            if (category.isDebug4On()) {
                category.debug4("Reassessing Incident registered under key " + incidentKey);
            }

            // Retrieve the incident registered under the key //
            Incident incident = (Incident) incidents.get(incidentKey);

            // Get the handler that manages the incident //
            IncidentHandler handler = incident.getIncdientHandler();

            // Process the incident provided by the IncidentHandler //
            handler.process(context);
        } else {
            if (category.isDebug4On()) {
                category.debug4("Unable to reasses, no incident has been registered under key " + incidentKey);
            }
        }
    }

    /**
     * Removes the incident from the mangement realm //
     */
    public void unManage(String incidentKey) {

        if (category.isDebug4On()) {
            category.debug4("Unregistering an incident with a key of " + incidentKey);
        }

        // Check if the incident has been managed //
        if (incidents.containsKey(incidentKey)) {
            incidents.remove(incidentKey);
        } else {
            if (category.isDebug4On()) {
                category.debug4("No incident with a key of " + incidentKey + " has been registered");
            }
        }
    }

    /**
     * Attempts to export the state of the incidents //
     */
    public void export() {

        if (category.isDebug4On()) {
            category.debug4("Commencing exporting of " + incidents.size()+" to "+exportFile);
        }

        if (exportFile == null || exportFile.trim().length() == 0) {
            category.error(13);
            return;
        }

        // Create and open a temporary file to contain the incidents //
        ObjectOutputStream out = null;
        try {
            // Writes go to a ".tmp" file first so an export that fails part-way does not disturb
            // the previous Incidents.hmdl.
            BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(exportFile+".tmp"));
            out = new ObjectOutputStream(fout);
        } catch(IOException ioException) {
            Object[] params = { exportFile+".tmp" };
            category.error(1, params, ioException);
            return;
        }

        // Write out the incident manager state //
        Iterator incidentIterator = incidents.values().iterator();

        while (incidentIterator.hasNext()) {

            Incident incident = null;

            try {

                // Cast the incident //
                incident = (Incident) incidentIterator.next();

                if (category.isDebug4On()) {
                    category.debug4("Exporting Incident " + incident.getName());
                }

                // Write out the incident class type //
                Class clazz = incident.getClass();
                // Each record is the class name followed by the incident's own data, which matches
                // what reload reads.
                out.writeUTF(clazz.getName());

                // Ask the incident to write out its data //
                incident.writeExternal(out);

            } catch(IOException ioException) {
                // A failed incident abandons the export so the previous file is kept intact.
                Object[] params = { incident.getName(), exportFile+".tmp" };
                category.error(2, params, ioException);
                try {
                    out.close();
                } catch(IOException closeException) {
                }
                deleteFile(exportFile+".tmp");
                return;
            }
        }

        try {

            // Close the output stream  and rename temp file back to original //
            out.close();

            // The old file is deleted before the rename because renameTo may fail when the target
            // exists; the return values are ignored.
            deleteFile(exportFile);
            renameFile(exportFile+".tmp", exportFile);

            if (category.isDebug4On()) {
                category.debug4("Sucessfully completed Incident state export");
            }

        } catch(IOException ioException) {
            Object[] params = { exportFile+".tmp" };
            category.error(3, params, ioException);
            return;
        }
    }

    /**
     * Attempts to reload the persisted incident state //
     */
    public void reload() {

        if (category.isDebug4On()) {
            category.debug4("About to commence Incident state reload");
        }

        ObjectInputStream in = null;

        if (exportFile == null || exportFile.trim().length() == 0) {
            category.error(12);
            return;
        }

        try {

            // A missing file is expected on a first run and is treated as nothing to reload.
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(exportFile));
            in = new ObjectInputStream(fin);

        } catch(FileNotFoundException fileException) {

            category.debug1("Incident Data file " + exportFile + " does not exist; skipping reload");
            return;

        } catch(IOException ioException) {

            Object[] params = { exportFile };
            category.error(4, params, ioException);
            return;
        }

        // Loop while not at the end of file //
        while (true) {

            String className = null;

            try {

                // Read the class type of the incident //
                className = in.readUTF();

                // Instantiate the incident //
                Class clazz = Class.forName(className);
                // Incident classes need a public no-argument constructor.
                Object incidentObj = clazz.newInstance();

                if (incidentObj instanceof Incident) {

                    Incident incident = (Incident) incidentObj;

                    // Ask the incident to read itself //
                    incident.readExternal(in);

                    // reregister the incident //
                    incidents.put(incident.getIncidentKey(), incident);

                } else {
                    Object[] params = { className };
                    category.error(5, params);
                    return;
                }

            } catch(EOFException eof) {
                // A clean end of file is the normal way out of the loop; note the input stream is
                // not closed on any exit path.
                category.debug4("Finished reading incident cache");
                return;
            } catch(ClassNotFoundException classException) {
                Object[] params = { className };
                category.error(6, params, classException);
                return;
            } catch(InstantiationException instantiationException) {
                Object[] params = { className };
                category.error(7, params, instantiationException);
                return;
            } catch(IllegalAccessException illegalAccessException) {
                Object[] params = { className };
                category.error(8, params, illegalAccessException);
                return;
            } catch(IOException ioException) {
                category.error(9, ioException);
                return;
            }
        }
    }

    /**
     * Renames an existing file //
     */
    private void renameFile(String originalName, String newName) {

        File oldFile = new File(originalName);
        File newFile = new File(newName);

        if (oldFile.exists()) {
            oldFile.renameTo(newFile);
        }
    }

    /**
     * Deletes a file //
     */
    private void deleteFile(String fileName) {

        File file = new File(fileName);

        if (file.exists()) {
            file.delete();
        }
    }
}
