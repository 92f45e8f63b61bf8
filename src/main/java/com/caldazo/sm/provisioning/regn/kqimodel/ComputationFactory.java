/*
 * Builds CombinedComputation objects for topology nodes in one of two ways: it generates a formula
 * over parameters p0..pn-1 that point at child models, or it copies a template's computation and
 * regionalizes its model names. The public createComputation overloads choose the source (factory
 * formula, pattern formula or template), and each then hands off to one of two private builders.
 * One builder generates the formula, an optional weight formula and equally weighted parameters;
 * the other copies template parameters. Formula names are checked against BaseFormula's function
 * map in lowercase before use. All methods are static; the private singleton only supplies a
 * logger.
 */
package com.caldazo.sm.provisioning.regn.kqimodel;

import com.caldazo.acompiler.BaseFormula;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Pattern;
import com.caldazo.sm.provisioning.regn.top.Node;

import java.util.Map;

public class ComputationFactory {
	/**
	 * Function names known to the formula compiler, looked up with lowercased keys, so "MAX"
	 * passes if "max" is registered, while the generated formula text keeps the case it was given.
	 */
	private static final Map FUNCTIONS = BaseFormula.getFunctions();
	/**
	 * Held only so static methods can reach the instance logger when unmarshalling a template
	 * fails.
	 */
	private static ComputationFactory instance = new ComputationFactory();
	public static final String PARAM_NAME = "name";
	/**
	 * Parameter names are this prefix plus the zero-based position, e.g. p0, p1; weight references
	 * add the suffix below, e.g. p1.w.
	 */
	private static final String PARAM_PREFIX = "p";
	private static final String WEIGHT_SUFFIX = ".w";
	protected CTLogger trace = LoggingManager.getLogger(this.getClass());
	private ComputationFactory() {
		
	}

	/**
	 * creates a computation object for the node: from the factory formula when
	 * the node has children, otherwise from the given template
	 */
	public static CombinedComputation createComputation(Node node, KqiFactory factory, CombinedKQIModelData template)
			throws RegionalizationException {
		// A node with children at the factory's topology level gets a generated formula over its
		// child models; a leaf falls through to the template copy below.
		if (node.hasChildren(factory.getTopologyLevel())) {
			String[] models = factory.getChildModelNames(node);
			String formula = factory.getFormula(node);
			if (formula == null) {
				throw new NullPointerException("Formula is null: " + factory + " " + node);
			}
			return createComputation(models, formula, factory, node);
		}
		// use template for leaf models
		CombinedComputation computation = null;
		// Any failure while unmarshalling the template's stored computation is logged and rethrown
		// as a RegionalizationException.
		try {
			computation = (CombinedComputation) (new CombinedComputation().unmarshal(template.getComputation()));
		} catch (Exception e) {
			instance.trace.error(e);
			throw new RegionalizationException(e);
		}
		// Names from the rule's getNonRegionalizedParameterNames keep the template's model names,
		// and every other parameter is renamed for this node; with no rule or an empty list, all
		// names are renamed through the empty-array overload.
		if (factory.hasRule(node)) {
			String[] models = factory.getRule(node).getNonRegionalizedParameterNames();
			if (models.length > 0) {
				return createComputation(models, computation, node, factory);
			}
		}
		return createComputation(computation, node, factory);
	}

	/**
	 * Child model names come from the pattern for this node and the formula is looked up by the
	 * factory's template name; no child check is made here, so it always takes the
	 * generated-formula path.
	 */
	public static CombinedComputation createComputation(Node node, KqiFactory factory, Pattern pattern)
			throws RegionalizationException {
		String[] models = pattern.getChildModelNames(node, factory);
		String formula = pattern.getFormula(factory.getTemplateName());
		return createComputation(models, formula, factory, node);
	}

	/**
	 * create a computation object from a template; model names not listed in
	 * models are regionalized for the node
	 */
	private static CombinedComputation createComputation(String[] models, CombinedComputation comp, Node node,
			KqiFactory factory) throws RegionalizationException {
		// A new computation is built rather than editing comp; only the formula and the parameter
		// fields set below are carried over.
		CombinedComputation copyComp = new CombinedComputation();
		copyComp.setFormula(comp.getFormula());
		ComputationParameter[] parameters = comp.getParameters();
		ComputationParameter param = null;
		// Null slots in the template's parameter array are skipped, so the copy can hold fewer
		// parameters than the template.
		for (int j = 0; j < parameters.length; j++) {
			param = parameters[j];
			if (param != null) {
				ComputationParameter copyParam = new ComputationParameter(param.getName());
				String modelName = param.getModelName();
				boolean matched = false;
				// Exact, case-sensitive match against the excluded names: with models {"a"}, model
				// "a" is kept and "b" becomes factory.makeRegnName("b", node).
				for (int i = 0; i < models.length; i++) {
					if (models[i].equals(modelName)) {
						matched = true;
						break;
					}
				}
				if (!matched) {
					modelName = factory.makeRegnName(modelName, node);
				}
				copyParam.setName(param.getName());
				copyParam.setModelName(modelName);
				copyParam.setParameterWeight(param.getParameterWeight());
				copyParam.setResourceAggregation(param.getResourceAggregation());
				copyParam.setTemporalAggregation(param.getTemporalAggregation());
				// The weight-attribute flag is copied only when the node sits exactly at the
				// factory's topology level; at other levels the copy keeps whatever
				// ComputationParameter defaults to.
				if (node.getLevel() == factory.getTopologyLevel())
					copyParam.setWeightAttribute(param.isWeightAttribute());
				copyComp.putParameter(copyParam);
			}
		}
		return copyComp;
	}

