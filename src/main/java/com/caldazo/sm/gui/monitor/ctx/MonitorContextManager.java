/*
 * Persists the monitor's user settings through the preference service in two separate user
 * contexts. One context holds the table, contract and diagnose preferences; the other holds a
 * layout configuration. loadPreferences copies a stored preference into each of the three
 * preference singletons and then notifies them. getCurrentPreference and savePreference go the
 * other way, building a fresh user preference from those same singletons. The configuration is
 * stored as one serialized byte array under the "CONF" key, written by saveConfiguration and read
 * back as a List by loadConfiguration.
 */
package com.caldazo.sm.gui.monitor.ctx;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.PreferenceContextFactory;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.prefs.ui.service.PreferenceService;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.util.SerializationTool;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * In charge of managing a SLA context data
 */
public class MonitorContextManager {

    private static MonitorContextManager instance = new MonitorContextManager();

    /**
     * Looked up once, when the shared instance is created during class initialisation, and reused
     * by every load and save below.
     */
    private PreferenceService service =
        (PreferenceService) ServiceManager.getServiceManager().lookupService(PreferenceService.class);

    /**
     * Both contexts use the same first key but differ in the second, so preferences and
     * configuration are stored and looked up as separate entries.
     */
    private static final PreferenceContext CONTEXT_PREF = PreferenceContextFactory.makeUserContext("slamonitor",
                                                                                                   "monitorpref");

    private static final PreferenceContext CONTEXT_CONF = PreferenceContextFactory.makeUserContext("slamonitor",
                                                                                                   "monitorconf");

    /**
     * return the unique instance of the class
     * 
     * @return MonitorContextManager
     */
    public static MonitorContextManager get() {
        return instance;
    }

    /**
     * loads user preferences
     */
    public void loadPreferences() {
        Preference preference = service.lookupPreference(CONTEXT_PREF);
        // When nothing has been stored yet, the three preference objects are left with their
        // current values and no change notification is sent.
        if(null!=preference){
	        TablePreference.get().set(preference);
	        ContractPreference.get().set(preference);
	        DiagnosePreference.get().set(preference);
	        
	        // All three set calls finish before any preferenceChanged call, so every preference
	        // object already holds the stored values when the first one is told of the change.
	        TablePreference.get().preferenceChanged();
	        ContractPreference.get().preferenceChanged();
	        DiagnosePreference.get().preferenceChanged();
        }
    }

    /**
     * loads the configuration (if any)
     * 
     * @return List
     */
    public List loadConfiguration() {
        Preference pref = service.lookupPreference(CONTEXT_CONF);
        if (pref != null) {
            // The null default means a context saved without a "CONF" entry also ends in a null
            // result.
            Object temp = pref.getPreference("CONF", null);
            if (temp != null) {
                try {
                    // The stored value must be the byte array written by saveConfiguration. A
                    // failed cast or deserialization is logged and returns null, so callers see
                    // the same result as when nothing was saved.
                    return (List) SerializationTool.deserialize((byte[]) temp);
                }
                catch (Exception e) {
                    Trace.error(e);
                    return null;
                }
            }
        }
        // Reached when the context or its "CONF" entry is absent.
        return null;
    }

    /**
     * saves current configuration in the underlying service
     * 
     * @param descriptor out: the description of the current configuration
     */
    public void saveConfiguration(ArrayList descriptor) {

        if (Trace.isDebug1On())
            Trace.debug1("Saving SLA Monitor configuration:");
        // The descriptor contents are printed only when debug level 4 is on, and never for a null
        // descriptor.
        if (Trace.isDebug4On() && descriptor != null)
            Trace.debug1("descriptors:" + descriptor.toString());

        UserPreference pref = new UserPreference(CONTEXT_CONF);
        try {
            // Serializing and saving share one try block, so a serialization failure is logged and
            // nothing is stored; the closing debug message is still written.
            pref.setPreference("CONF", SerializationTool.serialize(descriptor));
            service.savePreference(pref);
        }
        catch (Exception e) {
            Trace.error(e);
        }

        if (Trace.isDebug1On())
            Trace.debug1("SLA Monitor configuration saved.");
    }

    /**
     * Builds a new, unsaved UserPreference in the preference context and lets each of the three
     * preference objects write its values into it. savePreference stores this object, and callers
     * can also use it to read the current values without saving.
     */
    public Preference getCurrentPreference(){
        // saving preferences
        UserPreference pref = new UserPreference(CONTEXT_PREF);
        TablePreference.get().savePreference(pref);
        ContractPreference.get().savePreference(pref);
        DiagnosePreference.get().savePreference(pref);
        return pref;
    }
    
    public void savePreference() {

        if (Trace.isDebug1On())
            Trace.debug1("Saving SLA Monitor preferences...");

        // saving preferences
        service.savePreference(getCurrentPreference());

        if (Trace.isDebug1On())
            Trace.debug1("SLA Monitor preferences saved.");
    }

}
