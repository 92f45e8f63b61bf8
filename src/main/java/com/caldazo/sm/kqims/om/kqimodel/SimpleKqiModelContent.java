/*
 * Holds the attributes of a simple KQI model: inputs, formula name, data source type, promoted
 * flag, time slice offset, instantiation method and persistence info. Complex values are kept both
 * as a string and as a parsed object, and each setter or store method updates both and registers
 * the upper-case attribute name that the rest of the class uses. writeExternal and readExternal
 * stream the parent's state first, then these eight attributes in a fixed order that must match.
 * appendXML renders the model as a provisioning element and picks at most one of a
 * historical/running, kqi or kpi child from the formula name, inputs, time slice offset and
 * persistence info.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.BeanPersistentContent;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.common.interfaces.DataSourceType;
import com.caldazo.sm.kqims.common.support.DataSourceTypeImpl;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.kqims.om.kqimodel.reflection.SimpleKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class SimpleKqiModelContent extends KqiModelContent implements SimpleKqiModelValue, Externalizable {

	static final long serialVersionUID = 8662232156198557494L;
	
	/**
	 * The transient marker keeps these fields out of default serialization; writeExternal and
	 * readExternal carry them explicitly by attribute name instead.
	 */
	private transient String inputs = null;
	private transient String resolvedAliases = null;
	private transient String formulaName = null;
	/**
	 * dataSourceType and dataSourceTypeStr are a pair: setDataSourceType parses the string into
	 * the object, and storeDataSourceType derives the string from the object, so both stay in
	 * step.
	 */
	private transient DataSourceType dataSourceType = null;
	private transient String dataSourceTypeStr = null;
	
	private transient Boolean promoted = null;
	private transient Integer timeSliceOffset = null;
	
	/**
	 * setInstantiationMethod decodes the string into this object, and storeInstantiationMethod
	 * marshals the object back into instantiationMethodStr; persistenceInfo and persistenceInfoStr
	 * below follow the same scheme.
	 */
	protected transient InstantiationMethod instantiationMethod = null;
	protected transient String instantiationMethodStr = null;

	protected transient PersistenceInfo persistenceInfo = null;
	protected transient String persistenceInfoStr = null;
	
	/**
	 * The constructor that takes a descriptor uses this as the initial offset, and a positive
	 * offset sends appendXML into the historical/running branch.
	 */
	private static final Integer DEFAULT_TIMESLICEOFFSET = new Integer(1);	
	
	/**
	 * appendXML compares timeSliceOffset against this value: greater than zero selects
	 * historical/running, and exactly zero selects the kqi formula branch.
	 */
	static final Integer ZERO = new Integer (0);

	/**
	 * A single reader is shared by every instance, so appendXML runs parse and the following
	 * extract calls together under a lock on it.
	 */
	private static final PersistenceInfoReader reader = new PersistenceInfoReader();
	
	/**
	 * Built once at class load from the two value interfaces and the precomputed hash;
	 * retrieveBeanAttributeData hands out this shared instance.
	 */
	private static BeanPersistentContent.BeanData beanData = BeanPersistentContent.buildBeanAttributeList(new Class[] {KqiModelValue.class, SimpleKqiModelValue.class}, BeanPersistentContent.loadPrecomputedHash(SimpleKqiModelContent.class)); 
	
	static {
		// The hash is loaded again only so that a missing one is reported on standard error; class
		// loading still continues.
		Object hashKey = BeanPersistentContent.loadPrecomputedHash(SimpleKqiModelContent.class);
		if (hashKey == null)
			System.err.println("-- for Hash not found for " + SimpleKqiModelContent.class);

	}

	public final BeanPersistentContent.BeanData retrieveBeanAttributeData() {
		return beanData;
	}

	/**
	 * A String with the list of model names delimited by '|'.
	 * @return The model names this model computes on.
	 */
	public String getInputs() throws OMIllegalStateException {
		return inputs;
	}

	/**
	 * Sets a delimited String of model names (or KPI ids) as this model's inputs.
	 * A null value is ignored.
	 * @param inputs A String with a list of model names delimited by |
	 */
	public void setInputs(String inputs) throws OMIllegalArgumentException, OMIllegalStateException {
        // A null argument returns early without registering anything, so null cannot be used to
        // clear existing inputs.
        if (null == inputs) {
        	return;
        }
        this.inputs = inputs;
        registerProperty("INPUTS");
	}

	public String getResolvedAliases() {
		return resolvedAliases;
	}

	/**
	 * Sets resolved aliases of this model. A null value is ignored.
	 * @param aliases
	 */
	public void setResolvedAliases(String aliases) throws OMIllegalArgumentException, OMIllegalStateException {
	    // As with setInputs, null is ignored, which leaves the previous aliases and registration
	    // untouched.
	    if (null == aliases) {	       
        	return;
        }
	    resolvedAliases = aliases;
	    registerProperty("RESOLVEDALIASES");
	}

	/**
	 * SIMPLE KQI MODEL ONLY
	 * Name of the formula
	 * @return A String representing the name assigned to the formula
	 */
	public String getFormulaName() throws OMIllegalStateException {
		return formulaName;
	}

	/**
	 * SIMPLE KQI MODEL ONLY
	 * Formula name should be a string relating to the formula that is used.
	 * The name is not validated here, it is simply registered.
	 * @param formulaName
	 * @throws OMIllegalStateException
	 * @throws OMIllegalArgumentException
	 */
	public void setFormulaName(String formulaName) throws OMIllegalStateException, OMIllegalArgumentException {
		// Unlike the other setters, this one has no null check, so passing null clears the formula
		// name and still registers it.
		this.formulaName = formulaName;
		registerProperty("FORMULANAME");

	}

	public String getDataSourceType() throws OMIllegalStateException {
		return dataSourceTypeStr;
	}

	public void setDataSourceType(String dataSourceType) throws OMIllegalArgumentException,
	        OMIllegalStateException {
        if (null == dataSourceType) {
        	return;
        }
        dataSourceTypeStr = dataSourceType;
        // The raw string is kept as given for getDataSourceType, while the parsed
        // DataSourceTypeImpl is returned by extractDataSourceType.
        this.dataSourceType = new DataSourceTypeImpl(dataSourceType);
		registerProperty("DATASOURCETYPE");
	}

	public DataSourceType extractDataSourceType() {
		return dataSourceType;
	}

	public void storeDataSourceType(DataSourceType dst) {
		if(null == dst)
			return;
		
		dataSourceType = dst;
		// The string form comes from toString, so getDataSourceType afterwards returns whatever
		// that method produces.
		dataSourceTypeStr = dataSourceType.toString();
		registerProperty("DATASOURCETYPE");
	}
	
	/*
	 * Simple models have no computation; always returns null.
	 */
	public String getComputation() throws OMIllegalStateException {
		return null;
	}

	/*
	 * Ignored for simple models.
	 */
	public void setComputation(String chd) throws OMIllegalArgumentException,
			OMIllegalStateException {
	}

	/*
	 * Simple models have no computation; always returns null.
	 */
	public CombinedComputation extractComputation() throws OMIllegalStateException {
		return null;
	}

	/*
	 * Ignored for simple models.
	 */
	public void storeComputation(CombinedComputation chd) {
	}
	
	/*
	 * @see SimpleKqiModelValue#isPromoted()
	 */
	public Boolean isPromoted() throws OMIllegalStateException {
		return promoted;
	}

	/**
	 * @see
	 * com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue#setPromoted(java
	 * .lang.Boolean)
	 */
	public void setPromoted(Boolean promoted) throws OMIllegalArgumentException,
			OMIllegalStateException {
        if (null == promoted) {
        	return;
        }
		this.promoted = promoted;
		registerProperty("PROMOTED");
	}

	/**
	 * @see com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue#getPromoted()
	 */
	public Boolean getPromoted() throws OMIllegalStateException {
		// Delegates to isPromoted, so both accessors always return the same field.
		return isPromoted();
	}

	/*
	 * Sets the timeSliceOffSet. A null value is ignored.
	 * @param timeSliceOffSet An Integer representing the timeSliceOffSet
	 * @throws OMIllegalArgumentException 
	 * @throws OMIllegalStateException 
	 */
	public void setTimeSliceOffSet(Integer timeSliceOffSet) throws OMIllegalArgumentException,OMIllegalStateException
    {
		// A null argument is ignored. Zero selects the kqi branch in appendXML and a positive
		// value selects historical/running; a negative value matches neither and falls through to
		// the persistence-info check.
		if(null == timeSliceOffSet)
			return;
        this.timeSliceOffset = timeSliceOffSet;
        registerProperty("TIMESLICEOFFSET");
      }
	    
	/**
	 * Get the time slice off set 
	 * 
	 * @return The timeSliceOffSet
	 */
	public Integer getTimeSliceOffSet() throws OMIllegalStateException {
		return timeSliceOffset;
		
	}


	
	
	public String getInstantiationMethod() throws OMIllegalStateException {
		return instantiationMethodStr;
	}
	
	public void setInstantiationMethod(String cs) throws OMIllegalArgumentException, OMIllegalStateException {
		if(cs == null)
			return;
		// The string is stored before decoding, and decodeComplexAttributeValue fills a fresh
		// InstantiationMethod from it.
		instantiationMethodStr = cs;
		instantiationMethod = (InstantiationMethod) decodeComplexAttributeValue(cs, new InstantiationMethod());
		registerProperty("INSTANTIATIONMETHOD");
	}
	
	public InstantiationMethod extractInstantiationMethod() {
		return instantiationMethod;
	}

	public void storeInstantiationMethod(InstantiationMethod cs) {
		if(null == cs)
			return;
		instantiationMethod = cs;
		try {
			// A marshal failure is logged rather than thrown, and registerProperty is then skipped
			// for this call.
			instantiationMethodStr = instantiationMethod.marshal();
			registerProperty("INSTANTIATIONMETHOD");
		}
		catch (OMIllegalStateException e) {
			getTraceAccess().error(e);
		}
	}	

	public String getPersistenceInfo() throws OMIllegalStateException {
		return persistenceInfoStr;
	}
	
	public void setPersistenceInfo(String cs) throws OMIllegalArgumentException, OMIllegalStateException {
		if(cs == null)
			return;
		persistenceInfoStr = cs; 
		// Same pattern as setInstantiationMethod: the string is kept and a fresh PersistenceInfo
		// is decoded from it.
		persistenceInfo = (PersistenceInfo) decodeComplexAttributeValue(cs, new PersistenceInfo());
		registerProperty("PERSISTENCEINFO");
	}
	
	public PersistenceInfo extractPersistenceInfo() {
		return persistenceInfo;
	}

	public void storePersistenceInfo(PersistenceInfo cs) {
		if(null == cs)
			return;
		persistenceInfo = cs;
		try {
			// A marshal failure is logged rather than thrown, and the property is not registered.
			persistenceInfoStr = persistenceInfo.marshal();
			registerProperty("PERSISTENCEINFO");
		}
		catch (OMIllegalStateException e) {
			getTraceAccess().error(e);
		}
	}

	/**
	 * Externalisation.
	 * @param oo the <code>ObjectOutput</code>.
	 * @throws IOException if an I/O problem occur.
	 */
	public synchronized void writeExternal(ObjectOutput oo) throws IOException {
		// The parent's state is written first. The attribute names, their order and their type
		// codes must match readExternal exactly, or the reads will consume the wrong bytes.
		super.writeExternal(oo);
		try {
			writeAttribute("DATASOURCETYPE", (byte) 2, oo);
			writeAttribute("FORMULANAME", (byte) 2, oo);
			writeAttribute("PROMOTED", (byte) 4, oo);
			writeAttribute("RESOLVEDALIASES", (byte) 2, oo);
			writeAttribute("TIMESLICEOFFSET", (byte) 3, oo);
			writeAttribute("INPUTS", (byte) 2, oo);
			writeAttribute("PERSISTENCEINFO", (byte) 2, oo);
			writeAttribute("INSTANTIATIONMETHOD", (byte) 2, oo);
		} catch (OMIllegalArgumentException oiae) {
			getTraceAccess().error(oiae);
			// The argument exception is logged and rethrown as an IOException carrying the model
			// name, the only checked exception this method may throw.
			throw new IOException("Can't unmarshall KQI model - " + this.modelName + ". " + oiae.getMessage());
		}
	}

	/**
	 * Externalisation.
	 * @param oo the <code>ObjectInput</code>.
	 * @throws IOException if an I/O problem occur.
	 */
	public synchronized void readExternal(ObjectInput oo) throws IOException, ClassNotFoundException {
		// Reads the parent's state, then the eight attributes in the same order and with the same
		// type codes that writeExternal used.
		super.readExternal(oo);
		try {
			readAttribute("DATASOURCETYPE", (byte) 2, oo);
			readAttribute("FORMULANAME", (byte) 2, oo);
			readAttribute("PROMOTED", (byte) 4, oo);
			readAttribute("RESOLVEDALIASES", (byte) 2, oo);
			readAttribute("TIMESLICEOFFSET", (byte) 3, oo);
			readAttribute("INPUTS", (byte) 2, oo);
			readAttribute("PERSISTENCEINFO", (byte) 2, oo);
			readAttribute("INSTANTIATIONMETHOD", (byte) 2, oo);
		} catch (OMException oe) {
			getTraceAccess().error(oe);
			throw new IOException("Can't unmarshall KQI model - " + this.modelName + ". " + oe.getMessage());
		}
	}

	protected void writeEntityKey(ObjectOutput objectOutput) throws IOException {
		// A leading boolean records whether a key follows, and readEntityKey reads that flag
		// before deciding whether to read a key.
		if (entityKey != null) {
			objectOutput.writeBoolean(true);
			((KqiModelKey) entityKey).writeExternal(objectOutput);
		} else {
			objectOutput.writeBoolean(false);
		}
	}

	protected void readEntityKey(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		if (objectInput.readBoolean()) {
			// The key is created with the simple model type name and then filled from the stream;
			// a false flag leaves entityKey null.
			KqiModelKey key = new KqiModelKey("SimpleKqiModel");
			key.readExternal(objectInput);
			entityKey = key;
		} else {
			entityKey = null;
		}
	}
	
	/**
	 * This public no-argument constructor, which Externalizable needs, does not set the defaults
	 * that the descriptor constructor sets, so promoted and timeSliceOffset stay null until
	 * readExternal or a setter fills them.
	 */
	public SimpleKqiModelContent() throws OMIllegalArgumentException {
		super(myDescriptor);		
	}
	
	public SimpleKqiModelContent(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException {
		super(entityDescriptor);		
		
		// New models start not promoted, with a time slice offset of 1 and a sliding window type,
		// and each default is registered like a set value.
		promoted = Boolean.FALSE;
		registerProperty("PROMOTED");
		timeSliceOffset = DEFAULT_TIMESLICEOFFSET; // set default value to 1
		registerProperty("TIMESLICEOFFSET");
		this.windowType = new Integer(WindowType.SLIDING.getOrdinal());
		registerProperty("WINDOWTYPE");
	}
	
	/**
	 * Entity descriptor of this class.
	 */
	public static final EntityDescriptor myDescriptor;

	/**
	 * Static initializer.
	 * The descriptor is loaded during class loading.
	 */
	static {
		try {
			// If building the descriptor fails, the class cannot initialise, and every later use
			// of the class fails.
			myDescriptor = new SimpleKqiModelDescriptor();
		} catch (Exception e) {
			throw new IllegalStateException("Invalid descriptor class: " + e);
		}
	}
	
	/**
	 * Adds a simpleKQIModel child to rootElement. Each attribute is written only when its value is
	 * non-null, which keeps the XML free of empty values.
	 */
	public void appendXML (ProvisionableElement rootElement) throws SAXException {
		ProvisionableElement myElement = rootElement.element("simpleKQIModel");
		Object val = null;
		
		val = super.get("LABEL");
		if (val != null)
			myElement.attribute("displayLabel", val.toString());
		if (super.resourceTypeName != null)
			myElement.attribute("resourceType", super.resourceTypeName);
		val = super.get("DESCRIPTION");
		if (val != null)
			myElement.attribute("description", val.toString());
		val = super.get("DATASOURCETYPE");
		if (val != null)
			myElement.attribute("datasourceType", val.toString());
		val = super.get("CATEGORY");
		if (val != null)
			myElement.attribute("category", val.toString());
		
		val = super.get("UNIT");
		boolean isPercentageUnit = false;
		if (val != null) 
		{
			// The unit is parsed from its string form; a unit code of 4 sets isPercentageUnit,
			// which later scales the violation threshold.
			Integer iVal = new Integer(val.toString());
			
			if(iVal == 4)
			{
				isPercentageUnit = true;
			}
			
			myElement.attribute("unit", KqiUnitTypes.getUnitType(iVal.intValue()).toString());
		}
		
		val = super.get("WEIGHTUNIT");
		if (val != null) 
		{
			Integer iVal = new Integer(val.toString());
			myElement.attribute("weightUnit", WeightUnit.getInstance().getUnitName(iVal.intValue()));
		}
		
		val = super.get("AGGREGATE");
		if (val != null)
			myElement.attribute("aggregate", ((Boolean)val).toString());
		
		PersistenceInfo persistence = extractPersistenceInfo();
		// Reads the persistenceInfo field directly; it is the same object that
		// extractPersistenceInfo returned.
		if (persistence != null)
			myElement.attribute("isPersisted", "" + this.persistenceInfo.getIsPersisted());

		val = super.get("PROMOTED");
		if (val != null)
			myElement.attribute("isPromoted", val.toString());
		
		val = super.get("KPI");
		if (val != null)
			myElement.attribute("isKpi", val.toString());

		// ================== Key node
		ProvisionableElement keyNode = null;
		keyNode =  myElement.element("key");
		val = super.get("MODELNAME");
		if (val != null)
			keyNode.attribute("name", val.toString());

	
		
		// ================== instantiation tags, zero or more
		if (super.tagList != null) 
		{
			// Each tag produces one instantiationTag element, and a null entry still produces the
			// element, only without a name.
			String values[] = super.tagList.getTags(TagEnum.KQIINSTANTIATION);
			
			if (values.length != 0) 
			{
				
				ProvisionableElement iTags = myElement.element("instantiationTags");
				for (int j = 0; j < values.length ; j++) 
				{
					ProvisionableElement iTag = iTags.element("instantiationTag");
					if(values[j] != null)
					{
						iTag.attribute("name", values[j]);
					}
				}	
			}
		} 

		// ================== thresholds are optional, written for contractable models
		if (super.contractable != null && super.contractable) 
		{ 
			ProvisionableElement threshInfo = null;
			threshInfo =  myElement.element("thresholdInfo");
			// violationThreshold
			val = super.get("VIOLATIONTHRESHOLD");
			if (val != null)
			{
				Double dVal = (Double)val;
				
				if(isPercentageUnit)
				{
					// With a percentage unit, a fraction below 1 is turned into a percentage: 0.25
					// is written as 25.0, while 1.0 or 40.0 is written unchanged.
					if (dVal < 1)
					{
						dVal = new Double(dVal * 100);
					}
				}
				
				threshInfo.attribute("violationThreshold", dVal.toString());
			}
			// warningThreshold
			val = super.get("WARNINGLEVEL");
			if (val != null)
				threshInfo.attribute("warningThreshold", val.toString());
			// thresholdOperator, stored as an integer
			val = super.get("OPERATOR");
			if (val != null)
			{
				// The operator is stored as an integer code and written under the name that
				// KqiOperatorTypes returns for it.
				Integer iVal = new Integer(val.toString());
				threshInfo.attribute("operator", KqiOperatorTypes.getOperatorType(iVal.intValue()).toString());
			}
		}	
		

		// ================== breakdown info - optional	
		if (super.breakdownName != null && super.breakdownName.trim().length() != 0) 
		{
			ProvisionableElement breakdownInfo = null;
			breakdownInfo =  myElement.element("breakdownInfo");
			// breakdownResource
			val = super.get("BREAKDOWNNAME");
			if (val != null)
				breakdownInfo.attribute("breakdownResource", val.toString());
			// breakdownResourceType
			if(super.breakdownRTName != null)
			{
				breakdownInfo.attribute("breakdownResourceType", super.breakdownRTName);
			}
			// used for template based breakdowns 
			val = super.get("TEMPLATEMODELNAME");
			if (val != null)
				breakdownInfo.attribute("templateModelName", val.toString());
		}	
	
		
		//======= Historical or running model: positive time slice offset
		if (formulaName != null && 
			!formulaName.equals("Custom") &&
			inputs != null && 
			!inputs.equals("n/a") &&
			timeSliceOffset != null &&
			timeSliceOffset.compareTo(ZERO) > 0) 
			
		{
			ProvisionableElement historical = null;
			boolean windowSize = true;
			if ((super.get("WINDOWSIZE") != null) && (!super.get("WINDOWSIZE").equals(new Integer(0)))) {
				historical = myElement.element("historical");
			} else {
				historical = myElement.element("running");
				windowSize = false;
			}
			
			val = super.get("INPUTS");
			if (val != null)
				historical.attribute("input", val.toString());
			if (windowSize) {
				val = super.get("WINDOWSIZE");
				if (val != null)
					historical.attribute("window", val.toString());
			}
			val = super.get("TIMESLICEOFFSET");
			if (val != null)
				historical.attribute("timeslice", val.toString());
			val = super.get("FORMULANAME");
			if (val != null)
				historical.attribute("formula", val.toString());
			if(persistence != null) 
			{
				// The persist attribute is added only when the persistence info has a non-empty
				// monitoring type.
				String monitoringType = persistence.getHmdlType();
				if (monitoringType != null && monitoringType.length() > 0)	
				{
					historical.attribute("persist", monitoringType);
				}

			}
		}
		
		//======= KQI formula over the inputs: zero time slice offset
		else if (formulaName != null && 
				 !formulaName.equals("Custom") &&
				 inputs != null && 
				 !inputs.equals("n/a") &&
				 ZERO.equals(timeSliceOffset))
				 
		{	  
			ProvisionableElement kqi = myElement.element("kqi");
			val = super.get("FORMULANAME");
			if (val != null)
				kqi.attribute("expression", (String)val);
			String modelName = (String) super.get("INPUTS");
			// Each '|'-separated input becomes one parameter. For example, "a|b" gives parameters
			// a and b, and because StringTokenizer skips empty tokens, "a||b" gives the same two.
			StringTokenizer modelNames= new StringTokenizer(modelName,"|");
			String eachModel = null;
			
			while(modelNames.hasMoreTokens ())
			{
				eachModel = modelNames.nextToken();
				ProvisionableElement parameter = kqi.element("parameter");
				if(eachModel != null)
				{
					parameter.attribute("name", eachModel);
				}
			}
		}
		
		//======= KPI defined by the persistence info
		else if (extractPersistenceInfo() != null) 
		{
			PersistenceInfo persistenceInfo = extractPersistenceInfo();
			
			synchronized (reader)
			{
	        // parse and the extract calls stay inside one synchronized block so that another
	        // thread's parse cannot run between them on the shared reader.
	        reader.parse(persistenceInfo);

			String contextName = reader.extractContextName();
			String processBlockName = reader.extractProcessBlockName();
			String expression = reader.extractExpression();
			String accuracyExpression = reader.extractAccuracyExpression(this);
			String weightExpression = reader.extractWeightExpression(this);
			String resourceVariable = reader.extractResourceVariable(this);
			String breakdownResourceVariable = reader.extractBreakdownResourceVariable(this);

			
			ProvisionableElement kpi = myElement.element("kpi");

			if (contextName != null)
				kpi.attribute("contextName", contextName);
			if (processBlockName != null)
				kpi.attribute("processBlock", processBlockName);
			if (expression != null)
				kpi.attribute("expression", expression);
			// Accuracy, weight and breakdown variable are skipped when blank, whereas context,
			// process block, expression and resource variable are skipped only when null.
			if (accuracyExpression != null && (accuracyExpression.trim()).length() != 0)
				kpi.attribute("accuracy", accuracyExpression);
			if (weightExpression != null && (weightExpression.trim()).length() != 0)
				kpi.attribute("weight", weightExpression);
			if (resourceVariable != null)
				kpi.attribute("resourceVariable", resourceVariable);
			if (breakdownResourceVariable != null && (breakdownResourceVariable.trim()).length() != 0)
				kpi.attribute("breakdownResourceVariable", breakdownResourceVariable);
			}
		}
		
	}

}
