/*
 * Adds the combined-KQI fields to the KQIModelData base: KQI type, calculation method,
 * periodicity, periodicity unit and weight formula. initialise first lets the base read its own
 * fields from a CombinedKqiModelContent. It then reads the extra fields from the content's entries
 * and from its parsed computation. clear, equals and toString each extend the base version with
 * these fields.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.data;

import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;

public class CombinedKQIModelData extends KQIModelData{

	protected String kqiType = null;
	protected CalculationMethod calculationMethod = null;
	protected Integer periodicityUnit = null;
	protected Integer periodicity = null;
	protected String weightFormula = null;

	public CombinedKQIModelData() {
	}

	public CombinedKQIModelData(CombinedKqiModelContent model) {
		super(model);
		this.initialise(model);
	}

	public void initialise(CombinedKqiModelContent model) {
		super.initialise(model);
		// Entries are cast directly, so an entry holding another type raises ClassCastException
		// here.
		this.kqiType = (String) model.get("KQITYPE");
		this.calculationMethod = model.extractCalculationMethod();
		this.periodicityUnit = (Integer) model.get("PERIODICITYUNIT");
		this.periodicity = (Integer) model.get("PERIODICITY");
		CombinedComputation computation = null;
		// Any failure while extracting the computation or reading its weight formula is printed
		// and swallowed, including a null computation. weightFormula then keeps its previous value
		// (null on a fresh object), and construction still completes.
		try {
			computation = model.extractComputation();
			weightFormula = computation.getWeightFormula();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getWeightFormula() {
		return weightFormula;
	}

	public void setWeightFormula(String weightFormula) {
		this.weightFormula = weightFormula;
	}

	protected void clear() {
		super.clear();
		this.kqiType = null;
		this.calculationMethod = null;
		this.periodicityUnit = null;
		this.periodicity = null;
	}

	public CalculationMethod getCalculationMethod() {
		return calculationMethod;
	}

	public void setCalculationMethod(CalculationMethod calculationMethod) {
		this.calculationMethod = calculationMethod;
	}

	public String getKqiType() {
		return kqiType;
	}

	public void setKqiType(String kqiType) {
		this.kqiType = kqiType;
	}

	public Integer getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(Integer periodicity) {
		this.periodicity = periodicity;
	}

	public Integer getPeriodicityUnit() {
		return periodicityUnit;
	}

	public void setPeriodicityUnit(Integer periodicityUnit) {
		this.periodicityUnit = periodicityUnit;
	}

	public boolean equals(Object obj) {
		// Base fields are checked first, so a mismatch there fails before the combined fields are
		// looked at.
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof CombinedKQIModelData)) {
			return false;
		}

		CombinedKQIModelData cdata = (CombinedKQIModelData) obj;
		// Each field is checked only when it is non-null on this object, so the comparison is
		// one-sided. For example, if this.periodicity is null and the other's is 5, the objects
		// can still be equal, while the reverse comparison fails. weightFormula is not compared.
		if (kqiType != null) {
			if (!kqiType.equals(cdata.getKqiType())) {
				return false;
			}
		}
		if (periodicityUnit != null) {
			if (!periodicityUnit.equals(cdata.getPeriodicityUnit())) {
				return false;
			}
		}
		if (calculationMethod != null) {
			if (!calculationMethod.equals(cdata.getCalculationMethod())) {
				return false;
			}
		}
		if (periodicity != null) {
			if (!periodicity.equals(cdata.getPeriodicity())) {
				return false;
			}
		}
		return true;

	}

	public String toString() {
		// The base text comes first, followed by name-value pairs separated by colons.
		StringBuffer s = new StringBuffer(super.toString());
		s.append("kqiType " + kqiType + ":");
		s.append("calculationMethod " + calculationMethod + ":");
		s.append("periodicity " + periodicity + ":");
		s.append("periodicityUnit " + periodicityUnit + "  ");

		return s.toString();
	}

}
