/*
 * Writes one create, delete or update request element for a combined KQI model into a
 * ProvisionableElement document. The three public methods differ only in the action flag they pass
 * to process. process validates the data, adds the matching element, and fills its attributes and
 * child elements from the CombinedKQIModelData. The stored computation text is unmarshalled into a
 * CombinedComputation and written as an instant or periodic computation, with one parameter
 * element per computation parameter. Invalid data and unmarshalling errors are reported as
 * ProvisionException.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

import org.xml.sax.SAXException;

/**
 * Creates a provisioning service request document for the combined KQI
 * model instance provided.
 */
public class CombinedModelRequestGenerator {

	static final Integer ZERO = new Integer(0);

	// action type definition
	private final int create = 0; // create flag
	/**
	 * These flags pick the element name and how much is written. Delete writes only the name.
	 * Create also validates the required fields and is the only action that writes the resource
	 * type.
	 */
	private final int delete = 1; // delete flag
	private final int update = 2; // update flag

	/**
	 * Generates a XML document for the KQI model create
	 * 
	 * @param data
	 *            the combined KQI model data
	 * @param e
	 *            stores create request
	 * @exception ProvisionException,
	 *                SAXException
	 */
	public void generateCreateRequest(CombinedKQIModelData data, ProvisionableElement e)
			throws ProvisionException, SAXException {
		this.process(data, this.create, e);
	}

	/**
	 * Generates a XML document for the KQI model delete
	 * 
	 * @param data
	 *            the combined KQI model data
	 * @param e
	 *            stores delete request
	 * @exception ProvisionException,
	 *                SAXException
	 */
	public void generateDeleteRequest(CombinedKQIModelData data, ProvisionableElement e)
			throws ProvisionException, SAXException {
		this.process(data, this.delete, e);
	}

	/**
	 * Generates a XML document for the KQI model update
	 * 
	 * @param data
	 *            the combined KQI model data
	 * @param e
	 *            stores update request
	 * @exception ProvisionException,
	 *                SAXException
	 */
	public void generateUpdateRequest(CombinedKQIModelData data, ProvisionableElement e)
			throws ProvisionException, SAXException {
		this.process(data, this.update, e);
	}