	private static CombinedComputation createComputation(CombinedComputation comp, Node node, KqiFactory factory)
			throws RegionalizationException {
		// An empty exclusion list matches nothing, so every parameter's model name is
		// regionalized.
		return createComputation(new String[0], comp, node, factory);
	}

	/**
	 * create computation object from a factory definition, using the node's
	 * children as parameters
	 */
	public static CombinedComputation createComputation(Node node, KqiFactory factory) {
		// get the children
		Node[] nodes = node.getChildren();
		// get the children's regionalized ids - these become the parameters
		String[] inputs = new String[nodes.length];
		// Each child's regionalized name becomes one parameter in getChildren order, so child i is
		// read through parameter pi.
		for (int i = 0; i < nodes.length; i++)
			inputs[i] = factory.makeRegnName(nodes[i]);
		String formula = factory.getFormula(node);
		return createComputation(inputs, formula, factory, node);
	}

	/**
	 * create a computation object from a kqi factory
	 */
	private static CombinedComputation createComputation(String[] models, String formula, KqiFactory factory,
			Node node) {
		CombinedComputation comp = new CombinedComputation();
		String weightFormula = factory.getWeightFormula(node);
		// With the weight in the formula, each parameter is followed by its weight, e.g. avg over
		// two models becomes avg(p0,p0.w,p1,p1.w).
		comp.setFormula(createFormula(models, formula, factory.isWeightInFormula(node)));
		// The weight formula is optional; when present it covers the same parameter count, e.g.
		// sum gives sum(p0.w,p1.w).
		if (weightFormula != null)
			comp.setWeightFormula(createWeightFormula(models, weightFormula));
		// Every parameter gets the same weight 1/n, e.g. 0.25 each for four models, and the same
		// aggregation algorithms from the factory.
		Double weight = new Double(1.0 / models.length);
		for (int i = 0; i < models.length; i++)
			putParameter(comp, models[i], nameParameter(i), factory, weight);
		return comp;
	}

	// creates the formula from the components
	private static String createFormula(String formula, int numParams, boolean isWeighted, boolean appendWeight) {

		// Builds name(p0,...,pn-1) by writing a comma after each parameter and dropping the last
		// one; traced with "max", 2, false, false: "max(", "max(p0,", "max(p0,p1,", "max(p0,p1",
		// "max(p0,p1)".
		StringBuffer buffer = new StringBuffer(formula);
		
		buffer.append('(');
		for (int i = 0; i < numParams; i++) {
			buffer.append(nameParameter(i));			
			if (appendWeight)
				buffer.append(ComputationFactory.WEIGHT_SUFFIX);
			if (isWeighted) {
				buffer.append(',');
				buffer.append(nameParameter(i));
				buffer.append(ComputationFactory.WEIGHT_SUFFIX);
			}
			buffer.append(',');
		}
		buffer.deleteCharAt(buffer.length() - 1);
		
		buffer.append(')');
		return buffer.toString();
	}

	// create the weight formula
	private static String createWeightFormula(String[] models, String formula) {
		// Validated like the main formula but not null-checked here; the only caller passes it
		// only when it is non-null.
		if (!FUNCTIONS.containsKey(formula.toLowerCase()))
			throw new IllegalArgumentException("Unsupported weight formula type: " + formula);
		return createFormula(formula, models.length, false, true);
	}

	// create the formula
	private static String createFormula(String[] models, String formula, boolean isWeighted) {
		// Null and unknown formula names are rejected with unchecked exceptions, which no caller
		// in this class catches or wraps.
		if (formula == null)
			throw new NullPointerException("formula type is null");
		if (!FUNCTIONS.containsKey(formula.toLowerCase()))
			throw new IllegalArgumentException("Unsupported formula type: " + formula);
		return createFormula(formula, models.length, isWeighted, false);
	}

	private static String nameParameter(int i) {
		return PARAM_PREFIX + i;
	}

	private static void putParameter(CombinedComputation comp, String modelName, String paramName, KqiFactory factory,
			Double weight) {
		// Every factory-built parameter uses the factory's resource and temporal aggregation
		// names.
		ComputationFactory.putParameter(comp, modelName, paramName, factory.getResourceAgg(), factory.getTemporalAgg(),
				weight);
	}

	private static void putParameter(CombinedComputation comp, String modelName, String paramName, String resourceAgg,
			String temporalAgg, Double weight) {
		ComputationParameter param = new ComputationParameter(paramName);
		setProperties(param, modelName, paramName, resourceAgg, temporalAgg, weight);
		comp.putParameter(param);
	}

	private static void setProperties(ComputationParameter cp, String modelName, String paramName, String resourceAgg,
			String temporalAgg, Double weight) {
		cp.setModelName(modelName);
		cp.setName(paramName);
		cp.setParameterWeight(weight);
		// Aggregation names are resolved through AggregationAlgorithm.getAggregationAlgorithm;
		// only the resolved result is stored on the parameter.
		cp.setTemporalAggregation(AggregationAlgorithm.getAggregationAlgorithm(temporalAgg));
		cp.setResourceAggregation(AggregationAlgorithm.getAggregationAlgorithm(resourceAgg));
	}
}
