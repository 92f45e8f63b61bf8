package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

/**
 * Client-side snapshot of one KQI model, filled field by field from a KqiModelValue and ordered by
 * model name ignoring case.
 */
public class CachedKQIModel implements Comparable
{

	private static CTLogger log = LoggingManager.getLogger( CachedKQIModel.class );

	private String description = null;
	private boolean isCombined = false;
	private String modelName = null;
	private String friendlyName = null;
	private boolean isDeleted = false;
	private String category = null;
	private ResourceTypeKey resourceType = null;
	private ResourceTypeKey breakdownRT = null;
	private String breakdownName = null;

	private boolean isContractable = false;
	private boolean isCombinable = false;	
	private boolean isPeriodic = false;
	private boolean isAggregate = false;
	private long version = 0;
	
	/**
	 * The -1 defaults on unitType, operatorType and weightUnitType mean the source never supplied
	 * the value.
	 */
	private int unitType = -1;
	private int operatorType = -1;
	private int warningLevel = 0;
	private double violation = 0.0;
	private Object modelKey = null;
	private int weightUnitType = -1;
	private String weightUnitString = null;
	private int windowType = 0;
	private Integer rollupLevel = null;
	private RollupFormula rollupFormula = null;

	
	/**
	 * Copies kmv at once; kmv must not be null.
	 */
	public CachedKQIModel( KqiModelValue kmv )
	{
		initialize( kmv );
	}
	public CachedKQIModel() {}
	
	/**
	 * Each getter is wrapped on its own so one unavailable attribute leaves only that field at its
	 * previous value. Re-running on an existing instance keeps old values for anything the new
	 * source cannot supply.
	 */
	private void initialize( KqiModelValue kmv )
	{
		
		try
		{
			description = kmv.getDescription();
		}catch( OMIllegalStateException e ){}
		
		
		// modelName and category share one try, so if getModelName throws, category is not read
		// either.
		try
		{
			modelName = kmv.getModelName();
			category = kmv.getCategory();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			friendlyName = kmv.getLabel();
		}catch( OMIllegalStateException e ){}
		
		// These two calls are outside any try, so an exception from them aborts the whole copy.
		resourceType = kmv.extractResourceTypeKey();
		breakdownRT = kmv.extractBreakdownRTKey();
		
		try
		{
			Boolean value = kmv.isContractable();
			if( value != null )
				isContractable = value;
		}catch( OMIllegalStateException e ){}
		
		CalculationMethod cm = null;
		// Only combined models carry a calculation method; any other value leaves isPeriodic
		// untouched.
		if( kmv instanceof CombinedKqiModelValue )
			cm = ((CombinedKqiModelValue)kmv).extractCalculationMethod();
		// isPeriodic is only ever set to true here, never cleared, so a merge cannot turn it off.
		if( cm != null && cm == CalculationMethod.Periodic )
			isPeriodic = true;
		
		try
		{
			Boolean value = kmv.isCombinable();
			if( value != null )
				isCombinable = value;
		}catch( OMIllegalStateException e ){}

		// Recomputed on every call, unlike the guarded flags above.
		isCombined = kmv instanceof CombinedKqiModelValue;
		
		try
		{
			version = kmv.getLastUpdateVersionNumber();
		}catch( OMIllegalStateException e ){}		
		
			
		try
		{
			String value = kmv.getBreakdownName();
			if( value != null )
				breakdownName = kmv.getBreakdownName();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			modelKey = kmv.getEntityKey();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Integer unit = kmv.getUnit();
			if( unit != null )
				unitType = unit.intValue();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Integer operator = kmv.getOperator();
			if( operator != null )
				operatorType = operator.intValue();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Double value = kmv.getViolationThreshold();
			if( value != null )
				violation = value.doubleValue();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Integer value = kmv.getWarningLevel();
			if( value != null )
				warningLevel = value.intValue();
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Boolean value = kmv.isAggregate();
			if( value != null )
				isAggregate = value.booleanValue();
		}catch( OMIllegalStateException e ){}
		
		// A null weight unit is stored as WEIGHT_UNIT_NOT_SET through the setter, which also
		// refreshes weightUnitString.
		try
		{
			Integer weightUnit = kmv.getWeightUnit();
			if( weightUnit != null )
			{
				setWeightUnitType( weightUnit.intValue() );
				weightUnitString = WeightUnit.getInstance().getUnitName( weightUnit.intValue() );
			}
			else
			{
				setWeightUnitType( KqiModelConstants.WEIGHT_UNIT_NOT_SET );
			}
		}catch( OMIllegalStateException e ){}
		
		try
		{
			Integer value = kmv.getWindowType();
			if( value != null )
				windowType = value.intValue();
		}catch( OMIllegalStateException e ){}
		
		rollupLevel = kmv.getRollupId();
		rollupFormula = kmv.extractRollupComputation();
		
		if( log.isDebug4On() )
			log.debug4( "created CachedKQIEntity:" + toString() );
	}	
	
