/*
 * Holds the properties of a simple KQI model on top of the base model data, filled from the keyed
 * values of a content object. The constructor that takes content passes it to the base class and
 * then to initialise, which casts each value into its field and takes the persisted flag from the
 * extracted persistence info. Getters and setters reach each field on its own, and clear nulls the
 * base fields before this class's fields. equals checks the base class first and then only the
 * fields this object has set.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.data;

import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

public class SimpleKQIModelData extends KQIModelData {

	protected String inputs = null;
	protected String resolvedAliases = null;
	protected String formulaName = null;
	protected String datasourceType = null;
	/**
	 * Boxed so that null can mean the offset was never loaded or set, which differs from an offset
	 * of zero.
	 */
	protected Integer timeSliceOffset = null;
	/**
	 * Keeps the persistence info as text read from the content, apart from the parsed object held
	 * in persistInfo.
	 */
	protected String persistenceInfo = null;

	protected String instantiationMethod = null;
	protected Boolean kpi = null;
	protected Boolean promoted = null;
	/**
	 * Filled from persistInfo during initialise, not from its own content key.
	 */
	protected Boolean persisted = null;
	protected PersistenceInfo persistInfo = null;

	/**
	 * Default Constructor.
	 */
	public SimpleKQIModelData() {
		super();
	}

	/**
	 * Constructor
	 * @param model SimpleKqiModelContent to initialise data from.
	 */
	public SimpleKQIModelData(SimpleKqiModelContent model) {
		super(model);
		// Runs after the base constructor, so the base fields are set before the fields of this
		// class are read.
		initialise(model);
	}

	/**
	 * Initialise data from content object.
	 */
	public void initialise(SimpleKqiModelContent model) {
		super.initialise(model);
		// Each value is cast to the type of its field, so a stored value of another type fails
		// here with a ClassCastException.
		inputs = (String)model.get("INPUTS");
		resolvedAliases = (String)model.get("RESOLVEDALIASES");
		formulaName = (String)model.get("FORMULANAME");
		datasourceType = (String)model.get("DATASOURCETYPE");
		promoted = (Boolean) model.get("PROMOTED");
		persistInfo = model.extractPersistenceInfo();

		// When no persistence info can be extracted, persisted keeps the value it already had,
		// which is null on a new object.
		if(persistInfo != null){
			persisted = new Boolean(persistInfo.getIsPersisted());
		}

		timeSliceOffset = (Integer)model.get("TIMESLICEOFFSET");
		persistenceInfo = (String)model.get("PERSISTENCEINFO");
		instantiationMethod = (String)model.get("INSTANTIATIONMETHOD");
		kpi = (Boolean)model.get("KPI");
	}


	/**
	 * Set All fields to null.
	 */
	protected void clear() {
		super.clear();
		inputs = null;
		resolvedAliases = null;
		formulaName = null;
		datasourceType = null;
		timeSliceOffset = null;
		persistenceInfo = null;
		instantiationMethod = null;
		kpi = null;
		promoted = null;
		persisted = null;
	}

	/**
	 * Returns the object built by extractPersistenceInfo during initialise; getPersistenceInfo
	 * returns the separate text field.
	 */
	public PersistenceInfo getPersistenceObject(){
		return persistInfo;
	}

	public String getDatasourceType() {
		return datasourceType;
	}

	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public String getFormulaName() {
		return formulaName;
	}

	public Boolean getKpi() {
		return kpi;
	}

	public void setKpi(Boolean kpi) {
		this.kpi = kpi;
	}

	public Boolean getPromoted() {
		return promoted;
	}

	public void setPromoted(Boolean promoted) {
		this.promoted = promoted;
	}

	public Boolean getPersisted() {
		return persisted;
	}

	public void setPersisted(Boolean persisted) {
		this.persisted = persisted;
	}

	public void setFormulaName(String formulaName) {
		this.formulaName = formulaName;
	}

	public String getInputs() {
		return inputs;
	}

	public void setInputs(String inputs) {
		this.inputs = inputs;
	}

	public String getInstantiationMethod() {
		return instantiationMethod;
	}

	public void setInstantiationMethod(String instantiationMethod) {
		this.instantiationMethod = instantiationMethod;
	}

	public String getPersistenceInfo() {
		return persistenceInfo;
	}

	public void setPersistenceInfo(String persistenceInfo) {
		this.persistenceInfo = persistenceInfo;
	}

	public String getResolvedAliases() {
		return resolvedAliases;
	}

	public void setResolvedAliases(String resolvedAliases) {
		this.resolvedAliases = resolvedAliases;
	}

	public Integer getTimeSliceOffset() {
		return timeSliceOffset;
	}

	public void setTimeSliceOffset(Integer timeSliceOffset) {
		this.timeSliceOffset = timeSliceOffset;
	}

	/**
	 * Returns true if the supplied object is a SimpleKQIModelData whose fields equal
	 * every non-null field of this object.
	 *
	 * @param o The object to compare
	 * @return True if all non-null fields in this are equal to the corresponding fields in the supplied object;
	 *		   false otherwise.
	 */
	public boolean equals(Object o) {
		// A base-class mismatch ends the check before any field of this class is read.
		if (!super.equals(o))
			return false;
		if (!(o instanceof SimpleKQIModelData))
			return false;
		SimpleKQIModelData that = (SimpleKQIModelData) o;
		// A null field here matches any value in the other object, so equality can be one-sided:
		// with inputs null here and "a" there, this.equals(that) passes this check, while
		// that.equals(this) fails it.
		if (inputs != null && !inputs.equals(that.getInputs()))
			return false;
		if(resolvedAliases != null && !resolvedAliases.equals(that.getResolvedAliases()))
			return false;
		if (formulaName != null && !formulaName.equals(that.getFormulaName()))
			return false;
		if (datasourceType != null && !datasourceType.equals(that.getDatasourceType()))
			return false;
		if (promoted != null && !promoted.equals(that.getPromoted()))
			return false;
		if (timeSliceOffset != null && !timeSliceOffset.equals(that.getTimeSliceOffset()))
			return false;
		if (persistenceInfo != null && !persistenceInfo.equals(that.getPersistenceInfo()))
			return false;
		if (instantiationMethod != null && !instantiationMethod.equals(that.getInstantiationMethod()))
			return false;
		if (kpi != null && !kpi.equals(that.getKpi()))
			return false;
		// persistInfo is never compared; only the derived persisted flag takes part.
		if (persisted != null && !persisted.equals(that.getPersisted()))
			return false;
		return true;
	}

	/**
	 * Returns a String representation of this SimpleKQIModelData.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Each field follows the base text as "name = value:", and null fields print as "null";
		// the last entry ends with two spaces instead of a colon.
		StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append("inputs = ").append(inputs).append(":");
		buffer.append("resolvedAliases = ").append(resolvedAliases).append(":");
		buffer.append("formulaName = ").append(formulaName).append(":");
		buffer.append("datasourceType = ").append(datasourceType).append(":");
		buffer.append("promoted = ").append(promoted).append(":");
		buffer.append("timeSliceOffset = ").append(timeSliceOffset).append(":");
		buffer.append("persistenceInfo = ").append(persistenceInfo).append(":");
		buffer.append("instantiationMethod = ").append(instantiationMethod).append(":");
		buffer.append("kpi = ").append(kpi).append(":");
		buffer.append("persisted = ").append(persisted).append("  ");
		return buffer.toString();
	}

}
