package com.caldazo.sm.gui.monitor.detail.context;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.desktop.MonitorUIApplication;
import com.caldazo.sm.gui.monitor.util.SLOHelper;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Key/value bag passed between monitor views; keys are the tag constants below.
 */
public class Context {
    /** tag for the context. value is a unique string for all KQI with the same model/resources */
    public static final String CONTEXT_ID = "contextIdentifier";

    public static final String SLA_ID = "slaId";
    
    public static final String SLA_VERSION_ID = "slaVersionId";

    public static final String CUSTOMER_NAME = "customerName";

    public static final String SLA_NAME = "NameOfSLA";

    /** tag for the context. value is a Double object, representing the value of the WARNING threshold. */
    public static final String SLO_WARNING = "warning";

    /** tag for the context. value is a Double object, representing the value of the VIOLATION threshold. */
    public static final String SLO_VIOLATION = "violation";
    /** tag for the context. value is a Float object, representing the accuracy of the KQI. */
    public static final String KQI_ACCURACY = "kqiAccuracy";

    /** tag for the context. value is a Long representing The unique iden. No default value */
    public static final String KQI_SNAPSHOT_ID = "snapshotId";

    /** tag for the context. value is a String [] data : label of resources of the KQI. No Default values. */
    public static final String KQI_RES_NAMES = "resourceNames";

    /** tag for the context. value is a String with the nature of the resources. No Default value. */
    public static final String KQI_RES_TYPE = "resourceType";

    /**
     * tag for the context. value is a String [] data : rollup level for each resources. No Default value.
     */
    public static final String KQI_RES_LEVELS = "resourceLevels";

    /**
     * tag for the context. value is a String [] data : key for the resource(in the monitoring parameters). No Default
     * value.
     */
    public static final String KQI_RES_KEYS = "resourceKeys";

    /** tag for the context. value is a Stirng . no default value */
    public static final String KQI_ROLLUP_USERLABEL = "rollupUserLabel";

    /** tag for the context. value is a Int => unique ID of the rollup . no default value */
    public static final String KQI_ROLLUP_ID = "rollupId";

    /** tag for the context. value is a a Double object. no default value */
    public static final String KQI_VALUE = "kqiValue";

    /** tag for the context. value is a Date object. no default value */
    public static final String KQI_END_TIME = "kqiEndTime";

    /** tag for the context. value is a Date object. no default value */
    public static final String KQI_START_TIME = "kqiStartTime";

    /**
     * tag for the context. value is a boolean object. true if the KQI has a non-contracted model default value false.
     */
    public static final String CONTRACTED_MODEL = "contractedModel";

    /** tag for the context. value is a String . no default value */
    public static final String GI = "gi";

    /** tag for the context. value is a String . no default value */
    public static final String KQI_MODEL_KEY = "modelKey";

    /** tag for the context, representing the timezone ID . value is an Integer object */
    public static final String TZ_ID = "timeZoneId";

    /** tag for the context, the name of the KQI model */
    public static final String KQI_MODEL = "model";

    /** tag for the context, a Boolean telling whether the KQI model is combined */
    public static final String COMBINED_MODEL = "combinedModel";

    /** tag for the context, a Integer with the unit of a KQI */
    public static final String MODEL_UNIT = "modelUnit";

    /** tag for the context, a String with the unit label of a KQI */
    public static final String MODEL_UNIT_STR = "modelUnitString";

    /** tag for the context, a Integer such has KQIModel.OPERATOR_MAX. */
    public static final String MODEL_OPERATOR = "modelOperatorType";

    /** tag for the context, the real start time for a given kqi and window. */
    public static final String HISTORICAL_START = "HistoricalStart";

    /** tag for the context, the real end time for a given kqi and window. */
    public static final String HISTORICAL_END = "HistoricalEnd";

    /**
     * Minimum date of the historical range.
     */
    public static final String HISTORICAL_MIN_DATE = "histor_min_date";
    /**
     * Maximum date of the historical range.
     */
    public static final String HISTORICAL_MAX_DATE = "histor_max_date";

    /** tag for the context, the period for a given kqi and window. */
    public static final String HISTORICAL_PERIOD = "HistoricalPeriod";

    /** used for report startTime */
    public static final String REPORT_START = "reportStart";
    
    /** used for report start range */
    public static final String REPORT_START_RANGE = "reportStartRange";

    /** used for reportCurrentTime */
    public static final String REPORT_CURRENT_TIME = "reportCurrentTime";

    /** used for report endTime */
    public static final String REPORT_END = "reportEnd";
    
    /** used for report end range */
    public static final String REPORT_END_RANGE = "reportEndRange";

    /** used as report key */
    public static final String REPORT_KEY = "reportKey";
    
    /** used for report time format selected in UI */
    public static final String REPORT_TIME_FORMAT = "reportTimeFormat";
    
    /** used as report name */
    public static final String REPORT_NAME = "reportName";

    /** used as resource group */
    public static final String RESOURCE_GROUP = "resourceGroup";

    /** used to flag a global report */
    public static final String GLOBAL_REPORT = "isGlobalreport";