	/**
	 * Refreshes this cached entry in place from a newer value; callers holding the object see the
	 * change.
	 */
	protected void merge( KqiModelValue value )
	{
		if( log.isDebug4On() )
			log.debug4( "merging CachedKQIEntity:" + toString() );
		
		initialize( value );
		
		if( log.isDebug4On() )
			log.debug4( "merged CachedKQIEntity:" + toString() );
	}

	/**
	 * @return Returns the breakdownName.
	 */
	public String getBreakdownName() {
		return breakdownName;
	}
	/**
	 * @param breakdownName The breakdownName to set.
	 */
	public void setBreakdownName(String breakdownName) {
		this.breakdownName = breakdownName;
	}
	/**
	 * @return Returns the breakdownRT.
	 */
	public ResourceTypeKey getBreakdownRT() {
		return breakdownRT;
	}
	/**
	 * @param breakdownRT The breakdownRT to set.
	 */
	public void setBreakdownRT(ResourceTypeKey breakdownRT) {
		this.breakdownRT = breakdownRT;
	}
	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category The category to set.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return Returns the isCombinable.
	 */
	public boolean isCombinable() {
		return isCombinable;
	}
	/**
	 * @param isCombinable The isCombinable to set.
	 */
	public void setCombinable(boolean isCombinable) {
		this.isCombinable = isCombinable;
	}
	/**
	 * @return Returns the isContractable.
	 */
	public boolean isContractable() {
		return isContractable;
	}
	/**
	 * @param isContractable The isContractable to set.
	 */
	public void setContractable(boolean isContractable) {
		this.isContractable = isContractable;
	}

	public boolean isPeriodic() {
		return isPeriodic;
	}
	/**
	 * @param isPeriodic The isPeriodic to set.
	 */
	public void setPeriodic(boolean isPeriodic) {
		this.isPeriodic = isPeriodic;
	}

