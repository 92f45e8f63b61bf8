package com.caldazo.sm.combiner.util;

/*
 * Class to use as a generic key for validation maps
 * 
 */
public class ModelKey
{
  /** Name of Model */
  private String modelName;
  
  /** Rollup of Model */
  private int rollupId;

  /**
   * Default to use when creating a new key for retrieving a value
   */
  public ModelKey(String model, int rollup)
  {
    modelName = model;
    rollupId = rollup;
  }

  /**
   * getter for the model name
   * @return
   */
  public String getModelName()
  {
    return modelName;
  }
  
  /**
   * getter for the rollupId
   * @return
   */
  public int getRollupId()
  {
    return rollupId;
  }
  
  /**
   * Get a hash code based on the string and int of the key
   */
  public int hashCode()
  {
    // Throws if modelName is null; equal keys give equal hashes because both fields are combined,
    // e.g. "m" with rollup 1 gives 109*31+1 = 3380.
    return modelName.hashCode()*31+rollupId;
  }
  
  /**
   * equals based on string and int of the key
   */
  public boolean equals(Object o)
  {
    // Also rejects null, as instanceof is false for it.
    if (!(o instanceof ModelKey)) return false;
    ModelKey that = (ModelKey)o;
    return that.modelName.equals(this.modelName) && that.rollupId == this.rollupId;
  }

  /**
   * Create a string representation of the model key
   */
  public String toString()
  {
    // Renders as "name:rollup", e.g. "m:1".
    StringBuilder sb = new StringBuilder();
    sb.append(modelName);
    sb.append(':');
    sb.append(rollupId);
    return sb.toString();
  }

}
