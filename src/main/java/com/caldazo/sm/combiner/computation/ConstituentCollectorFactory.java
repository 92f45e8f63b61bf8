package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.CollectorNotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory that provides access to the constituent collectors.
 * 
 */
public final class ConstituentCollectorFactory {
	/**
	 * A container for all the collectors based on the marker interface.
	 */
	private final Map collectors = new HashMap();

	/**
	 * Singleton instance of the Collector factory.
	 */
	private static volatile ConstituentCollectorFactory instance = null;

	/**
	 * Disallow multiple instances.
	 */
	private ConstituentCollectorFactory() {
	}

	/**
	 * Get the only instance of this Factory: the only way to get it.
	 * 
	 * @return The unique instance of the factory.
	 */
	public final static ConstituentCollectorFactory getInstance() {
		// The instance is created lazily on the first call.
		if (instance == null) {
			instance = new ConstituentCollectorFactory();
		}
		return instance;
	}

	/**
	 * Register a Collector.
	 * 
	 * <p>
	 * Each interface is intended to serve one Collector.
	 * </p>
	 * 
	 * @param collector The Collector to register.
	 */
	public final void registerCollector(Class collector) {
		// The class is stored as both key and value, so getCollector instantiates the registered
		// class itself. Registering the same class again simply overwrites the entry.
		collectors.put(collector, collector);
	}

	/**
	 * Given a marker interface identifying an SNA-specific domain: get the matching Collector.
	 * 
	 * @param collectorClass marker interface for collector class
	 * @return The Collector, or null if it cannot be instantiated.
	 * @throws CollectorNotFoundException if the class has not been registered
	 */
	public final ConstituentCollector getCollector(Class collectorClass) throws CollectorNotFoundException {
		// if the collector hasn't been registered, throw an exception
		if (!collectors.containsKey(collectorClass)) {
			// Unregistered classes fail here, before any instantiation is tried.
			throw new CollectorNotFoundException(collectorClass);
		}

		// get the implementation class
		Class collector = (Class) collectors.get(collectorClass);

		// instantiate an object
		try {
			// A fresh collector is created on every call, using the public no-argument
			// constructor.
			return (ConstituentCollector) collector.newInstance();
		} catch (IllegalAccessException iae) {
			// Access and instantiation failures return null rather than throwing, so callers must
			// handle a null collector.
			return null; // TODO Do something with this exception.
		} catch (InstantiationException ie) {
			return null; // TODO Do something with this exception.
		}
	}

}
