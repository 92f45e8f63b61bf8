package com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Generates Provision request from SimpleKQIModels.
 */
public class RequestGenerator
{
	/**
	 * Used to tell historical or running KQIs (offset above zero) from plain KQIs (offset exactly
	 * zero).
	 */
	static final Integer ZERO = new Integer(0);
	/**
	 * One reader shared by every instance and thread; parse() followed by the extract calls runs
	 * while holding the reader's lock.
	 */
	private static final PersistenceInfoReader reader = new PersistenceInfoReader();

	/**
	 * Operation codes passed to process(); any other value would leave requestElement null.
	 */
	private final int create = 0;
	private final int delete = 1;
	private final int update = 2;

	/**
	 * Generate create request
	 *
	 * @param data Model data to build the request from
	 * @param document Element to append the request to
	 * @throws ProvisionException
	 * @throws SAXException
	 */
	public void generateCreateRequest(SimpleKQIModelData data, ProvisionableElement document) throws ProvisionException, SAXException
	{
		process(data, create, document);
	}

	/**
	 * Generate delete request
	 *
	 * @param data Model data to build the request from
	 * @param document Element to append the request to
	 * @throws ProvisionException
	 * @throws SAXException
	 */
	public void generateDeleteRequest(SimpleKQIModelData data, ProvisionableElement document) throws ProvisionException, SAXException
	{
		process(data, delete, document);
	}

	/**
	 * Generate update request
	 *
	 * @param data Model data to build the request from
	 * @param document Element to append the request to
	 * @throws com.caldazo.provision.core.ProvisionException
	 * @throws org.xml.sax.SAXException
	 */
	public void generateUpdateRequest(SimpleKQIModelData data, ProvisionableElement document) throws ProvisionException, SAXException
	{
		process(data, update, document);
	}

