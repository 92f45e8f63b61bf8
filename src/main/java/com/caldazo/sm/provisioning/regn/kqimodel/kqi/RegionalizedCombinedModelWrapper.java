package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;

import java.util.Objects;

/**
 * A wrapper class to build a CombinedKqiModelData on the way of regionalization
 * with the given combinedKqi Model
 * 
 *
 */
public class RegionalizedCombinedModelWrapper extends AbstractRegionalizedKqiModel 
{
	// attributes
	
	/** The computation */
	private final CombinedComputation comp;
	
	
	/** the rule */
	private final Rule rule;
	
	/** the topology level of the factory the rule belongs to */
	private final int topologyLevel;
	
	
	/** The KQI template object where the KQI is extracted from.
	 * Attribute is private to ensure it will not be accessible
	 * by derived classes;
	 */
	private final CombinedKQIModelData template;
	
	
	

	// constructors
	
	/**
	 * Build a CombinedRegionalizedModel
	 * @param template : the mother template
	 * @param modelName : the name of the returned model
	 * @param rule : the rule with which the kqi is instantiated
	 */
	public RegionalizedCombinedModelWrapper(
		SimpleKQIModelData template,
		String modelName,
		String breakDownname,
		String breakdownRt,
		boolean isCombinable,
		boolean isContractable,
		String category,
		CombinedComputation comp,
		Rule rule,
		boolean isAggregate,
		int topologyLevel)
	{
		// The superclass validates category, breakdown values and rule, so rule is non-null from
		// here on.
		super(template, modelName, breakDownname, breakdownRt, isCombinable, isContractable, category, isAggregate, rule);
		this.comp = comp;
		this.rule = rule;
		this.topologyLevel = topologyLevel;
		// With a simple template there is no combined template to keep, so this field is null for
		// these instances.
		this.template = null;
		
	}


	/**
	 * Returns a RegionalizedCombinedModelWrapper. Used as a wrapper to return rule's values.
	 * @param template				a CombinedKQIModelData to be used as a template to build the returned regionalizedCombinedKqiModel
	 * @param modelName				the name of the returned model
	 * @param breakDownname			the node name
	 * @param breakdownRt			the breakdown type
	 * @param isCombinable			combinable parameter calculated during regionalization
	 * @param isContractable		contractable parameter calculated during regionalization
	 * @param category				the KQI model category
	 * @param comp					a CombinedComputation object (combined computation of this new KqiROModel)
	 * @param rule					the rule applied to create a new KqiROModel
	 * @param isAggregate			aggregate parameter calculated during regionalization
	 * @param topologyLevel			the topology level of the factory the rule belongs to
	 */
	public RegionalizedCombinedModelWrapper(
		CombinedKQIModelData template,
		String modelName,
		String breakDownname,
		String breakdownRt,
		boolean isCombinable,
		boolean isContractable,
		String category,
		CombinedComputation comp,
		Rule rule,
		boolean isAggregate,
		int topologyLevel)
	{
		super(template, modelName, breakDownname, breakdownRt, isCombinable, isContractable, category, isAggregate, rule);
		this.comp = comp;
		this.rule = rule;
		this.topologyLevel = topologyLevel;
		this.template = template;
		
	}
	
	
	
	// methods

	// KQI model specific
	
	/**
	 * Returns the combined computation, which must not be null
	 */
	public CombinedComputation getCombinedComputation() 
	{
		if (this.comp == null)
			throw new Error("CombinedComputation is null");
		
		return this.comp;
	}
	
	/**
	 * Returns the periodicity of the rule, or of the template when there is no rule
	 */
	public Integer getPeriodicity()
	{
		// The superclass refuses a null rule, so in practice the rule branch is the one taken.
		return this.rule == null? this.template.getPeriodicity() : this.rule.getPeriodicity();
	}
		
	/**
	 * Returns the periodicity unit of the rule, or the template's periodicity when there is no rule
	 */
	public Integer getPeriodicityUnit()
	{
		return this.rule == null? this.template.getPeriodicity() : this.rule.getPeriodicityUnit();
	}
	
	/**
	 * Returns the timeout of the rule, or of the template when there is no rule
	 */
	public int getTimeout()
	{
		return this.rule == null? this.template.getTimeout().intValue() : this.rule.getTimeout();
	}
					
	/**
	 * Returns the window size of the rule, or of the template when there is no rule
	 */
	public int getWindowSize()
	{
		return this.rule == null? this.template.getWindowSize().intValue() : this.rule.getWindowSize();
	}
			
			
	/**
	 * Returns the window type of the rule, or of the template when there is no rule
	 */
	public int getWindowType()
	{
		return this.rule == null? this.template.getWindowType().intValue() : this.rule.getWindowType();
	}
	
					
	/**
	 * Returns the calculation method: 0 for instant, 1 for periodic
	 */
	public int getCalculationMethod()
	{
		// Maps to 0 for an instant rule and 1 otherwise. getDataObject relies on 1 meaning
		// periodic.
		return this.rule == null ? Integer.parseInt(this.template.getCalculationMethod().toString()) : 
								   (this.rule.isInstant() ? 0 : 1);
	}
			
				
	
					
	/**
	 * Returns the KQI type of a combined KQI
	 */
	public int getKqiType()
	{
		// A combined KQI always reports type 2. getDataObject writes it as the string "2".
		return 2;
	}
		
				
	/**
	 * Not implemented
	 */
	public boolean isInstant()
	{
		throw new UnsupportedOperationException("Add implementation for isInstant");
	}
		
