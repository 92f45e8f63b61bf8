package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;

/**
 * AbstractKqiModel
 *
 * Description:
 * This is THE class which knows what is a KQI
 *
 *
 */
public class AbstractKqiModel
{
	// attributes

	/**
	 * The template used for the ctor
	 */
	private KQIModelData template = null;

	/**
	 * The logger
	 */
	protected CTLogger trace = LoggingManager.getLogger(getClass());

	/**
	 * The tag list
	 */
	private String tagList = null;

	/**
	 * The weight unit
	 */
	private Integer weightUnit = null;
	
	
	// constructors
	
	private AbstractKqiModel()
	{
	}
	

	/**
	 * Constructor
	 * @param template : the template used for this KQI, must not be null
	 */
	protected AbstractKqiModel(
		KQIModelData template)
	{
		this();

		// A null template fails here with an Error, before any field is set, so every constructed
		// model has a non-null template and toString can use it.
		if (template == null)
			throw new Error("The template is null");
		this.template = template;
		// Any exception while reading the tag list or weight unit is swallowed. The field then
		// stays null, and equals treats null as matching only another null.
		try	{
			this.tagList = template.getTagList();
			this.weightUnit = template.getWeightUnit();
		}	
		catch (Exception e) {	}

		
	}
	
	// methods
	
	/**
	 * Returns the tag List
	 * @return String
	 */
	public String getTagList()
	{
		return tagList;
	}
	
	/**
	 * Returns the weight unit
	 * @return Integer
	 */
	public Integer getWeightUnit()
	{
		return weightUnit;
	}
	
	/**
	 * Returns the model name of the template
	 * @return : String
	 */
	public String toString()
	{
		return template.getModelName();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(
		Object that)
	{
		// Only the tag list and weight unit are compared here. The template and its model name
		// take no part in equality at this level.
		if (!(that instanceof AbstractKqiModel))
			return false;
		AbstractKqiModel thiat = (AbstractKqiModel) that;
		
		// tags
		if (this.tagList != null)
		{
			if (! this.tagList.equals(thiat.getTagList())) 
				return false;
		}
		else if (thiat.getTagList() != null)
			return false;
		
		// weight unit
		if (this.getWeightUnit() != null)
		{
			if (! this.getWeightUnit().equals(thiat.getWeightUnit()))
				return false;
		}
		else if (thiat.getWeightUnit() != null)
			return false;
		
				
		return true;
	}
}