	/**
	 * @return Returns the resourceType.
	 */
	public ResourceTypeKey getResourceType() {
		return resourceType;
	}
	/**
	 * @param resourceType The resourceType to set.
	 */
	public void setResourceType(ResourceTypeKey resourceType) {
		this.resourceType = resourceType;
	}
	/**
	 * @return Returns the version.
	 */
	public long getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	public void setVersion(long version) {
		this.version = version;
	}
	/**
	 * @return Returns the isDeleted.
	 */
	public boolean isDeleted() {
		return isDeleted;
	}
	/**
	 * @param isDeleted The isDeleted to set.
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the friendlyName.
	 */
	public String getFriendlyName() {
		return friendlyName;
	}
	/**
	 * @param friendlyName The friendlyName to set.
	 */
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}
	/**
	 * @return Returns the isCombined.
	 */
	public boolean isCombined() {
		return isCombined;
	}
	/**
	 * @param isCombined The isCombined to set.
	 */
	public void setCombined(boolean isCombined) {
		this.isCombined = isCombined;
	}
	/**
	 * @return Returns the modelName.
	 */
	public String getModelName() {
		return modelName;
	}
	/**
	 * @param modelName The modelName to set.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	/**
	 * @return Returns the modelKey.
	 */
	public Object getModelKey()
	{
		return modelKey;
	}
	/**
	 * @param modelKey The modelKey to set.
	 */
	public void setModelKey( Object modelKey )
	{
		this.modelKey = modelKey;
	}
	
	/**
	 * @return Returns the operatorType.
	 */
	public int getOperatorType() {
		return operatorType;
	}
	/**
	 * @param operatorType The operatorType to set.
	 */
	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}
	/**
	 * @return Returns the unitType.
	 */
	public int getUnitType() {
		return unitType;
	}
	/**
	 * @param unitType The unitType to set.
	 */
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	/**
	 * @return Returns the violation.
	 */
	public double getViolation() {
		return violation;
	}
	/**
	 * @param violation The violation to set.
	 */
	public void setViolation(double violation) {
		this.violation = violation;
	}
	/**
	 * @return Returns the warningLevel.
	 */
	public int getWarningLevel() {
		return warningLevel;
	}
	/**
	 * @param warningLevel The warningLevel to set.
	 */
	public void setWarningLevel(int warningLevel) {
		this.warningLevel = warningLevel;
	}
	
	/**
	 * @return Returns the isAggregate.
	 */
	public boolean isAggregate() {
		return isAggregate;
	}
	/**
	 * @param isAggregate The isAggregate to set.
	 */
	public void setAggregate(boolean isAggregate) {
		this.isAggregate = isAggregate;
	}	
	
	/**
	 * Keeps weightUnitString in step with the type; set the type only through this method.
	 */
	public void setWeightUnitType(int type) {
		weightUnitType = type;
	    weightUnitString = WeightUnit.getInstance().getUnitName(type);
	}

	public int getWeightUnitType() {
	    return weightUnitType;
	}

	public String getWeightUnitString() {
	    return weightUnitString;
	}
	
	/**
	 * @param windowType The windowType to set.
	 */
	public void setWindowType(int windowType) {
		this.windowType = windowType;
	}
	
	/**
	 * @return Returns the windowType.
	 */
	public int getWindowType() {
		return windowType;
	}
	
	/**
	 * @return Returns the rollup id of the model's base rollup level.
	 */
	public Integer getRollupLevel() {
		return rollupLevel;
	}
	
	/**
	 * @return Returns the rollupFormula.
	 */
	public RollupFormula getRollupFormula() {
		return rollupFormula;
	}
	
	
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "\n -------------" );
		buffer.append( "\n\tmodel:" ).append( modelName );
		buffer.append( "\n\tfriendly:" ).append( friendlyName );		
		buffer.append( "\n\tdescription:" ).append( description );
		buffer.append( "\n\tbreakdown name:" ).append( getBreakdownName() );
		buffer.append( "\n\tbreakdown type:" ).append( getBreakdownRT() );
		buffer.append( "\n\tresource type:" ).append( getResourceType() );
		buffer.append( "\n\tversion:" ).append( getVersion() );
		buffer.append( "\n\tcombinable:" ).append( isCombinable() );
		buffer.append( "\n\tcombined:" ).append( isCombined() );
		buffer.append( "\n\tcontractable:" ).append( isContractable() );
		buffer.append( "\n\tdeleted:" ).append( isDeleted() );
		buffer.append( "\n\tperiodic:" ).append( isPeriodic() );
		buffer.append( "\n\tunit type:" ).append( unitType );
		buffer.append( "\n\toperator type:" ).append( operatorType );
		buffer.append( "\n\twarning:" ).append( warningLevel );
		buffer.append( "\n\tviolation:" ).append( violation );
		buffer.append( "\n\tmodel key:" ).append( modelKey );
		buffer.append( "\n\taggregate:" ).append( isAggregate );
		buffer.append( "\n\tweight unit:" ).append( weightUnitType );
		return buffer.toString();
	}

	/**
	 * Orders by model name ignoring case; a null modelName on either side throws. Sorted sets
	 * treat two models whose names differ only in case as duplicates.
	 */
	public int compareTo( Object o )
	{
		CachedKQIModel ckm = (CachedKQIModel)o;
		return modelName.compareToIgnoreCase( ckm.getModelName() );
	}
}
