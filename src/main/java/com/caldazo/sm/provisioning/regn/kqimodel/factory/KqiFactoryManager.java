package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.KqiFactoryParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages a list of KqiFactory objects.
 * A KqiFactoryManager is a singleton object, therefore, only a unique instance
 * exists at the most.
 */
public class KqiFactoryManager {

	/**
	 * The lazy creation is unsynchronized, so concurrent first calls may create two instances.
	 */
	private static KqiFactoryManager instance = null;

	private final List factories;

	protected CTLogger trace;

	private KqiFactoryManager() {
		this.trace = LoggingManager.getLogger(getClass());
		factories = new ArrayList();
	}

	/**
	 * Retrieves a unique instance of the KqiFactoryManager.
	 * If no one exists previously, a new one is created.
	 * 
	 * @return a KqiFactoryManager instance.
	 */
	public static KqiFactoryManager getKqiFactoryManager() {
		if (instance == null) {
			instance = new KqiFactoryManager();
		}
		return instance;
	}

	/**
	 * Adds a KqiFactory to the manager.
	 * 
	 * @param factory
	 *            a KqiFactory to add.
	 */
	public void add(final KqiFactory factory) {
		if (trace.isDebug1On()) {
			trace.debug1(new StringBuffer().append("KqiFactoryManager: add: ").append(factory).toString());
		}
		factories.add(factory);
	}

	public void clear() {
		factories.clear();
	}

	public KqiFactory[] getAll() {
		return (KqiFactory[]) factories.toArray(new KqiFactory[0]);
	}

	/**
	 * Initializes the manager with all the factories defined in givven file.
	 * 
	 * @param factories
	 *            the path to an XML file that contains the factories to load.
	 * @throws RegionalizationException
	 *             in case of parsing error.
	 */
	public void init(final String factories) throws RegionalizationException {
		// Old factories are discarded before parsing, so a failed parse leaves the manager empty.
		// The parser, not this method, is expected to fill the list through add.
		clear();
		try {
			final KqiFactoryParser parser = new KqiFactoryParser(factories);
			parser.parse();
		} catch (final ParsingException e) {
			trace.error(e);
			e.printStackTrace();
			throw new RegionalizationException(e);
		} catch (final FileNotFoundException e) {
			trace.error(e);
			throw new RegionalizationException(e);
		}
	}
}
