/*
 * Builds one publisher processor for each process element. handleStart makes this object the
 * context's current processor and fixes a unique qualified name. While the element is open, its
 * lists collect aggregates, table mappings, context rules, group values and GIDef's gi pairs.
 * handleEnd then picks a through, global or aggregate processor from the aggregates and attaches
 * snapshot rules, grouped by KPI attribute list, plus persistence rules. It registers the
 * processor with the context only when it has a target. Every per-element field is reset at the
 * end so nothing carries into the next use of this object.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.acompiler.Formula;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.sqm.data.BRClassMap;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.handle.BaseHandle;
import com.caldazo.sm.sqm.data.process.AggregatePublisherProcessor;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.sm.sqm.data.process.ContextRule;
import com.caldazo.sm.sqm.data.process.GlobalPublisherProcessor;
import com.caldazo.sm.sqm.data.process.PersistenceRule;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;
import com.caldazo.sm.sqm.data.process.SnapshotRule;
import com.caldazo.sm.sqm.data.process.ThroughPublisherProcessor;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Processor definition
 */
final class Process extends GenericSAXElement {
	/**
	 * Shared with the other element handlers; its currentProcessor points at this object from
	 * handleStart until handleEnd.
	 */
	final Context context;

	/**
	 * Mapping types decide the processor kind: an empty list gives a through processor, a single
	 * type -1 entry gives a global one, and otherwise types 0, 1 and 3 supply context, resource
	 * and group indexes.
	 */
	final ArrayList aggregates = new ArrayList();
	Formula ifExpression = null;

	final ArrayList tableMappings = new ArrayList();

	final ArrayList contextRules = new ArrayList();

	String name;

	/**
	 * Read by position: a type 3 aggregate's index selects an entry here, and that resolver's own
	 * index is what reaches the processor.
	 */
	final ArrayList groupValues = new ArrayList();

	/**
	 * Holds name/mapping pairs added by GIDef while this processor is current.
	 */
	final ArrayList gis = new ArrayList();

	final HashMap conds = new HashMap();

	String condition;

	/**
	 * Stays null until computations are initialised; If and handleEnd both check it so
	 * initialisation happens once per element.
	 */
	VariableCreator builder = null;
	private final AdapterLogger trace;
	private KPIPersistenceAccessImpl kpiPersistAccessImpl;

	/**
	 * Class constructor for processor.
	 */
	Process(Context context, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
		super("process");
		this.context = context;
		this.trace = context.trace;
		this.kpiPersistAccessImpl = kpiPersistAccessImpl;
	}

