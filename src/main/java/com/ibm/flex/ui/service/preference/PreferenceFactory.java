package com.ibm.flex.ui.service.preference;

import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.ibm.flex.ui.data.util.SerializationHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Helper class to serialize and deserialize preference members before and after
 * their transfer over the wire. Each call returns a new preference carrying a
 * copy of the source preference's context.
 * </p>
 * <p>
 * Rather than handling the preference as a whole we walk through the members
 * and de/serialize each.
 * </p>
 */
public class PreferenceFactory {

	/**
	 * Helper method to resolve serialization of a preference.
	 * 
	 * @param pref
	 *            - preference whose Object based members should be serialized
	 *            (should implemet java.io.Serialisable or java.io.Externalisable)
	 * @return - host object
	 */
	public static Preference getSerializedPreference(Preference pref)
			throws Exception {

		Preference userPref = getUserPreference(pref);
		Map constituents = pref.getConstituents();
		Iterator it = constituents.keySet().iterator();

		while (it.hasNext()) {

			// Keys must be Strings; any other key type fails this cast.
			String key = (String) it.next();
			// Every member must implement Serializable, otherwise the cast throws
			// ClassCastException and the whole call fails rather than skipping that member.
			userPref.setPreference(key, SerializationHelper
					.serialize((Serializable) constituents.get(key)));
		}

		return userPref;
	}

	/**
	 * Helper method to resolve deserialization of a preference.
	 * 
	 * @param pref
	 *            - preference whose serialized members should be deserialized,
	 *            may be null
	 * @return - host object, or null if pref is null
	 */
	public static Preference getDeserializedPreference(Preference pref)
			throws Exception {

		if (pref == null) {
			return null;
		}

		Preference userPref = getUserPreference(pref);
		Map constituents = pref.getConstituents();
		Iterator it = constituents.keySet().iterator();

		while (it.hasNext()) {

			String key = (String) it.next();
			// Every stored value must be a byte[]; anything else throws ClassCastException and no
			// preference is returned.
			userPref.setPreference(key, SerializationHelper.deserialize((byte[]) constituents
					.get(key)));
		}

		return userPref;
	}

	/*
	 * Helper method to instantiate the correct and compatible client object
	 * based on our interface definition.
	 */
	private static Preference getUserPreference(Preference pref) {

		PreferenceContext ctx = pref.getPreferenceContext();
		// The result is always a UserPreference whatever the source type, in both directions.
		Preference userPref = new UserPreference();
		// Only root context, sub context and preference name are copied into the new context.
		userPref.getPreferenceContext()
				.setRootContext(ctx.getRootContext());
		userPref.getPreferenceContext().setSubContext(ctx.getSubContext());
		userPref.getPreferenceContext().setPreferenceName(
				ctx.getPreferenceName());

		return userPref;
	}
}
