package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters of a combiner rule, in the order they were given.
 */
public class Parameters {

	private final boolean isEvenWeight;
	private final List params = new ArrayList();

	public Parameters(boolean isEvenWeight) {
		this.isEvenWeight = isEvenWeight;
	}

	public void addParameter(Parameter param) {
		params.add(param);
	}

	/**
	 * Copies the parameters for a breakdown (node) name: a regionalized parameter then names the
	 * model regionalized at that node. A null name copies them unchanged.
	 */
	Parameters getAll(String name) {
		// The weighting flag carries over to the copy.
		Parameters copy = new Parameters(isEvenWeight);
		for (Iterator it = params.iterator(); it.hasNext();) {
			Parameter param = (Parameter) it.next();
			if (name != null && param.isRegionalized()) {
				// Only regionalized parameters are renamed. The weight is kept, and the new
				// parameter stays marked regionalized.
				Parameter regn = new Parameter(KqiFactory.makeRegnName(param.getModelName(), name), param.getWeight());
				regn.setRegionalized(true);
				copy.addParameter(regn);
			} else {
				copy.addParameter(new Parameter(param));
			}
		}
		return copy;
	}

	public Iterator iterator() {
		// This is the live list's iterator, so remove on it changes these parameters.
		return params.iterator();
	}

	public int size() {
		return params.size();
	}

	public String toString() {
		return new StringBuffer("Parameters[isEvenWeight=").append(isEvenWeight)
		.append(", ").append(params).append(']').toString();
	}
}
