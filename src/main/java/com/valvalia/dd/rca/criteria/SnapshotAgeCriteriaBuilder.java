/*
 * Collects the parameters for a SnapshotAgeCriteria and creates it. Either initialize overload
 * reads a required inflection multiple, a required decay conditioner and an optional weight. The
 * values come from properties under "dd.rca.ranking.criteria.<name>" or from a CriteriaDescriptor.
 * buildCriteria passes the stored values to the criterion's three-argument constructor. A decay
 * value of 0 makes the criterion fall back to its per-unit default decay.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.valvalia.rca.spi.criteria.Criteria;
import com.valvalia.rca.spi.criteria.CriteriaException;

public class SnapshotAgeCriteriaBuilder extends AbstractCriteriaBuilder
{
  private static final CTLogger logger = LoggingManager.getLogger (SnapshotAgeCriteriaBuilder.class);

          // -- Constants --------------------------------------

  private   static final String CONFIG_PREFIX               = "dd.rca.ranking.criteria.";
  /**
   * For a criterion named "age" the full key is "dd.rca.ranking.criteria.age.inflectionmultiple".
   */
  private   static final String INFLECTION_ITEM             = ".inflectionmultiple";
  private   static final String DECAY_ITEM                  = ".decayconditioner";
  private   final static String               WEIGHT_ITEM = ".weight";
          
  // -- Private Definitions --------------------------------
  private double inflectionMultiple = 0.0;
  /**
   * Stored here as decayRate but handed to the criterion as its decay conditioner.
   */
  private double decayRate          = 0.0;
  /**
   * Kept at 1.0 when no weight is configured.
   */
  private double weight		      = 1.0;
  // -- Constructor ----------------------------------------
  public SnapshotAgeCriteriaBuilder (){super ();}

  // -- Method Definitions ---------------------------------
  public void initialize (String name) throws CriteriaException
  {
    super.initialize (name);

    String inflectionStr = configuration.getProperty (CONFIG_PREFIX + name + INFLECTION_ITEM);
    if (inflectionStr == null)
        {
          throw new CriteriaException ("Failed to read required config parameter "
                                        + CONFIG_PREFIX + name + INFLECTION_ITEM);
        }

    String decayStr = configuration.getProperty (CONFIG_PREFIX + name + DECAY_ITEM);
    if (decayStr == null)
        {
          throw new CriteriaException ("Failed to read required config parameter "
                                        + CONFIG_PREFIX + name + DECAY_ITEM);
        }
    // Both values are checked for presence only, then parsed outside any try. Malformed text
    // throws an unchecked NumberFormatException instead of a CriteriaException, and commas are not
    // accepted.
    inflectionMultiple = Double.parseDouble (inflectionStr);
    decayRate = Double.parseDouble (decayStr);
    
    // The weight is optional; a comma is read as the decimal point, and zero or negative values
    // are rejected.
    String weightStr = configuration.getProperty (CONFIG_PREFIX + name + WEIGHT_ITEM);
    if (weightStr != null)
         { 
          try
          {
            weight = Double.parseDouble (weightStr.replace (',', '.'));
          }
          catch (NumberFormatException e)
          {
            throw new CriteriaException ("Failed to parse weight number " + weightStr);
          }
          if (weight <= 0.0)
          {
            throw new CriteriaException ("Weight number "+weightStr+" must be positive decimal number");
          }
        }
}
  /**
   * Uses the same rules as the property-based overload, reading the descriptor's age fields. The
   * error messages still cite the property key names.
   */
  @Override	
  public void initialize(String name,CriteriaDescriptor criteriaDescriptor) throws CriteriaException{
    super.initialize(name);
    
	    String inflectionStr = criteriaDescriptor.getAgeInflectionMultiple();
	    if (inflectionStr == null)
	        {
	          throw new CriteriaException ("Failed to read required config parameter "
	                                        + CONFIG_PREFIX + name + INFLECTION_ITEM);
	        }
	
	    String decayStr = criteriaDescriptor.getAgeDecayConditioner();
	    if (decayStr == null)
	        {
	          throw new CriteriaException ("Failed to read required config parameter "
	                                        + CONFIG_PREFIX + name + DECAY_ITEM);
	        }
	    // Descriptor strings are parsed the same unguarded way, so bad text surfaces as a
	    // NumberFormatException.
	    inflectionMultiple = Double.parseDouble (inflectionStr);
	    decayRate = Double.parseDouble (decayStr);
	    
	    String weightStr = criteriaDescriptor.getAgeWeight();
	    if (weightStr != null)
	         { 
	          try
	          {
	            weight = Double.parseDouble (weightStr.replace (',', '.'));
	          }
	          catch (NumberFormatException e)
	          {
	            throw new CriteriaException ("Failed to parse weight number " + weightStr);
	          }
	          if (weight <= 0.0)
	          {
	            throw new CriteriaException ("Weight number "+weightStr+" must be positive decimal number");
	          }
	        }
  	
  }

  public Criteria buildCriteria ()
  {
	  
    // The window fields stay unset until visit runs on the new criterion with a snapshot.
    SnapshotAgeCriteria ageCriteria = new SnapshotAgeCriteria (inflectionMultiple, decayRate, weight);
    // The guard skips building the message string when this debug level is off.
    if (logger.isDebug4On ())
        {
          logger.debug4 ("SnapshotAgeCriteria class instantiated with weight = " + weight + ", inflectionMultiple = " + inflectionMultiple + ", decayRate = " + decayRate);
        }
    return (ageCriteria);
  }
}