    /** parent Frame You can use this identifier to obtain the parent frame */
    public static final String PARENT_FRAME = "parentFrame";

    public static final String ISSTARTEDFROMMONITOR = "isStartedFromMonitor";

    /** tag for the context. value is a Long object, representing the value of the ID. */
    public static final String CLAUSE_ID = "clauseId";
    /** tag for the context. value is a Long object, representing the value of the ID. */
    public static final String CLAUSEELEMENT_ID = "clauseElementId";
    /** tag for the context. value is a String object, representing the schedule qualifier. */
    public static final String SCHEDULE_ID = "scheduleId";

    public static final String CONTAINING_PANEL = "containingpanel";
    
    public static final String WEIGHT_UNIT_STR = "weightUnitString";
    
    public static final String WEIGHT_VALUE = "weightValue";
    
    public static final String TIME_ZONE_OFFSET = "TimeZoneOffset";

    /** to indicate the user has chosen the server default time zone */
    public static final Integer SERVER_TZ = new Integer(999);
    
    /** to indicate the user has chosen the network default time zone */
    public static final Integer NETWORK_TZ = new Integer(998);
    
    /** tag for the context. value is a Double Or Null object, Null => Undetermined of upper bound */   
    public static final String MAX_KQI_BOUNDS = "maxKqiValue";
    
    /** tag for the context. value is a Double Or Null  object, Null => Undetermined of lower bound */
    public static final String MIN_KQI_BOUNDS = "minKqiValue";   
    
    private static CTLogger logger = LoggingManager.getLogger(Context.class);

    /**
     * The container
     */
    protected HashMap container = new HashMap();

    private Context() {

    }

    /**
     * @param parent Application to put in base into the context
     * @return an un-initialize context
     */
    public static Context buildContext(CTApplicationFrame parent) {
        // A null parent is allowed; the context then lacks ISSTARTEDFROMMONITOR, and
        // isStartedFromSlaMonitor would throw.
        if (parent == null) {
            if (logger.isDebug1On()) {
                logger.debug1("WARNING: Context Application is null ");
            }
        }

        Context ct = new Context();
        ct.setContext(Context.PARENT_FRAME, parent);
        if (parent == null) {
            return ct;
        }
        // set attribute to say if the chart has been started from Monitor or from Report
        if (parent.getApplication().getClass().equals(MonitorUIApplication.class)) {
            ct.setContext(Context.ISSTARTEDFROMMONITOR, Boolean.TRUE);
        } else {
            ct.setContext(Context.ISSTARTEDFROMMONITOR, Boolean.FALSE);
        }

        return ct;
    }

    /**
     * Add a new key/value. Nothing append if one parameter is null
     * 
     * @param key Oject key
     * @param value Object value
     */
    public void setContext(Object key, Object value) {
        // Null keys or values are silently dropped, so a null value can never overwrite an
        // existing entry.
        if ((key == null) || (value == null)) {
            return;
        }

        container.put(key, value);
    }

    /**
     * return the element bind to the given key
     * 
     * @param key key
     * @return an object or null if nothing found for this key
     */
    public Object getContext(Object key) {
        if (key != null) {
            return container.get(key);
        }
        return null;
    }

