/*
 * Exposes preference lookup, save and removal as a service that forwards each call to the local
 * preference management session, fetched from the service locator every time. Before forwarding,
 * the root context is rewritten from a plain user name into the configured user pattern, so stored
 * preferences are keyed by the formatted name. Single lookups and saves pass through
 * PreferenceFactory, which deserializes values on the way back and serializes them on the way out.
 * Removal maps the user but carries no values, and the batch save does neither step.
 */
package com.ibm.flex.ui.service.preference;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.service.OMException;
import com.ibm.flex.ui.service.AbstractServiceBean;
import com.ibm.flex.ui.service.ServiceLocator;

import java.text.MessageFormat;
import java.util.List;

/**
 * <p>
 * PreferenceService Service remote.
 * </p>
 * <p>
 * Delegates to the local preference management service, mapping the user name
 * to the configured user pattern and de/serialising preference values on the
 * way.
 * </p>
 */
public final class PreferenceServiceBean extends AbstractServiceBean {

	private static CTLogger logger =
			LoggingManager.getLogger(PreferenceServiceBean.class);
	/**
	 * MessageFormat pattern with {0} standing for the user name; it is read once in the
	 * constructor and stays null if the configuration lookup fails.
	 */
	private String userPattern;

	public PreferenceServiceBean() {

		if (logger.isDebug1On()) {
			logger
					.debug1("SLAWeb:Created new instance of PreferenceServiceBean.");
		}

		// Configuration errors are only logged, so the bean is still created even when no pattern
		// could be read.
		try {
			ConfigurationManager manager =
					ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration properties =
					(URLPropertiesConfiguration) manager
							.lookup("auth", "webstart");

			userPattern =
					properties.getProperty(
							"com.caldazo.security.auth.pattern",
							"uid={0},ou=People,dc=example,dc=com");

		} catch(ConfigurationException e) {
			logger.error(e);
		} catch (CTException ct) {
			logger.error(ct);
		}
	}

	/*
	 * Gets the session implementation of the service's delegate.
	 */
	protected PreferenceManagementLocal getDelegate() throws OMException {

		// The locator is asked again on every call, so each service method uses whatever local
		// session it returns at that moment.
		ServiceLocator locator = ServiceLocator.getServiceLocator();
		return locator.getPreferenceManagementLocal();
	}

	private final String getUser(final String user) {

		// With the default pattern, user "u1" becomes "uid=u1,ou=People,dc=example,dc=com"; single
		// quotes in a configured pattern act as MessageFormat quote characters.
		return MessageFormat.format(userPattern, user);
	}

	/**
	 * Looks up a preference of the user and deserializes its values.
	 */
	public Preference lookupPreference(PreferenceContext ctx)
			throws PreferenceException, OMException{

		Preference pref;

		try {

			// The delegate is queried with this preference's context, whose root holds the
			// formatted user name rather than the raw one from ctx.
			Preference userPref = new UserPreference(ctx);
			userPref.getPreferenceContext().setRootContext(
					getUser(ctx.getRootContext()));

			if (logger.isDebug4On()) {
				logger
						.debug4("PreferenceServiceBean:lookup root:"
								+ userPref
										.getPreferenceContext()
										.getRootContext());
				logger
						.debug4("PreferenceServiceBean:lookup pref:"
								+ userPref
										.getPreferenceContext()
										.getPreferenceName());
				logger
						.debug1("PreferenceServiceBean:lookup subcontext:"
								+ userPref
										.getPreferenceContext()
										.getSubContext());
			}

			// A null result from the delegate stays null, because getDeserializedPreference
			// returns null for null input.
			pref =
					PreferenceFactory
							.getDeserializedPreference(getDelegate()
									.lookupPreference(
											userPref.getPreferenceContext()));
		} catch (Exception e) {

			// Every failure inside the try, including an OMException from getDelegate, is logged
			// and rethrown wrapped in a PreferenceException.
			logger.error(e);
			throw new PreferenceException(e);
		}

		return pref;
	}

	/**
	 * Serializes the values of a preference of the user and saves it.
	 */
	public void savePreference(Preference pref)
			throws PreferenceException,OMException {

		try {

			// This rewrites the caller's own preference context in place before serialization, so
			// the copy built by getSerializedPreference carries the formatted root.
			pref.getPreferenceContext().setRootContext(
					getUser(pref.getPreferenceContext().getRootContext()));
			Preference pref2 = PreferenceFactory.getSerializedPreference(pref);

			if (logger.isDebug4On()) {
				logger.debug4("PreferenceServiceBean:save root:"
						+ pref2.getPreferenceContext().getRootContext());
				logger.debug4("PreferenceServiceBean:save pref:"
						+ pref2.getPreferenceContext().getPreferenceName());
				logger
						.debug1("PreferenceServiceBean:save subcontext:"
								+ pref2.getPreferenceContext().getSubContext());
			}

			// Only the serialized copy is sent; the caller's preference keeps its unserialized
			// values.
			getDelegate().savePreference(pref2);

		} catch (Exception e) {

			logger.error(e);
			throw new PreferenceException(e);
		}
	}

	/**
	 * Saves the given preferences as they are.
	 */
	public void savePreferences(List prefs)
			throws PreferenceException, OMException {

		// No user mapping or serialization happens here. Every list element must be a Preference
		// or toArray fails with ArrayStoreException, and an empty list yields an empty array.
		getDelegate().savePreferences(
				(Preference[]) prefs.toArray(new Preference[prefs.size()]));
	}

	/**
	 * Removes the preference of the user with the given context.
	 */
	public void removePreference(PreferenceContext ctx)
			throws PreferenceException, OMException {

		if (logger.isDebug4On()) {
			logger
					.debug4("PreferenceServiceBean:delete root:"
							+ ctx.getRootContext());
			logger
					.debug4("PreferenceServiceBean:delete pref:"
							+ ctx.getPreferenceName());
			logger
					.debug1("PreferenceServiceBean:delete subcontext:"
							+ ctx.getSubContext());
		}

		// Unlike lookup and save, exceptions are not caught here, so delegate failures reach the
		// caller unchanged.
		Preference userPref = new UserPreference(ctx);
		userPref.getPreferenceContext().setRootContext(getUser(ctx.getRootContext()));
		getDelegate().removePreference(userPref.getPreferenceContext());
	}
}
