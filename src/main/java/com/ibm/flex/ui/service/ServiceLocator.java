package com.ibm.flex.ui.service;

import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;

/**
 * Helper class used to lookup specifics SERVICES.
 */
public class ServiceLocator {
	/** The class instance. */
	private static ServiceLocator serviceLocator = new ServiceLocator();
	/** The registrar. */
	protected SessionRegistrar registrar = null;


	/**
	 * Disabled constructor.
	 */
	protected ServiceLocator() {
		// The registrar is fetched once, when the single instance is built at class load.
		registrar = SessionRegistrar.getSessionRegistrar();
	}


	/**
	 * Singleton accessor method.
	 */
	public static ServiceLocator getServiceLocator() {
		return serviceLocator;
	}


	/**
	 * Return the preference management session.
	 * 
	 * @return the preference management session.
	 */
	public PreferenceManagementLocal getPreferenceManagementLocal() throws OMException {
		// Looks up the "Preference" session under the name "default". Every call goes through the
		// registrar, because nothing is cached here.
		return (PreferenceManagementLocal) registrar.lookupSession("Preference", "default");
	}
}