	private void process(CombinedKQIModelData data, int action,
			ProvisionableElement document) throws ProvisionException,
			SAXException {

		// Every action needs a non-blank model name. Only create also demands resource type,
		// category, unit, calculation method and computation, so an update may leave these out.
		if (data.getModelName() == null || data.getModelName().trim().length() == 0) {
			throw new ProvisionException("No model name specified");
		}
		if ( action == this.create) {
			if (data.getResourceTypeName() == null || data.getResourceTypeName().trim().length() == 0) {
				throw new ProvisionException("No resource type name specified");
			}
			if (data.getCategory() == null || data.getCategory().trim().length() == 0) {
				throw new ProvisionException("No category specified");
			}
			if (data.getUnit() == null) {
				throw new ProvisionException("No unit specified");
			}
			if (data.getCalculationMethod() == null) {
				throw new ProvisionException("No calculation method specified");
			}
			if (data.getComputation() == null) {
				throw new ProvisionException("No computation specified");
			}
		}

		ProvisionableElement element = null;

		// The public methods pass only these three flags, so one branch always assigns element
		// before it is used below.
		if (action == this.create) {
			element = document.element("createCombinedKQIModel");
		} else if (action == this.delete) {
			element = document.element("deleteCombinedKQIModel");
		} else if (action == this.update) {
			element = document.element("updateCombinedKQIModel");
		}
		Object value = data.getModelName();

		element.attribute("name", value.toString());
		if (action == this.delete) {
			// only name is required;
			return;
		}

		value = data.getLabel();
		if (value != null) {
			element.attribute("displayLabel", value.toString());
		}
		// The resource type is written only on create; update requests never carry it.
		if (action == this.create) {
			value = data.getResourceTypeName();
			if (value != null) {
				element.attribute("resourceType", value.toString());
			}
		}
		value = data.getDescription();
		if (value != null) {
			element.attribute("description", value.toString());
		}

		value = data.getCategory();
		if (value != null) {
			element.attribute("category", value.toString());
		}

		value = data.getUnit();
		if (value != null) {
			// The unit is held as a number and written as its KqiUnitTypes name, parsed from its
			// string form; for example a stored 3 is written as getUnitType(3).toString().
			int i = new Integer(value.toString()).intValue();
			element.attribute("unit", KqiUnitTypes.getUnitType(i)
					.toString());
		}
		value = data.getWeightUnit();
		// A missing weight unit falls back to WEIGHT_UNIT_NOT_SET, so the weightUnit attribute is
		// written whenever that constant is non-null. The value must be an Integer for the cast
		// below.
		if( value==null ) {
			value = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
		}
		if (value != null) {
			int i = ((Integer) value).intValue();
			element.attribute("weightUnit", WeightUnit.getInstance(
					).getUnitName(i));
		}

		value = data.getAggregate();
		if (value != null) {		
			element.attribute("aggregate", ((Boolean)value).toString());
		}	

		value = data.getTimeout();
		if (value != null) {
			element.attribute("timeout", value.toString());
		}

		// thresholdInfo is written only when contractable is Boolean true; null counts as false.
		// Inside it, a missing operator is written as INVALID rather than being left out, so
		// operator is always present.
		if (data.getContractable() != null && data.getContractable()) {
			ProvisionableElement ei = element.element("thresholdInfo");

			value = data.getViolationThreshold();
			if (value != null) {
				ei.attribute("violationThreshold", value.toString());
			}

			value = data.getWarningLevel();
			if (value != null) {
				ei.attribute("warningThreshold", value.toString());
			}

			value = data.getOperator();
			KqiOperatorTypes operatorTypes = null;
			if (value != null) {
				int i = new Integer(value.toString()).intValue();
				operatorTypes = KqiOperatorTypes.getOperatorType(i);
			} else {
				operatorTypes = KqiOperatorTypes.INVALID;
			}
			ei.attribute("operator", operatorTypes.toString());
		}
		
		// breakdownInfo is added only for a non-blank breakdown name; a name of "  " skips the
		// whole block.
		if (data.getBreakdownName() != null && data.getBreakdownName().trim().length() != 0) {
			ProvisionableElement be = element.element("breakdownInfo");

			value = data.getBreakdownName();
			if (value != null) {
				be.attribute("breakdownResource", value.toString());
			}
			be.attribute("breakdownResourceType",data.getBreakdownResourceTypeName());
			
			value = data.getTemplateModelName();
			be.attribute("templateModelName", value.toString());
		}

		// The tag list is held as marshalled text. instantiationTags is added whenever that text
		// is present, even if no tags match. Only tags of kind KQIINSTANTIATION become
		// instantiationTag children. Any failure is wrapped in a ProvisionException.
		if (data.getTagList() != null) {
			TagList tagList = null;
			try {
				tagList = (TagList) new TagList()
						.unmarshal(data.getTagList());
				ProvisionableElement ti = element
						.element("instantiationTags");
				String[] tags = tagList.getTags(TagEnum.KQIINSTANTIATION);
				for (int i = 0; i < tags.length; i++) {
					ProvisionableElement e = ti
							.element("instantiationTag");
					e.attribute("name", tags[i]);
				}
			} catch (Exception e) {
				throw new ProvisionException(e);
			}
		}
		// An update may leave out the computation; nothing more is written then.
		if (data.getComputation() == null) {
			return;
		}
		value = data.getComputation();
		CombinedComputation computation = null;
		try {
			computation = (CombinedComputation) new CombinedComputation()
					.unmarshal(value.toString());
		} catch (Exception e) {
			throw new ProvisionException(e);
		}

		// Any calculation method other than Instant takes the periodic branch.
		if (data.getCalculationMethod().equals(CalculationMethod.Instant)) {

			// instant calculation method
			ProvisionableElement co = element.element("instantComputation");

			value = computation.getFormula();
			if (value != null) {
				co.attribute("formula", value.toString());
			}
			value = computation.getWeightFormula();
			if (value != null) {
				co.attribute("weightFormula", value.toString());
			}
			// Errors while adding parameters are rethrown as a ProvisionException.
			try {
				this.appendComputationComponents(co, computation, false);
			} catch (Exception e) {
				throw new ProvisionException(e);
			}

		} else {

			// periodic calculation method
			ProvisionableElement co = element.element("periodicComputation");

			value = computation.getFormula();
			if (value != null) {
				co.attribute("formula", value.toString());
			}

			value = data.getWindowType();
			if (value == null) {
				throw new ProvisionException(
						"No window type specified for the periodic model "
								+ data.getModelName());
			} else {

				// When the window type's isToDate is true, only windowType is written. Otherwise
				// periodicity, periodicity unit and window size are all required, and a missing
				// one raises a ProvisionException naming the model.
				WindowType wType = WindowType.getWindowType(data
						.getWindowType().intValue());
				co.attribute("windowType", wType.getKey());
				if (!wType.isToDate()) {
					value = data.getPeriodicity();
					if (value == null) {
						throw new ProvisionException(
								"No periodiciy specified for the periodic model "
										+ data.getModelName());
					}
					co.attribute("periodicity", value.toString());

					value = data.getPeriodicityUnit();
					if (value == null) {
						throw new ProvisionException(
								"No periodicity specified for the periodic model "
										+ data.getModelName());
					}
					// The stored periodicity unit is parsed from its string form and written as
					// its KqiPeriodicityUnits name.
					co
							.attribute("periodicityUnit",
									KqiPeriodicityUnits
											.getPeriodicityUnit(
													Integer
															.parseInt(value
																	.toString()))
											.toString());

					value = data.getWindowSize();
					if (value == null) {
						throw new ProvisionException(
								"No window size specified for the pperiodic model "
										+ data.getModelName());
					}
					co.attribute("windowSize", value.toString());
				}
			}

			value = computation.getWeightFormula();
			if (value != null) {
				co.attribute("weightFormula", value.toString());
			}

			try {
				// Passing true makes each parameter also carry its temporal aggregation, which
				// only periodic computations write.
				this.appendComputationComponents(co, computation, true);
			} catch (Exception e) {
				throw new ProvisionException(e);
			}
		}

	}

	/**
	 * Adds one parameter child per computation parameter, carrying its name, model, weight and
	 * resource aggregation. Temporal aggregation is added only when periodic is true. isWeight is
	 * written only when true, so a reader must treat its absence as false. An empty parameter
	 * array adds no children.
	 */
	private void appendComputationComponents(ProvisionableElement e,
			CombinedComputation computation, boolean periodic)
			throws SAXException {
		ComputationParameter[] p = computation.getParameters();
		for (int i = 0; i < p.length; i++) {
			ProvisionableElement o = e.element("parameter");
			o.attribute("name", p[i].getName());
			o.attribute("model", p[i].getModelName());
			// Concatenating with the empty string turns the weight into its text form whatever its
			// numeric type.
			o.attribute("weight", "" + p[i].getParameterWeight());
			o.attribute("resourceAggregation", p[i]
					.getResourceAggregation().toString());
			if (periodic) {
				o.attribute("temporalAggregation", p[i]
						.getTemporalAggregation().toString());
			}
			if(p[i].isWeightAttribute()) {
				o.attribute("isWeight",  Boolean.TRUE.toString());
			}
		}
	}
}
