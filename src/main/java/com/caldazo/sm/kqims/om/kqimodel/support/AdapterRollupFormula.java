/*
 * Rollup formula variant whose only added behavior is reporting its type as ADAPTER.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

public class AdapterRollupFormula extends RollupFormula {

	private static final long serialVersionUID = 5109356097529382015l;

	@Override
	public Type getType() {
		return Type.ADAPTER;
	}

}
