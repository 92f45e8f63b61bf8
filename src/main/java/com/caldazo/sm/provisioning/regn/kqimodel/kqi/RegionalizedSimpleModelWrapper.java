package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.util.FastTokenizer;

import java.util.Iterator;
import java.util.List;

/**
 * Wraps a simple KQI model template so that its inputs and persistence context name are rewritten
 * for one node; all other values come from the template or the base class.
 */
public class RegionalizedSimpleModelWrapper extends AbstractRegionalizedKqiModel {
	private final SimpleKQIModelData template;
	private final String contextAppend;
	private String datasourceType;
	final private String inputs;
	private static final String INPUTS_DELIM = "|";	
	
	public RegionalizedSimpleModelWrapper(SimpleKQIModelData template, Node node, boolean isCombinable, boolean isContractable, boolean isAggregate, KqiFactory factory) {
	    super(template, node, isCombinable, isContractable, isAggregate, factory);
		contextAppend = factory.getContextAppend();
		// A data source type set on the factory overrides the template's value; if reading the
		// template's value fails, the type stays null.
		if (factory.getDatasourceType() != null) {
		    datasourceType = factory.getDatasourceType();
		} else {
            try {
				datasourceType = template.getDatasourceType();
			} catch (Exception e) {
				//no datasourceType; no worries
			}
		}
		this.template = template;
		this.inputs = setInputs(factory, node, template);
	}
	
	/**
	 * Each "|"-separated input is trimmed and renamed for the node, and the "|" separators are
	 * kept. Null is returned as is, and a blank or "n/a" value is returned trimmed but not
	 * renamed.
	 */
	private String setInputs(KqiFactory factory, Node node, SimpleKQIModelData template) {
		String s = null;
		s = template.getInputs();
		if (s == null) { return s; }
		s = s.trim();
		if (s.length() == 0 || s.equalsIgnoreCase("n/a")) {return s;}
		StringBuffer buffer = new StringBuffer();
		FastTokenizer tokenizer = new FastTokenizer(INPUTS_DELIM);
		List tokens = tokenizer.parse(s);
		for (Iterator it = tokens.iterator(); it.hasNext(); ) {
			String input = ((String)it.next()).trim();
			buffer.append(factory.makeRegnName(input, node));
			if (it.hasNext()) {buffer.append(INPUTS_DELIM);}
		}
		
		return buffer.toString();
	}


	public String getDataSourceType() {
		return datasourceType;
	}


	public String getFormulaName() {
		return template.getFormulaName();
	}


	public String getInputs() {
		return inputs;
	}


	/**
	 * The breakdown resource type is always appended, so the result is never null. With template
	 * aliases "a=x", the result is "a=x,BRT=<type>".
	 */
	public String getResolvedAliases() {
	    StringBuffer buffer = new StringBuffer();
		String s = null;
		s = template.getResolvedAliases();
		if (s != null) {
		    buffer.append(s);
		    buffer.append(',');
		}
		buffer.append("BRT=");
		buffer.append(super.getBreakdownRT());
		return buffer.toString();
	}


	public int getTimeSliceOffset() {
		return template.getTimeSliceOffset();
	}


	public boolean isPromoted() {
		return true;
	}


	/**
	 * A copy of the template's persistence info gets the factory's context suffix added to its
	 * name, so the template object is never changed. If the context name is missing or blank, or
	 * if marshalling fails, the template's own string is returned.
	 */
	public String getPersistenceInfo() {
		// Appends the regional context suffix to the template's persistence context name
		PersistenceInfo persistInfo = template.getPersistenceObject();
		if (persistInfo != null && contextAppend != null && persistInfo.getContextName() != null && persistInfo.getContextName().trim().length() > 0) {
			PersistenceInfo regPersistInfo = new PersistenceInfo();
			try {
				regPersistInfo.unmarshal(persistInfo.marshal());
				regPersistInfo.setContextName(new StringBuffer().append(persistInfo.getContextName()).append(contextAppend).toString());
				return regPersistInfo.marshal();
			} catch (OMIllegalStateException e) {
				//do nothing!
			} catch (OMIllegalArgumentException e) {
				//do nothing!
			}
		}
		return template.getPersistenceInfo();
	}

