package com.caldazo.component;

import java.util.HashMap;

/**
 * Registry to register and provide components.
 * 
 */
public final class ComponentManager {
	/**
	 * Private constructor - this will create the singleton.
	 */
	private ComponentManager() {
	}

	/**
	 * The singleton instance.
	 */
	private static ComponentManager instance = new ComponentManager();

	/**
	 * Get the implementation of the specified interface.
	 * 
	 * @param interfaceType
	 *            the interface
	 * @return the implementation
	 * @exception ComponentException
	 *                If there is no implementation
	 */
	public Object getImplementation(Class interfaceType) {
		// Lookup is keyed by the fully qualified class name, so this matches only what register
		// stored under the same Class.getName().
		String interfaceName = interfaceType.getName();
		return getImplementation(interfaceName);
	}

	/**
	 * Get the implementation of the specified interface.
	 * 
	 * @param interfaceName
	 *            the interface
	 * @return the implementation
	 * @exception ComponentException
	 *                If there is no implementation
	 */
	public Object getImplementation(String interfaceName) {
		// The map is unsynchronized, so concurrent register and lookup calls need external
		// ordering.
		Object implementation = components.get(interfaceName);
		if (implementation == null) {
			// Absence is reported as an unchecked exception rather than a null return, so callers
			// never see null here.
			throw new ComponentException("No implementation for " + interfaceName + " registered");
		}

		return implementation;
	}

	/**
	 * Get the implementation of the specified interface, or null if there is none.
	 * 
	 * @param interfaceType
	 *            the interface
	 * @return the implementation or null
	 */
	public Object tryGetImplementation(Class interfaceType) {
		return components.get(interfaceType.getName());
	}

	/**
	 * Register an interface and its implementation.
	 * 
	 * @param interfaceType
	 *            the interface
	 * @param component
	 *            the component implementing the interface
	 */
	public void register(Class interfaceType, Object component) {
		// Null components are rejected up front because a null value in the map would look like
		// "not registered" to getImplementation.
		if (component == null) {
			throw new IllegalArgumentException("component is null");
		}

		if (interfaceType == null) {
			throw new IllegalArgumentException("interface is null");
		}

		String interfaceName = interfaceType.getName();

		// Each interface name may be registered only once; a second registration throws instead of
		// replacing the first.
		if (components.containsKey(interfaceName)) {
			throw new ComponentRegistrationException("Component implementing " + interfaceName
					+ " already registered");
		}

		components.put(interfaceName, component);
	}

	/**
	 * The mappings of interfaces to implementations.
	 */
	private HashMap components = new HashMap();

	/**
	 * Get the singleton instance of the component registry.
	 * 
	 * @return the instance
	 */
	public static ComponentManager getInstance() {
		// The instance is created eagerly at class load, so every caller shares one registry.
		return instance;
	}
}
