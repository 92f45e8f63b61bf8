/*
 * Holds the one PreferenceData object that all diagrams share. It is filled from
 * svceditor.properties when the manager is first requested and written back by
 * saveGlobalPreference. Callers change the returned PreferenceData in place and then save. The
 * file is read only in the constructor, so later edits to it are not picked up by a running
 * instance.
 */
package com.valvalia.sqm.svc.model.ui.editor.preference;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The diagram preferences shared by every diagram, kept in svceditor.properties under the
 * preferences folder (com.caldazo.prefs.home, by default ~/.caldazo/preferences).
 */
public final class SVCEditorPreferenceManager {

    /**
     * Created lazily on the first call to get; get is synchronized so two threads cannot create
     * two instances.
     */
    private static SVCEditorPreferenceManager manager = null;
    private final CTLogger log = LoggingManager.getLogger(SVCEditorPreferenceManager.class);
    private final PreferenceData global = new PreferenceData();
    private final File file = new File(System.getProperty("com.caldazo.prefs.home",
        System.getProperty("user.home") + File.separator + ".caldazo" + File.separator + "preferences"),
        "svceditor.properties");

    private SVCEditorPreferenceManager() {
        // With no file yet, both flags keep their defaults of true.
        if (!file.exists())
            return;
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            }
            finally {
                in.close();
            }
            // A missing key reads as true, and any value other than "true" (case ignored) reads as
            // false.
            global.setKqiModelVisible(Boolean.valueOf(p.getProperty("kqiModelVisible", "true")).booleanValue());
            global.setClauseStatusVisible(Boolean.valueOf(p.getProperty("clauseStatusVisible", "true")).booleanValue());
        }
        catch (Exception e) {
            // If the file cannot be read, the error is logged and the defaults stay.
            log.error(e);
        }
    }

    public static synchronized SVCEditorPreferenceManager get() {
        if (manager == null)
            manager = new SVCEditorPreferenceManager();
        return manager;
    }

    public PreferenceData getGlobalPreference() {
        return global;
    }

    public void saveGlobalPreference() {
        Properties p = new Properties();
        p.setProperty("kqiModelVisible", String.valueOf(global.isKqiModelVisible()));
        p.setProperty("clauseStatusVisible", String.valueOf(global.isClauseStatusVisible()));
        // Creates the preferences folder on the first save.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Both flags are always written, as "true" or "false", which is the form the
                // constructor reads back.
                p.store(out, null);
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            log.error(e);
        }
    }
}
