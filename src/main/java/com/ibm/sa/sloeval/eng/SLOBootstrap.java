/*
 * Builds the SLO evaluation runtime for one data source. init first checks the adapter's data
 * source settings to see whether SLO processing is on, then calls getMap. getMap loads the SLO
 * definitions through a session lookup and groups them into buckets keyed by KQI model name and
 * rollup level. Each bucket holds evaluation rules grouped by priority, and compile turns each
 * rule's conditions into state formulas using the bucket's handle variables. The runtime gets
 * alarm, persistence and cache settings, is registered with the component manager, and later
 * receives committed batches through saveBatch. Parsed common rules are cached in fields, so they
 * are reused on later getMap calls.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;
import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KQIStateExpression;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.framework.AdapterFramework;
import com.caldazo.sm.sqm.model.KQIModelMap;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.PropertiesHelper;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;

import java.util.ArrayList;
import java.util.HashMap;

public class SLOBootstrap implements BatchCommitActor
{

  private static final AdapterLogger trace = LoggingManager.getAdapterLogger(SLOBootstrap.class, "SLO");
  private String dataSourceType;
  private SLORuntime runtime;
  private ResourceManagerFacade facade = ResourceManagerFacade.getInstance();
  private String applicationName;
  private KQIStateExpression commonRule;
  private HashMap<String, KQIStateExpression> rtRuleMap = new HashMap<String, KQIStateExpression>();

  /**
   * Reads caldazo.env.SAVARDIR from the "environment"/"default" configuration and appends
   * "/cache/slo/". Any failure is logged as fatal and rethrown unchecked, which aborts init.
   */
  private String getCachePath()
  {
    try {
      ConfigurationManager configuration = ConfigurationManagerFactory.getInstance();
      final String varDir = ((URLPropertiesConfiguration) configuration.lookup(
        "environment", "default")).getProperties().getProperty(
        "caldazo.env.SAVARDIR");
      return varDir + "/cache/slo/";
    } catch (Exception ex) {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Returns null without building anything when SLO processing is disabled. When no
   * AdapterFramework is registered, the processing check is skipped entirely.
   */
  public SLORuntime init(DataSourceType ds)
  {

    applicationName = System.getProperty("application.name");
    ComponentManager mgr = ComponentManager.getInstance();
    AdapterFramework af = (AdapterFramework) mgr.tryGetImplementation(AdapterFramework.class);
    if(af != null){
      ConfigurationItem dsCfg = af.getDataSourceConfig();
      boolean isBackfill = dsCfg.getBoolean("backfill", false);
      // slo.processing defaults to the opposite of backfill. So backfill=true with no
      // slo.processing setting returns null, while backfill=true with slo.processing=true still
      // runs.
      boolean doSloProcessing = dsCfg.getBoolean("slo.processing", !isBackfill);
      if(!doSloProcessing) return null;
    }
    
    // dataSourceType must be set before getMap, because getMap queries SLOs by it. A null ds keeps
    // the earlier value.
    if(ds != null) this.dataSourceType = ds.getName();

    HashMap<KQIModelKey, ArrayList<Bucket>> map = getMap();
    // map is null when no SLOs exist for this data source, and it is passed on to the runtime
    // unchanged.
    runtime = new SLORuntime(map, getCachePath());
    runtime.setAlarmConfig(SloEvaluationConfig.init("alarm"));
    runtime.setPersistenceConfig(SloEvaluationConfig.init("db"));
    runtime.setAlarmPublisher(new SLOAlarmPublisher());
    runtime.setPersistence(new SLOPersistence(RPKQIPersistenceManager.getInstance().getSpooler()));
    runtime.setBootstrap(this);
    runtime.setDataSourceType(this.dataSourceType);
    // Registration happens after every setter, so the instance handed to the component manager is
    // already fully wired.
    mgr.reRegister(SLORuntime.class, runtime);

    return runtime;

  }

  /**
   * Returns null when no SLOs exist for dataSourceType. Configuration or session failures are
   * fatal and rethrown as RuntimeException. An SLO whose resource type or rollup level cannot be
   * resolved is logged and left out of the map.
   */
  @SuppressWarnings("unchecked")
  public HashMap<KQIModelKey, ArrayList<Bucket>> getMap()
  {

    SloSessionManagement sloSession = null;
    Slo[] slo = null;
    PropertiesHelper helper = null;
    try {
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration props = (URLPropertiesConfiguration) manager.lookup(
        "service/dom", "sqmslo");
      helper = new PropertiesHelper(props.getProperties(), "com.ibm.slo.",
        "slo");
      SessionLocator locator = SessionLocatorImpl.getSessionLocator();
      sloSession = (SloSessionManagement)locator.lookupSession("sqmslo", "LookupSession", "DEFAULT");
      slo = sloSession.getSLO(dataSourceType);
    }
    catch (Exception ex) {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
    
    if(slo  == null || slo.length == 0) return null;
    
    // commonRule is parsed only once and kept across calls. "<application>.commonRule" wins over
    // plain "commonRule", and a parse failure here is fatal.
    if (commonRule == null) {
      String es = helper.getString(applicationName + ".commonRule", null);
      if (es == null)
        es = helper.getString("commonRule", null);
      if (es != null) {
        try {
          commonRule = new KQIStateExpression(0, 1, 2, 3, es);
        } catch (Exception ex) {
          throw new RuntimeException(
            trace.fatal(11, new Object[] { ex.getMessage() }, ex));
        }
      }
    }

    HashMap<KQIModelKey, ArrayList<Bucket>> map = new HashMap<KQIModelKey, ArrayList<Bucket>>();
    for (int i = 0; i < slo.length; i++) {
      KQIModelKey key = new KQIModelKey(slo[i].getModelname(), slo[i].getRollupLevel());
      ResourceType rt = facade.getResourceType(slo[i].getResourceTypeName());
      if (rt == null)
        trace.error(1, new Object[] { slo[i].getName(), slo[i].getResourceTypeName() });
      else {          
        KQIStateExpression rtRule = rtRuleMap.get(rt.getName());
        // The cache also stores null entries, and containsKey tells a cached null apart from a
        // type not yet looked up. This way a type without a rule is never queried again. Lookup
        // order is "<type>.<application>.commonRule", then "<type>.commonRule", and finally
        // commonRule. A parse error here is only logged.
        if (rtRule == null && !rtRuleMap.containsKey(rt.getName())) {
          String es = helper.getString(rt.getName() + "."
            + applicationName + ".commonRule", null);
          if (es == null)
            es = helper.getString(rt.getName() + ".commonRule", null);
          if (es != null) {
            try {
              rtRule = new KQIStateExpression(0, 1, 2, 3, es);
            } catch (Exception ex) {
              trace.error(12, new Object[] { rt.getName(),
                ex.getMessage() }, ex);
              rtRule = commonRule;
            }
          } else {
            rtRule = commonRule;
          }
          rtRuleMap.put(rt.getName(), rtRule);
        }
        RollupLevel level = rt.findRollupLevelById(slo[i].getRollupLevel());
        if (level == null)
          trace.error(2, new Object[] { slo[i].getName(), slo[i].getResourceTypeName(),slo[i].getRollupLevel() });
        else {
          // SLOs sharing the same model name and rollup level append to one shared list.
          ArrayList<Bucket> buckets = map.get(key);
          if (buckets == null) {
            buckets = new ArrayList<Bucket>();
            map.put(key, buckets);
          }
          // The bucket is added before the model check. If the model is missing, the bucket stays
          // in the map with no handle holder, contexts or rules.
          Bucket b = new Bucket();
          buckets.add(b);
          b.setSlo(slo[i]);
          b.setResourceType(rt);
          b.setLevel(level);
          b.setKey(key);
          b.setCommonRule(rtRule);
          HandleHolder h = new HandleHolder();
          KqiModelValue kqiModelValue = KQIModelMap.get(slo[i].getModelname());
          if (kqiModelValue == null)
            trace.error(10, new Object[] { slo[i].getName(), slo[i].getModelname() });
          else {
            // Exceptions in this block are swallowed. If getViolationThreshold throws,
            // unitIsPercent stays false and the rule thresholds below are not scaled. A positive
            // weight unit id is mapped to its name; anything else becomes "n/a".
            boolean unitIsPercent = false;
            try {
               b.setViolationThreshold(kqiModelValue.getViolationThreshold());
               unitIsPercent = KqiUnitTypes.PERCENT.toInteger().equals(kqiModelValue.getUnit());
               h.setPercentUnit(unitIsPercent);
               h.setPercentWeightUnit(KqiUnitTypes.PERCENT.toInteger()
                  .equals(kqiModelValue.getWeightUnit()));
               if(kqiModelValue.getWeightUnit().intValue()>0){
                 b.setKqiWeightUnit(WeightUnit.getInstance().getUnitName(kqiModelValue.getWeightUnit()));
               }else{
                 b.setKqiWeightUnit("n/a");
               }
            } 
            catch (Exception ex) {
            }
            ArrayList<EvaluationRule[]> rules = new ArrayList<EvaluationRule[]>();
            ArrayList<EvaluationRule> currentRules = new ArrayList<EvaluationRule>();
            int currentPriority = -1;
            b.setHandleHolder(h);
            ArrayVariableBuilder kqiBuilder = new ArrayVariableBuilder();
            ArrayVariableBuilder aggrBuilder = new ArrayVariableBuilder();
            // Non-aggregated variables come from getHandles. Aggregated ones are built only for
            // composite resource types, which are also the only types that get an aggregation
            // formula.
            for (NamedHandle handle : h.getHandles())
              kqiBuilder.addVariable(handle.getName(), handle);
            b.setNonaggregatedContext(kqiBuilder.getContext());
            if (b.getResourceType().isCompositeType()) {
              for (NamedHandle handle : h.getAggregateHandles())
                aggrBuilder.addVariable(handle.getName(), handle);
              b.setAggregatedContext(aggrBuilder.getContext());
            }
            // Consecutive rules with equal priority form one group, and a change of priority
            // closes the current group. For example, priorities 1,1,2,1 give groups [r0,r1], [r2],
            // [r3]: equal priorities that are not adjacent are not merged.
            for (int j = 0; j < slo[i].getRules().length; j++) {
              SloRule rule = slo[i].getRules()[j];
              if (rule.getPriority() != currentPriority) {
                if (currentRules.size() > 0)
                  rules.add(currentRules.toArray(new EvaluationRule[currentRules.size()]));
                currentRules.clear();
                currentPriority = rule.getPriority();
              }
              EvaluationRule r = new EvaluationRule();
              currentRules.add(r);
              r.setSloRule(rule);
              // The formula may be null, either when both conditions are absent or when
              // compilation fails. The rule is still kept in its group.
              r.setFormula(compile(b, r, kqiBuilder, r.getSloRule().getWarning(), r.getSloRule().getViolation()));
              ExprParser e = new ExprParser();
              // The aggregate threshold is preferred and the plain one is the fallback. For
              // percent units the value is scaled, so a threshold of 95 is stored as 0.95.
              Double t = e.getThreshold(rule.getAggregateViolation());
              if (t == null) t = e.getThreshold(rule.getViolation());
              if (unitIsPercent && t != null) t = t / 100;
              r.setViolationThreshold(t);
              t = e.getThreshold(rule.getAggregateWarning());
              if (t == null) t = e.getThreshold(rule.getWarning());
              if (unitIsPercent && t != null) t = t / 100;
              r.setWarningThreshold(t);
              if (b.getResourceType().isCompositeType())                
                r.setAggregationFormula(compile(b, r, aggrBuilder, r.getSloRule().getAggregateWarning(), r.getSloRule().getAggregateViolation()));
              String tag = rule.getTag();
              // A null tag or "*" leaves the rule untagged. Otherwise the tag is split on "|", so
              // "a|b" yields two tags.
              if(tag != null && !"*".equals(tag)){
                ArrayList<String> tags = new FastTokenizer("|").parse(tag);
                r.setTag(TagReference.getDefault().createTags(tags));
              }
            }
            // Flushes the last priority group, which the loop only closes when a new priority
            // appears.
            if (currentRules.size() > 0)
              rules.add(currentRules.toArray(new EvaluationRule[currentRules.size()]));
            b.setRules(rules.toArray(new EvaluationRule[rules.size()][]));
          }
        }
      }
    }

    return map;
  }

  /**
   * Builds a case expression mapping violation to 3, warning to 2 and anything else to 1. For
   * example, violation "x > 5" and warning "x > 3" give "case x > 5 then 3 case x > 3 then 2 else
   * 1". Violation is written first. Returns null when both conditions are null (logged) or when
   * compilation raises VisitException (traced).
   */
  private Formula compile(Bucket bucket, EvaluationRule rule, ArrayVariableBuilder builder, String warningWhere,String violationWhere)
  {
    if (warningWhere == null && violationWhere ==null) {
      trace.error(8, new Object[] { bucket.getSlo().getName(), rule.getName() });
      return null;
    }
    StringBuilder sf = new StringBuilder();
      if (violationWhere != null) {
        sf.append("case ");
        sf.append(violationWhere);
        sf.append(" then ");
        sf.append(3);
        sf.append(" ");
      } 
      if (warningWhere != null) {
        sf.append("case ");
        sf.append(warningWhere);
        sf.append(" then ");
        sf.append(2);
        sf.append(" ");
      }
      sf.append("else ");
      sf.append(1);

      String stateFormulaString = sf.toString();
    try {
      Formula f = builder.compileFormula(stateFormulaString);
      return f;
    }
    catch (VisitException ex) {
      builder.traceCompilationError(trace, stateFormulaString, ex);
      return null;
    }
  }

  /**
   * Only forwards when the runtime field is set; init stores its runtime in this field.
   */
  public void saveBatch(BatchData batch)
  {
    if(runtime != null)
      runtime.saveBatch(batch);
  }

  public void undoBatch(BatchData batch)
  {
  }

}
