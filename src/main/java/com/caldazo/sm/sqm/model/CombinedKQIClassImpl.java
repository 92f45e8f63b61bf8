/*
 * Models a KQI class built from a CombinedFormula whose named parameters are each bound to an
 * indicator class. mapParameter keeps two maps in step, parameter to class and class to parameter,
 * and adds every bound class to the inherited inputs set, so the subordinate classes follow from
 * the mappings. Resolving hands the object to the resolver's combined-class handler, and toString
 * lists each parameter binding as param=name.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.CombinedKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CombinedKQIClassImpl extends KQIClassImpl
		   implements CombinedKQIClass {

	/**
	 * Parameter name under which getSubordinateClass looks up its result.
	 */
	protected static final String SUBORDINATE_CLASS = "subordinate";

    protected final Map parameters = new HashMap();
    protected final Map indicatorClasses = new HashMap();

	public void setCombinedFormula(
			CombinedFormula formula) {
			super.setFormula(formula);
	}

	public IndicatorClass getParameterMapping(String parameter) {
		return (IndicatorClass) indicatorClasses.get(parameter);
	}
	public String getParameterMapping(IndicatorClass indicatorClass) {
	   return (String) parameters.get(indicatorClass);
	}

	/**
	 * Rebinding an existing parameter or class overwrites the earlier entry in that map; a clash
	 * is only logged at debug1 level, never rejected. The debug checks run before each put, so
	 * they see the previous value: mapping x to A and then x to B logs that x already maps to A
	 * and leaves x bound to B.
	 */
	public void mapParameter(String param, IndicatorClass indicatorClass) {

	   if (param == null) {
		  throw new IllegalArgumentException(
				   "parameter is null");
	   }

	   if (indicatorClass == null) {
		  throw new IllegalArgumentException(
				   "indicatorClass is null");
	   }

	   // Check if an indicatorClass maps to more than one param
	   if (category.isDebug1On() &&
		   parameters.containsKey(indicatorClass)) {
		  category.debug1(
				   "Indicator class " +
				   indicatorClass.getName() +
				   " already maps to " +
				parameters.get(indicatorClass));
	   }
	   parameters.put(indicatorClass, param);

	   // Check if a param maps to more than one indicatorClass
	   if (category.isDebug1On() &&
		   indicatorClasses.containsKey(param)) {
		  IndicatorClass clashingClass =
					   (IndicatorClass) indicatorClasses.get(param);
		  category.debug1(
				   "Indicator parameter " +
				   param +
				   " already maps to " +
				   clashingClass.getName());
	   }
	   indicatorClasses.put(param, indicatorClass);
	   inputs.add(indicatorClass);
	}

	/**
	 * Returns whatever class is bound to the parameter named by SUBORDINATE_CLASS, or null when
	 * nothing is bound to it.
	 */
	public IndicatorClass getSubordinateClass(IndicatorClass indicatorClass) {
		return (IndicatorClass) indicatorClasses.get(SUBORDINATE_CLASS);
	}

	public CombinedFormula getCombinedFormula() {
			return (CombinedFormula) formula;
	}

	public boolean resolve(KQIClassResolver resolver) {
		return resolver.processCombinedKQIClass(this);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CombinedKQIClass: ");
		buffer.append(" ");
		buffer.append(super.toString());
		buffer.append(" ");
	   // Iteration follows HashMap order, so the order of the bindings in the output is
	   // unspecified.
	   for (Iterator iter = indicatorClasses.keySet().iterator(); iter.hasNext(); ) {
			String param = (String) iter.next();
			IndicatorClass indicatorClass = (IndicatorClass) indicatorClasses.get(param);
			String name = indicatorClass.getName();
		    buffer.append(param);
			buffer.append("=");
			buffer.append(name);
			buffer.append(" ");
	   }
		return buffer.toString();
	}

}