	/**
	 * Use to access to the template 
	 * @return template of this KQI
	 */
	public CombinedKQIModelData getCombinedKqiModel()
	{
		return this.template;
	}
	
	public Rule getRule()
	{
		return this.rule;
	}

	/**
	 * Compares the regionalized combined KQI models, including their computation
	 */
	public boolean equals(
		Object that)
	{
		if (!(that instanceof RegionalizedCombinedModelWrapper))
			return false;
		RegionalizedCombinedModelWrapper thiat = (RegionalizedCombinedModelWrapper) that;
	
		// from the SUPER CLASS
		if (! super.equals(thiat))
			return false;
		
		// comp
		if (! compare(thiat.getCombinedComputation()))
				return false;
		
		
		// aggregate
		if (this.isAggregate() != thiat.isAggregate())
				return false;
		
		// combinable
		if (this.isCombinable() != thiat.isCombinable())
				return false;
		
		

		// is Instant
		if (this.isInstant() != thiat.isInstant())
				return false;
		
		// periodicity
		if (! this.isInstant()) // skip it instant
		{
			// periodicity
			if (! Objects.equals(this.getPeriodicity(), thiat.getPeriodicity()))
					return false;
			
			// periodicityUnit
			if (! Objects.equals(this.getPeriodicityUnit(), thiat.getPeriodicityUnit()))
					return false;
			
			// timeout
			if (this.getTimeout() != thiat.getTimeout())
					return false;
			
			// window size
			if (this.getWindowSize() != thiat.getWindowSize())
					return false;
			
			// window type
			if (this.getWindowType() != thiat.getWindowType())
					return false;
		}
		
		// calculation method
		if (this.getCalculationMethod() != thiat.getCalculationMethod())
			return false;
		
		if (this.getKqiType() != thiat.getKqiType())
			return false;

		
		return true;
	}
	
	
	/**
	 * Only formula, display name and name are compared. A null value on this side throws rather
	 * than comparing unequal.
	 */
	private boolean compare(
		CombinedComputation that)
	{
		CombinedComputation thiat = this.getCombinedComputation();
		
		if (! thiat.getFormula().equals(that.getFormula()))
			return false;

		if (! thiat.getDisplayName().equals(that.getDisplayName()))
			return false;

		if (! thiat.getName().equals(that.getName()))
			return false;

		return true;
	}

	

	/**
	 * Builds the CombinedKQIModelData of this regionalized KQI model
	 */
	public CombinedKQIModelData getDataObject()
	{
		CombinedKQIModelData data = new CombinedKQIModelData();
		data.setModelName(this.getModelName());
		data.setAggregate(new Boolean(isAggregate()));
		
		data.setBreakdownName(this.getBreakdownName());
		data.setBreakdownResourceTypeName(this.getBreakdownRT());
				
		// The int code from getCalculationMethod is converted back to a CalculationMethod for the
		// data object.
		data.setCalculationMethod(CalculationMethod.getCalculationMethod(this.getCalculationMethod()));
		
		data.setCategory(getCategory());
		
		data.setCombinable(new Boolean(isCombinable()));

		// set the weight formula if exists
		if(this.getWeightUnit()!=null && this.template!=null && this.rule.getLevel()==this.topologyLevel)
		{
			data.setWeightFormula(template.getWeightFormula());
			this.comp.setWeightFormula(template.getWeightFormula());
			data.setWeightUnit(template.getWeightUnit());
		}
		
		// set the Computation
		try
		{
			// A marshalling failure is rethrown as an Error, aborting the build of this data
			// object.
			data.setComputation(this.getCombinedComputation().marshal());
		}
		catch (Exception exc)
		{
			throw new Error(exc);
		}
		
		data.setContractable(new Boolean(isContractable()));
		data.setDescription(this.getDescription());
		data.setKpi(new Boolean(false));
		data.setKqiType(""+this.getKqiType());
		data.setLabel(this.getLabel());
		data.setOperator(this.getOperator());
		data.setResourceTypeName(this.getResourceType());

		data.setTagList(this.getTagList());
		
		data.setTemplateModelName(this.getTemplateModelName());
		data.setTimeout(new Integer(this.getTimeout()));
		
		data.setUnit(new Integer(this.getUnit()));
		
		// violation threshold: for unit 4, a ratio below 1 is scaled by 100
        if ((this.getUnit() == 4)
		    && (this.getViolationThreshold() < 1.0))
		{
			// For example, a threshold of 0.95 is stored as 95.0. A threshold of 1.0 or more is
			// stored unchanged.
			data.setViolationThreshold(new Double(this.getViolationThreshold().doubleValue() * 100.0));
		}
		else
		{
			data.setViolationThreshold(this.getViolationThreshold());
		}
		
		data.setWarningLevel(this.getWarningLevel());
		
		int wType = this.getWindowType();
		// The window type is always written, even when the window fields below are left unset.
		data.setWindowType(new Integer(wType));

		boolean isPeriodic = this.getCalculationMethod() == 1; 
		
		// Periodicity, its unit and window size are set only for a periodic calculation whose
		// window is not to-date. Otherwise they are left unset on the data object.
		if (isPeriodic)
		{
			WindowType windowType = WindowType.getWindowType(wType);
			// An unknown window type code fails the build, but only for periodic models.
			if (windowType == null)
				throw new Error("Invalid window type");
			if (!windowType.isToDate())
			{
				data.setPeriodicity(this.getPeriodicity());
				data.setPeriodicityUnit(this.getPeriodicityUnit());
				data.setWindowSize(new Integer(this.getWindowSize()));
			}
		}
	
		data.setReportCategories(this.getReportCategories());
		
		// ok
		return data;
			
	}


	
	
}
