/*
 * Collects the parameters for an SLOCriteria and creates it. Either initialize overload reads a
 * required inflection ratio, a required initial value and an optional weight. The values come from
 * properties named "dd.rca.ranking.criteria.<name><item>" or from a CriteriaDescriptor.
 * buildCriteria passes the stored values to a new SLOCriteria, so an initialize call must come
 * first. Otherwise the defaults 0.0, 0.0 and 1.0 are used, and an initial value of 0 makes the
 * built criterion's decay conditioner infinite.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.valvalia.rca.spi.criteria.Criteria;
import com.valvalia.rca.spi.criteria.CriteriaException;

public class SLOCriteriaBuilder extends AbstractCriteriaBuilder
{
	private static final CTLogger logger = LoggingManager.getLogger (SLOCriteriaBuilder.class);

        // -- Constants --------------------------------------
	private static final String CONFIG_PREFIX      = "dd.rca.ranking.criteria.";
	/**
	 * For a criterion named "slo" the full key is "dd.rca.ranking.criteria.slo.inflectionratio".
	 */
	private static final String INFLECTION_ITEM    = ".inflectionratio";
	private static final String INITIAL_VALUE_ITEM = ".initialvalue";
        private   final static String               WEIGHT_ITEM = ".weight";

	// -- Private Definitions --------------------------------
	private	double	inflectionRatio	=	0.0;
	private double	initialValue	=	0.0;
	/**
	 * Kept at 1.0 when no weight is configured.
	 */
	private double  weight		=   1.0;
	// -- Constructor ----------------------------------------
	public SLOCriteriaBuilder()
	{
		super();
	}

	// -- Method Definitions ---------------------------------
	@Override
	public void initialize(String name) throws CriteriaException
	{

		super.initialize(name);

		String inflectionStr =  configuration.getProperty(CONFIG_PREFIX + name + INFLECTION_ITEM);
		// A missing key fails with the complete property name in the message, before any value is
		// parsed.
		if (inflectionStr == null)
		{
			throw new CriteriaException ("Failed to read required config parameter "
						   + CONFIG_PREFIX + name + INFLECTION_ITEM);
		}
		
		String initialStr =  configuration.getProperty(CONFIG_PREFIX + name + INITIAL_VALUE_ITEM);
		if (initialStr == null)
		{
			throw new CriteriaException ("Failed to read required config parameter "
						   + CONFIG_PREFIX + name + INITIAL_VALUE_ITEM);
		}

		// convert to a double
		try {
			// Parsed strictly, with no comma replacement as done for the weight, so "0,5" is
			// rejected here.
			inflectionRatio = Double.parseDouble(inflectionStr);
		}
		catch(NumberFormatException ex) {
			throw new CriteriaException ("Failed to parse SLO critieria config param inflection ratio: " + inflectionStr);
		}
		
		// The weight is optional; a comma is read as the decimal point ("1,5" gives 1.5), and zero
		// or negative values are rejected.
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

		// convert to a double
		try {
			// Parsed last. A failure here leaves inflectionRatio and weight already updated from
			// this call.
			initialValue = Double.parseDouble(initialStr);
		}
		catch(NumberFormatException ex) {
			throw new CriteriaException ("Failed to parse SLO criteria config param initial value " + initialStr);
		}

	}

	/**
	 * Same checks, order and messages as the property-based overload, but the strings come from
	 * the descriptor. The error messages still cite the property key names.
	 */
	@Override
	public void initialize(String name,CriteriaDescriptor criteriaDescriptor) throws CriteriaException
	{
		super.initialize(name);
		
		String inflectionStr = criteriaDescriptor.getSloInflectionRatio();
		if (inflectionStr == null) {
			throw new CriteriaException ("Failed to read required config parameter " + CONFIG_PREFIX + name + INFLECTION_ITEM);
		}
		
		String initialStr = criteriaDescriptor.getSloInitialValue();
		if (initialStr == null) {
			throw new CriteriaException ("Failed to read required config parameter " + CONFIG_PREFIX + name + INITIAL_VALUE_ITEM);
		}

		// convert to a double
		try {
			inflectionRatio = Double.parseDouble(inflectionStr);
		}
		catch(NumberFormatException ex) {
			throw new CriteriaException ("Failed to parse SLO critieria config param inflection ratio: " + inflectionStr);
		}
		
		String weightStr = criteriaDescriptor.getSloWeight();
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

		// convert to a double
		try {
			initialValue = Double.parseDouble(initialStr);
		}
		catch(NumberFormatException ex) {
			throw new CriteriaException ("Failed to parse SLO criteria config param initial value " + initialStr);
		}
	}

	public Criteria buildCriteria()
	{
		// The operator, thresholds and sample stay at their defaults until visit is called on the
		// new criterion.
		SLOCriteria sloCriteria = new SLOCriteria(initialValue,inflectionRatio,weight);
        
		// The guard skips building the message string when this debug level is off.
		if (logger.isDebug4On ())
		{
		    logger.debug4 ("SLOCriteria class instantiated with weight = " + weight + ", initialValue = " + initialValue + ", inflectionRatio = " + inflectionRatio);
		}
		return sloCriteria;
	}
}
