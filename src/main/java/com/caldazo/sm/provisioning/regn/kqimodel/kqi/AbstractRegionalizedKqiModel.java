package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;
import com.caldazo.sm.provisioning.regn.top.Node;

import java.util.List;
import java.util.Objects;

/**
 * This class implements the getters methods needed by all regionalized
 * KQI.
 * 
 * <p>This class includes 4 families of getters:
 * <ul><li>The breakdown related stuff (breakdown name and resource type)</li>
 * <li>The template related stuff. In particular the template MUST be the parent template</li>
 * <li>The Kqi model specific as the name and few others really stored in the Model</li>
 * <li>The rule with which the KQI model is instantiated</li>
 * </ul>
 *
 *
 */
public class AbstractRegionalizedKqiModel extends AbstractKqiModel
{
	
	// attributes
	
	/**
	 * The name of the Node which support the KQI
	 */
	private final String breakdownName;
	
	
	/**
	 * The resource type of the Node which support the KQI
	 */
	private final String breakdownRT;
	
	/**
	 * The unique model name of this KqiModel
	 */
	private final String modelName;
	
	/**
	 * The category
	 */
	private final String category;
	
	/**
	 * The aggregate flag
	 */
	private final boolean isAggregate;
	
	/**
	 * Is this KQI Model contractable
	 */
	private final boolean isContractable;
	
	/**
	 * The isCombinable flag
	 */
	private final boolean isCombinable;
	
	/**
	 * The rule with which this KqiModel is instantiated
	 */
	private final Rule rule;

	/**
	 * The KQI template object where the KQI is extracted from.
	 * Attribute is private to ensure it will not be accessible
	 * by derived classes;
	 */
	private final KQIModelData template;

	
	// constructors
	
	/**
	 * The constructor used when where is no KqiFactory to generate the modelName
	 */
	protected AbstractRegionalizedKqiModel(
		KQIModelData template,
		String modelName,
		String breakDownname,
		String breakdownRt,
		boolean isCombinable,
		boolean isContractable,
		String category,
		boolean isAggregate,
		Rule rule)
	{
		// The superclass rejects a null template first, so template.getModelName() in the messages
		// below cannot fail on null.
		super(template);
		
		// controls
		
		if ( (category == null) || (category.length() == 0))
			throw new Error("category is null for template "+template.getModelName());

		// Empty strings are refused as well as null. modelName is not checked here; a null name
		// only fails later, when getModelName is called.
		if ((breakdownRt == null) || (breakdownRt.length() == 0))
			throw new Error("breakdownRT is null for template "+template.getModelName());

		if ((breakDownname == null) || (breakDownname.length() == 0))
			throw new Error("breakdownName is null for template "+template.getModelName());
		
		// The rule is required. Because of this check, every rule-based getter, and the wrapper
		// subclasses, can rely on rule being non-null.
		if (rule == null)
			throw new Error("rule is null for template "+template.getModelName());
		
		// it's ok
		
		this.template = template;
		this.breakdownName = breakDownname;
		this.breakdownRT = breakdownRt;
		this.modelName = modelName;
		this.category = category;
		this.isCombinable = isCombinable;
		this.isContractable = isContractable;		
		this.isAggregate = isAggregate;

		this.rule = rule;
		
	}
	
	
	/**
	 * Constructor to be used by the KqiFactory. This constructors will ask the factory
	 * to generate the name of the kqi model and to give the rule for the node.
	 * 
	 * @param template : the parent template KQIModelData
	 * @param node : the node
	 * @param isCombinable
	 * @param isContractable
	 * @param isAggregate
	 * @param factory
	 */
	protected AbstractRegionalizedKqiModel(
		KQIModelData template, 
		Node node,
		boolean isCombinable,
		boolean isContractable,
		boolean isAggregate,
		KqiFactory factory)
	{
		// The null template check is done by the superclass before node and factory are checked.
		super(template);

		// controls
		if (node == null)
			throw new Error("The Node is null");
		if (factory == null)
			throw new Error("The KqiFactory is null");
		
		
		// it's ok
		this.template = template;

		// from the node
		this.breakdownName = node.getRelativeName();
		// The factory is asked for the node's rule twice, once here and once below. Both calls are
		// expected to give the same rule.
		this.breakdownRT = factory.getRule(node).getBreakdownType();
		this.modelName = factory.makeRegnName(node);
		// In this constructor the category is the node's relative name, not a value passed in.
		this.category = breakdownName;
		this.isAggregate = isAggregate; 
		this.isCombinable = isCombinable; 
		this.isContractable = isContractable;
	
		this.rule = factory.getRule(node);
	
	}
	
	
	// methods
	
	/**
	 * Returns the model name of this KQI model
	 */
	public String toString()
	{
		return modelName;
	}
 

	/**
	 * Returns the breakdown name
	 */
    public String getBreakdownName() 
    {
    	return this.breakdownName;
    }

				
	/**
	 * Returns the breakdown resource type
	 */
    public String getBreakdownRT() 
	{
    	return this.breakdownRT;
    }
	
    
    // template stuff
  
    /**
     * Returns the real name of the template associated this AbstractRegionalizedKqiModel to be used.
     */
    public String getTemplateModelName()
    {
    	return this.template.getModelName();
    }
    
	/**
	 * Returns the category
	 */
	public String getCategory()
	{
		return this.category;
	}

	/**
	 * Returns the description of the template
	 */
	public String getDescription() 
	{
		return template.getDescription();
	}
			
	/**
	 * Returns the label, which is the model name
	 */
	public String getLabel() 
	{
		return getModelName();
	}
				