	/**
	 * Process all the data object based on operation
	 *
	 * @param data SimpleKQIModelData
	 * @param operation
	 * @param document
	 * @throws com.caldazo.provision.core.ProvisionException
	 * @throws org.xml.sax.SAXException
	 */
	private void process(SimpleKQIModelData data, int operation, ProvisionableElement document)
		throws ProvisionException, SAXException
	{
		// modelName
		if ((data.getModelName() == null) || (data.getModelName().trim().length() == 0))
		{
			// A blank model name is rejected for every operation, including delete.
			throw new ProvisionException("No model name specified");
		}

		// if create operation these fields are mandatory
		if (operation==create)
		{

			// Create requires resource type, category, unit and datasource type; update checks
			// none of them.
			if ((data.getResourceTypeName() == null) || (data.getResourceTypeName().trim().length() == 0))
			{
				throw new ProvisionException("No resource type name specified");
			}
			if ((data.getCategory() == null) || (data.getCategory().trim().length() == 0))
			{
				throw new ProvisionException("No category specified");
			}
			if (data.getUnit() == null)
			{
				throw new ProvisionException("No unit specified");
			}
			if ((data.getDatasourceType() == null) || (data.getDatasourceType().trim().length() == 0))
			{
				throw new ProvisionException("No datasourceType specified");
			}

		}
		ProvisionableElement requestElement = null;

		if (operation==create)
		{
			requestElement = document.element("createSimpleKQIModel");
		}
		else if (operation==delete)
		{
			requestElement = document.element("deleteSimpleKQIModel");
		}
		else if (operation==update)
		{
			requestElement = document.element("updateSimpleKQIModel");
		}

		// (mandatory)
		Object value = data.getModelName();
		// The name is the only attribute a delete request carries.
		requestElement.attribute("name", value.toString());
		if (operation==delete)
			{
				// Only need the name for a delete
				return;
			}

		// labelName (optional)
		value = data.getLabel();
		if (value != null)
		{
			requestElement.attribute("displayLabel", value.toString());
		}

		//////////////////////////////////////////////////////////
		// ATTRIBUTES ONLY SENT FOR CREATE (not delete or update)

		if (operation==create)
		{
			// resourceTypeName (optional)
			value = data.getResourceTypeName();

			if (value != null)
				requestElement.attribute("resourceType", value.toString());
		}

		// description (optional)
		value = data.getDescription();
		if (value != null)
		{
			requestElement.attribute("description", value.toString());
		}


		///////////////////////////////////////////////
		// ATTRIBUTES SENT FOR CREATE or MODIFY

		// datasourceType
		value = data.getDatasourceType();

		// Optional on update; only sent when set.
		if (value != null)
			requestElement.attribute("datasourceType", value.toString());

		// category (optional)
		value = data.getCategory();
			if (value != null)
			{
				requestElement.attribute("category", value.toString());
			}

		// unit (optional)
		value = data.getUnit();

		if (value != null)
		{
			// The unit is parsed from its text form, so a non-numeric value throws
			// NumberFormatException.
			int unit = new Integer(value.toString()).intValue();
			requestElement.attribute("unit", KqiUnitTypes.getUnitType(unit).toString());
		}
		// optional so if null set to not set
		value = data.getWeightUnit();
		// A missing weight unit is sent as the "not set" constant rather than left out, so
		// weightUnit is always present.
		if (value == null)
			value = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
		if (value != null)
		{
			int unit = ((Integer)value).intValue();
			requestElement.attribute("weightUnit", WeightUnit.getInstance().getUnitName(unit));
		}
		// aggregate (optional)
		value = data.getAggregate();

		if (value != null)
			requestElement.attribute("aggregate", ((Boolean) value).toString());


		if (operation==create)
		{
			value = data.getPersisted();
			if (value != null)
				requestElement.attribute("isPersisted", value.toString());


			value = data.getPromoted();
			if (value != null)
				requestElement.attribute("isPromoted", value.toString());

			value = data.getKpi();
			if (value != null)
				requestElement.attribute("isKpi", value.toString());
		}


		/////////////////////////////////////////////////////////
		// CONTRACT INFO

		if (data.getContractable()!=null && data.getContractable().booleanValue())
		{
			ProvisionableElement contractElement = requestElement.element("thresholdInfo");

			value = data.getViolationThreshold();
			if (value != null)
			{
				contractElement.attribute("violationThreshold", value.toString());
			}
			value = data.getWarningLevel();
			if (value != null)
			{
				contractElement.attribute("warningThreshold", value.toString());
			}

			value = data.getOperator();
			KqiOperatorTypes operator = null;
			if (value != null)
			{
				int operatorInt = new Integer(value.toString()).intValue();
				operator = KqiOperatorTypes.getOperatorType(operatorInt);
			}
			else
			{
				operator = KqiOperatorTypes.INVALID;
			}
			contractElement.attribute("operator", operator.toString());

		}


		//////////////////////////////////////////////////////////
		// BREAKDOWN INFO (optional)

		if (data.getBreakdownName() != null && data.getBreakdownName().trim().length()!=0)
		{
			ProvisionableElement breakdownElement = requestElement.element("breakdownInfo");

			value = data.getBreakdownName();
			if (value != null)
			{
				breakdownElement.attribute("breakdownResource", value.toString());
			}

			breakdownElement.attribute("breakdownResourceType", data.getBreakdownResourceTypeName());

			value = data.getTemplateModelName();
			if (value != null)
			{
				breakdownElement.attribute("templateModelName", value.toString());
			}
		}


		//////////////////////////////////////////////////////////
		// TAGS INFO (optional)
		// the tag list is stored marshalled, so extract the
		// instantiation tags from it and pass them on

		if (data.getTagList() != null)
		{
			try
			{
				// Only the KQIINSTANTIATION tags are forwarded; any unmarshal failure becomes a
				// ProvisionException.
				TagList tags = (TagList)(new TagList().unmarshal(data.getTagList()));
				ProvisionableElement tagsElement = requestElement.element("instantiationTags");
				String[] tagArray = tags.getTags(TagEnum.KQIINSTANTIATION);
				for (int i = 0; i < tagArray.length; i++)
				{
					ProvisionableElement tagElement = tagsElement.element("instantiationTag");
					tagElement.attribute("name", tagArray[i]);
				}
			}
			catch (Exception ex)
			{
				throw new ProvisionException(ex);
			}
		}


		////////////////////////////////////////////////////////////////////////////////////////
		// CASES for creating request depending on input/expression fields

		// if formulaName!=Custom && inputs!=n/a && tsOffset>0, then this is a historical KQI,
		// or a running one if no window size is set

		if (data.getFormulaName()!=null && !data.getFormulaName().equals("Custom") &&
			data.getInputs()!=null && !data.getInputs().equals("n/a") &&
			data.getTimeSliceOffset()!=null && data.getTimeSliceOffset().compareTo(ZERO) > 0)
		{
			ProvisionableElement historicalElement = null;
			boolean historical = true;
			// If the window is null then the model must be RUNNING
			if (data.getWindowSize() == null)
			{
				// create RUNNING node in request to provisioning layer
				historicalElement = requestElement.element("running");
				historical = false;
			}
			else
			{
				// create HISTORICAL node in request to provisioning layer:
				historicalElement = requestElement.element("historical");
			}

			// inputs (optional)
			value = data.getInputs();
			if (value != null)
				historicalElement.attribute("input", value.toString());

			// windowSize (optional)
			if (historical)
			{
				value = data.getWindowSize();
				if (value != null)
					historicalElement.attribute("window", value.toString());
			}

			// timeSlice (optional)
			value = data.getTimeSliceOffset();
			if (value != null)
				historicalElement.attribute("timeslice", value.toString());

			// formula (optional)
			value = data.getFormulaName();
			if (value != null)
				historicalElement.attribute("formula", value.toString());


			String pstring = data.getPersistenceInfo();
			// The persist attribute comes from the HMDL type inside the marshalled persistence
			// info; an empty string is skipped.
			if (pstring != null && pstring.length() > 0 )
			{
				PersistenceInfo pinfo = new PersistenceInfo();
				try
				{
					pinfo.unmarshal(pstring);
				}
				catch (Exception ex)
				{
					throw new ProvisionException(ex.getMessage());
				}
				String hmdlType = pinfo.getHmdlType();
				if (hmdlType != null && hmdlType.length() > 0)
				{
					historicalElement.attribute("persist", hmdlType);
				}
			}

		} // end Historical KQI



		// If formulaName!=Custom && inputs!=n/a && tsOffset=0, then this is a KQI
		// with one parameter per '|'-separated input
		else if (data.getFormulaName()!=null && !data.getFormulaName().equals("Custom") &&
				 data.getInputs()!=null && !data.getInputs().equals("n/a") &&
				 ZERO.equals(data.getTimeSliceOffset()))
		{
			// create KQI node in request to provisioning layer:
			ProvisionableElement kqiElement = requestElement.element("kqi");

			// formula (optional)
			String formula = data.getFormulaName();
			if (formula != null)
				kqiElement.attribute("expression", formula);

			String inputs = data.getInputs();

			// The inputs are split on '|' with empty tokens dropped, e.g. "a|b||c" gives the
			// parameters a, b and c.
			StringTokenizer tokenizer = new StringTokenizer(inputs,"|");

			while(tokenizer.hasMoreTokens()){
				String parameter = (String)tokenizer.nextToken();
				ProvisionableElement paramElement = kqiElement.element("parameter");
				paramElement.attribute("name", parameter);
			}
		}




		// otherwise, if persistence info is set, this is a KPI built from the persistence info
		// and the resolved aliases
		else if (data.getPersistenceInfo() != null)
		{
			synchronized (reader)
			{
			try
			{
				PersistenceInfo persistenceInfo = (PersistenceInfo)(new PersistenceInfo().unmarshal(data.getPersistenceInfo()));
				// Must run before the extract calls, which read the state left by this parse in
				// the shared reader.
				reader.parse(persistenceInfo);
				String contextName = reader.extractContextName();
				String processBlockName = reader.extractProcessBlockName();
				String expression = reader.extractExpression();
				String accuracyExpression = null;
				String resourceVariable = null;
				String breakdownResourceVariable = null;
				String resolvedAliases = data.getResolvedAliases();
				String weightExpression = null;
				accuracyExpression = reader.extractAccuracyExpression(resolvedAliases);
				breakdownResourceVariable = reader.extractBreakdownResourceVariable(resolvedAliases);
				weightExpression = reader.extractWeightExpression(resolvedAliases);
				FastTokenizer commaTokenizer = new FastTokenizer(",");
				// fetching tokens along "," as delimiter...
				ArrayList tokens = commaTokenizer.parse(resolvedAliases);
				// The first comma-separated alias is the resource variable; null or empty aliases
				// throw here and are wrapped as a ProvisionException.
				resourceVariable = (String) tokens.get(0); // always use the 1st element as resource variable
				// create KPI node in request to provisioning layer:
				ProvisionableElement kpiElement = requestElement.element("kpi");

				// contextName (mandatory)
				kpiElement.attribute("contextName", contextName);

				// processBlockName (mandatory)
				kpiElement.attribute("processBlock", processBlockName);

				// expression (mandatory)
				kpiElement.attribute("expression", expression);

				// accuracyExpression (optional)
				if (accuracyExpression != null && accuracyExpression.trim().length()!=0)
				{
					kpiElement.attribute("accuracy", accuracyExpression);
				}

				// resourceVariable (mandatory)
				kpiElement.attribute("resourceVariable", resourceVariable);

				// breakdownResourceVariable (optional)
				if (breakdownResourceVariable != null && breakdownResourceVariable.trim().length()!=0)
				{
					kpiElement.attribute("breakdownResourceVariable", breakdownResourceVariable);
				}

				// weightExpression (optional)
				if (weightExpression != null && weightExpression.trim().length()!=0)
				{
					kpiElement.attribute("weight", weightExpression);
				}
			}
				catch (Exception ex)
				{
					throw new ProvisionException(ex);
				}
			}


		}

	}


}