	public String getTableName() {
		return "DEFAULT";
	}

	public boolean isPersisted() {
		return true;
	}
	
	public boolean isKpi() {
	    return false;
	}
	/**
	 * Two wrappers are equal only if the base class fields and every overridden value match, with
	 * null values counting as equal only to null.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof RegionalizedSimpleModelWrapper)) {
			return false;
		}
		RegionalizedSimpleModelWrapper regnModel = (RegionalizedSimpleModelWrapper)o;
		
		if (!super.equals(regnModel)) {
			return false;
		}
		if (this.getDataSourceType() != null) {
			if (!this.getDataSourceType().equals(regnModel.getDataSourceType())) {
				return false;
			}
		} else {
			if (regnModel.getDataSourceType() != null) {
				return false;
			}
		}
		
		if (this.getFormulaName() != null) {
			if (!this.getFormulaName().equals(regnModel.getFormulaName())) {
				return false;
			}
		} else {
			if (regnModel.getFormulaName() != null) {
				return false;
			}
		}
		
		if (this.getInputs() != null) {
			if (!this.getInputs().equals(regnModel.getInputs())) {
				return false;
			}
		} else {
			if (regnModel.getInputs() != null) {
				return false;
			}
		}
		
		if (this.isPromoted() != regnModel.isPromoted()) {
			return false;
		}
		
		
		if (this.getResolvedAliases() != null) {
			if (!this.getResolvedAliases().equals(regnModel.getResolvedAliases())) {
				return false;
			}
		} else {
			if (regnModel.getResolvedAliases() != null) {
				return false;
			}
		}

		if (this.getTimeSliceOffset() != regnModel.getTimeSliceOffset()) {
			return false;
		}
		
		if (this.isPromoted() != regnModel.isPromoted()) {
			return false;
		}

		if (this.getTableName() != null) {
			if (!this.getTableName().equals(regnModel.getTableName())) {
				return false;
			}
		} else {
			if (regnModel.getTableName() != null) {
				return false;
			}
		}		

		if (this.isPersisted() != regnModel.isPersisted()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a new data object from the regionalized values, including the renamed inputs and the
	 * suffixed persistence info.
	 */
	public SimpleKQIModelData getDataObject() {
        SimpleKQIModelData data = new SimpleKQIModelData();

        data.setModelName(getModelName());
        data.setAggregate(new Boolean(isAggregate()));
        data.setBreakdownName(getBreakdownName());
        data.setBreakdownResourceTypeName(getBreakdownRT());
        data.setCategory(getCategory());
        data.setCombinable(new Boolean(isCombinable()));
        data.setContractable(new Boolean(isContractable()));
        data.setDatasourceType(getDataSourceType());
        data.setDescription(getDescription());
        data.setFormulaName(getFormulaName());
        data.setInputs(getInputs());
        data.setLabel(getLabel());
        data.setOperator(getOperator());
        data.setPersistenceInfo(getPersistenceInfo());
        data.setResolvedAliases(getResolvedAliases());
        data.setResourceTypeName(getResourceType());
        data.setTagList(getTagList());
        data.setTemplateModelName(getTemplateModelName());
        data.setTimeSliceOffset(new Integer(getTimeSliceOffset()));
        data.setUnit(new Integer(getUnit()));
        // For unit 4, a threshold below 1.0 is multiplied by 100, for example 0.95 becomes 95.0;
        // other thresholds are copied unchanged.
        if(getUnit() == 4 && getViolationThreshold() < 1.0) data.setViolationThreshold(new Double(getViolationThreshold() * 100));
        else data.setViolationThreshold(getViolationThreshold());
        data.setWarningLevel(getWarningLevel());

        // Window size is only set when it is defined
        if(getWindowSize() != -1) data.setWindowSize(new Integer(getWindowSize()));
        
        data.setPromoted(new Boolean(isPromoted()));
        data.setPersisted(new Boolean(isPersisted()));
        data.setKpi(new Boolean(isKpi()));
        data.setReportCategories(getReportCategories());
        data.setWeightUnit(getWeightUnit());
        
        return data;
    }	
	
}