	/**
	 * Perform the start element. Makes this the current processor and
	 * checks that its name is unique.
	 * 
	 * @exception ParsingException
	 *                    Thrown when a problem occurs.
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes)
		throws ParsingException {				
		// Set before anything else so that nested elements find this processor as the current one.
		context.currentProcessor = this;
		name = attributes.getValue("name");				
		// Example: context name X with name="abc" gives X.ABC; without a name attribute the
		// processor takes the context name unchanged.
		name = (name == null ? context.name : (context.name + "." + name
				.toUpperCase()));
		// Compared only against processors already added to the context in handleEnd.
		for (int i = 0; i < context.processors.size(); i++) {
			PublisherProcessor p = (PublisherProcessor) context.processors
					.get(i);
			if (name.equals(p.name)) {
				throw new ParsingException(
						"Non unique processor name: " + name);
			}
		}
	}
	
	/**
	 * Uses two passes: the first counts entries per type to size the arrays and rejects bad types,
	 * and the second fills them. Example: aggregate types 0, 1, 0, 3 give two context fields, one
	 * resource field and one group field.
	 */
	PublisherProcessor buildAggregateIndexes() throws ParsingException {
		if (aggregates.size() == 0) {
			// A through processor cannot carry a persistence policy; this fails with an unchecked
			// exception rather than a ParsingException.
			if(kpiPersistAccessImpl.getPolicy() != null) {
				throw new RuntimeException("KPI Persistence Policy may not be registered for Through Publisher Processor");
			}
			// this is 'through' publisher
			return new ThroughPublisherProcessor(name,kpiPersistAccessImpl);
		}
		if (aggregates.size() == 1) {
			PublisherContext.AttributeMapping r = (PublisherContext.AttributeMapping) aggregates
					.get(0);
			// The global processor receives counts only: relation fields, resources and groups.
			if (r.type == -1) {
				return new GlobalPublisherProcessor(name, context.relation
						.getFieldDescriptors().size(), context.resources.size(), context.groups.size(), kpiPersistAccessImpl);
			}
		}
		int csize = 0;
		int rsize = 0;
		int gsize = 0;
		for (int i = 0; i < aggregates.size(); i++) {
			PublisherContext.AttributeMapping r = (PublisherContext.AttributeMapping) aggregates
					.get(i);
			switch (r.type) {
				case 0 :
					csize++;

					break;
				case 1 :
					rsize++;
					break;
				case 2 :
					// group aggregates are not supported
					throw new ParsingException(
							"Invalid aggregate (GROUPS) variable type: "
									+ r.name);
				case 3 :
					gsize++;
					break;

				default :
					throw new ParsingException("Invalid aggregate ("
							+ r.type + ") variable type: " + r.name);
			}
		}
		int[] contextFields = new int[csize];
		int[] resourceFields = new int[rsize];
		int[] groupFields = new int[gsize];

		// The counters are reused as write positions for the second pass.
		csize = 0;
		rsize = 0;
		gsize = 0;
		for (int i = 0; i < aggregates.size(); i++) {
			PublisherContext.AttributeMapping r = (PublisherContext.AttributeMapping) aggregates
					.get(i);
			// No default is needed here because the first pass already threw on every other type.
			switch (r.type) {
				case 0 :
					contextFields[csize++] = r.index;
					break;
				case 1 :
					resourceFields[rsize++] = r.index;
					break;
				case 3 :
					{
						// For groups, the mapping index points into groupValues rather than at a
						// field, so the resolver's index is stored instead.
						PublisherContext.ResourceResolver rg = (PublisherContext.ResourceResolver) groupValues
								.get(r.index);
						groupFields[gsize++] = rg.index;
						break;
					}
			}
		}
		return new AggregatePublisherProcessor(name, contextFields,
				resourceFields, groupFields, kpiPersistAccessImpl);
	}

	/**
	 * Perform the end operation for the processor. Builds the publisher
	 * processor and registers it with the context if it has targets.
	 * 
	 * @param broker
	 *                    The SAX broker.
	 * @param content
	 *                    Characters within the start and end element.
	 * @exception ParsingException
	 *                    Thrown when a problem occurs.
	 */
	public void handleEnd(final GenericSAXBroker broker, String content)
		throws ParsingException {
		// Covers a process without an if element; builder is dereferenced below, so it must be set
		// after this call.
		if (builder == null) {
			context.initialiseComputations(null);
		}
		// Building the KPI list before the target check also sets the snapshot rules on the
		// processor.
		PublisherProcessor proc = buildAggregateIndexes();
		boolean hasKpis = buildKPIList(proc);
		PersistenceRule[] prm = new PersistenceRule[tableMappings.size()];
		tableMappings.toArray(prm);
		proc.setPersistenceRules(prm);

		// don't create processor if there are no targets- optimize it away
		if (hasKpis || prm.length != 0 || contextRules.size() != 0) {
			// Reached only when there are KPIs, persistence rules or context rules; otherwise the
			// processor is dropped and only traced.
			proc.setComputations(ifExpression, builder.computations,
					builder.getComputationContext());
			// Each handle created by the builder is bound to the finished processor.
			for (int i = 0; i < builder.handles.size(); i++) {
				BaseHandle h = (BaseHandle) builder.handles.get(i);
				h.setProcessor(proc);
			}
			proc.setContextRules((ContextRule[]) contextRules
					.toArray(new ContextRule[contextRules.size()]));
			// init runs last, after computations, handles and all rules are in place.
			proc.init();
			context.processors.add(proc);
		} else {
			trace.trace("Process " + name
					+ " is optimized away - no targets associated with");
		}
		// cleanup
		context.currentProcessor = null;
		// Resetting every field lets the next process element start from empty state.
		contextRules.clear();

		aggregates.clear();
		ifExpression = null;
		tableMappings.clear();
		name = null;

		groupValues.clear();

		gis.clear();

		conds.clear();
		condition = null;
		builder = null;
	}

