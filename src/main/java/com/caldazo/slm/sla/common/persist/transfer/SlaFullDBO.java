/*
 * Converts an SLA object graph to a structured database object and back. On the write path, init
 * compares an original and an updated SLA and turns each resource binding, threshold variable,
 * clause, clause element and rule into a child DBO. Each child carries an operation code: 2 for
 * items only in the updated SLA, 3 for items in both, and 1 for items only in the original. Each
 * list is then packed into a SQL array through the Persister, and writeSQL streams the info
 * object, the five arrays and the schedule in a fixed order that readSQL reads back. On the read
 * path, buildSla rebuilds the SLA from those arrays, using id-keyed maps so later rows can find
 * the clauses, resources and threshold variables loaded before them. Subclasses supply the clause
 * and element array type names, the instance id and the factories for clause, element and info
 * DBOs.
 */
package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.transfer.BaseDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.persister.transfer.ScheduleDBO;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * On the write path a subclass calls init before writeSQL. On the read path readSQL must run
 * before buildSla, because buildSla dereferences info and the arrays it read.
 */
abstract public class SlaFullDBO extends BaseDBO {

	private static final CTLogger LOGGER = LoggingManager.getLogger(SlaFullDBO.class);

	/**
	 * One SQL array per child table, set either by init from the computed deltas or by readSQL
	 * from the database.
	 */
	private Array clauseArray = null;
	private Array clauseElementArray = null;
	private Array ruleArray = null;
	private Array resourceBindingArray = null;
	private Array thresholdVariableArray = null;
	private InfoDBO info = null;

	protected Persister persister = null;

	protected SlaBase sla = null;
	/**
	 * Delta lists are filled only while init runs; each entry is a child DBO already tagged with
	 * its operation code.
	 */
	private List<ClauseDBO> clauseDelta = new ArrayList<ClauseDBO>();
	private List<ResourceBindingDBO> resbindDelta = new ArrayList<ResourceBindingDBO>();
	private List<ClauseElementDBO> elementDelta = new ArrayList<ClauseElementDBO>();
	private List<RuleDBO> ruleDelta = new ArrayList<RuleDBO>();
	private List<ThresholdVariableDBO> thresholdVarDelta = new ArrayList<ThresholdVariableDBO>();

	/**
	 * Filled by addClause during buildSla, so element and rule rows can be attached to their
	 * parent clause by id.
	 */
	private final Map<Long, Clause> clauses = new HashMap<Long, Clause>();

	/**
	 * Maps resource binding ids to rebuilt resources; filled by addResourceBindings and read by
	 * addClauseElement.
	 */
	private Map<Long, SlaResource> resources = new HashMap<Long, SlaResource>();

	/**
	 * Maps threshold variable ids to values, so rules that refer to a variable can get its name.
	 */
	private final Map<Long, ThresholdValue> thresholdVariables = new HashMap<Long, ThresholdValue>();

	private ScheduleDBO schedule = null;

	public SlaFullDBO(String type) {
		super(type);
	}

