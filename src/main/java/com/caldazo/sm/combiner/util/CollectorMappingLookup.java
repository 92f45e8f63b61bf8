/*
 * Learns, from model instantiation tags, which resource type and which position counted from the
 * end of an indicator's GI string belong to each KQI model, then resolves indicator snapshots to
 * those resources through ResourceManagerFacade. mapModel fills two maps keyed by model name, and
 * getResource, getResourceType and containsMapping read them by the snapshot's indicator class
 * name, so a model must be mapped before its snapshots are looked up. One shared instance is
 * created on the first getInstance call.
 */
package com.caldazo.sm.combiner.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.util.FastTokenizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectorMappingLookup {

	private static CollectorMappingLookup instance = null;

	private Map modelResourceIndexMap = null;
	
	private Map modelResourceTypeMap = null;
	
	private FastTokenizer tokenizer = null;
	
	private ResourceManagerFacade resourceFacade = null;

	/**
	 * Default GI separator, replaced by the "com.caldazo.gi.ui.deliminator" property of the
	 * "dom/gi" service configuration when it is set; any failure during that lookup keeps this
	 * default.
	 */
	private String giDeliminator = "/";

	private CollectorMappingLookup() {
		try {
			URLPropertiesConfiguration config = null;
			ConfigurationManager cfgManager = ConfigurationManagerFactory
					.getInstance();
			config = (URLPropertiesConfiguration) cfgManager.lookup("service",
					"dom/gi");
			String uiSeperator = config
					.getProperty("com.caldazo.gi.ui.deliminator");
			if (uiSeperator != null) {
				giDeliminator = uiSeperator;
			}
		} catch (Exception e) {
		}
		
		//init internal structures
		modelResourceIndexMap = new HashMap();
		modelResourceTypeMap = new HashMap();
		// Built after the separator is resolved, so it splits GIs on the configured value.
		tokenizer = new FastTokenizer(giDeliminator);
		resourceFacade = ResourceManagerFacade.getInstance();
	}

	public static CollectorMappingLookup getInstance() {

		if (instance == null) {
			instance = new CollectorMappingLookup();
		}

		return instance;

	}

	public void mapModel(KqiModelValue model) {
		// An OMIllegalStateException stops the scan silently, and tags mapped before it stay in
		// the maps.
		try {
			List instTags = model.extractInstantiationTags();
			for (int i = 0; i < instTags.size(); i++) {
				// For a tag "COMBINER_GI_2_Cell", splitting on "_" gives tokens 2 = "2" and 3 =
				// "Cell". A later matching tag for the same model overwrites the earlier entry.
				if (instTags.get(i).toString().startsWith("COMBINER_GI")) {
					//get instatiation tags
					instTags.get(i).toString();
					// tag format: COMBINER_GI_<index from end of GI>_<resource type>
					FastTokenizer tagTokenizer = new FastTokenizer("_");
					List tags = tagTokenizer.parse(instTags.get(i).toString());
					String resourceType = tags.get(3).toString();
					int resourceIndex = Integer.parseInt(tags.get(2).toString());
					modelResourceIndexMap.put(model.getModelName(),new Integer(resourceIndex));
					modelResourceTypeMap.put(model.getModelName(),resourceType);
				}
			}
		} catch (OMIllegalStateException e) {
		}
	}
	
	public Resource getResource(IndicatorSnapshot snapshot) {
		String modelName = snapshot.getIndicator().getIndicatorClass().getName();
		Integer index = (Integer)modelResourceIndexMap.get(modelName);
		String resourceTypeName = (String)modelResourceTypeMap.get(modelName);
		String gi = snapshot.getIndicator().getResource().getGI();
		List tokens = tokenizer.parse(gi);
		// With GI "a/b/c" and index 2, size 3 minus 2 picks token 1, "b"; index 1 picks the last
		// token.
		String resourceName = (String)tokens.get(tokens.size()-index.intValue());
		ResourceType rt = resourceFacade.getResourceType(resourceTypeName);
		Resource resource = resourceFacade.getResource(rt, resourceName);
		return resource;
	}
	
	public ResourceType getResourceType(IndicatorSnapshot snapshot) {
		String modelName = snapshot.getIndicator().getIndicatorClass().getName();
		String resourceTypeName = (String)modelResourceTypeMap.get(modelName);
		ResourceType rt = resourceFacade.getResourceType(resourceTypeName);
		return rt;
	}
	
	/**
	 * Checks only the index map, which mapModel always fills together with the type map.
	 */
	public boolean containsMapping(IndicatorSnapshot snapshot) {
		if (modelResourceIndexMap.containsKey(snapshot.getIndicator().getIndicatorClass().getName())) {
			return true;
		} else {
			return false;
		}
	}
}