	/**
	 * Returns the model name, which must not be null
	 */
	public String getModelName()
	{
		// This throws an Error instead of returning null. getLabel and equals go through this
		// method, so comparing a model with a null name throws rather than returning false.
		if (this.modelName == null)
			throw new Error("modelName is null");
		return this.modelName;
	}
				
	/**
	 * Returns the operator of the template
	 */
	public Integer getOperator() 
	{
		return this.template.getOperator();
	}
				
	/**
	 * Returns the resource type name of the template
	 */
	public String getResourceType()
	{
		return this.template.getResourceTypeName();
	}
					
				
	/**
	 * Returns the unit of the template
	 */
	public int getUnit()
	{
		return this.template.getUnit();
	}

				
	/**
	 * Returns the violation threshold of the rule if it has one, else the template's one
	 */
	public Double getViolationThreshold()
	{
		// A threshold set on the rule overrides the template's. The result may be null when
		// neither has one.
		return rule.hasViolationThreshold() ? rule.getViolationThreshold() :template.getViolationThreshold();		
	}
					
	
				
	/**
	 * Returns the warning level of the rule if it has one, else the template's one
	 */
	public Integer getWarningLevel()
	{
			// A warning level set on the rule overrides the template's, in the same way as the
			// violation threshold.
			return rule.hasWarningLevel() ? rule.getWarningLevel() : template.getWarningLevel();
	}
					
				
	/**
	 * Returns the window size of the template, -1 if not set
	 */
	public int getWindowSize() 
	{
		// -1 stands for "no window size" so the result can be compared as an int in equals.
		if (template.getWindowSize() == null)	return -1;
		else									return template.getWindowSize().intValue();
	}
	
	/**
	 * Return where or not there is a given reportCategory
	 * @param reportCategory
	 * @return boolean
	 */
	public boolean hasReportCategory(String reportCategory)
	{
		return this.rule.hasReportCategory(reportCategory);
	}
					
				
	/**
	 * Returns the contractable flag
	 */
	public boolean isContractable() 
	{
		return isContractable;
	}
	
	/**
	 * Returns the combinable flag
	 */
	public boolean isCombinable() 
	{
		return isCombinable;
	}
	
	/**
	 * Returns the aggregate flag
	 */
	public boolean isAggregate()
	{
		return this.isAggregate;
	}
							
				
	/**
	 * Returns the report categories of the rule
	 */
	public List getReportCategories()
	{
		return this.rule.getReportCategoriesAsList();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return Objects.hash(this.breakdownName, this.breakdownRT, this.modelName);
	}

    /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(
		Object that)
	{
		// Checking the type first also keeps the cast and the template-based getters below from
		// running on unrelated objects.
		if (!(that instanceof AbstractRegionalizedKqiModel))
			return false;
		AbstractRegionalizedKqiModel thiat = (AbstractRegionalizedKqiModel) that;
		
		/* first check the Super Class */
		if (! super.equals(that))
			return false;
		
		// breakdown name
		if (this.getBreakdownName() != null) 
		{
			if (!this.getBreakdownName().equals(thiat.getBreakdownName()))	return false;
		} 
		else if (thiat.getBreakdownName() != null) return false;
	
		// breakdownRT
		if (this.getBreakdownRT() != null) 
		{
			if (!this.getBreakdownRT().equals(thiat.getBreakdownRT()))	
				return false;
		} 
		else if (thiat.getBreakdownRT() != null)
			return false;
		
		
		// template model name
		if (this.getTemplateModelName() != null) 
		{
			if (!this.getTemplateModelName().equals(thiat.getTemplateModelName()))	
				return false;
		} 
		else if (thiat.getTemplateModelName() != null)
			return false;

		
		if (this.getCategory() != null)
		{
			if (! this.getCategory().equals(thiat.getCategory()))
				return false;
		}
		else if (thiat.getCategory() != null)
			return false;
				
		if (this.getDescription() != null)
		{
			if (! this.getDescription().equals(thiat.getDescription()))
				return false;
		}
		else if (thiat.getDescription() != null)
			return false;
		
		// label
		if (this.getLabel() != null)
		{
			if (! this.getLabel().equals(thiat.getLabel()))
				return false;
		}
		else if (thiat.getLabel() != null)
			return false;
		
		// modelName
		if (this.getModelName() != null)
		{
			if (! this.getModelName().equals(thiat.getModelName()))
				return false;
		}
		else if (thiat.getModelName() != null)
			return false;
		
		// operator
		if (! Objects.equals(this.getOperator(), thiat.getOperator()))
				return false;
		
		// resource type
		if (this.getResourceType() != null)
		{
			if (! this.getResourceType().equals(thiat.getResourceType()))
				return false;
		}
		else if (thiat.getResourceType() != null)
			return false;
		
		// Unit
		if (this.getUnit() != thiat.getUnit())
				return false;
				
		// violation level
		if (! Objects.equals(this.getViolationThreshold(), thiat.getViolationThreshold()))
				return false;
		
		// warning level
		if (! Objects.equals(this.getWarningLevel(), thiat.getWarningLevel()))
				return false;
		
		// windowSize
		if (this.getWindowSize() != thiat.getWindowSize())
				return false;

		// Contractable flag
		if (this.isContractable() != thiat.isContractable())
				return false;

		// Combinable flag
		if (this.isCombinable() != thiat.isCombinable())
				return false;

		// aggregate
		if (this.isAggregate() != thiat.isAggregate())
			return false;
		
		
		return true;
	}			
}