	/**
	 * Order matters: makeResourceDelta runs before makeClauseDelta because it writes resolved
	 * resource instances back onto the updated clause elements. Element DBOs later read their
	 * resource binding ids from those instances. With no original SLA, every item gets code 2.
	 */
	protected void init(SlaBase orig, SlaBase updated, Persister persister) {
		sla = updated;
		info = makeInfoDBO(updated);

		this.persister = persister;

		// Only a schedule list that differs from the original's has its ids stripped; an unchanged
		// one keeps them.
		if (orig != null && !sla.getScheduleList().equals(orig.getScheduleList()))
			sla.getScheduleList().stripIds();

		schedule = new ScheduleDBO(sla.getScheduleList(), this.persister);

		if (orig == null) {
			makeResourceDelta(null, updated);
			// The threshold lists are copied into ArrayLists because the delta method works on
			// them with indexOf and get.
			makeThresholdVariableDelta(null, new ArrayList<ThresholdValue>(updated.getThresholdVariables()));
			makeClauseDelta(null, updated.getClauses());
		} else {
			makeResourceDelta(orig, updated);
			makeThresholdVariableDelta(new ArrayList<ThresholdValue>(orig.getThresholdVariables()),
					new ArrayList<ThresholdValue>(updated.getThresholdVariables()));
			makeClauseDelta(orig.getClauses(), updated.getClauses());
		}

		BaseDBO[] inputArray = null;
		ResourceBindingDBO[] dbos = resbindDelta.toArray(new ResourceBindingDBO[resbindDelta.size()]);
		// The first argument names the database array type. Clause and element type names come
		// from the subclass; the others are fixed here.
		resourceBindingArray = this.persister.makeArray("slac-resbinding-list", dbos);

		ThresholdVariableDBO[] dbos1 = thresholdVarDelta
				.toArray(new ThresholdVariableDBO[thresholdVarDelta.size()]);
		thresholdVariableArray = this.persister.makeArray("slac-thrbinding-list", dbos1);

		ClauseDBO[] dbos2 = clauseDelta.toArray(new ClauseDBO[clauseDelta.size()]);
		clauseArray = this.persister.makeArray(getClauseTableTypeIdentity(), dbos2);

		ClauseElementDBO[] dbos3 = elementDelta
				.toArray(new ClauseElementDBO[elementDelta.size()]);
		clauseElementArray = this.persister.makeArray(getClauseElementTableTypeIdentity(), dbos3);

		RuleDBO[] dbos4 = ruleDelta.toArray(new RuleDBO[ruleDelta.size()]);
		ruleArray = this.persister.makeArray("slac-clause-rule-list", dbos4);

		// The deltas are only needed to build the arrays, so they are released once the arrays
		// exist.
		inputArray = null;
		clauseDelta = null;
		resbindDelta = null;
		ruleDelta = null;
		thresholdVarDelta = null;
	}

	abstract protected String getClauseTableTypeIdentity();

	abstract protected String getClauseElementTableTypeIdentity();

	abstract protected long getSlaInstanceId();

	abstract protected ClauseDBO makeClauseDBO(Clause paramClause, long paramLong, short paramShort,
			KeyGenerator paramKeyGenerator);

	abstract protected ClauseElementDBO makeClauseElementDBO(ClauseElement paramClauseElement, long paramLong,
			short paramShort, KeyGenerator paramKeyGenerator);

	abstract protected InfoDBO makeInfoDBO(SlaBase paramSlaBase);

	public Array getClauseList() {
		return this.clauseArray;
	}

	public Array getResourceBindingArray() {
		return this.resourceBindingArray;
	}

	public Array getThresholdVariableArray() {
		return this.thresholdVariableArray;
	}