	/**
	 * Groups this processor's KPI classes by attribute list, using KpiMap equality on attr. The
	 * first map for a list is kept and later classes update it. Example: classes with lists A, B,
	 * A give two maps and so two snapshot rules. Returns false, without setting any snapshot
	 * rules, when the context has no KPIs for this name.
	 */
	boolean buildKPIList(PublisherProcessor proc) throws ParsingException {
		ArrayList kpis = context.getKPIs(proc.name);
		if (kpis.size() == 0) {
			return false;
		}
		HashMap kpimap = new HashMap();
		for (int i = 0; i < kpis.size(); i++) {
			KPIClass kpi = (KPIClass) kpis.get(i);
			// A KpiMap is built for every class, even one that is then discarded, so each class's
			// attribute list and resolvers are validated.
			KpiMap m = new KpiMap(context, kpi);
			KpiMap map = (KpiMap) kpimap.get(m);
			if (map == null) {
				kpimap.put(m, m);
			} else {
				m = map;
			}
			m.update(context, kpi);

		}
		PublisherContext.ResourceResolver[] groups = new PublisherContext.ResourceResolver[context.groups.size()];
		context.groups.toArray(groups);

		ArrayList snapshotRules = new ArrayList();
		// HashMap key order is unspecified, so the order of the snapshot rules is not stable
		// between runs.
		for (Iterator iter = kpimap.keySet().iterator(); iter.hasNext();) {
			KpiMap map = (KpiMap) iter.next();
			map.generateSnapshotRule(snapshotRules);

		}
		proc.setSnapshotRules((SnapshotRule[]) snapshotRules
				.toArray(new SnapshotRule[snapshotRules.size()]));
		return true;
	}

	/**
	 * KPI classes sharing the same attribute list
	 */
	final class KpiMap {
		// same variables for KPIs
		PublisherContext.AttributeMapping resourceIndex;
		/**
		 * fields, accuracy and weight grow together with kpis, so position i in each belongs to
		 * the same class.
		 */
		PublisherContext.AttributeMapping breakdownIndex;
		String attr; // attribute list, identifies the map
		ArrayList kpis = new ArrayList(); // collection of kpi classes
		// matching variables for each kpi class

		ArrayList fields = new ArrayList();
		/**
		 * A null is added when a class has no accuracy expression, which keeps this list aligned
		 * with fields.
		 */
		ArrayList accuracy = new ArrayList();
		ArrayList weight = new ArrayList();

		/**
		 * A missing attribute list fails at once. Resolver failures, including a class that is not
		 * an IndicatorClassImpl, are logged and rewrapped with the KQI name.
		 */
		KpiMap(Context context, KPIClass kpi) throws ParsingException {
			this.attr = kpi.getAttributeList();
			if (attr == null) {
				throw new ParsingException("No attributes provided for KQI:"
						+ kpi.getName());
			}
			try {
				resourceIndex = context.findMainResolver(kpi.getResourceType(),
						attr);				
				IndicatorClassImpl ind=(IndicatorClassImpl) kpi;
				breakdownIndex = context.findBreakdownResolver(ind.getBreakdownResourceType(), attr);
			} catch (Exception e) {

				trace.error(e);
				throw new ParsingException("KQI " + kpi.getName() + ": "
						+ e.getMessage());
			}
		}

