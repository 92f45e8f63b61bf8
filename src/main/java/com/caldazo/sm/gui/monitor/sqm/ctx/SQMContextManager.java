package com.caldazo.sm.gui.monitor.sqm.ctx;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.PreferenceContextFactory;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.prefs.ui.service.PreferenceService;
import com.caldazo.sm.gui.monitor.util.SerializationTool;
import com.caldazo.sm.gui.monitor.util.Trace;

/**
 * Manages the context of SQM to be stored into a persistence mechanism. <BR>
 * The actual persistence mechanism is the preferences database.
 * 
 */
public final class SQMContextManager {

	/**
	 * Unique instance of the manager
	 */
	private static SQMContextManager instance = new SQMContextManager();

	/**
	 * Key to be used for storing the context
	 */
	private static final String PREFERENCE = "kqilist";

	/**
	 * Context of preferences
	 */
	private static final PreferenceContext CONTEXT = PreferenceContextFactory
			.makeUserContext("kqianalyzer", "entities");

	/**
	 * Hidden constructor. <BR>
	 */
	private SQMContextManager() {
	}

	/**
	 * Returns the unique instance of the context manager. <BR>
	 * 
	 * @return the unique instance of the context manager
	 */
	public static SQMContextManager get() {
		return instance;
	}

	/**
	 * Returns the saved SQM context. <BR>
	 * If no previous SQM context stored returns null. <BR>
	 * This is the case when no context has been stored before. <BR>
	 * 
	 * @return the saved SQM context
	 */
	public SQMContext getSQMContext() {
		// Stays null unless a stored value is found and deserialized; any failure below is logged
		// and also yields null.
		SQMContext result = null;
		if (Trace.isDebug4On())
			Trace.debug4("SQM Pref: retreiving context...");
		try {
			if (Trace.isDebug4On())
				Trace.debug4("SQM Pref: look up pref service...");
			PreferenceService service = (PreferenceService) ServiceManager.getServiceManager()
					.lookupService(PreferenceService.class);
			if (Trace.isDebug4On())
				Trace.debug4("SQM Pref: pref service:" + service);
			Preference p = null;
			// A missing or inactive preference service is treated the same as "nothing stored"
			// rather than as an error.
			if (service != null && service.isActive()) {
				if (Trace.isDebug4On())
					Trace.debug4("SQM Pref: retreive preference...");
				// retreives remote user preference
				p = service.lookupPreference(CONTEXT);
				if (Trace.isDebug4On())
					Trace.debug4("SQM Pref: preference:" + p);
			}
			if (p != null) {
				// searches for value
				Object t = p.getPreference(PREFERENCE, (Object) null);
				// An absent key means no context was ever saved; the stored value is expected to
				// be the byte array written by saveSQMContext.
				if (t != null) {
					// deserialize context
					if (Trace.isDebug4On())
						Trace.debug4("SQM Pref: deserializing...");
					result = (SQMContext) SerializationTool
							.deserialize((byte[]) t);
					if (Trace.isDebug4On())
						Trace.debug4("SQM Pref: context:" + result);
				}
			}
		} catch (Exception e) {
			// Lookup, cast and deserialization failures are all swallowed here, so callers only
			// ever see a context or null.
			Trace.error(e);
		}
		if (Trace.isDebug4On())
			Trace.debug4("SQM Pref: returning:" + result);
		return result;
	}

	/**
	 * Saves the current context of SQM in the preference database. <BR>
	 * 
	 * @param context
	 *            the current context of SQM to be saved
	 */
	public void saveSQMContext(SQMContext context) {
		if (Trace.isDebug4On())
			Trace.debug4("SQM Pref: saving SQM context...");
		try {
			// serializes context
			UserPreference pref = new UserPreference(CONTEXT);
			pref.setPreference(PREFERENCE, SerializationTool.serialize(context));
			if (Trace.isDebug4On())
				Trace.debug4("SQM Pref: preference locally created.");
			// searches for preference service
			PreferenceService service = (PreferenceService) ServiceManager.getServiceManager()
					.lookupService(PreferenceService.class);
			if (Trace.isDebug4On())
				Trace.debug4("SQM Pref: preference service:" + pref);
			// saves the preference in the database
			if (service.isActive()) {
				service.savePreference(pref);
				if (Trace.isDebug4On())
					Trace.debug4("SQM Pref: preference save performed.");
			}
			if (Trace.isDebug4On())
				Trace.debug4("SQM Pref: saveSQMContext returning...");
		} catch (Exception e) {
			// Save failures are logged only; the caller is never told the context was not
			// persisted.
			Trace.error(e);
		}
	}
}
