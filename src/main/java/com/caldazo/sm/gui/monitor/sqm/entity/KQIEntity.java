package com.caldazo.sm.gui.monitor.sqm.entity;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;

import java.io.Serializable;

/**
 * Entity object representing the aggregate across a collection of resource that can be a full model or below level <BR>
 * 
 */
public class KQIEntity implements Serializable {

	/**
	 * ID for serialization
	 */
	private static final long serialVersionUID = 7844472684727364797L;

	/**
	 * Name of the model
	 */
	private String modelName = null;

	/**
	 * Name of the resource type
	 */
	private String resourceType = null;

	/**
	 * Names of the resources
	 */
	private String[] resourceNames = null;

  /**
   * Levels of the resources.
   */
  private String[] resourceLevels = null; 
	
	/**
	 * IDs of the resources
	 */
	private int[] resourceIds = null;

  /**
   * Level of the rollup
   */
  private int    rollupId      = -1;
  
	/**
	 * Is the kqi combined : not using any database.
	 */
	private boolean isCombined = false;

  /**
   * Category of the entity 
   */
  private String category = null;
  
	/**
	 * GI string
	 */
	private String gIString = null;

	/**
	 * Entity key
	 */
	private Object entityKey = null;

	/**
	 * Associated model key
	 */
	private KqiModelKey modelKey = null;

  /**
   * @return the category
   */
  public String getCategory() {
    return category;
  }
  
  /**
   * @param category the category to set
   */
  public void setCategory(String category) {
    this.category = category;
  }
	// getters and setters
	
	/**
	 * Is the KQI combined : not linked with any database.
	 * @return whether the KQI is combined
	 */
	public boolean isCombined() {
		return isCombined;
	}	
	
	public void setCombined(boolean isCombined) {
		this.isCombined = isCombined;
	}
	
	
	/**
	 * Returns the name of the model. <BR>
	 * 
	 * @return the name of the model
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * Sets the name of the model. <BR>
	 * 
	 * @param modelName
	 *            the name of the model
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Returns the names of the resources. <BR>
	 * 
	 * @return the names of the resources
	 */
	public String[] getResourceNames() {
		return resourceNames;
	}

	/**
	 * Sets the names of the resources. Thereby sets the kind of entity to be
	 * represented. <BR>
	 * <CODE>null</CODE> means it's model level. <BR>
	 * 
	 * @param resourceNames
	 *            the names of the resources
	 */
	public void setResourceNames(String[] resourceNames) {
		// A null array marks the entity as model level rather than resource level.
		this.resourceNames = resourceNames;
	}

	/**
	 * Returns the type of the resources. <BR>
	 * 
	 * @return the type of the resources
	 */
	public String getResourceType() {
		return resourceType;
	}

	/**
	 * Sets the type of the resources. <BR>
	 * 
	 * @param resourceType
	 *            the type of the resources
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * Returns the key identifying this entity. <BR>
	 * 
	 * @return the key identifying this entity
	 */
	public Object getEntityKey() {
		return entityKey;
	}

	/**
	 * Sets the key identifying this entity. <BR>
	 * 
	 * @param entityKey
	 *            the key identifying this entity
	 */
	public void setEntityKey(Object entityKey) {
		this.entityKey = entityKey;
	}


	/**
	 * Returns the key of the model associated to this entity. <BR>
	 * 
	 * @return the key of the model associated to this entity
	 */
	public KqiModelKey getModelKey() {
		return modelKey;
	}

	/**
	 * Sets the key of the model associated to this entity. <BR>
	 * 
	 * @param modelKey
	 *            the key of the model associated to this entity
	 */
	public void setModelKey(KqiModelKey modelKey) {
		this.modelKey = modelKey;
	}

	/**
	 * Returns the gi string for the entity.
	 * 
	 * @return the gi string for the entity.
	 */
	public String getGIString() {
		return gIString;
	}

	/**
	 * Sets the gi string for the entity
	 * 
	 * @param string
	 *            the gi string
	 */
	public void setGIString(String string) {
		gIString = string;
	}

	public int[] getResourceIds() {
		return resourceIds;
	}

	public void setResourceIds(int[] resourceIds) {
		this.resourceIds = resourceIds;
	}
  public int getRollupId() {
    return rollupId;
  }
  public void setRollupId(int rollupId) {
    this.rollupId = rollupId;
  }

  public String[] getResourceLevels(){
    return resourceLevels;
  }
  
  public void setResourceLevels(String[] resourceLevels){
    this.resourceLevels = resourceLevels;
  }
	
	// helper methods
	
	/**
	 * Creates a key for an entity from a name and a list of resources. <BR>
	 * <CODE>null</CODE> is allowed in the list of resources. <BR>
	 * 
	 * @param kqi
	 *            the name of the entity
	 * @param resources
	 *            the list of resources
	 * @return a key for the entity
	 */
	public static Object makeEntityKey(String kqi, String[] resources) {
		// Both arguments must be non-null and non-empty, otherwise the key would collide with keys
		// of other entities.
		if (kqi == null || resources == null || kqi.length() == 0
				|| resources.length == 0)
			throw new IllegalArgumentException(
					"Parameters for keys cannot be null or empty");
		// Key format is kqi + "+" then each non-null resource followed by "-"; for "K1" and {"a",
		// null, "b"} the key is "K1+a-b-".
		StringBuffer sb = new StringBuffer();
		sb.append(kqi);
		sb.append("+");
		// Null entries are skipped, so {"a", null} and {"a"} produce the same key.
		for (String resource : resources) {
			if (resource != null) {
				sb.append(resource);
				sb.append("-");
			}
		}
		// Returned as Object so callers compare keys with equals; the String form makes equal
		// inputs give equal keys.
		return sb.toString();
	}
    

	private String key = null;

	private String resourceName = null;

	private String breakdown = null;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getBreakdown() {
		return breakdown;
	}

	public void setBreakdown(String breakdown) {
		this.breakdown = breakdown;
	}
}
