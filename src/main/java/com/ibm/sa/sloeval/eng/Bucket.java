/*
 * Collects KQI snapshots for one SLO into ResourceBucket entries, one per resource or resource
 * group and rule, and turns them into persisted rows and published alarms. processSnapshot
 * resolves the snapshot's resources, picks the matching rules by tag and hands each one to
 * process. process evaluates the rule's state formula and either reports at once (aggregation
 * ordinal 0) or folds value, weight and accuracy into the bucket. flush later evaluates each
 * bucket's aggregation formula, reports through sendAlarm, closes the bucket's batch and pushes
 * the counters to the runtime. setSlo must run before setResourceType, and both before setLevel,
 * because those setters read the dimension and the resource type.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.sqmslo.SQMSLOAlarm;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KQIStateExpression;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;
import com.ibm.sa.sqm.slo.service.Slo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Bucket {
	
	private Slo slo;
	private ResourceType resourceType;
	private ResourceType dimensionResourceType;
	private RollupLevel level;
	private RollupLevel[] resourceLevel;
	private KQIModelKey key;
	/**
	 * One bucket per MappingKey; keys include the rule id, so one resource under two rules gets
	 * two buckets.
	 */
	private HashMap<MappingKey, ResourceBucket> buckets = new HashMap<MappingKey, ResourceBucket>();
	private static CTLogger trace = LoggingManager.getLogger(Bucket.class);
	private EvaluationRule[][] rules;
	private ArrayVariableContext nonaggregatedContext;
	private ArrayVariableContext aggregatedContext;
	private HandleHolder handleHolder;
	private double violationThreshold;
	/**
	 * An epoch-zero start means no interval is open yet; processSnapshot checks this before
	 * flushing, and the aggregating flush puts all three dates back to zero.
	 */
	private Date start = new Date(0L);
	private Date end   = new Date(0L);
	private Date evaluated = new Date(0L);
	/**
	 * In flush, weighted-average buckets whose weight magnitude is below this are only logged;
	 * they are still evaluated.
	 */
	public static double DENOMINATOR_MIN_VALUE = 1e-10;
	/**
	 * Counters since the last flush; flush passes them to the runtime and zeroes them.
	 */
	private int numEvaluated = 0;
	private String kqiWeightUnit; 
	private KQIStateExpression commonRule;
	private int numAlarms = 0 ;
	private int numDbRows = 0 ;

	/**
	 * Returns false as soon as any needed resource cannot be found, before the interval is
	 * touched; otherwise returns true only when at least one rule was processed.
	 */
	public boolean processSnapshot(SLORuntime runtime, KQIValue snapshot) {
		Resource[] res = null;
		// With a dimension set, only the resource at that position of the snapshot's id array is
		// resolved, at resourceLevel[0], which setLevel filled with that dimension's base level.
		if (slo.getDimension() >= 0) {
			Integer resId = snapshot.getResourceId()[slo.getDimension()];
			Resource r = ResourceManagerFacade.getInstance().getResource(dimensionResourceType, resourceLevel[0], resId);
			if (r == null)
				return false;
			res= new Resource[]{r};

		} else {
			// Without a dimension, one resource is resolved per base type, and resourceLevel is
			// indexed the same way by setLevel.
			ResourceType[] baseResourceTypes = resourceType.getBaseResourceTypes();
			res= new Resource[baseResourceTypes.length];
			Integer[] resId = snapshot.getResourceId();
			for (int i = 0; i < baseResourceTypes.length; i++) {
				res[i] = ResourceManagerFacade.getInstance().getResource(baseResourceTypes[i], resourceLevel[i], resId[i]);
				if (res[i] == null)
					return false;

			}
		}
		// Outside batch mode, a snapshot with a new start or end closes the current interval
		// first; in batch mode setBatch sets the bounds instead.
		if (runtime.getBatch() == null && (!snapshot.getStartTime().equals(start) || !snapshot.getEndTime().equals(end))) {
			if (start.getTime() != 0L) {
				flush(runtime);
			}
			start = snapshot.getStartTime();
			end   = snapshot.getEndTime();
			evaluated = snapshot.getSlmComputeTime();;
		}
		// A negative or out-of-range tags index falls back to the first resource, which is also the
		// only one when a dimension is set.
		int tagNdx = resourceType.getTagsIndex();
		if (tagNdx < 0 || tagNdx >= res.length)
			tagNdx = 0;
		Tags tag = res[tagNdx].getTags();
		boolean notMatched = true;
		// The snapshot must be in the handle holder before the common rule and the rule formulas
		// are evaluated.
		handleHolder.setSnapshot(snapshot);
		// Without a common rule the floor is 1 (clear), so any formula result below 1 is raised to
		// 1.
		int commonState = commonRule==null?1:commonRule.getState(snapshot);
		// Rule groups are tried in order, and the search stops after the first group with a match,
		// but every matching rule in that group is processed. For example, if rules[0] holds an
		// untagged rule, rules[1] is never reached.
		for (int i = 0; notMatched && i < rules.length; i++) {
			for (int j =0; j < rules[i].length; j++) {
				Tags ruleTag = rules[i][j].getTag();
				if (ruleTag == null || tag.checkAnd(ruleTag)) {
					processRule(runtime,  snapshot, res, tag, rules[i][j], commonState);
					notMatched = false;
				}
			}

		}
		return !notMatched;
	}
	
	/**
	 * Persistence and alarming are decided separately by their own configs. Each uses the previous
	 * and current state, the value last published to that channel, the current value and the
	 * violation threshold. Each channel keeps its own last published value as a float, and
	 * numEvaluated counts every call.
	 */
	private void sendAlarm(SLORuntime runtime, ResourceBucket res, MappingKey mappingKey, KQIValue kqi) {
		if (trace.isDebug4On()) {
			trace.debug4("SLO: "+getSlo().getName()+": "+res.toString());
		}
		numEvaluated++;
		if (runtime.getPersistenceConfig().evaluate(res.getPrevState(), res.getState(), res.getPrevPublishedValueDb(), res.getValue(), violationThreshold)) {
			numDbRows++;
			runtime.getPersistence().store(this, res, mappingKey);
			res.setPrevPublishedValueDb((float)res.getValue());
		}
		if (runtime.getAlarmConfig().evaluate( res.getPrevState(), res.getState(), res.getPrevPublishedValue(), res.getValue(), violationThreshold)) {
			numAlarms++;
			res.setPrevPublishedValue((float)res.getValue());
			SQMSLOAlarm alarm = new SQMSLOAlarm();
			alarm.setSloName(getSlo().getName());
			alarm.setRuleName(res.getRule().getName());
			alarm.setModelName(getSlo().getModelname());
			alarm.setRollupLevel(level.getId());
			alarm.setResourceName(mappingKey.getResourceName());
			// A null KQI marks a call from flush. The time zone is then deduced from the single
			// resource, or from the composite member at the type's TZ index when that index is
			// non-negative; otherwise it is left unset.
			if (kqi == null) { // aggregation
				TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance();
				TimeZone tz = null;
				if (tzAlg != null) {
					if (!mappingKey.isComposite()) { 
						tz = tzAlg.deduceTimeZone(((ResourceMappingKey)mappingKey).getResource());
					} else if (resourceType.getTZIndex() >= 0) {
						CompositeMappingKey compositeKey = (CompositeMappingKey)mappingKey;
						tz =  tzAlg.deduceTimeZone(compositeKey.getResource().getResources()[resourceType.getTZIndex()]);
					}
				}
				if (tz != null)
					alarm.setTimezone(tz.getID());
			} else {
				Integer tz = kqi.getTimezone();
				if (tz != null)
					alarm.setTimezone(tz);
			}
			alarm.setEventTime(evaluated.getTime());
			alarm.setStart(start.getTime());
			alarm.setEnd(end.getTime());
			alarm.setValue(res.getValue());
			alarm.setWeight(res.getWeight());
			alarm.setState(res.getState());
			alarm.setPrevState(res.getPrevState());
			alarm.setRuleID(res.getRule().getSloRule().getRuleId());
			alarm.setAccuracy(res.getAccuracy());
			// Only warning and violation carry a rule condition; other states leave it unset.
			switch (res.getState()) {
			case 2: // warning
				alarm.setRuleCondition(res.getRule().getSloRule().getWarning());
				break;
			case 3: // violation
				alarm.setRuleCondition(res.getRule().getSloRule().getViolation());
				break;
			}
			runtime.getAlarmPublisher().publish(alarm);
		}
	}
	

	/**
	 * In batch mode the interval comes from the batch, and the evaluation time comes from its
	 * kickoff time.
	 */
	public void  setBatch (BatchData batch) {
		start = batch.getTimeInterval().getStart();
		end = batch.getTimeInterval().getEnd();
		evaluated = new Date(batch.getKickoffTime());
	}
	
	public void set(MappingKey key, ResourceBucket bucket) {
		buckets.put(key, bucket);
	}
	
	private void processRule(SLORuntime runtime, KQIValue snapshot, Resource[] res, Tags tag, EvaluationRule rule, int commonState) {
		double value = snapshot.getValue().doubleValue();
		// A missing weight counts as 1, and a missing accuracy counts as 100.
		double weight = snapshot.getWeight() == null ? 1d : snapshot.getWeight().doubleValue();
		float accuracy = snapshot.getAccuracy() == null ? 100.0f : snapshot.getAccuracy().floatValue();
		process(runtime,  value, weight, accuracy, res, rule, snapshot, commonState);
	}
	

	/**
	 * A single resource is keyed by ResourceMappingKey and a group by CompositeMappingKey over a
	 * ResourceWrap, each paired with the rule id.
	 */
	private void process(SLORuntime runtime, double value, double weight, float accuracy, Resource[] res, EvaluationRule rule, KQIValue kqi, int commonState) {
		MappingKey mappingKey = null;
		if (res.length == 1) {
			mappingKey = new ResourceMappingKey(res[0], rule.getSloRule().getRuleId()); 
		} else {
			ResourceWrap rw = new ResourceWrap(res);
			mappingKey = new CompositeMappingKey(rw, rule.getSloRule().getRuleId());
		}
		ResourceBucket resourceBucket = buckets.get(mappingKey);
		if (resourceBucket == null) {
			resourceBucket = new ResourceBucket();
			resourceBucket.setRule(rule);
			buckets.put(mappingKey, resourceBucket);
		}
		// The bucket must be in the handle holder before the formula runs against the
		// nonaggregated context.
		handleHolder.setBucket(resourceBucket);
		int state = ((Number)rule.getFormula().calculate(nonaggregatedContext)).intValue();
		// commonState acts as a floor: a formula result of 1 with commonState 3 gives 3.
		if (state < commonState)
			state = commonState;
		// States outside 1 to 3 update no counter.
		switch (state) {
		case 1: // clear
			resourceBucket.setClears(resourceBucket.getClears()+1);
			break;
		case 2: // warning
			resourceBucket.setWarnings(resourceBucket.getWarnings()+1);
			break;
		case 3: // violation
			resourceBucket.setViolations(resourceBucket.getViolations()+1);
			break;

		}
		// Ordinal 0 reports every snapshot immediately and aggregates nothing.
		switch (slo.getAa().getOrdinal()) { 
		case 0: // each snapshot is evaluated immediately
			resourceBucket.setState(state);
			resourceBucket.setValue(value);
			resourceBucket.setWeight(weight);
			resourceBucket.setAccuracy(accuracy);
			sendAlarm(runtime, resourceBucket, mappingKey, kqi);
			return; // only need this

		default:
			// A count of 1 is the first sample, which only seeds the bucket; reporting waits for
			// flush.
			if (resourceBucket.getCount() == 1) { // new one
				resourceBucket.setValue(value);
				resourceBucket.setWeight(weight);
				resourceBucket.setAccuracy(accuracy);
				return; // nothing to do yet
			}
			double totalWeight = resourceBucket.getWeight()+weight;
			// A negative accuracy adds nothing to the running mean over count n. Examples: stored
			// 100 and new 70 with n 2 give 85; stored 90 and new -1 with n 3 give 60; stored -1
			// and new 90 with n 2 give 45; when both are negative, the stored value stays.
			float accuracySum = 0f;
			if (accuracy < 0 ) {
				accuracySum =  
					( (resourceBucket.getAccuracy() < 0) ? 
							resourceBucket.getAccuracy() : 
								(resourceBucket.getAccuracy() * (resourceBucket.getCount()-1)) / resourceBucket.getCount());
			} else {
				accuracySum = 
					( ( resourceBucket.getAccuracy() < 0 ) ? 
							(accuracy * (resourceBucket.getCount()-1)) / resourceBucket.getCount() : 
								( (accuracy + resourceBucket.getAccuracy() * (resourceBucket.getCount()-1) ) / resourceBucket.getCount() ) ) ;
			}
			resourceBucket.setAccuracy(accuracySum); 
			switch (slo.getAa().getOrdinal()) { // other agg rules
			case 1: // sum
				resourceBucket.setValue(resourceBucket.getValue()+value);
				resourceBucket.setWeight(totalWeight);
				break;
			case 3: // linear average
				// Running mean: stored 4, count 3 and new 10 give (4*2+10)/3 = 6.
				resourceBucket.setValue((resourceBucket.getValue()*(resourceBucket.getCount()-1)+value)/resourceBucket.getCount());
				resourceBucket.setWeight(totalWeight);
				break;
			case 4: // minimum
				// Minimum and maximum keep the weight of the chosen sample, not the total weight.
				if (value < resourceBucket.getValue()) {
					resourceBucket.setValue(value);
					resourceBucket.setWeight(weight);
				}
				break;
			case 5: // maximum
				if (value > resourceBucket.getValue()) {
					resourceBucket.setValue(value);
					resourceBucket.setWeight(weight);
				}
				break;
			case 8: // weighted average
				// A NaN or infinite stored value restarts at 0 before weighting. Example: stored
				// 10 with weight 1 and new 20 with weight 3 give 70/4 = 17.5 with weight 4.
				if (Double.isNaN(resourceBucket.getValue()) || Double.isInfinite(resourceBucket.getValue())) {
					resourceBucket.setValue(0.0);
				}
				resourceBucket.setValue((resourceBucket.getValue()*resourceBucket.getWeight()+value*weight)/totalWeight);
				resourceBucket.setWeight(totalWeight);
				break;
			// Other ordinals leave value and weight as they are; only accuracy was updated above.
			default: 
				break;
			}
		}
	}
	
	/**
	 * Resets each bucket's own state; the map, the interval and the counters stay.
	 */
	public void reset() {
		for (ResourceBucket b : buckets.values()) {
			b.reset();
		}
	}
	
	public void flush(SLORuntime runtime) {
		// Non-aggregating SLOs already reported per snapshot, so this branch only closes batches
		// and passes counters on; the interval dates are not reset here.
		if (slo.getAa().getOrdinal() == 0) {
			for (ResourceBucket b : buckets.values()) {
				b.endBatch();
			}
			runtime.incrementCounters(numEvaluated, numAlarms, numDbRows);
			numEvaluated = 0 ;
			numAlarms = 0 ;
			numDbRows = 0 ;
			return;
		}
		handleHolder.reset();
		for (Map.Entry<MappingKey, ResourceBucket> entry : buckets.entrySet()) {
			ResourceBucket resourceBucket = entry.getValue();
			// Empty buckets, and buckets whose value is NaN, are closed without evaluation or
			// alarm.
			if (resourceBucket.getCount() == 0) {
				resourceBucket.endBatch();
				continue;
			}
			if (slo.getAa().getOrdinal() == 8 && Math.abs(resourceBucket.getWeight()) < DENOMINATOR_MIN_VALUE) {
				if (trace.isDebug3On())
					trace.debug3("weight underflow : SLO: "+getSlo().getName()+": "+ resourceBucket.toString());
			}
			if (Double.isNaN(resourceBucket.getValue())) {
				resourceBucket.endBatch();
				continue;
			}
			handleHolder.setBucket(resourceBucket);
			// The aggregation formula runs against the aggregated context with this bucket in the
			// handle holder, and its state is stored before sendAlarm reads it.
			int state = ((Number)resourceBucket.getRule().getAggregationFormula().calculate(aggregatedContext)).intValue();
			resourceBucket.setState(state);
			sendAlarm(runtime, resourceBucket, entry.getKey(), null);
			resourceBucket.endBatch();
		}
		runtime.incrementCounters(numEvaluated, numAlarms, numDbRows);
		numEvaluated = 0 ;
		numAlarms = 0 ;
		numDbRows = 0 ;
		// With zeroed dates, the next snapshot sets its own interval without triggering another
		// flush.
		start = new Date(0L);
		end   = new Date(0L);
		evaluated = new Date(0L);
	}

	public KQIModelKey getKey() {
		return key;
	}

	public void setKey(KQIModelKey key) {
		this.key = key;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
		// Needs slo already set. For a composite type with a dimension, the dimension type is the
		// base type at that index; otherwise it is the type itself.
		if (resourceType.isCompositeType() && slo.getDimension() >= 0) {
			dimensionResourceType = resourceType.getBaseResourceTypes()[slo.getDimension()];
		} else {
			dimensionResourceType = resourceType;
		}
	}

	public ResourceType getDimensionResourceType() {
		return dimensionResourceType;
	}

	public EvaluationRule[][] getRules() {
		return rules;
	}

	public void setRules(EvaluationRule[][] rules) {
		this.rules = rules;
	}

	public void setNonaggregatedContext(ArrayVariableContext nonaggregatedContext) {
		this.nonaggregatedContext = nonaggregatedContext;
	}

	public void setAggregatedContext(ArrayVariableContext aggregatedContext) {
		this.aggregatedContext = aggregatedContext;
	}

	public void setHandleHolder(HandleHolder handleHolder) {
		this.handleHolder = handleHolder;
	}


	public RollupLevel getLevel() {
		return level;
	}

	public RollupLevel[] getResourceLevel() {
		return resourceLevel;
	}

	public void setLevel(RollupLevel level) {
		this.level = level;
		// Needs resourceType and slo set. resourceLevel matches the resources that processSnapshot
		// builds: one entry for a dimension or a simple type, and all base levels otherwise.
		if (resourceType.isCompositeType()) {
			if (slo.getDimension() >= 0) {
				resourceLevel = new RollupLevel[] {level.getBaseLevels()[slo.getDimension()]}; 
			} else {
				resourceLevel = level.getBaseLevels(); 
			}
		} else {
			resourceLevel = new RollupLevel[] {level};
		}

	}

	public Slo getSlo() {
		return slo;
	}

	public void setSlo(Slo slo) {
		this.slo = slo;
	}

	/**
	 * Returns the live map itself, so changes made by callers affect this bucket.
	 */
	public HashMap<MappingKey, ResourceBucket> getBuckets() {
		return buckets;
	}

	public double getViolationThreshold() {
		return violationThreshold;
	}

	public void setViolationThreshold(double violationThreshold) {
		this.violationThreshold = violationThreshold;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public Date getEvaluated() {
		return evaluated;
	}

	public void setKqiWeightUnit(String kqiWeightUnit) {
		this.kqiWeightUnit = kqiWeightUnit;
	}

	public String getKqiWeightUnit() {
		return kqiWeightUnit;
	}

	public void setCommonRule(KQIStateExpression commonRule) {
		this.commonRule = commonRule;
	}
	

}