    /**
     * Remove a key/value object according to a key
     * 
     * @param key key of object to remove
     * @return true if at least one object is removed for this key
     */
    public boolean removeContext(Object key) {
        if (key != null) {
            // Returns false when the key is absent, even though removal would be harmless.
            if (container.containsKey(key)) {
                container.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * Initialise the given Context with a KQI. extract the bases context
     * 
     * @param kqi KQI to analyze
     * @param ctx context to modify
     */
    public static void initialize(KQI kqi, Context ctx) {

        String mdl = kqi.getKQIModelName();
        String[] names = kqi.getResources();
        String type = kqi.getResourceType();
        String gi = kqi.getGI();
        String[] levels = kqi.getResourceLevels();

        ctx.setContext(Context.GI, gi);
        ctx.setContext(Context.KQI_MODEL, mdl);

        ctx.setContext(Context.KQI_RES_NAMES, names);

        ctx.setContext(Context.KQI_RES_LEVELS, levels);

        ctx.setContext(Context.KQI_ROLLUP_USERLABEL, kqi.getRollupLevel().getDisplayLabel());
        ctx.setContext(Context.KQI_ROLLUP_ID, new Integer(kqi.getRollupLevel().getId()));

        // CONTRACTED_MODEL is always false here, which is what enables the SLO renderer in the
        // table.
        ctx.setContext(Context.CONTRACTED_MODEL, new Boolean(false));

        CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(mdl);
        // Without a cached model the unit, operator, threshold, weight-unit and combined entries
        // stay unset.
        if (info != null) {
            int operator = info.getOperatorType();
            int unitType = info.getUnitType();
            String unitStr = UnitRenderer.getInstance().getUnitString(unitType);
            double violation = info.getViolation();
            double warning = SLOHelper.getWarningThreshold(info);
            int wu = info.getWeightUnitType();
            String wutmp = WeightUnit.getInstance().getDisplayName(wu);
            ctx.setContext(Context.COMBINED_MODEL, new Boolean(info.isCombined()));            
            ctx.setContext(Context.MODEL_UNIT, new Integer(unitType));
            ctx.setContext(Context.MODEL_UNIT_STR, unitStr);
            ctx.setContext(Context.MODEL_OPERATOR, new Integer(operator));
            ctx.setContext(Context.SLO_WARNING, new Double(warning));
            ctx.setContext(Context.SLO_VIOLATION, new Double(violation));
            ctx.setContext(Context.WEIGHT_UNIT_STR, wutmp);
            ctx.setContext(Context.KQI_MODEL_KEY, info.getModelKey());
        }
        // Compute Context Identifier
        StringBuffer namesContext = new StringBuffer();
        // Names are joined with no separator, so ["ab","c"] and ["a","bc"] both give the same id,
        // e.g. "m:abc:t".
        for (String name : names) {
            namesContext.append(name);
        }
        ctx.setContext(Context.CONTEXT_ID, mdl + ":" + namesContext + ":" + type);
    }


    /**
     * Copy a context . Primitive object ARE NOT CLONED (at this time).
     * 
     * @param context the context to be cloned
     * @return return a reference toward the cloned resource
     */
    public static Context buildContext(Context context) {
        // Shallow copy: the map is new but values such as String arrays and Dates are shared with
        // the source.
        Context ctx = new Context();
        ctx.container.putAll(context.container);

        return ctx;
    }

    /**
     * @param clauseElmt clause element to use for initialization
     * @param context context to initialize
     */
    public static void initialize(SlaClauseElement clauseElmt, Context context) {
        // common things
        Context.initialize(clauseElmt.getKQI(), context);
        // specifics to clause history : snapshot id, accuracy
        context.setContext(Context.KQI_SNAPSHOT_ID, clauseElmt.getSnapshot());
        context.setContext(Context.KQI_ACCURACY, new Float(clauseElmt.getAccuracy()));

        // "clauseId", "clauseElementId", "weightValue"
        context.setContext(Context.CLAUSE_ID, new Long(clauseElmt.getClauseId()));
        context.setContext(Context.CLAUSEELEMENT_ID, new Long(clauseElmt.getClauseElementId()));
        context.setContext(Context.WEIGHT_VALUE, new Double(clauseElmt.getWeight()));

        context.setContext(Context.TZ_ID, new Integer(clauseElmt.getTimeZone()));
        // Replaces the KQI's resource names; CONTEXT_ID was already built from the KQI's own
        // names.
        context.setContext(Context.KQI_RES_NAMES, clauseElmt.getResources());
        context.setContext(Context.KQI_RES_TYPE, clauseElmt.getResourceType());
        context.setContext(Context.KQI_RES_LEVELS, clauseElmt.getResourceLevels());
        RuleContext tmp = clauseElmt.getRuleContext();
        if (tmp != null) {

            // Retrieve the ID of the schedule qualifier
            String schedule = tmp.getScheduleQualifier();
            if (schedule != null) {
                context.setContext(Context.SCHEDULE_ID, schedule);
            }

            // if adaptive => bounds
            if (tmp instanceof AdaptiveRuleContext) {
                AdaptiveRuleContext atmp = (AdaptiveRuleContext) tmp;
                // Each bound is stored only when present; an absent key means that bound is
                // undetermined.
                if (atmp.getLowerBound() != null) {
                    context.setContext(Context.MIN_KQI_BOUNDS, atmp.getLowerBound());
                }

                if (atmp.getUpperBound() != null) {
                    context.setContext(Context.MAX_KQI_BOUNDS, atmp.getUpperBound());
                }
            }
        }
        // KQI computation date.
        // if = 0 then empty !
        if (clauseElmt.getEndTime() != 0) {
            context.setContext(Context.KQI_END_TIME, new Date(clauseElmt.getEndTime()));
        }
        if (clauseElmt.getStartTime() != 0) {
            context.setContext(Context.KQI_START_TIME, new Date(clauseElmt.getStartTime()));
        }
    }
    
    /**
     * Get the parent frame and check if the chart has been launched from the SLA Monitor
     * 
     * @return true if the chart has been launched from the SLA Monitor
     */
    public boolean isStartedFromSlaMonitor() {
        // Throws NullPointerException when the flag is absent, as after buildContext with a null
        // parent.
        Boolean tmp = (Boolean) container.get(Context.ISSTARTEDFROMMONITOR);

        return tmp.booleanValue();
    }
    
    /**
     * This is only meant for printing the context object for debugging purposes.
     * 
     * @return String representation of the context object.
     */
    public String toStringDebug() {
        // Map order is unspecified, so key order in the output may vary.
        StringBuffer tmp = new StringBuffer();
        Iterator keys = container.keySet().iterator();
        tmp.append("Context:\n");
        while (keys.hasNext()) {
            Object key = keys.next();
            tmp.append(" key=");
            tmp.append(key);
            tmp.append(" value=");
            tmp.append(container.get(key));
            tmp.append('\n');
        }
        return tmp.toString();
    }
}
