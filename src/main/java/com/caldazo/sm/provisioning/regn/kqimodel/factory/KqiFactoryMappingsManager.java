package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.KqiFactoryMappingsParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages a list of KqiFactoryMapping objects.
 * A KqiFactoryMappingsManager is a singleton object, therefore, only a unique instance
 * exists at most.
 */
public class KqiFactoryMappingsManager {
	
	private static KqiFactoryMappingsManager instance = null;
	
	private final List factoryMappings;
	
	protected CTLogger trace;
	
	private KqiFactoryMappingsManager() {
		trace = LoggingManager.getLogger(getClass());
		factoryMappings = new ArrayList();
	}

	/**
	 * Retrieves a unique instance of the KqiFactoryMappingsManager.
	 * If no one exists previously, a new one is created.
	 * 
	 * @return a KqiFactoryMappingsManager instance 
	 */
	public static KqiFactoryMappingsManager getKqiFactoryMappingsManager() {
		// The lazy creation is unsynchronized, so concurrent first calls may create two instances.
		if (instance == null) {
			instance = new KqiFactoryMappingsManager();
		}
		return instance;
	}
	
	/**
	 * Adds a KqiFactoryMapping to the manager 
	 * 
	 * @param kqiFactoryMapping, a KqiFactoryMapping to add.
	 */
	public void add(KqiFactoryMapping kqiFactoryMapping) {
		if (trace.isDebug1On()) {
			// This logs the list as it is before the addition, not the mapping being added.
			trace.debug1(new StringBuffer().append("KqiFactoryManager: add: ")
					.append(factoryMappings).toString());
		}
		factoryMappings.add(kqiFactoryMapping);
	}
	
	public void clear() {
		factoryMappings.clear();
	}
	
	public KqiFactoryMapping[] getAll() {
		return (KqiFactoryMapping[]) factoryMappings.toArray(new KqiFactoryMapping[0]);
	}
	
	/**
	 * Initializes the manager with all the mappings defined in givven file.
	 * 
	 * @param mappingsFile
	 *            the path to an XML file that contains the mappings to load.
	 * @throws RegionalizationException
	 *             in case of parsing error.
	 */
	public void init(final String mappingsFile) throws RegionalizationException {
		// Previous mappings are dropped first; on a parse failure the manager stays empty. Filling
		// the list is left to the parser.
		clear();
		try {
			final KqiFactoryMappingsParser parser = 
				new KqiFactoryMappingsParser(mappingsFile);
			parser.parse();
		} catch (final ParsingException e) {
			trace.error(e);
			throw new RegionalizationException(e);
		} catch (final FileNotFoundException e) {
			trace.error(e);
			throw new RegionalizationException(e);
		}
	}
}
