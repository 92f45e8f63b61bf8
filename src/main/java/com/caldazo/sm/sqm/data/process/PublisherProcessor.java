/*
 * Filters each incoming row with an optional condition formula, then hands it to the subclass's
 * process, which builds and updates Key objects. Computed variables are evaluated into a key's
 * numeric and string slots by doCalculation. persist then boxes those numbers into the shared
 * tempValues buffer and pushes them through each PersistenceRule. publishKPI turns a key's data
 * and those buffered numbers into snapshots through the SnapshotRule mappings. setComputations
 * must run before any Key is built, since keys clone the initial arrays it creates, and
 * setPersistenceRules must run before the batch, register, persist or key-count calls that read
 * rules.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.PublisherDataMessage;
import com.caldazo.sm.sqm.data.PublisherDataStruct;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.ArrayList;
import java.util.Map;

public abstract class PublisherProcessor {
	
	/**
	 * A class that represents the keys (unique identifier) for the rows to be processed.
	 * @see #cleanKey()
	 */
	class Key extends PublisherDataStruct {
		/**
		 * values holds numeric computed variables (type 2) and svalues holds string ones (type 3),
		 * each slot addressed by ComputeVar.index; both start as copies of the processor's initial
		 * arrays and are reset by cleanKey.
		 */
		double[] values;
		String[] svalues;
		final Resource[] groupValues;

		int code = 0;

		Key(Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groups) {
			super(data, resources, groups);
			this.groupValues = groupValues;
			// Cloning gives each key its own slots, so updating one key leaves the shared initial
			// arrays untouched; this needs setComputations to have run, because initialValues is
			// null before that.
			this.values = (double[]) initialValues.clone();
			this.svalues = (String[]) sInitialValues.clone();
		}

		public String toString() {
			return "{}";
		}

	}
	
	public final String name;
	protected PublisherContext context;
	private Formula condition;
	private ArrayVariableContext computationContext;
	private ComputeVar[] computations;
	private double[] initialValues;
	private String[] sInitialValues;
	protected PersistenceRule[] rules;
	protected ContextRule[] contextRules;
	private Double[] tempValues;
	protected PublisherDataMessage msg = null;
	protected Key key = null;
	protected final AdapterLogger trace;
	private SnapshotRule[] snapshotRules = new SnapshotRule[0];
	protected KPIPersistenceAccessImpl kpiPersistAccessImpl;
	
	
	public PublisherProcessor(String name, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
		this.name = name;
		trace = LoggingManager.getAdapterLogger(this.getClass(), name);
		this.kpiPersistAccessImpl = kpiPersistAccessImpl;
	}
	
	public void init() {}
	/**
	 * The condition must evaluate to a Number, and the row reaches process only when that number
	 * is strictly above zero, so 0, negatives and NaN all reject it (NaN > 0 is false). Without a
	 * condition every row goes through. msg is stored before the condition runs, so the field
	 * holds the current row even when it is rejected.
	 */
	public final void processMessage(Persistence persistence, PublisherDataMessage msg) {
		this.msg = msg;
		if (condition != null) {
			Number res = (Number) condition.calculate(computationContext);
			if (!(res.doubleValue() > 0)) {
				if (trace.isDebug4On()) trace.debug4("Reject row by if expression " + context.getLineNumber());
				return;
			}
		}
		process(persistence, msg);
	}
	abstract void process(Persistence persistence, PublisherDataMessage msg);
	
	/**
	 * For each snapshot rule, the main and optional breakdown resources are picked by mapping
	 * type: 1 reads key.resources, 2 takes a whole array from key.groupResources, and 3 reads
	 * key.groupValues. A rule is skipped when the chosen array or its first element is null. Each
	 * KPI class j of the rule then gets its own metric, weight and accuracy.
	 */
	protected final void publishKPI(Key key) {
		// These one-element arrays are shared by every rule and refilled on each pass rather than
		// allocated per rule.
		Resource[] defMain = new Resource[1];
		Resource[] defBreakdown = new Resource[1];
		for (int i=0;i<snapshotRules.length;i++) {
			SnapshotRule rule = snapshotRules[i];
			Resource[] main;
			switch (rule.resourceIndex.type) {
				case 1: main = defMain; main[0] = key.resources[rule.resourceIndex.index]; break;
				case 2: main = key.groupResources[rule.resourceIndex.index]; break;
				case 3: main = defMain; main[0] = key.groupValues[rule.resourceIndex.index]; break;
				default: throw new RuntimeException("Invalid resource mapping type for " + rule.kpiClasses[0].getName());
			}
			if (main == null || main[0] == null) {
				if (trace.isDebug4On()) trace.debug4("Skip publishing " + key.toString() + " null main resource for " + rule.kpiClasses[0].getName());
				continue;
			}
			Resource[] breakdown;
			if (rule.breakdownIndex == null) {
				defBreakdown[0] = null;
				breakdown = defBreakdown;
			} else {
				switch (rule.breakdownIndex.type) {
					case 1: breakdown = defBreakdown; breakdown[0] = key.resources[rule.breakdownIndex.index]; break;
					case 2: breakdown = key.groupResources[rule.breakdownIndex.index]; break;
					case 3: breakdown = defBreakdown; breakdown[0] = key.groupValues[rule.breakdownIndex.index]; break;
					default: throw new RuntimeException("Invalid breakdown resource mapping type for " + rule.kpiClasses[0].getName());
				}
				if (breakdown == null || breakdown[0] == null) {
					if (trace.isDebug4On()) trace.debug4("Skip publishing " + key.toString() + " null breakdown resource for " + rule.kpiClasses[0].getName());
					continue;
				}
			}
			for (int j=0;j<rule.kpiClasses.length;j++) {
				Number value = null;
				// Type 0 reads the row data and drops null, NaN and infinite values. Types 4 and
				// 11 read tempValues, which holds the numbers boxed by the latest persist or
				// getKeyCount call, with NaN and infinity already turned into null.
				switch (rule.metricIndexes[j].type) {
					case 0:
						value = (Number) key.data[rule.metricIndexes[j].index];
						if (value == null) {
							if (trace.isDebug4On()) trace.debug4("Skip publishing " + key.toString() + " null value for " + rule.kpiClasses[j].getName());
							continue;
						}
						double dv = value.doubleValue();
						if (Double.isNaN(dv) || Double.isInfinite(dv)) {
							if (trace.isDebug4On()) trace.debug4("Skip publishing " + key.toString() + " non-numeric value for " + rule.kpiClasses[j].getName());
							continue;
						}
						break;
					case 4:
					case 11:
						value = (Number) tempValues[rule.metricIndexes[j].index];
						if (value == null) {
							if (trace.isDebug4On()) trace.debug4("Skip publishing " + key.toString() + " non-numeric value for " + rule.kpiClasses[j].getName());
							continue;
						}
						break;
					default: throw new IllegalStateException("Invalid metric attribute type: "+rule.metricIndexes[j].type);
				}
				Float accuracy = null;
				Double weight = null;
				// Weight stays null when there is no mapping, when a type 0 value is null, or for
				// any type other than 0 and 11.
				PublisherContext.AttributeMapping wMap = rule.weight[j];
				if (wMap != null) {
					Number n;
					switch (wMap.type) {
						case 0:
							n = (Number) key.data[wMap.index];
							if (n == null) {
								if (trace.isDebug4On()) trace.debug4("Skip accuracy " + key.toString() + " non-numeric value for " + rule.kpiClasses[j].getName()); 
								break;
							}
							weight = new Double(n.doubleValue());
							break;
						case 11:
							weight = tempValues[wMap.index];
							break;
					}
				}
				PublisherContext.AttributeMapping accMap = rule.accuracy[j];
				if (accMap != null) {
					// Accuracy defaults to 100 and is clamped to the range 0..100, so 130 becomes
					// 100 and -5 becomes 0; when the source value is null, the default 100 is kept
					// and still published.
					float acc = 100;
					Number n;
					switch (accMap.type) {
						case 0:
							n = (Number) key.data[accMap.index];
							if (n == null) {
								if (trace.isDebug4On()) trace.debug4("Skip accuracy " + key.toString() + " non-numeric value for " + rule.kpiClasses[j].getName());
								break;
							}
							acc = n.floatValue();
							if (acc > 100) {
								acc = 100;
							} else if (acc < 0) {
								acc = 0;
							}
							break;
						case 11:
							Double nn = (Double) tempValues[accMap.index];
							if (nn == null) {
								if (trace.isDebug4On()) trace.debug4("Skip accuracy " + key.toString() + " non-numeric value for " + rule.kpiClasses[j].getName());
								break;
							}
							acc = nn.floatValue();
							if (acc > 100) {
								acc = 100;
							} else if (acc < 0) {
								acc = 0;
							}
							break;
						default:
							throw new IllegalStateException("Invalid accuracy attribute type: "+accMap.type);
					}
					accuracy = new Float(acc);
				}
				context.publishSnapshot(rule.kpiClasses[j], main, breakdown, value, accuracy, weight);
			}
		}
	}

	public abstract void flush(Persistence persistence);
	
	public abstract void processBatch(Persistence persistence);
	
	/**
	 * @param persistence
	 * @param tableWrites	
	 * 						map of table name to Boolean; a table is written when it has no entry
	 * 						or its entry is true.
	 */
	public abstract void persistBatch(Persistence persistence, Map tableWrites);
	
	/**
	 * Passes the batch data to every persistence rule in array order.
	 */
	public final void beginOfBatch(Object[] data) {
		for (int i=0;i<rules.length;i++) {
			rules[i].beginOfBatch(data);
		}
	}
	
    /**
     * Only the computed slots are reset, while groupValues and the superclass data of the key are
     * left as they are.
     */
    protected final void cleanKey() {
        // resetting the not-group part of the key of value array
        System.arraycopy(this.initialValues, 0, this.key.values, 0, this.initialValues.length);
        System.arraycopy(this.sInitialValues, 0, this.key.svalues, 0, this.sInitialValues.length);
    }
    
	/**
	 * Does the calculation for the variables of 'this' processor whose isFinal flag equals isFinal
	 * @param isFinal Doing calculation on final rows (true) or on raw rows (false).
	 */
	protected final void doCalculation(boolean isFinal) {
		// Only ComputeVars of type 2 (numeric, stored in key.values) and type 3 (string, stored in
		// key.svalues) are evaluated, and other types are ignored; variables run in list order.
		for (int i=0;i<computations.length;i++) {
			ComputeVar var = computations[i];
			if (var.isFinal == isFinal) {
				switch (var.type()) {
					case 2:
						Number res = (Number) var.formula.calculate(computationContext);
						key.values[var.index] = res.doubleValue();
						break;
					case 3:
						String str = (String) var.formula.calculate(computationContext);
						key.svalues[var.index] = str;
						break;
				}
			}
		}
		// The debug dump applies the same isFinal filter, so it prints only the variables just
		// computed.
		if (trace.isDebug4On() && computations.length > 0) {
			trace.debug4((isFinal?"FINAL":"ROW") + " for Key: " + key.toString());
			for (int i=0;i<computations.length;i++) {
				ComputeVar var = computations[i];
				if (var.isFinal == isFinal) {
					switch (var.type()) {
						case 2:
							trace.debug4(var.name + " = " + key.values[var.index]);
							break;
						case 3:
							trace.debug4(var.name + " = " + key.svalues[var.index]);
							break;
					}
				}
			}
		}
	}
    
	/**
	 * Works like doCalculation(boolean) but evaluates every computation regardless of its isFinal
	 * flag.
	 */
	protected final void doCalculation() {
		for (int i=0;i<computations.length;i++) {
			ComputeVar var = computations[i];
			switch (var.type()) {
			case 2:
				Number res = (Number) var.formula.calculate(computationContext);
				key.values[var.index] = res.doubleValue();
				break;
			case 3:
				String str = (String) var.formula.calculate(computationContext);
				key.svalues[var.index] = str;
				break;
			}
		}
		if (trace.isDebug4On() && computations.length > 0) {
			trace.debug4("Key: " + key.toString());
			for (int i=0;i<computations.length;i++) {
				ComputeVar var = computations[i];
				switch (var.type()) {
					case 2:
						trace.debug4(var.name + " = " + key.values[var.index]);
						break;
					case 3:
						trace.debug4(var.name + " = " + key.svalues[var.index]);
						break;
				}
			}
		}
	}
	void doStrings() {
	}

	/**
	 * NaN and infinite numbers become null in tempValues, which has one slot per numeric variable,
	 * the same length as key.values. Each rule then persists the row. A return other than -1 is
	 * the index of the failing field, which is used to name that field in the warning along with
	 * the rule's last invalid value.
	 */
	protected final void persist(Persistence persistence, Key key, Object[] data, Resource[] resources) {
		for (int i=0;i<key.values.length;i++) {
			if (Double.isNaN(key.values[i]) || Double.isInfinite(key.values[i])) {
				tempValues[i] = null;
			} else {
				tempValues[i] = new Double(key.values[i]);
			}
		}
		for (int i=0;i<rules.length;i++) {
			int nr = rules[i].persist(persistence, data, resources, key.groupValues, key.groupResources, tempValues, key.svalues);
			if (nr != -1) {
				String invValue = rules[i].getLastInvalidValue();
				trace.warn(key.toString() + " was failed to be persisted to " + rules[i].relation.getRelationName() + ":" + rules[i].relation.getFieldDescriptors().get(nr).getFieldName() + " value <"+(invValue!=null?invValue:"NULL")+">");
			}
		}
	}

	/**
	 * @param tableWrites	
	 * 						map of table name to Boolean; a table is written when it has no entry
	 * 						or its entry is true.
	 */
	protected final void persist(Persistence persistence, Key key, Object[] data, Resource[] resources, Map tableWrites) {
		for (int i=0;i<key.values.length;i++) {
			if (Double.isNaN(key.values[i]) || Double.isInfinite(key.values[i])) {
				tempValues[i] = null;
			} else {
				tempValues[i] = new Double(key.values[i]);
			}
		}
		for (int i=0;i<rules.length;i++) {
			/* rule will persist if its table has no entry or the entry allows writing */
			Boolean canWrite = (Boolean) tableWrites.get(rules[i].relation.getRelationName());
			if (canWrite == null || canWrite.booleanValue() == true) {
				int nr = rules[i].persist(persistence, data, resources, key.groupValues, key.groupResources, tempValues, key.svalues);
				if (nr != -1) {
					String invValue = rules[i].getLastInvalidValue();
					trace.warn(key.toString() + " was failed to be persisted to " + rules[i].relation.getRelationName() + ":" + rules[i].relation.getFieldDescriptors().get(nr).getFieldName() + " value <"+(invValue!=null?invValue:"NULL")+">");
				}
			}
		}
	}

	/**
	 * Counts how many times has a key been entered into various relations
	 * @param key
	 * @param data
	 * @param resources
	 * @param count
	 */
	protected final void getKeyCount(Key key, Object[] data, Resource[] resources, long[] count) {
		// Refills tempValues the same way persist does, then adds one to count[i] whenever rule i
		// reports the key as counted, so count needs at least as many entries as there are rules.
		for (int i=0;i<key.values.length;i++) {
			if (Double.isNaN(key.values[i]) || Double.isInfinite(key.values[i])) {
				tempValues[i] = null;
			} else {
				tempValues[i] = new Double(key.values[i]);
			}
		}
		for (int i=0;i<rules.length;i++) {
			if (rules[i].increaseKeyCount(data, resources, key.groupValues, key.groupResources, tempValues, key.svalues)) {
				count[i]++;
			}
		}
	}

	
	/**
	 * A non-null Mapping from a context rule means a mandatory field was missing, and its relIndex
	 * names that field; the failure is only logged at debug2 level and is not raised.
	 */
	protected void copyToContexts(Key key, Object[] row) {
		Mapping res;
		for (int i=0;i<contextRules.length;i++) {
			res = contextRules[i].copy(key, row);
			if (res != null && trace.isDebug2On())	 
				trace.debug2(contextRules[i].name + " copy failed, missed mandatory field "
						+ contextRules[i].context.getRelation().getFieldName(res.relIndex));
		}
	}

	/**
	 * Reads a slot of the current key, so the subclass must have set key before this is called.
	 */
	public final double getComputation(int index) {
		return key.values[index];
	}

	public final String getStringComputation(int index) {
		return key.svalues[index];
	}
	
	public final void register(Persistence persistence) {
		for (int i=0;i<rules.length;i++) {
			rules[i].register(persistence);
		}
	}
	
	public final void setContext(PublisherContext context) {
		this.context = context;
	}
	
	public final void setPersistenceRules(PersistenceRule[] rules) {
		this.rules = rules;
	}

	public final void setContextRules(ContextRule[] rules) {
		contextRules = rules;
	}

	public final void setSnapshotRules(SnapshotRule[] snapshotRules) {
		this.snapshotRules = snapshotRules;
	}

	/**
	 * Counts numeric (type 2) and string (type 3) variables to size the initial arrays, then
	 * stores each initial value at its var.index. Indexes for each type must therefore run from 0
	 * to that count minus one; for example, three numeric variables need indexes 0, 1 and 2.
	 * tempValues gets one slot per numeric variable.
	 */
	public final void setComputations(Formula ifExpression, ArrayList vars, ArrayVariableContext context) {
		condition = ifExpression;
		computationContext = context;
		computations = new ComputeVar[vars.size()];
		vars.toArray(computations);
		int nDouble = 0, nString = 0;
		for (int i=0;i<computations.length;i++) {
			switch (computations[i].type()) {
				case 2: nDouble++; break;
				case 3: nString++; break;
			}
		}
		initialValues = new double[nDouble];
		sInitialValues = new String[nString];
		for (int i=0;i<computations.length;i++) {
			ComputeVar var = computations[i];
			switch (var.type()) {
				case 2:
					initialValues[var.index] = var.initVal;
					break;
				case 3:
					sInitialValues[var.index] = var.initial;
					break;
			}
		}
		tempValues = new Double[initialValues.length];
	}


	/**
	 * Applies the order to every context rule's context, so setContextRules must have run first,
	 * since contextRules starts as null.
	 */
	public void setOrder(int order) {
		for (int i=0;i<contextRules.length;i++) {
			contextRules[i].context.setOrder(order);
		}
		
	}

	public final Resource getKeyGroup(int index) {
		return key.groupValues[index];
	}
}
