/*
 * Holds one shared registry of aggregation-function modules, built when the class loads from the
 * aggregation-function resource bundle.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

public class AggFunctionManager extends ModuleManager {

	private static AggFunctionManager INSTANCE = new AggFunctionManager();
	
	private AggFunctionManager() {
		super("resources.slm.sla.common.eval.kqiaggregation.aggfunctions");
	}
	
	public static AggFunctionManager getInstance() {
		return INSTANCE;
	}
}
