package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

/**
 * This class contains the definition of a factory.
 * A factory is defined by the factory name and a set of rules.
 */
public class KqiFactory implements Comparable {

	private CTLogger trace;

	/**
	 * This field holds the topology level of this factory only.
	 */
	public int topologyLevel = -1;

	private String contextAppend = null;
	private String datasourceType = null;
	private String factoryName = null;
	private boolean hasViolationThreshold = false;
	private boolean hasWarningLevel = false;
	private String resourceAgg = null;
	private Rules rules = null;
	private String templateName = null;
	private String temporalAgg = null;

	private String topologyName = null;

	private double violationThreshold = 0;
	private int warningLevel = 0;

	public KqiFactory() {
		this.trace = LoggingManager.getLogger(getClass());
		rules = new Rules();
	}

	/**
	 * The copy constructor doesn't copy the violation threshold, warning level or their flags,
	 * which keep their defaults. Rules are re-wrapped through setRules.
	 */
	public KqiFactory(final KqiFactory factory) {
		this();

		setContextAppend(factory.getContextAppend());
		setDatasourceType(factory.getDatasourceType());
		setResourceAgg(factory.getResourceAgg());
		setRules(factory.getRules());
		setTemplateName(factory.getTemplateName());
		setFactoryName(factory.getFactoryName());
		setTemporalAgg(factory.getTemporalAgg());
		setTopologyName(factory.getTopologyName());
		// Copies the topology level of the source factory.
		setTopologyLevel(factory.getTopologyLevel());
	}

	public void addRule(final Rule rule) {
		rules.addRule(rule);
	}

	/**
	 * Returns the regionalized model names for the direct children of the
	 * node specified.
	 * 
	 * @param topNode
	 *            the node whose children are used.
	 * @return an String array with the names of the regionalized models for
	 *         the children of the node specified.
	 * @throws RegionalizationException
	 */
	public String[] getChildModelNames(final Node topNode) throws RegionalizationException {
		Node[] nodes = topNode.getChildren();
		String[] childModels = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			// Each child yields "<templateName>_<relativeName>", for example "T_cell1" for
			// template T.
			childModels[i] = makeRegnName(nodes[i]);
		}
		return childModels;
	}

	public int compareTo(final Object obj) {
		/* The order is based only in the template name of the factory. */
		KqiFactory f = (KqiFactory) obj;
		// Throws NullPointerException if either template name was never set.
		return templateName.compareTo(f.getTemplateName());
	}

	/* package visibility */
	String getBreakdownType(final Node node) {
		return getRule(node).getBreakdownType();
	}

	public String getContextAppend() {
		return contextAppend;
	}

	public String getDatasourceType() {
		return datasourceType;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public String getFormula(final Node node) {
		return rules.getRule(node).getFormula();
	}

	public String getWeightFormula(final Node node) {
		return rules.getRule(node).getWeightFormula();
	}

	public boolean isWeightInFormula(final Node node) {
		return rules.getRule(node).isWeightInFormula();
	}

	public String getLevel() {
		return rules.getTopLevel();
	}
	
	public Parameters getParameters(final Node node) throws RegionalizationException {
		// Parameters are selected by the node's relative name within the rule that applies to the
		// node.
		return rules.getRule(node).getParameters(node.getRelativeName());
	}

	public String getResourceAgg() {
		return resourceAgg;
	}

	/**
	 * Returns the Rule object that affects the node passed by parameters.
	 * 
	 * @param node
	 *            the node whose affecting rule is needed.
	 * @return the affecting rule to this node.
	 */
	public Rule getRule(final Node node) {
		return rules.getRule(node);
	}

	public Rules getRules() {
		return rules;
	}
	
	public String getTemplateName() {
		return templateName;
	}

	public String getTemporalAgg() {
		return temporalAgg;
	}

	public int getTopologyLevel() {
		return topologyLevel;
	}

	public String getTopologyName() {
		return topologyName;
	}

	public boolean hasRule(final Node node) {
		return rules.hasRule(node);
	}
	
	public String makeRegnName(final Node node) {
		return makeRegnName(templateName, node);
	}

	public String makeRegnName(String template, Node node) {
		return makeRegnName(template, node.getRelativeName());
	}

	public static String makeRegnName(final String templateName, final String name) {
		return new StringBuffer().append(templateName).append('_').append(name).toString();
	}

	public void setContextAppend(final String contextAppend) {
		this.contextAppend = contextAppend;
	}

	public void setDatasourceType(final String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public void setFactoryName(final String factoryName) {
		this.factoryName = factoryName;
	}

	public void setResourceAgg(final String resourceAgg) {
		// Both null and empty are rejected with NullPointerException; the same applies to
		// template, temporal aggregation and topology name.
		if (resourceAgg == null || resourceAgg.length() == 0) {
			throw new NullPointerException("resourceAgg is null");
		}
		this.resourceAgg = resourceAgg;
	}

	protected void setRules(Rules rules) {
		this.rules = new Rules(rules);
	}

	public void setTemplateName(final String templateName) {
		if (templateName == null || templateName.length() == 0) {
			throw new NullPointerException("templateName is null");
		}
		this.templateName = templateName;
	}

	public void setTemporalAgg(final String temporalAgg) {
		if (temporalAgg == null || temporalAgg.length() == 0) {
			throw new NullPointerException("temporalAgg is null");
		}
		this.temporalAgg = temporalAgg;
	}

	public void setTopologyLevel(final int topologyLevel) {
		this.topologyLevel = topologyLevel;
	}

	public void setTopologyName(final String topologyName) {
		if (topologyName == null || topologyName.length() == 0) {
			throw new NullPointerException("topologyName is null");
		}
		this.topologyName = topologyName;
	}

	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("KqiFactory [");
		buffer.append("template=").append(templateName);
		buffer.append(", topologyName=").append(topologyName);
		buffer.append(", topologyLevel=").append(NrmaPath.levelToString(topologyLevel));
		buffer.append(", level=").append(getLevel());
		buffer.append(", rules=").append(getRules());
		buffer.append(']');
		return buffer.toString();
	}
}
