/*
 * Holds a combined KQI model's own attributes on top of the common KQI model content: KQI type,
 * calculation method, periodicity, periodicity unit and a computation kept in marshalled string
 * form. Each setter or store method updates the field and then calls registerProperty with the
 * attribute name. KQI type and calculation method are each held twice, as the raw string and as
 * the matching support type, and the paired methods keep both in step. writeExternal and
 * readExternal extend the superclass stream with the same named attributes in the same fixed
 * order. appendXML turns the current values into a combinedKQIModel element, parsing the stored
 * computation back into parameters.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.BeanPersistentContent;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.caldazo.sm.kqims.om.kqimodel.reflection.CombinedKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Persistable bean implementation of the interface CombinedKqiModelValue.
 */

public class CombinedKqiModelContent extends KqiModelContent implements
		CombinedKqiModelValue, Externalizable {

	static final long serialVersionUID = 7821318770073278246L;
	
	
	
	/**
	 * Instantiation tag that the descriptor-taking constructor registers on every new instance
	 * through combinedInstantionTagList.
	 */
	private static final String COMBINED_KQI_INSTANTIATION_TAG = "COMBINER";
	
	/**
	 * List of the Instantiation tags to persist - determined by the attributes to persist
	 */
	
	private static List combinedInstantionTagList = new ArrayList();
	
	static {
		combinedInstantionTagList.add(COMBINED_KQI_INSTANTIATION_TAG);
	}

	/**
	 * Attribute metadata shared by all instances, built from the getters of both KqiModelValue and
	 * CombinedKqiModelValue plus a precomputed hash loaded for this class;
	 * retrieveBeanAttributeData hands out this single object.
	 */
	private static BeanPersistentContent.BeanData beanData =
        BeanPersistentContent.buildBeanAttributeList(
                new Class[] {KqiModelValue.class, CombinedKqiModelValue.class}, 
                BeanPersistentContent.loadPrecomputedHash(CombinedKqiModelContent.class));

	static {
		// Loads the hash a second time only to print a warning to stderr when none is found;
		// beanData above has already been built with whatever the loader returned.
		Object precompHash = BeanPersistentContent.loadPrecomputedHash(CombinedKqiModelContent.class);
		if (precompHash == null) {
			System.err.println("-- for Hash not found for " + CombinedKqiModelContent.class);
		}
	}

	public final BeanPersistentContent.BeanData retrieveBeanAttributeData() {
		return beanData;
	}

	/**
	 * 
	 * Required Entity Descriptor implementation class.
	 */
	public static final EntityDescriptor myDescriptor;

	protected transient Boolean combinable = null;

	protected transient String computation = null;

	/**
	 * kqiType and kqiTypeStr are a pair: setKqiType fills both from the string, and storeKqiType
	 * fills both from the enum.
	 */
	private transient KqiType kqiType = null;
	
	private transient String kqiTypeStr = null;

	/**
	 * calculationMethod and calculationMethodStr form the same kind of pair; appendXML reads the
	 * typed field to choose between instant and periodic computation.
	 */
	private transient CalculationMethod calculationMethod = null;
	
	private transient String calculationMethodStr = null;

	protected transient Integer periodicity = null;

	protected transient Integer periodicityUnit = null;
	
	/**
	 * If storing the COMBINER tag fails, the error is only logged, and the object is still built.
	 */
	public CombinedKqiModelContent(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException {
		super(entityDescriptor);
		try {
			storeInstantiationTags(combinedInstantionTagList);
		} catch (OMException e) {
			getTraceAccess().error(e);
		}
		
	}
	
	public String getComputation() throws OMIllegalStateException {
		return computation;
	}
	
	/**
	 * Unlike setKqiType and setCalculationMethod, which ignore null, a null computation is
	 * rejected with an exception here.
	 */
	public void setComputation(String computation)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (null == computation)
			throw new OMIllegalArgumentException("Computation cannot be null.");
		else {
			this.computation = computation;
			registerProperty("COMPUTATION");
		}
		
	}

	/**
	 * Returns null when nothing is stored. Otherwise it parses the stored string with a fresh
	 * CombinedComputation; a parse failure is logged and rethrown as OMIllegalStateException.
	 */
	public CombinedComputation extractComputation() throws OMIllegalStateException {
		if (computation == null)
			return null;
		else {
			try {
				return (CombinedComputation) new CombinedComputation().unmarshal(computation);
			} catch (OMIllegalArgumentException e) {
				getTraceAccess().error(e);
				throw new OMIllegalStateException(e.getMessage());
			}
            
		}
	}

	/**
	 * A null argument returns silently and keeps the current computation. Otherwise the object is
	 * marshalled to the string form that extractComputation parses.
	 */
	public void storeComputation(CombinedComputation computation) throws OMIllegalStateException, OMIllegalArgumentException {
		if (computation == null)
			return;
		else {
			this.computation = computation.marshal();
			registerProperty("COMPUTATION");
		}
	}
	
	/**
	 * A combined model always reports that it is not a KPI.
	 */
	public Boolean isKpi() throws OMIllegalStateException {
		return Boolean.FALSE;
	}


	
	public String getKqiType() {
		return kqiTypeStr;
	}

	/**
	 * Null is ignored. The string is kept exactly as given, and the enum is looked up with
	 * getKqiTypeEnum before the KQITYPE attribute is registered.
	 */
	public void setKqiType(String type) {
		if (type == null) 
			return;
		kqiTypeStr = type;
		kqiType = KqiType.getKqiTypeEnum(type); 
		registerProperty(CombinedKqiModelConstants.KQITYPE);
	}
	
	public KqiType extractKqiType() {
		return kqiType;
	}

	/**
	 * The enum is assigned before it is marshalled. If marshal throws, the error is logged, and
	 * kqiTypeStr and the property registration stay as they were.
	 */
	public void storeKqiType(KqiType type) {
		 if (type == null)
			 return;
      else 
      	kqiType = type;
      try {
          kqiTypeStr = type.marshal();
          registerProperty(CombinedKqiModelConstants.KQITYPE);
      } catch (OMIllegalStateException e) {
			getTraceAccess().error(e);
      }
	}

	public String getCalculationMethod() throws OMIllegalStateException {
		return calculationMethodStr;
	}

	/**
	 * Null leaves both fields unchanged. Otherwise the raw string is kept and also converted
	 * through CalculationMethod.getCalculationMethod.
	 */
	public void setCalculationMethod(String calculationMethod)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (calculationMethod == null)
			return;
      else {
      	calculationMethodStr = calculationMethod;
      	this.calculationMethod = CalculationMethod.getCalculationMethod(calculationMethod); 
          registerProperty(CombinedKqiModelConstants.CALCULATIONMETHOD);
      }		
	}

	public CalculationMethod extractCalculationMethod() {
		return calculationMethod;
	}

	/**
	 * As with storeKqiType, the typed field changes first. A marshal failure is logged, and the
	 * string form and the registration are left as before.
	 */
	public void storeCalculationMethod(CalculationMethod calculationMethod) {
		if (calculationMethod == null)
			return;
      else {
      	this.calculationMethod = calculationMethod;
          try {
          	calculationMethodStr = calculationMethod.marshal();
          	registerProperty(CombinedKqiModelConstants.CALCULATIONMETHOD);
          } catch (OMIllegalStateException e) {
			getTraceAccess().error(e);
          }
      }
	}

	public Integer getPeriodicity() throws OMIllegalStateException {
		return periodicity;
	}

	public Integer getPeriodicityUnit() throws OMIllegalStateException {
		return periodicityUnit;
	}

	/**
	 * No null check: a null unit is stored and registered like any other value.
	 */
	public void setPeriodicityUnit(Integer periodicityUnit)
			throws OMIllegalArgumentException, OMIllegalStateException {
		this.periodicityUnit = periodicityUnit;
		registerProperty("PERIODICITYUNIT");		
	}

	/**
	 * Null is stored and registered as well. appendXML omits the periodicity attribute when get
	 * returns null for it.
	 */
	public void setPeriodicity(Integer periodicity)
			throws OMIllegalArgumentException, OMIllegalStateException {
		this.periodicity = periodicity;
		registerProperty("PERIODICITY");		
		
	}

	/**
	 * The superclass state is written first, then six named attributes. readExternal must read
	 * them in exactly this order and with the same type codes, or the stream falls out of step.
	 */
	public synchronized void writeExternal (ObjectOutput out) throws IOException {

		super.writeExternal(out);
		try {
			// type 2: string attributes, type 3: integer attributes
			writeAttribute(CombinedKqiModelConstants.CALCULATIONMETHOD, (byte) 2, out);
			writeAttribute(CombinedKqiModelConstants.KQITYPE, (byte) 2, out);
			writeAttribute("PERIODICITY", (byte) 3, out);
			writeAttribute("PERIODICITYUNIT", (byte) 3, out);
			writeAttribute("COMPUTATION", (byte) 2, out);
			writeAttribute("TIMEOUT", (byte) 3, out);
		} catch (OMIllegalArgumentException e) {
			getTraceAccess().error(e);
			// An argument error from writing an attribute is logged and rethrown as IOException,
			// with the model name added to the message.
			throw new IOException("Can't unmarshall KQI model - " + modelName + ". " + e.getMessage());
		}

	
	}

	/**
	 * Mirrors writeExternal: superclass state first, then the same six attributes in the same
	 * order and with the same type codes.
	 */
	public synchronized void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
		
		super.readExternal(in);
		try {
			readAttribute(CombinedKqiModelConstants.CALCULATIONMETHOD, (byte) 2, in);
			readAttribute(CombinedKqiModelConstants.KQITYPE, (byte) 2, in);
			readAttribute("PERIODICITY", (byte) 3, in);
			readAttribute("PERIODICITYUNIT", (byte) 3, in);
			readAttribute("COMPUTATION", (byte) 2, in);
			readAttribute("TIMEOUT", (byte) 3, in);
		} catch (OMException e) {
			getTraceAccess().error(e);
			// Any OMException raised while reading is logged and turned into an IOException naming
			// the model.
			throw new IOException("Can't unmarshall KQI model - " + modelName + ". " + e.getMessage());
		}
		
	}
    
    static {

		// Builds the shared descriptor once, when the class is loaded. A failure becomes
		// IllegalStateException, so the class cannot be initialised and no instance can be made.
		try {        
	        myDescriptor = (EntityDescriptor) new CombinedKqiModelDescriptor(); 
	    } catch(Exception ex) {
	        throw new IllegalStateException("Invalid descriptor class: " + ex);
	    }

    }

    /**
     * Uses the shared static descriptor and calls the superclass directly. Unlike the
     * descriptor-taking constructor, it does not store the COMBINER instantiation tag.
     */
    public CombinedKqiModelContent() throws OMIllegalArgumentException {
        super(myDescriptor);
    }
    
	/**
	 * Required for Externalizable <br>
	 * <br>
	 * Serialize entityKey properties.
	 * 
	 * @param out
	 *            ObjectOutput to use
	 * @throws IOException
	 *             if serialization does not succeed
	 */
	protected void writeEntityKey (ObjectOutput out) throws IOException {

	    // Writes a presence flag before the key, so readEntityKey knows whether key data follows.
	    // The key is written as a KqiModelKey.
	    if (entityKey != null) {
	        out.writeBoolean(true);
	        ((KqiModelKey) entityKey).writeExternal(out);
	    } else {
	        out.writeBoolean(false);
	    }
	}

	/**
     * Required for Externalizable <br>
     * <br>
     * Deserialize entityKey properties from an ObjectInput.
     * 
     * @param in
     *            ObjectInput to read data from
     * @throws IOException
     *             if deserialization does not succeed
     * @throws ClassNotFoundException
     *             if required classes for deserialization are not loadable
     */
	protected void readEntityKey (ObjectInput in) throws IOException,
			ClassNotFoundException {

	    // Reads the presence flag. When it is true, a KqiModelKey is created for the combined
	    // model entity and fills itself from the stream; otherwise the key is set to null.
	    if (in.readBoolean()) {
	        KqiModelKey eKey = new KqiModelKey(CombinedKqiModelConstants.ENTITY_NAME);
	        eKey.readExternal(in);
	        entityKey = eKey;
	    } else {
	        entityKey = null;
	    }
	}
	
	/**
	 * Builds the parameters as indented self-closing parameter lines in a StringBuffer.
	 * temporalAggregation appears only for periodic computations, and isWeight only when it is
	 * true.
	 */
	private void appendComputationComponents(StringBuffer sb, CombinedComputation computation, boolean isPeriodic) throws Exception {
		
		sb.append(FormattingConstants.LINE_SEPARATOR);
		ComputationParameter [] compParams = computation.getParameters();
		
		for (int i =0; i < compParams.length; i++) {
			
			sb.append("            ");
			sb.append("<"); 
			sb.append("parameter"); 
			ComputationParameter param = compParams[i];

			sb.append(" ").append("name")
			  .append("=\"")
			  .append(param.getName()).append("\""); 
			
			sb.append(" ").append("model")
			  .append("=\"")
			  .append(param.getModelName()).append("\""); 

			sb.append(" ").append("weight")
			  .append("=\"")
			  .append(param.getParameterWeight()).append("\""); 
			
			sb.append(" ").append("resourceAggregation")
			  .append("=\"")
			  .append(param.getResourceAggregation()).append("\""); 
			  
			if (isPeriodic)
				sb.append(" ").append("temporalAggregation")
				  .append("=\"")
				  .append(param.getTemporalAggregation()).append("\""); 
			if (param.isWeightAttribute())
				sb.append(" ").append("isWeight")
				  .append("=\"")
				  .append(Boolean.toString(param.isWeightAttribute())).append("\""); 
			
			sb.append("/>"); 
			sb.append(FormattingConstants.LINE_SEPARATOR);
		}
	}
	
	/**
	 * Generate the XML document representing the CombinedKqiModel attributes.
	 * 
	 * @param resultDoc The ProvisionableElement to be appended to.
	 */
    public void appendXML(ProvisionableElement resultDoc) throws SAXException {
		Object value;
		
		// Every attribute below is added only when its source value is non-null, so an unset field
		// leaves no attribute at all.
		ProvisionableElement modelNode = resultDoc.element("combinedKQIModel");

		// LABEL
		value = get("LABEL");
		if(value != null) {
			modelNode.attribute("displayLabel",(value.toString()));
		}
			
		// RESOURCE TYPE
		value = get("RESOURCETYPE");
		// The attribute is taken from the resourceTypeName field, not from the value read on the
		// line above.
		if(resourceTypeName != null) {
			modelNode.attribute("resourceType",(resourceTypeName));
		}

		// DESCRIPTION
		value = get("DESCRIPTION");
		if(value != null) {
			modelNode.attribute("description",(value.toString()));
		}
		
		// CATEGORY
		value = get("CATEGORY");
		if(value != null) {
			modelNode.attribute("category",(value.toString()));
		}
		
		// UNIT
		value = get("UNIT");
		boolean percentage = false;
		if(value != null) {
			// The stored unit is parsed from its string form and mapped to a name through
			// KqiUnitTypes. Code 4 sets the percentage flag that is later used to scale the
			// violation threshold.
			int unit = new Integer(value.toString()).intValue();
			
			modelNode.attribute("unit",(KqiUnitTypes.getUnitType(unit).toString()));
			if(unit == 4)		//Percentage
				percentage = true;
		}
		
		// WEIGHT UNIT
		value = get("WEIGHTUNIT");
		if(value != null) {
			int unit = new Integer(value.toString()).intValue();
			
			modelNode.attribute("weightUnit",(WeightUnit.getInstance().getUnitName(unit)));
		}

		// AGGREGATE and TIMEOUT
		value = get("AGGREGATE");
		if(value != null) {
			// AGGREGATE must be a Boolean here; any other type causes a ClassCastException.
			modelNode.attribute("aggregate",(((Boolean)value).toString()));
		}
		
		value = get("TIMEOUT");
        if (value != null) {
            modelNode.attribute("timeout", value.toString());
        }
		// MODEL KEY
		
		ProvisionableElement keyNode = modelNode.element("key");

		// The key element is always created, even when MODELNAME is null, in which case it has no
		// name attribute.
		value = get("MODELNAME");
		if(value != null)
			keyNode.attribute("name",(value.toString()));

		// INSTANTIATION TAGS
		
		if (tagList != null && tagList.getTags(TagEnum.KQIINSTANTIATION).length != 0) {
		
			// Adds one instantiationTag child for each KQIINSTANTIATION tag; a null entry gives a
			// child with no name attribute.
			ProvisionableElement tagsNode = modelNode.element("instantiationTags");
			String tagStrings[] = tagList.getTags(TagEnum.KQIINSTANTIATION);
			for (int i = 0; i < tagStrings.length; i++) {
			
				ProvisionableElement tagNode = tagsNode.element("instantiationTag");

				if (tagStrings[i] != null)
					tagNode.attribute("name",(tagStrings[i]));
			}
		}	

		// CONTRACTABLE AND RELATED THRESHOLD INFO
		
		if (contractable != null && contractable) {
		
			// thresholdInfo is written only when contractable is non-null and true; the null check
			// prevents an unboxing NullPointerException.
			ProvisionableElement contractNode = modelNode.element("thresholdInfo");
			Double tmpVal;

			value = get("VIOLATIONTHRESHOLD");
            if(value != null) {
                // For percentage units, a threshold below 1 is treated as a fraction and scaled.
                // For example, 0.95 is written as 95.0, while 95.0 stays 95.0.
                tmpVal = (Double)value;
                if(percentage)
                	if(tmpVal.doubleValue() < 1)
                		tmpVal = new Double(tmpVal.doubleValue() * 100);
                
                contractNode.attribute("violationThreshold", tmpVal.toString());
            }

			value = get("WARNINGLEVEL");
            if(value != null) {
                contractNode.attribute("warningThreshold", value.toString());
            }

            value = get("OPERATOR");
            if (value != null) {
            	int operator = new Integer(value.toString()).intValue();
                // The stored operator code is parsed and written as its KqiOperatorTypes name.
                contractNode.attribute("operator",(KqiOperatorTypes.getOperatorType(operator).toString()));
            }
		
		}
		
		// BREAKDOWN ATTRIBUTES
		
		if (breakdownName != null && breakdownName.trim().length() != 0) {
			
			// breakdownInfo is emitted only when breakdownName contains text other than
			// whitespace.
			ProvisionableElement breakdownNode = modelNode.element("breakdownInfo");
			
			value = get("BREAKDOWNNAME");
			if(value != null) {
				breakdownNode.attribute("breakdownResource",(value.toString()));
			}

			if(breakdownRTName != null) {
				breakdownNode.attribute("breakdownResourceType",(breakdownRTName));
			}

		
			value = get("TEMPLATEMODELNAME");
			if(value != null) {
				breakdownNode.attribute("templateModelName",(value.toString()));
			}
		}
				
		// COMPUTATION AND RELATED ATTRIBUTES
		
		if (calculationMethod != null) {
			CombinedComputation computation = null;
			try {
				// If parsing fails, the stack trace is printed and computation stays null. The
				// computation element is still emitted, without formulas or parameters.
				computation = extractComputation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Instant gets an instantComputation element; any other calculation method falls
			// through to periodicComputation.
			if (calculationMethod.equals(CalculationMethod.Instant)) {
			
				ProvisionableElement computNode = modelNode.element("instantComputation");

				if (computation != null) {
					value = computation.getFormula(); 
					if(value != null) {
						computNode.attribute("formula",(value.toString()));
					}
					value = computation.getWeightFormula();
					if(value != null) {
						computNode.attribute("weightFormula",(value.toString()));
					}
				}
				
				try {
					// Calls the ProvisionableElement overload, which returns at once when
					// computation is null.
					appendComputationComponents(computNode, computation, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
					
				ProvisionableElement computNode = modelNode.element("periodicComputation");
				
				// FORMULA / WEIGHT FORMULA
				if (computation != null) {
					value = computation.getFormula();
					if(value != null) {
						computNode.attribute("formula",(value.toString()));
					}
					value = computation.getWeightFormula(); 
					if(value != null) {
						computNode.attribute("weightFormula",(value.toString()));
					}
				}

				// WINDOW TYPE
				Integer wType = ((Integer)get("WINDOWTYPE"));
				WindowType wt = null;
				if(wType != null)
					wt = WindowType.getWindowType(wType.intValue());
				if(wt != null) {
					computNode.attribute("windowType",(wt.getKey()));
					// a type of windowing can include several different attributes
					if(!wt.isToDate()) {
						value = get("PERIODICITY");
						if(value != null) {
							computNode.attribute("periodicity",(value.toString()));
						}
						value = get("PERIODICITYUNIT");
						if(value != null) {
							// The periodicity unit is stored as a code and written as its
							// KqiPeriodicityUnits name.
							computNode.attribute("periodicityUnit",(KqiPeriodicityUnits.getPeriodicityUnit(Integer.parseInt(value.toString())).toString()));
						}
						value = get("WINDOWSIZE");
						if(value != null)
							computNode.attribute("windowSize",(value.toString()));
					}					
				}
					
					// get parameters
					try {
						// In the periodic case, true is passed so that each parameter also gets
						// its temporalAggregation.
						appendComputationComponents(computNode, computation, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Adds one parameter child per computation parameter, with name, model, weight and
	 * resourceAggregation. temporalAggregation is added only for periodic computations, and
	 * isWeight only when it is true.
	 */
	private void appendComputationComponents(ProvisionableElement computNode, CombinedComputation computation, boolean isPeriodic) throws Exception {
		if (computation == null)
			return;
		
		ComputationParameter [] compParams = computation.getParameters();
			
		for (int i =0; i < compParams.length; i++) {
			
			ProvisionableElement paramNode = computNode.element("parameter");
			ComputationParameter param = compParams[i];

			paramNode.attribute("name", (param.getName()));
			paramNode.attribute("model", (param.getModelName()));
			// Appending to a StringBuffer turns the weight into text whatever numeric type it has.
			paramNode.attribute("weight", new StringBuffer("").append(param.getParameterWeight()).toString());
			paramNode.attribute("resourceAggregation", param.getResourceAggregation().toString());
				
			if (isPeriodic)
				paramNode.attribute("temporalAggregation", param.getTemporalAggregation().toString()); 
			if (param.isWeightAttribute())
				paramNode.attribute("isWeight", Boolean.toString(param.isWeightAttribute())); 
		}
	}	
}
