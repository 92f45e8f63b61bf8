/*
 * Builds SnapshotAccuracyCriteria, whose only configurable parameter is an optional weight. The
 * weight is read from the property "dd.rca.ranking.criteria.<name>.weight" or from the
 * descriptor's accuracy weight. When it is absent, 1.0 is passed to the criterion.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.valvalia.rca.spi.criteria.Criteria;
import com.valvalia.rca.spi.criteria.CriteriaException;

public class SnapshotAccuracyCriteriaBuilder extends AbstractCriteriaBuilder
{
  private static final CTLogger logger = LoggingManager.getLogger (SnapshotAccuracyCriteriaBuilder.class);

          // -- Constants --------------------------------------
          private   final static String               WEIGHT_ITEM = ".weight";

  // -- Private Declarations -------------------------------
  private   static final String CONFIG_PREFIX               = "dd.rca.ranking.criteria.";
  /**
   * Stays 1.0 unless a valid weight is configured; a failed initialize can leave it unchanged.
   */
  private double               weight		      = 1.0;

  // -- Constructor ----------------------------------------
  public SnapshotAccuracyCriteriaBuilder ()
  {
    super ();
  }

  // -- Method Declarations -------------------------------------
  public void initialize (String name) throws CriteriaException
  {
    super.initialize (name);

    String weightStr = configuration.getProperty (CONFIG_PREFIX + name + WEIGHT_ITEM);
    if (weightStr != null)
        { 
          try
          {
            // A comma is accepted as the decimal separator, so "0,75" becomes 0.75.
            weight = Double.parseDouble (weightStr.replace (',', '.'));
          }
          catch (NumberFormatException e)
          {
            // An unparseable weight raises java.lang.Error rather than the declared
            // CriteriaException. Handlers that catch Exception do not intercept it.
            throw new Error ("Failed to parse weight number " + weightStr);
          }
          // Zero and negative weights are rejected with a CriteriaException.
          if (weight <= 0.0)
          {
            throw new CriteriaException ("Weight number "+weightStr+" must be positive decimal number");
          }
        }
  }
  /**
   * Applies the same parsing and range rules to the descriptor's accuracy weight string.
   */
  @Override	
  public void initialize(String name,CriteriaDescriptor criteriaDescriptor) throws CriteriaException{
    super.initialize(name);
    String weightStr = criteriaDescriptor.getAccuracyWeight();
    if (weightStr != null)
        { 
          try
          {
            weight = Double.parseDouble (weightStr.replace (',', '.'));
          }
          catch (NumberFormatException e)
          {
            throw new Error ("Failed to parse weight number " + weightStr);
          }
          if (weight <= 0.0)
          {
            throw new CriteriaException ("Weight number "+weightStr+" must be positive decimal number");
          }
        }
  	
  }
  
  public Criteria buildCriteria () 
  {
	  SnapshotAccuracyCriteria accuracyCriteria = new SnapshotAccuracyCriteria(weight);
	  if (logger.isDebug4On ())
        {
		  logger.debug4 ("SnapshotAccuracyCriteria class instantiated with weight = " + weight);
        }		
	  return accuracyCriteria;
  }
}
