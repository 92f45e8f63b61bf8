/*
 * Generates regionalized KQI models for topology nodes and turns them into create requests on a
 * provisionable document. Calls must run in order. First, init loads the topology, templates and
 * factory definitions. Next, create walks every factory, takes the nodes at its level together
 * with their children, and builds simple, combined and worst-case models into the shared
 * regnModels list. Finally, regionalize emits one create request per collected model. Whether a
 * node gets a simple or a combined model depends on the template type and on whether the node has
 * children at the factory's topology level. The combinable, contractable and aggregate flags come
 * from the node's rule or, for leaves, from the template.
 */
package com.caldazo.sm.provisioning.regn.kqimodel;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers.CombinedModelRequestGenerator;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers.RequestGenerator;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryManager;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Pattern;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.WorstCasePattern;
import com.caldazo.sm.provisioning.regn.kqimodel.kqi.KqiModelFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.kqi.KqiModelManager;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Topology;
import com.caldazo.sm.provisioning.regn.util.GenericRegionalizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KqiModelRegionalizer extends GenericRegionalizer {

	private String factoryFile = null;
	protected final KqiFactoryManager factoryMgr;
	/**
	 * Models collected by create in creation order; null results are never added, and the list is
	 * emptied whenever templates are reloaded.
	 */
	private final List regnModels = new ArrayList();
	protected final KqiModelManager templateMgr;
	private String templatesFile = null;

	/**
	 * Obtains the shared template and factory managers; the object cannot build models until init
	 * has run.
	 */
	public KqiModelRegionalizer() {
		super();
		this.templateMgr =  KqiModelManager.getKqiModelTemplateManager();
		this.factoryMgr = KqiFactoryManager.getKqiFactoryManager();		
	}

	/**
	 * Initialises in one step, so a missing or unreadable templates or factory file aborts
	 * construction.
	 */
	public KqiModelRegionalizer(String templates, String topology, String factory) throws RegionalizationException {		
		this();
		init(templates, topology, factory);
	}
	
	/**
	 * Gets all the regionalized models generated.
	 * 
	 * @return a list of KQIModelData objects.
	 */
	public List getAllRegnModels() {
		// Returns the same list instance that create appends to, not a copy.
		return regnModels;
	}

	/**
	 * Requests are generated one per model in creation order, and models of any other KQIModelData
	 * type are skipped; an exception from a generator ends the loop and is wrapped, leaving the
	 * requests for earlier models already written to the document.
	 */
	public void regionalize(ProvisionableElement document) throws RegionalizationException {
		try {
			RequestGenerator simpleModelRequestGenerator = new RequestGenerator();
			CombinedModelRequestGenerator combinedModelRequestGenerator = new CombinedModelRequestGenerator();
			KQIModelData data = null;
			for(int i = 0; i<regnModels.size(); i++) {
				data =  (KQIModelData)regnModels.get(i);
				if(data instanceof SimpleKQIModelData)
					simpleModelRequestGenerator.generateCreateRequest((SimpleKQIModelData) data, document);
				else if(data instanceof CombinedKQIModelData)
					combinedModelRequestGenerator.generateCreateRequest((CombinedKQIModelData) data, document);
			}
		}
		catch (Exception e) {
			throw new RegionalizationException(e);
		}
	}

	public void create() throws RegionalizationException {	
		// Factories are processed in turn, and a RegionalizationException from one stops the rest.
		KqiFactory[] factories = factoryMgr.getAll();
		for (int i = 0; i < factories.length; i++)
			this.create(factories[i]);
	}

	
	
	/**
	 * Topology loads first, then templates, which also clears earlier models, then factory
	 * definitions; create needs all three.
	 */
	public void init(String templates, String topology, String factory ) throws RegionalizationException {
		initTopology(topology);
		initTemplates(templates);
		initFactory(factory);
	}
	
	protected void initFactory(String file) throws RegionalizationException {
		File f = new File(file);
		// Checked up front so a bad path fails with a clear message before the factory manager is
		// touched.
		boolean exists = f.exists() && f.canRead();
		if (! exists) {
			throw new RegionalizationException("Can't open file: " + f);
		}
		
		factoryFile = file;
		trace.debug2("KqiModelRegionaliser: using factory: " + factoryFile);
	
		factoryMgr.init(factoryFile);
	}

	protected void initTemplates(String file) throws RegionalizationException {
		File f = new File(file);
		if (! (f.exists() && f.canRead()) )
			throw new RegionalizationException("Can't open file: " + f);

		templatesFile = file;
		trace.debug2("KqiModelRegionaliser: using templates: " + templatesFile);
		// Previously generated models are dropped, so a new template set starts with an empty
		// result.
		regnModels.clear();

		templateMgr.init(templatesFile);		
	}
	
	
	private void addRegnModel(KQIModelData model) {
		if (model != null)
			regnModels.add(model);
	}

	private void create(KqiFactory factory) throws RegionalizationException {
		// The topology and the template are both found by names that the factory supplies, and the
		// nodes at the factory's level are the starting points for its models.
		Topology topology = topologyMgr.get(factory.getTopologyName());

		
		KQIModelData template = templateMgr.get(factory.getTemplateName());
		String level = factory.getLevel();
		// A factory without a level cannot select nodes and is rejected.
		if (level == null)
			throw new RegionalizationException("level is null for factory: " + factory);
		Node[] nodes = null;

		nodes = topology.getNodesAtLevel(level);		
		
		if (trace.isDebug3On())
			trace.debug3("Regionalizer: getNodesAtLevel [" + level + "] returned: " + Arrays.asList(nodes));
		
		for (int i = 0; i < nodes.length; i++)
			create(nodes[i], factory, template);
	}

	private void create(Node node, KqiFactory factory, KQIModelData template) {
		List list = new ArrayList();
		list.add(node);
		// The node comes first, followed by whatever getAllChildren returns for the factory's
		// topology level, so the starting node's model is added before its children's.
		list.addAll(Arrays.asList(node.getAllChildren(factory.getTopologyLevel())));
		Node[] nodes = (Node[]) list.toArray(new Node[0]);
		// Templates of any other KQIModelData type produce no models.
		if (template instanceof SimpleKQIModelData)
			create(nodes, factory, (SimpleKQIModelData) template);
		else if (template instanceof CombinedKQIModelData)
			create(nodes, factory, (CombinedKQIModelData) template);
	}

	private void create(Node[] nodes, KqiFactory factory, CombinedKQIModelData template) {
		for (int i = 0; i < nodes.length; i++) {

			try {
				// A failure for one node is logged, and the loop moves on to the next node.
				addRegnModel(createCombined(nodes[i], factory, template));
			} catch(RegionalizationException e) {
				trace.error(e);
			}
			// A worst-case model is attempted even when the combined model above failed, for a
			// node that has a rule.
			if (factory.hasRule(nodes[i]) && factory.getRule(nodes[i]).hasPattern()) {
				Pattern pattern = factory.getRule(nodes[i]).getPattern();
				if (!(pattern instanceof WorstCasePattern))
					trace.error(new RegionalizationException("Unsupported pattern: " + pattern.getClass()));
				try {
					addRegnModel(createWorstCase(template, nodes[i], factory, (WorstCasePattern) pattern));
				}
				catch (RegionalizationException e) {
					trace.error(e);
				}
			}
		}
	}

	private void create(Node[] nodes, KqiFactory factory, SimpleKQIModelData template) {
		for (int i = 0; i < nodes.length; i++) {
			// Nodes with children at the topology level get a combined model computed over their
			// children's regionalized names; leaves get a simple model copied from the template.
			if (nodes[i].hasChildren(factory.getTopologyLevel())) {
				addRegnModel(createCombined(nodes[i], factory, template));
			} else {
				addRegnModel(createSimple(nodes[i], factory, template));
			}
			// Same worst-case step as for combined templates; createWorstCase returns null for
			// leaves, which addRegnModel ignores.
			if (factory.hasRule(nodes[i]) && factory.getRule(nodes[i]).hasPattern()) {
				Pattern pattern = factory.getRule(nodes[i]).getPattern();
				if (!(pattern instanceof WorstCasePattern))
					trace.error(new RegionalizationException("Unsupported pattern: " + pattern.getClass()));
				try {
					addRegnModel(createWorstCase(template, nodes[i], factory, (WorstCasePattern) pattern));
				}
				catch (RegionalizationException e) {
					trace.error(e);
				}
			}
		}
	}

	private CombinedKQIModelData createWorstCase(KQIModelData template, Node node, KqiFactory factory,
			WorstCasePattern pattern) throws RegionalizationException {
		// A worst-case model is built only over children, so leaves yield null.
		if (!node.hasChildren(factory.getTopologyLevel())) {
			if (trace.isDebug1On())
				trace.debug1("KqiModelRegionalizer: supressing wcase model at node [" + node.toString() + "] for "
						+ factory.getTemplateName());
			return null;
		}
		trace.debug1("KqiModelRegionalizer: creating wcase model  at node [" + node.toString() + "] for "
				+ factory.getTemplateName());
		// Regionalization properties
		String regnName = pattern.makeRegnName(factory, node);
		String breakdownName = node.getRelativeName();
		Rule rule = null;
		// A rule attached to the pattern takes precedence over the factory's rule for the node.
		if (pattern.hasRule()) {
			rule = pattern.getRule();
		} else
			rule = factory.getRule(node);
		boolean isCombinable = isCombinable(node, factory, template, rule);
		boolean isContractable = isContractable(node, factory, template, rule);
		// Unlike createCombined, the aggregate flag comes from the rule alone, with no fallback to
		// the template.
		boolean isAggregate = rule.isAggregate();
		// The pattern supplies both the child model names and the formula.
		CombinedComputation comp = ComputationFactory.createComputation(node, factory, pattern);

		// actual model creation
		if (template instanceof CombinedKQIModelData)
			return KqiModelFactory.getCombinedRegionalizedKqiModel((CombinedKQIModelData)template, regnName, breakdownName, rule.getBreakdownType(),
					isCombinable, isContractable, breakdownName, comp, rule, isAggregate, factory.getTopologyLevel());
		else
			return KqiModelFactory.getCombinedRegionalizedKqiModel((SimpleKQIModelData)template, regnName, breakdownName, rule.getBreakdownType(),
					isCombinable, isContractable, breakdownName, comp, rule, isAggregate, factory.getTopologyLevel());
	}

	private CombinedKQIModelData createCombined(Node node, KqiFactory factory, CombinedKQIModelData template) throws RegionalizationException {
		
		trace.debug3("Regionalizer: creating combined model from combined template: " + template);
		String breakdownName = node.getRelativeName();
		// No model is created for a node that no rule matches.
		if (!factory.hasRule(node)) {

			return null;
		}
		Rule rule = factory.getRule(node);
		String breakdownRT = rule.getBreakdownType();
		// For a node with children this builds a formula over the factory's child model names; for
		// a leaf it copies the template's computation with the model names regionalized.
		CombinedComputation comp = ComputationFactory.createComputation(node, factory, template);
		String regnName = factory.makeRegnName(node);

		// The rule exists at this point, so aggregate follows it; combinable and contractable also
		// follow it, except that leaf nodes take those two from the template.
		boolean isAggregate = isAggregate(template, factory, node);
		boolean isCombinable = isCombinable(node, factory, template, rule);
		boolean isContractable = isContractable(node, factory, template, rule);

		return KqiModelFactory.getCombinedRegionalizedKqiModel(template, regnName, breakdownName, breakdownRT,
				isCombinable, isContractable, node.getRelativeName(), comp, rule, isAggregate, factory.getTopologyLevel());
	}

	private CombinedKQIModelData createCombined(Node node, KqiFactory factory, SimpleKQIModelData template) {
		trace.debug3("Regionalizer: creating combined model from simple template: " + template);
		String breakdownName = node.getRelativeName();
		if (!factory.hasRule(node))
			return null;
		Rule rule = factory.getRule(node);
		String breakdownRT = rule.getBreakdownType();
		// Parameters are the regionalized names of the node's children, used with the factory's
		// formula; this path is reached only for nodes with children.
		CombinedComputation comp = ComputationFactory.createComputation(node, factory);
		String regnName = factory.makeRegnName(node);

		boolean isAggregate = isAggregate(template, factory, node);
		boolean isCombinable = isCombinable(node, factory, template, rule);
		boolean isContractable = isContractable(node, factory, template, rule);

		return KqiModelFactory.getCombinedRegionalizedKqiModel(template, regnName, breakdownName, breakdownRT,
				isCombinable, isContractable, node.getRelativeName(), comp, rule, isAggregate, factory.getTopologyLevel());
	}

	private SimpleKQIModelData createSimple(Node node, KqiFactory factory, SimpleKQIModelData template) {
		trace.debug3("Regionalizer: creating simple model from simple template: " + template);
		try {
			// Combinable and contractable come straight from the template, while aggregate follows
			// the node's rule when one exists.
			return KqiModelFactory.getSimpleRegionalizedKqiModel(template, node, template.getCombinable(), template.getContractable(),
					isAggregate(template, factory, node), factory);
		} catch (Exception e) {
			// A failure is printed to standard error rather than the trace log, and the node is
			// left without a simple model.
			e.printStackTrace();
		}
		return null;
	}

	private boolean isAggregate(KQIModelData template, KqiFactory factory, Node node) {
		// A rule for the node decides; otherwise the template's flag is used, and an exception
		// while reading it counts as false.
		if (factory.hasRule(node))
			return factory.getRule(node).isAggregate();
		else {
			try {
			return template.isAggregate();
			}
			catch (Exception e) {
				trace.error(e);
				return false;
			}
		}
		
	}

	private boolean isCombinable(Node node, KqiFactory factory, KQIModelData template, Rule rule) {
		// Leaf nodes take the template's flag, with read failures counting as false; nodes with
		// children take the rule's flag.
		if (!node.hasChildren(factory.getTopologyLevel())) {
			try {
				return template.getCombinable();
			}
			catch (Exception e) {
				trace.error(e);
				return false;
			}
		}
		else
			return rule.isCombinable();
	}

	private boolean isContractable(Node node, KqiFactory factory, KQIModelData template, Rule rule) {
		// Same decision as isCombinable, applied to the contractable flag.
		if (!node.hasChildren(factory.getTopologyLevel())) {
			try {
				return template.getContractable();
			}
			catch (Exception e) {
				trace.error(e);
				return false;
			}
		}
		else
			return rule.isContractable();
	}

}
