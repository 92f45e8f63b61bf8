package com.caldazo.db.jdbc.extension;

/**
 * The DriverExtensionManagerFactory class is a factory of the DriverExtensionManager interface 
 * implementations. 
 */
public final class DriverExtensionManagerFactory {
	
	/**
	 * Returns an implementation of the DriverExtensionManager interface; the class name of  
	 * the desired implementation is used as input. 
	 * 
	 * @param	impl			the class name of the desired implementation
	 * @return	the default implementation if no class name is given, or <code>null</code>
	 * 			if the class cannot be instantiated as a DriverExtensionManager
	 */
	public static final DriverExtensionManager getDriverExtensionManager(String impl) {

		// Locks on the class object, so lookups from all threads run one at a time.
		synchronized (DriverExtensionManagerFactory.class) {
			// A null or empty name yields the default manager instead of null.
			if ((impl == null) || (impl.length() == 0)) {
				return DriverExtensionManagerFactory.getDefaultDriverExtensionManager();
			}

			Object object = null;
		
			try {
				// Every instantiation failure is swallowed, so callers see only a null return and
				// must check for it.
				object = Class.forName(impl).newInstance();
			} 
			catch (Exception e) {

				object = null;
			}

			// A class that loads but does not implement DriverExtensionManager also yields null.
			if ((object == null) || (!(object instanceof DriverExtensionManager))) {
				return null;
			}
			else {
				return (DriverExtensionManager)object;
			}
		}
	}

	/**
	 * Returns the default implementation of the DriverExtensionManager interface. 
	 */
	public static final DriverExtensionManager getDefaultDriverExtensionManager() {
		
		// Returns a new instance on each call; nothing is cached.
		return new DriverDefaultExtensionManager();
	}
}