	/**
	 * Reads in exactly the order writeSQL writes: info, resource bindings, threshold variables,
	 * clauses, clause elements, rules, schedule. Changing one method requires the same change in
	 * the other.
	 */
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		this.info = ((InfoDBO) stream.readObject());
		this.resourceBindingArray = stream.readArray();
		this.thresholdVariableArray = stream.readArray();
		this.clauseArray = stream.readArray();
		this.clauseElementArray = stream.readArray();
		this.ruleArray = stream.readArray();
		this.schedule = ((ScheduleDBO) stream.readObject());
	}

	/**
	 * The view decides how much is rebuilt. A view containing the definition loads resources,
	 * threshold variables, clauses and elements; only VIEW_MAXIMUM also loads rules and the
	 * schedule. The sections run in dependency order, since each later one looks up ids recorded
	 * by earlier ones.
	 */
	public SlaBase buildSla(SlaView view, SlaBase toBuild) throws SlaPersistenceException {
		if (LOGGER.isDebug3On()) {
			LOGGER.debug3("SlaVersionFullDBO: buildSla: view=" + view);
		}
		this.sla = toBuild;
		this.info.buildSla(this.sla);

		ResultSet results = null;
		Array array = null;

		try {
			if (view.containsDefinition()) {
				if ((this.resourceBindingArray != null) && ((array = this.resourceBindingArray) != null)) {
					results = array.getResultSet();
					// Bindings are gathered into a map before any is processed because a child row
					// may come before its parent, and addResourceBindings needs every row present
					// to find parents.
					final Map<Long, ResourceBindingDBO> map = new HashMap<Long, ResourceBindingDBO>();
					try {
						while (results.next()) {
							// In the result set of a JDBC Array, column 1 is the index and column
							// 2 is the element value.
							ResourceBindingDBO r = (ResourceBindingDBO) results.getObject(2);
							map.put(new Long(r.getId()), r);
						}
						addResourceBindings(map);
					} finally {
						results.close();
					}

				}

				if ((this.thresholdVariableArray != null) && ((array = this.thresholdVariableArray) != null)) {
					results = array.getResultSet();
					ThresholdVariableDBO varDbo = null;
					try {
						while (results.next()) {
							varDbo = (ThresholdVariableDBO) results.getObject(2);
							addThresholdVariable(varDbo.getThresholdVariable());
						}
					} finally {
						results.close();
					}
				}

			}

			if (((array = this.clauseArray) != null) && (view.containsDefinition())) {
				results = array.getResultSet();
				ClauseDBO dbo = null;
				try {
					while (results.next()) {
						// The target SLA creates each empty clause, the DBO fills it, and
						// addClause registers it by id for the element and rule passes below.
						Clause clause = toBuild.makeClause();
						dbo = (ClauseDBO) results.getObject(2);
						addClause(dbo.buildClause(clause));
					}
				} finally {
					results.close();
				}
			}

			if (((array = this.clauseElementArray) != null) && (view.containsDefinition())) {
				results = array.getResultSet();
				try {
					while (results.next()) {
						addClauseElement((ClauseElementDBO) results.getObject(2));
					}

				} finally {
					results.close();
				}
			}

			// Rules are loaded only for VIEW_MAXIMUM. Each rule row names its clause id and, for
			// variable rules, a threshold binding id. Both must have been loaded above, or
			// getClause or getThresholdVariableName throws IllegalStateException.
			if ((!view.equals(SlaView.VIEW_MAXIMUM)) || ((array = this.ruleArray) == null))
				;
			else {
				results = array.getResultSet();
				try {
					while (results.next()) {
						RuleDBO dbo = (RuleDBO) results.getObject(2);
						dbo.setSla(toBuild);
						if (dbo.isVariable()) {
							// A variable rule stores only the binding id, so the name is resolved
							// from the threshold variables loaded earlier.
							dbo.setVariableName(getThresholdVariableName(dbo.getThresholdBindingId()));
						}
						Clause clause = getClause(dbo.getClauseId());
						Rule rule = clause.makeRule();
						clause.addRule(dbo.buildRule(rule));
					}
				} finally {
					results.close();
				}
			}
		} catch (SQLException e) {
			// Every result set is closed in its own finally block before a SQLException is wrapped
			// here.
			throw new SlaPersistenceException(e);
		}

		// The schedule is attached only for the maximum view and only when one was read.
		if ((view.equals(SlaView.VIEW_MAXIMUM)) && (this.schedule != null)) {
			this.sla.setSchedule(this.schedule.getScheduleList());
		}
		return this.sla;
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		// The write order must match readSQL exactly.
		stream.writeObject(this.info);
		stream.writeArray(this.resourceBindingArray);
		stream.writeArray(this.thresholdVariableArray);
		stream.writeArray(this.clauseArray);
		stream.writeArray(this.clauseElementArray);
		stream.writeArray(this.ruleArray);
		stream.writeObject(this.schedule);
	}

	/**
	 * Items are paired with indexOf, so matching follows Clause.equals and costs one list scan per
	 * item. For example, orig [A, B] and updated [B, C] gives C code 2, B code 3 paired with the
	 * original B, and A code 1.
	 */
	private void makeClauseDelta(List<Clause> orig, List<Clause> updated) {

		if (orig == null) {
			orig = Collections.emptyList();
		}

		for (Clause clause : updated) {
			int index = orig.indexOf(clause);
			if (index == -1)
				addToDelta(clause, null, (short) 2);
			else {
				addToDelta(clause, orig.get(index), (short) 3);
			}
		}

		for (Clause clause : orig) {
			int index = updated.indexOf(clause);
			if (index == -1)
				addToDelta(clause, null, (short) 1);
		}
	}

	/**
	 * Map key that identifies a resource by rollup index, type, name and resource type, ignoring
	 * its id. This lets a resource still carrying id -1 match another instance with the same
	 * identity. The hash is computed once in the constructor, so those fields must not change
	 * while the key is in a map.
	 */
	private static final class ResourceKey {

		final SlaResource resource;

		final int hashCode;

		public ResourceKey(SlaResource resource) {
			this.resource = resource;
			// Sums the parts' hashes. A null resource type contributes 0, while type and name must
			// be non-null or this throws.
			this.hashCode = (this.resource.getRollupIndex() + this.resource.getType().hashCode()
					+ this.resource.getName().hashCode())
					+ (this.resource.getResourceType() != null
							? this.resource.getResourceType().hashCode() : 0);
		}

		public boolean equals(Object o) {
			ResourceKey that = (ResourceKey) o;
			if (this.resource == that.resource)
				return true;

			if (this.resource.getRollupIndex() != that.resource.getRollupIndex())
				return false;
			if (!this.resource.getType().equals(that.resource.getType())) {
				return false;
			}
			if (!this.resource.getName().equals(that.resource.getName())) {
				return false;
			}
			// Two null resource types match; a null and a non-null one do not.
			if (this.resource.getResourceType() != null) {
				if (!this.resource.getResourceType().equals(that.resource.getResourceType()))
					return false;
			} else if (that.resource.getResourceType() != null) {
				return false;
			}
			return true;
		}

		public int hashCode() {
			return this.hashCode;
		}

		public String toString() {
			return this.resource.toString();
		}
	}

	/**
	 * Collects one resource per ResourceKey from the updated SLA's variables (with their children)
	 * and from its clause element resources. It copies known ids onto resources that still have id
	 * -1, first from duplicates in the updated SLA, then from the original SLA. It then writes the
	 * merged instances back into the elements and diffs the original set against the merged set.
	 */
	private void makeResourceDelta(SlaBase orig, SlaBase updated) {
		// generate new set
		Map<ResourceKey, SlaResource> newList = new HashMap<ResourceKey, SlaResource>();
		for (SlaResource variable : updated.getResourceVariables()) {
			add(variable, newList);
		}
		for (Clause c : updated.getClauses()) {
			Iterator<ClauseElement> it = c.iterator(true);
			while (it.hasNext()) {
				ClauseElement e = it.next();
				SlaResource[] resources = e.getResources();
				for (int i = 0; i < resources.length; i++) {
					ResourceKey key = new ResourceKey(resources[i]);
					SlaResource tmp = newList.get(key);
					if (tmp == null) {
						newList.put(key, key.resource);
					} else if ((tmp.getId() == -1L) && (key.resource.getId() != -1L)) {
						tmp.setId(key.resource.getId());
					}
				}
			}
		}

		// generate old set
		Set<SlaResource> oldList = new HashSet<SlaResource>();
		if (orig != null) {
			oldList = new HashSet<SlaResource>();
			for (Clause c : orig.getClauses()) {
				for (ClauseElement e : c.getElements()) {
					for (SlaResource r : e.getResources()) {
						oldList.add(r);
						// With no resource variables in the original, ids are copied from each
						// original element resource as it is met. Otherwise they are copied in one
						// pass after the variables and their children join oldList.
						if (orig.getResourceVariables().isEmpty()) {
							ResourceKey key = new ResourceKey(r);
							SlaResource tmp = newList.get(key);
							if ((tmp != null) && (tmp.getId() == -1L)) {
								tmp.setId(r.getId());
							}
						}
					}
				}
			}
			for (SlaResource variable : orig.getResourceVariables()) {
				add(variable, oldList);
			}
			if (!orig.getResourceVariables().isEmpty()) {
				for (SlaResource r : oldList) {
					ResourceKey key = new ResourceKey(r);
					SlaResource tmp = newList.get(key);
					if ((tmp != null) && (tmp.getId() == -1L)) {
						tmp.setId(r.getId());
					}
				}
			}
		} else {
			oldList = Collections.emptySet();
		}

		// try putting the ids back on the clause elements...
		for (Clause c : updated.getClauses()) {
			Iterator<ClauseElement> it = c.iterator(true);
			while (it.hasNext()) {
				ClauseElement e = it.next();
				SlaResource[] resources = e.getResources();
				for (int i = 0; i < resources.length; i++) {
					ResourceKey key = new ResourceKey(resources[i]);
					SlaResource tmp = newList.get(key);
					if (tmp != null) {
						// Replacing each element's resource with the merged instance makes
						// elements that share a resource carry the same id. That id is what
						// addToDelta for elements stores as the binding id.
						e.setResource(i, tmp);
					}
				}
			}
		}

		// The two lists are diffed with indexOf, so matching here follows SlaResource.equals
		// rather than ResourceKey.
		makeResourceDelta(new ArrayList<SlaResource>(oldList), new ArrayList<SlaResource>(newList.values()));
	}

	/**
	 * Keeps the first instance stored for a key, but always recurses into children, so children of
	 * a duplicate are still collected.
	 */
	private void add(SlaResource variable, Map<ResourceKey, SlaResource> map) {
		ResourceKey key = new ResourceKey(variable);
		SlaResource tmp = map.get(key);
		if (tmp == null) {
			map.put(key, variable);
		}
		if (variable.hasChildren()) {
			for (SlaResource child : variable.getChildren()) {
				add(child, map);
			}
		}
	}

	/**
	 * Recurses only when the resource was newly added, so a subtree already in the set is not
	 * walked again.
	 */
	private void add(SlaResource variable, Set<SlaResource> set) {
		if ((set.add(variable)) && (variable.hasChildren()))
			for (SlaResource child : variable.getChildren())
				add(child, set);
	}

	/**
	 * Same pairing scheme as makeClauseDelta: code 2 for new, 3 for kept, 1 for removed.
	 */
	private void makeResourceDelta(List<SlaResource> orig, List<SlaResource> updated) {
		if (orig == null) {
			orig = Collections.emptyList();
		}

		for (SlaResource o : updated) {
			int index = orig.indexOf(o);
			if (index == -1)
				addToDelta(o, null, (short) 2);
			else {
				addToDelta(o, orig.get(index), (short) 3);
			}
		}

		for (SlaResource o : orig) {
			int index = updated.indexOf(o);
			if (index == -1)
				addToDelta(o, null, (short) 1);
		}
	}

	/**
	 * Diffs elements within one clause. Nested sub-elements are handled by addToDelta, which calls
	 * back here, so the whole element tree is covered.
	 */
	private void makeClauseElementDelta(List<ClauseElement> orig, List<ClauseElement> updated,
			long clauseId) {
		if (orig == null) {
			orig = Collections.emptyList();
		}

		for (ClauseElement o : updated) {
			int index = orig.indexOf(o);
			if (index == -1)
				addToDelta(o, null, clauseId, (short) 2);
			else {
				addToDelta(o, orig.get(index), clauseId, (short) 3);
			}
		}

		for (ClauseElement o : orig) {
			int index = updated.indexOf(o);
			if (index == -1)
				addToDelta(o, null, clauseId, (short) 1);
		}
	}

	/**
	 * Same pairing scheme, applied to the SLA's threshold variables.
	 */
	private void makeThresholdVariableDelta(List<ThresholdValue> orig, List<ThresholdValue> updated) {
		if (orig == null) {
			orig = Collections.emptyList();
		}

		for (ThresholdValue o : updated) {
			int index = orig.indexOf(o);
			if (index == -1)
				addToDelta(o, null, (short) 2);
			else {
				addToDelta(o, orig.get(index), (short) 3);
			}
		}

		for (ThresholdValue o : orig) {
			int index = updated.indexOf(o);
			if (index == -1)
				addToDelta(o, null, (short) 1);
		}
	}

	/**
	 * Same pairing scheme, applied to the rules of one clause; the clause id goes into every rule
	 * DBO.
	 */
	private void makeRuleDelta(List<Rule> orig, List<Rule> updated, long clauseId) {
		if (orig == null) {
			orig = Collections.emptyList();
		}

		for (Rule o : updated) {
			int index = orig.indexOf(o);
			if (index == -1)
				addToDelta(o, null, clauseId, (short) 2);
			else {
				addToDelta(o, orig.get(index), clauseId, (short) 3);
			}
		}

		for (Rule o : orig) {
			int index = updated.indexOf(o);
			if (index == -1)
				addToDelta(o, null, clauseId, (short) 1);
		}
	}

	/**
	 * For a removed clause (code 1), every element and rule is added with code 1 without diffing.
	 * Otherwise the child lists are diffed against the original's, and a null original makes every
	 * child code 2.
	 */
	private void addToDelta(Clause clause, Clause orig, short operation) {
		this.clauseDelta
				.add(makeClauseDBO(clause, getSlaInstanceId(), operation, persister));
		if (operation == 1) {
			for (ClauseElement element : clause.getElements()) {
				addToDelta(element, null, clause.getId(), operation);
			}

			for (Rule rule : clause.getRules()) {
				addToDelta(rule, null, clause.getId(), operation);
			}
		} else {
			makeClauseElementDelta(orig == null ? null : orig.getElements(), clause.getElements(),
					clause.getId());

			makeRuleDelta(orig == null ? null : orig.getRules(), clause.getRules(),
					clause.getId());
		}
	}

	/**
	 * Copies the binding id and rollup index of each resource position onto the DBO. These ids are
	 * the ones makeResourceDelta set, which is why it must run first. A removed element takes its
	 * sub-elements with it as code 1.
	 */
	private void addToDelta(ClauseElement clauseElement, ClauseElement orig, long clauseId, short operation) {
		ClauseElementDBO dbo = makeClauseElementDBO(clauseElement, clauseId, operation, persister);
		SlaResource[] resources = clauseElement.getResources();
		for (int i = 0; i < resources.length; i++) {
			dbo.setResourceBindingId(i, resources[i].getId());
			dbo.setRollupIndex(i, resources[i].getRollupIndex());
		}
		this.elementDelta.add(dbo);

		if (operation == 1) {
			for (ClauseElement sub : clauseElement.getSubElements())
				addToDelta(sub, null, clauseId, operation);
		} else {
			makeClauseElementDelta(orig == null ? null : orig.getSubElements(),
					clauseElement.getSubElements(), clauseId);
		}
	}

	private void addToDelta(Rule updated, Rule orig, long clauseId, short operation) {
		this.ruleDelta.add(new RuleDBO(updated, clauseId, operation, persister));
	}

	private void addToDelta(ThresholdValue updated, ThresholdValue orig, short operation) {
		ThresholdVariableDBO dbo = new ThresholdVariableDBO(updated, getSlaInstanceId(), operation,
				persister);
		this.thresholdVarDelta.add(dbo);
	}

	private void addToDelta(SlaResource updated, SlaResource orig, short operation) {
		ResourceBindingDBO dbo = new ResourceBindingDBO(updated, getSlaInstanceId(), operation,
				persister);
		this.resbindDelta.add(dbo);
	}

	/**
	 * Adds the clause to the SLA and registers it by id for element and rule lookups.
	 */
	private void addClause(Clause clause) {
		this.sla.addClause(clause);
		this.clauses.put(new Long(clause.getId()), clause);
	}

	/**
	 * Rebuilds an element from its row. A missing clause is only logged and the element is
	 * skipped, whereas a missing resource throws. Resources are resolved through the resources
	 * map, so the bindings must have been loaded first.
	 */
	private void addClauseElement(ClauseElementDBO elementDbo) {
		Clause clause = this.clauses.get(elementDbo.getClauseId());
		if (clause == null) {
			LOGGER.error(new IllegalStateException(
					"Failed to resolve clause for id " + elementDbo.getClauseId()));
			return;
		}

		ClauseElement element = new ClauseElement();
		element.setId(elementDbo.getId());

		long[] resourceIds = elementDbo.getResourceBindingId();
		SlaResource[] resources = new SlaResource[resourceIds.length];

		SlaResource resource = null;
		for (int i = 0; i < resourceIds.length; i++) {
			resource = this.resources.get(new Long(resourceIds[i]));
			if (resource == null)
				throw new IllegalStateException(
						"Failed to resolve resource for id " + resourceIds[i]);
			resources[i] = resource;
		}
		element.setResources(resources);
		element.setRole(elementDbo.getRole());

		element.setCompromisable(clause);
		clause.addElement(element);
	}

	/**
	 * A binding with parentId above 0 is added as a child of its parent's resource; any other
	 * binding is top level. Every binding is registered by id, but only top-level VARIABLE
	 * resources are added to the SLA, with children reachable through them. For example, binding 7
	 * with parentId 3 becomes a child of binding 3's resource and is stored under 7.
	 */
	private void addResourceBindings(Map<Long, ResourceBindingDBO> map) {
		for (ResourceBindingDBO dbo : map.values()) {
			long parentId = dbo.getParentId();

			if (parentId > 0L) {
				ResourceBindingDBO parentDbo = map.get(new Long(parentId));
				if (parentDbo == null) {
					throw new IllegalStateException(
							"Failed to resolve parent resource with id " + parentId + " for resource " + dbo);
				}
				SlaResource parent = parentDbo.getResource();
				SlaResource r = dbo.getResource();
				parent.add(r);
				this.resources.put(new Long(dbo.getId()), r);
			} else {
				SlaResource r = dbo.getResource();
				this.resources.put(new Long(dbo.getId()), r);
				if (r.getType().equals(SlaResource.Type.VARIABLE))
					this.sla.addResourceVar(r);
			}
		}
	}

	/**
	 * Adds the variable to the SLA and registers it by id so rules can resolve its name.
	 */
	private void addThresholdVariable(ThresholdValue variable) {
		this.sla.addThresholdVar(variable);
		this.thresholdVariables.put(new Long(variable.getId()), variable);
	}

	/**
	 * The error message lists the loaded ids to show which clause a rule row failed to match.
	 */
	private Clause getClause(long clauseId) {
		Clause clause = this.clauses.get(new Long(clauseId));
		if (clause == null) {
			throw new IllegalStateException(
					"Failed to resolve clause for id: " + clauseId + ". Valid ids are: " + this.clauses.keySet());
		}
		return clause;
	}

	/**
	 * The error message lists the loaded threshold variable ids to show which binding a rule row
	 * failed to match.
	 */
	private String getThresholdVariableName(long varId) {
		ThresholdValue variable = this.thresholdVariables.get(new Long(varId));
		if (variable == null) {
			throw new IllegalStateException(
					"Failed to resolve threshold variable for id: " + varId + ". Valid ids are: "
							+ this.thresholdVariables.keySet());
		}
		return variable.getName();
	}

	/**
	 * Appends one line per array with its base type, for diagnostic output.
	 */
	protected void debug(StringBuilder buffer) {
		debug(this.clauseArray, "clauseArray", buffer);
		debug(this.clauseElementArray, "clauseElementArray", buffer);
		debug(this.resourceBindingArray, "resourceBindingArray", buffer);
		debug(this.ruleArray, "ruleArray", buffer);
		debug(this.thresholdVariableArray, "thresholdVariableArray", buffer);
	}

	/**
	 * A SQLException from reading the array's base type is appended to the text instead of being
	 * thrown.
	 */
	protected void debug(Array array, String name, StringBuilder buffer) {
		buffer.append('\n');
		buffer.append(array);
		try {
			buffer.append("\tbaseType=").append(array.getBaseType()).append("\tbaseTypeName=")
					.append(array.getBaseTypeName());
		} catch (SQLException e) {
			buffer.append('\t').append(e);
		}
		buffer.append('\t').append(name);
	}
}
