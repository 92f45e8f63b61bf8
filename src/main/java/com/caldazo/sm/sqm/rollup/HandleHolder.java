/*
 * Binds each computation parameter to two variables of an expression builder: the parameter name
 * reads a value, and the name plus ".w" reads its weight. Each handle keeps its parameter's index
 * and reads from whichever ComputationResult was last passed to setComputation. setComputation
 * therefore has to be called before any variable is read.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;

public class HandleHolder {
	private final Handle[] handles;
	private final WeightHandle[] wHandles;
	ComputationResult res;
	
	public HandleHolder(ArrayVariableBuilder builder, ComputationParameter[] param) {
		handles = new Handle[param.length];
		wHandles = new WeightHandle[param.length];
		for (int i=0; i<param.length; i++) {
			handles[i] = new Handle();
			handles[i].ndx = i;
			builder.addVariable(param[i].getName(), handles[i]);
			wHandles[i] = new WeightHandle();
			wHandles[i].ndx = i;
			builder.addVariable(param[i].getName()+".w", wHandles[i]);
		}
	}
	
	/**
	 * Both handle kinds read the same data slot and return type 2; they differ only in reading
	 * value versus weight.
	 */
	public class Handle implements DoubleVariableHandle {
		int ndx;
		@Override
		public Object getDouble() {
			return res.data[ndx].value;
		}

		@Override
		public double getDoubleValue() {
			return res.data[ndx].value;
		}

		@Override
		public int getType() {
			return 2;
		}

	}
	
	public class WeightHandle implements DoubleVariableHandle {
		int ndx;
		@Override
		public Object getDouble() {
			return res.data[ndx].weight;
		}

		@Override
		public double getDoubleValue() {
			return res.data[ndx].weight;
		}

		@Override
		public int getType() {
			return 2;
		}

	}
	
	public void setComputation(ComputationResult res) {
		this.res = res;
	}
}