		/**
		 * With a breakdown type, the class is first registered with BRClassMap if it has a
		 * breakdown resource. It is then skipped, with nothing added to any list, when its base
		 * name (or its name if there is none) equals the base name of a class already in the map.
		 */
		void update(Context context, KPIClass kpi) throws ParsingException {
			IndicatorClassImpl ind=(IndicatorClassImpl) kpi;
			// with a breakdown dimension, skip classes whose base name is already present
			if (ind.getBreakdownResourceType() != null) {
				if(kpi.getBreakdownResource()!=null) {
					BRClassMap.registerClass(kpi);					
				}
				String baseName = kpi.getBaseName();
				if (baseName == null) {
					baseName = kpi.getName();
				}
				for(int i=0;i<kpis.size();i++)
				{
					KPIClass kp=(KPIClass)kpis.get(i);
					String bn=kp.getBaseName();
					if(baseName.equals(bn))
					{
						return;
					}
				}
			}

			
			kpis.add(kpi);

			// now let's initialise metrics
			PublisherContext.AttributeMapping maping;
			String field = kpi.getContextColumnName();
			// When no variable matches, the metric text is compiled as a new computation named by
			// the class's base name.
			maping = context.findVariable(field, true);
			if (maping == null) {
				if (trace.isDebug4On()) {
					trace.debug4("Loading class " + kpi.getName() + " = "
							+ field);
				}
				maping = context.currentProcessor.builder.compileExpression(kpi
						.getBaseName(), 2, field);
			}
			{
				// Type 0 must be a relation field whose SQL type iType or dType accepts. Type 4
				// must be a NUMERIC computed value and is remapped to type 11 at that
				// computation's index. Every other type is rejected.
				switch (maping.type) {
					case 0 :
						{
							FieldDescriptor fd = context.relation
									.getFieldDescriptors().get(maping.index);
							int type = fd.getTypeSQLCode();
							if (!context.iType.isAcceptableType(type)
									&& !context.dType.isAcceptableType(type)) {
								throw new ParsingException(
										"Non-numeric context field "
												+ fd.getFieldName()
												+ " used as KQI metric for "
												+ kpi.getName());
							}
							break;
						}
					case 4 :
						{
							ComputeVar v = context.currentProcessor
									.getComputeVar(maping);
							if (v.sqlType() != Types.NUMERIC) {
								throw new ParsingException(
										"Non-numeric metric expression type for KQI: "
												+ kpi.getName());
							}
							// map to the computed expression value
							maping = new PublisherContext.AttributeMapping(
									maping.name, v.index,
									11,
									maping.mandatory);
							break;
						}
					default :
						throw new ParsingException("Invalid metric variable("
								+ field + ") for KQI: " + kpi.getName());
				}
			}
			// Metric, accuracy and weight are appended in the same call so the three lists stay
			// aligned.
			fields.add(maping);
			setAccuracy(context, kpi);
			setWeight(context, kpi);
		}

		/**
		 * The weight expression comes from the attribute list and is checked like the metric, but
		 * the lookup passes false and any compiled expression gets the suffix .WEIGHT.
		 */
		private void setWeight(Context context, KPIClass kpi)
			throws ParsingException {

			PersistenceInfoReader reader = new PersistenceInfoReader();
			String weightExp = reader.extractWeightExpression(kpi
					.getAttributeList());

			if (weightExp == null) {
				this.weight.add(null);
			} else {

				PublisherContext.AttributeMapping maping = context.findVariable(
						weightExp, false);

				if (maping == null) {
					if (trace.isDebug4On()) {
						trace.debug4("Loading weight for class "
								+ kpi.getName() + " = " + weightExp);
					}
					maping = context.currentProcessor.builder.compileExpression(
							kpi.getBaseName() + ".WEIGHT",
							2, weightExp);
				}

				switch (maping.type) {
					case 0 :
						{
							FieldDescriptor fd = context.relation
									.getFieldDescriptors().get(maping.index);
							int type = fd.getTypeSQLCode();
							if (!context.iType.isAcceptableType(type)
									&& !context.dType.isAcceptableType(type)) {
								throw new ParsingException(
										"Non-numeric context field "
												+ fd.getFieldName()
												+ " used as KQI weight for "
												+ kpi.getName());
							}
							break;
						}
					case 4 :
						{
							ComputeVar v = context.currentProcessor
									.getComputeVar(maping);
							if (v.sqlType() != Types.NUMERIC) {
								throw new ParsingException(
										"Non-numeric weight expression type for KQI: "
												+ kpi.getName());
							}
							// map to the computed expression value
							maping = new PublisherContext.AttributeMapping(
									maping.name, v.index,
									11,
									maping.mandatory);
							break;
						}
					default :
						throw new ParsingException("Invalid weight variable("
								+ weightExp + ") for KQI: " + kpi.getName());
				}

				this.weight.add(maping);
			}

		}

