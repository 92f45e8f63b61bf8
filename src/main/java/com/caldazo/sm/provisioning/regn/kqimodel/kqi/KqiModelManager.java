package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers.CombinedKQIModelBuilder;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers.SimpleKQIModelBuilder;
import com.caldazo.sm.provisioning.regn.RegionalizationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keep a tracks of templates of type com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData
 *
 *
 */
public class KqiModelManager
{
	// attributes

	// for the singleton
	private static KqiModelManager instance = null;
	
	/** The templates for regionalization */
	private final Map templates;

	/** The logger */
	protected CTLogger trace = LoggingManager.getLogger(getClass());
		
	
	// constructors
	
	private KqiModelManager()
	{
		// Templates are keyed by model name, so a later entry with the same name replaces an
		// earlier one.
		templates = new HashMap();
	}
	
	
	/**
	 * Singleton pattern.
	 * 
	 * @return the one and only instance of this class.
	 */
	public static KqiModelManager getKqiModelTemplateManager()
	{
		// Lazy creation with no synchronization: concurrent first calls could each create an
		// instance.
		if (instance == null)
		{
			instance = new KqiModelManager();
		}
		
		return instance;
	}
	
	// methods
	
	/**
	 * Adds an template to this manager.
	 */
	public void add(
		KQIModelData template)
	{
		if (this.trace.isDebug1On()) this.trace.debug1("KqiTemplateManager: add : " + template);
		// A null template fails here on getModelName. A duplicate name silently overwrites the
		// stored template.
		this.templates.put(template.getModelName(), template);
	}
	
	
	/**
	 * Clears the contents of this manager.
	 */
	public void clear()
	{
		this.templates.clear();
	}
	
			
	/**
	 * Gets the kqi model from the template given this kqi model name.
	 * 
	 * @param modelName the template name.
	 * @return the corresponding template (not null).
	 * @exception RegionalizationException if no such template.
	 */
	public KQIModelData get(
		String modelName)
		throws RegionalizationException
	{
		// A missing name is turned into an exception, so callers never receive null.
		KQIModelData t = (KQIModelData) this.templates.get(modelName);
		if (t == null)
		{
			throw new RegionalizationException("No such KQI model template: " + modelName);
		}
		return t;	
	}
	
	
	/**
	 * Returns all the KQI model templates.
	 * 
	 * @return all the kqi model template (can be empty but not null).
	 */
	public KQIModelData[] getAll()
	{
		// Returns a new array each call. It is empty, not null, when no templates are loaded.
		return (KQIModelData[])(this.templates.values()).toArray(new KQIModelData[0]);
	}
	
				
	/**
	 * Initialises the KQI models template from the xml source.
	 * 
	 * @param file the template definitions, in XML format
	 * @exception RegionalizationException if an error occurs.
	 */
	public void init(
		String file)
		throws RegionalizationException
	{
		// The old templates are dropped before parsing, so if parsing fails the manager is left
		// empty.
		this.clear();
		try
		{
			// use the builder to translate
			SimpleKQIModelBuilder templateBuilder = SimpleKQIModelBuilder.getInstance();
			CombinedKQIModelBuilder templateBuilder1 = CombinedKQIModelBuilder.getInstance();
			// Combined models are built first but appended after the simple ones. If a combined
			// model shares a name with a simple one, the combined model wins in the loop below.
			List combinedModels = templateBuilder1.buildCombinedKQIModels("Dana", file);
			List models = templateBuilder.buildSimpleKQIModels("Dana", file);
			
			// ok now loop on it
			models.addAll(combinedModels);
			for (int i=0; i<models.size(); i++)
			{
				KQIModelData model = (KQIModelData) models.get(i);
				templates.put(model.getModelName(), model);
			}				
		}
		catch (Exception exc)
		{
			// Any failure from either builder is wrapped in a RegionalizationException.
			throw new RegionalizationException(exc);
		}
	
	}
					
				
	
}