		/**
		 * Mirrors setWeight for the accuracy expression, compiling it under the suffix .ACCURACY
		 * when no variable matches.
		 */
		private void setAccuracy(Context context, KPIClass kpi)
			throws ParsingException {

			PersistenceInfoReader reader = new PersistenceInfoReader();
			String accuracyExp = reader.extractAccuracyExpression(kpi
					.getAttributeList());

			if (accuracyExp == null) {
				this.accuracy.add(null);
			} else {

				PublisherContext.AttributeMapping maping = context.findVariable(
						accuracyExp, false);

				if (maping == null) {
					if (trace.isDebug4On()) {
						trace.debug4("Loading accuracy for class "
								+ kpi.getName() + " = " + accuracyExp);
					}
					maping = context.currentProcessor.builder.compileExpression(
							kpi.getBaseName() + ".ACCURACY",
							2, accuracyExp);
				}

				switch (maping.type) {
					case 0 :
						{
							FieldDescriptor fd = context.relation
									.getFieldDescriptors().get(maping.index);
							int type = fd.getTypeSQLCode();
							if (!context.iType.isAcceptableType(type)
									&& !context.dType.isAcceptableType(type)) {
								throw new ParsingException(
										"Non-numeric context field "
												+ fd.getFieldName()
												+ " used as KQI accuracy for "
												+ kpi.getName());
							}
							break;
						}
					case 4 :
						{
							ComputeVar v = context.currentProcessor
									.getComputeVar(maping);
							if (v.sqlType() != Types.NUMERIC) {
								throw new ParsingException(
										"Non-numeric accuracy expression type for KQI: "
												+ kpi.getName());
							}
							// map to the computed expression value
							maping = new PublisherContext.AttributeMapping(
									maping.name, v.index,
									11,
									maping.mandatory);
							break;
						}
					default :
						throw new ParsingException("Invalid accuracy variable("
								+ accuracyExp + ") for KQI: " + kpi.getName());
				}

				this.accuracy.add(maping);
			}

		}

		/**
		 * All arrays are sized from fields; accuracy and weight hold one entry per field, so each
		 * array is filled exactly and stays aligned with kpis0.
		 */
		void generateSnapshotRule(ArrayList snapshotRules) {
			IndicatorClass[] kpis0 = (IndicatorClass[]) kpis
					.toArray(new IndicatorClass[kpis.size()]);
			PublisherContext.AttributeMapping[] metricIndexes = (PublisherContext.AttributeMapping[]) fields
					.toArray(new PublisherContext.AttributeMapping[fields
							.size()]);
			
			PublisherContext.AttributeMapping[] accuracyIndexes = (PublisherContext.AttributeMapping[]) accuracy
					.toArray(new PublisherContext.AttributeMapping[fields
							.size()]);
			
			PublisherContext.AttributeMapping[] weightIndexes = (PublisherContext.AttributeMapping[]) weight
					.toArray(new PublisherContext.AttributeMapping[fields
							.size()]);
			SnapshotRule rule = new SnapshotRule(kpis0, metricIndexes, accuracyIndexes, weightIndexes, resourceIndex,
					breakdownIndex);
			snapshotRules.add(rule);
		}

		/**
		 * Identity rests only on the attribute list; the map's HashMap key use in buildKPIList
		 * relies on this.
		 */
		public int hashCode() {
			return attr.hashCode();
		}

		public boolean equals(Object obj) {
			KpiMap m = (KpiMap) obj;
			return this.attr.equals(m.attr);
		}
	}

	/**
	 * Searches from the newest computation backwards and needs both index and name to match. A
	 * later duplicate therefore wins, and a miss throws IllegalStateException.
	 */
	ComputeVar getComputeVar(PublisherContext.AttributeMapping index) {
		for (int i = builder.computations.size() - 1; i >= 0; i--) {
			ComputeVar var = (ComputeVar) builder.computations.get(i);
			if (index.index == var.index && index.name.equals(var.name)) {
				return var;
			}
		}
		throw new IllegalStateException("Failed to find variable " + index.name);
	}
}
