package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.DebugCodes;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The control point of the evaluation: it holds the SLA versions under evaluation (the active
 * ones), keyed by version id, as the SLA manager tells it of each change, and gives the clause
 * elements of their clauses the state that the KQI values published on "KQI" (Update events)
 * bring: the highest state of the rules whose condition the value meets, ok (0) when none does.
 * An adaptive rule's threshold is the aggregate that the KQI aggregation ("KQIAGG") gives for the
 * primary rule of its schedule, plus the rule's deviation; the schedules are not otherwise looked at.
 */
public class SlaEvaluator implements DebugCodes
{
    protected static final CTLogger LOGGER = LoggingManager.getLogger(SlaEvaluator.class);

    /** The SLA versions under evaluation by version id. */
    protected final Map<Long, Sla> slas;

    /**
     * The map is used as given; the one from newMap keeps insertion order for evaluate and debug.
     */
    SlaEvaluator(Map<Long, Sla> slas)
    {
        this.slas = slas;
    }

    /**
     * Takes a new or changed SLA version: an active one is (re)evaluated from now on, an inactive
     * one is no longer.
     */
    public synchronized void updateSla(Sla sla)
    {
        Long id = new Long(sla.getVersionId());
        boolean active = sla.getLifecycle() != null && sla.getLifecycle().isActive();
        // put and remove return the version previously held under this id, or null if none was
        // held. That version's aggregations are unregistered first. An inactive version is
        // removed, and only the unregistration happens.
        register(active ? slas.put(id, sla) : slas.remove(id), false);
        if (active)
        {
            // The new version's aggregations are registered after the old ones are unregistered.
            register(sla, true);
        }
        if (LOGGER.isDebug2On())
        {
            LOGGER.debug2("SlaEvaluator: " + slas.size() + " sla versions under evaluation after update of " + id);
        }
    }

    /** Stops the evaluation of a terminated SLA version. */
    public synchronized void terminateSla(Long versionId)
    {
        register(slas.remove(versionId), false);
    }

    /**
     * Registers with the KQI aggregation ("KQIAGG") the aggregations of the SLA's primary adaptive
     * rules, one a clause element, or unregisters them.
     */
    private void register(Sla sla, boolean add)
    {
        // A null version means nothing was held under the id.
        if (sla == null)
        {
            return;
        }
        try
        {
            for (Clause clause : sla.getClauses())
            {
                for (Rule rule : clause.getRules())
                {
                    // Only a schedule's primary adaptive rule gets an aggregation. The other
                    // adaptive rules of the schedule derive their thresholds from its aggregate.
                    if (rule.isAdaptive() && rule.getCondition().isPrimary())
                    {
                        for (ClauseElement element : clause.getElements())
                        {
                            // There is one aggregation per clause element.
                            if (add)
                            {
                                aggregation().registerAggregation(aggregation(rule, clause, element));
                            }
                            else
                            {
                                aggregation().unregisterAggregation(aggregation(rule, clause, element));
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception stops the remaining registrations. It is only logged, so the caller
            // still changes the map.
            LOGGER.error(0, e);
        }
    }

    private static KQIAggregationLocal aggregation() throws OMException
    {
        // The session is looked up on every call, not cached.
        return (KQIAggregationLocal) SessionRegistrar.getSessionRegistrar().lookupSession(KQIAggregationLocal.SESSION_URN,
                KQIAggregationLocal.SESSION_DN);
    }

    /** The aggregation of a primary adaptive rule for a clause element: its KQI model, rollup and resources. */
    private static Aggregation aggregation(Rule primary, Clause clause, ClauseElement element)
    {
        SlaResource[] resources = element.getResources();
        String[] names = new String[resources.length];
        for (int i = 0; i < resources.length; i++)
        {
            names[i] = resources[i].getName();
        }
        Condition condition = primary.getCondition();
        // The temporal window, aggregation type and bounds come from the primary rule's condition.
        // The same arguments are used when registering and in getAggregate.
        Aggregation aggregation = new Aggregation(names, clause.getResourceType(), clause.getKqiModelName(),
                element.getRollupLevel().getId(), condition.getTemporalWindow(), condition.getAggregationType());
        aggregation.setLowerBound(condition.getLowerBound());
        aggregation.setUpperBound(condition.getUpperBound());
        return aggregation;
    }

    /** Subscribes to the KQI values published by the KQI managers of the adapters. */
    void subscribe()
    {
        try
        {
            // The listener gets Update events of the "KQI" event session. A failed subscription is
            // only logged, and then no values are evaluated.
            EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "KQI"))
                    .subscribe(new UpdateEventFilterImpl(), new EventListener()
                    {
                        public void event(Event event)
                        {
                            try
                            {
                                // evaluate is synchronized, so values are handled one at a time
                                // and never during updateSla or terminateSla.
                                evaluate((KQIValue) event.getEntityValue());
                            }
                            catch (OMIllegalStateException e)
                            {
                                LOGGER.error(0, e);
                            }
                        }

                        public void startPackage()
                        {
                        }

                        public void endPackage()
                        {
                        }
                    });
        }
        catch (Exception e)
        {
            LOGGER.error(0, e);
        }
    }

    /** Gives the clause elements of the KQI's model and resource the state its value brings. */
    public synchronized void evaluate(KQIValue kqi)
    {
        for (Sla sla : slas.values())
        {
            for (Clause clause : sla.getClauses())
            {
                // A clause is matched by KQI model name; its elements are then matched by resource
                // name.
                if (!clause.getKqiModelName().equals(kqi.getModelName()))
                {
                    continue;
                }
                for (ClauseElement element : clause.getElements())
                {
                    if (kqi.getResourceName().equals(element.getResourceName()))
                    {
                        try
                        {
                            // A failure for one element is logged, and the other elements are
                            // still evaluated.
                            evaluate(kqi, clause, element);
                        }
                        catch (Exception e)
                        {
                            LOGGER.error(0, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the clause element the state of the highest rule whose condition the value meets, ok (0) when none
     * does; an adaptive rule's threshold is the aggregate of the primary rule of its schedule plus its deviation.
     */
    private void evaluate(KQIValue kqi, Clause clause, ClauseElement element) throws Exception
    {
        // Each schedule's aggregate is fetched at most once per evaluation and is shared by the
        // thresholds and the context.
        Map<Rule, AggregationResult> aggregates = new HashMap<Rule, AggregationResult>();
        int state = 0;
        Rule fired = null;
        for (Rule rule : clause.getRules())
        {
            // Rules are taken in list order. A rule whose state change is not above the current
            // state is skipped before its threshold is computed. For example, with states 1, 3, 2,
            // a value meeting rules 1 and 2 ends at state 2. On equal states the earlier rule
            // wins.
            if (rule.getStateChange() > state
                    && meets(kqi.getValue().doubleValue(), rule.getCondition().getOperator(), threshold(rule, clause, element, kqi, aggregates)))
            {
                state = rule.getStateChange();
                fired = rule;
            }
        }
        // none met: the context is the clause's first rule (the monitor prints its expression, threshold as value)
        if (fired == null && !clause.getRules().isEmpty())
        {
            fired = clause.getRules().get(0);
        }
        // A clause without rules gets an empty context.
        RuleContext context = fired == null ? new RuleContext() : fired.isAdaptive() ? new AdaptiveRuleContext(fired) : new RuleContext(fired);
        if (fired != null)
        {
            context.setValue(threshold(fired, clause, element, kqi, aggregates));
        }
        if (context instanceof AdaptiveRuleContext)
        {
            // the thresholds of the schedule's primary (violation) and additional (warning) rules, the primary's sample
            for (Rule rule : clause.getRules())
            {
                // Only rules of the fired rule's schedule contribute thresholds.
                if (rule.isAdaptive() && rule.getScheduleQualifier().equals(fired.getScheduleQualifier()))
                {
                    Double threshold = new Double(threshold(rule, clause, element, kqi, aggregates));
                    if (rule.getCondition().isPrimary())
                    {
                        context.setViolationThreshold(threshold);
                    }
                    else
                    {
                        context.setWarningThreshold(threshold);
                    }
                }
            }
            // The aggregate is already in the map, because computing the fired rule's threshold
            // put it there.
            AggregationResult aggregate = aggregates.get(primary(clause, fired));
            ((AdaptiveRuleContext) context).setSampleSize(aggregate.getCount());
            ((AdaptiveRuleContext) context).setExpectedSampleSize(aggregate.getExpected());
        }
        // A state is set on every matching value, even an unchanged one or ok (0), and it is
        // stamped with the current time.
        element.setState(new State(state, System.currentTimeMillis(), kqi, context));
    }

    /** A static rule's threshold, or an adaptive one's: the aggregate of its schedule's primary rule plus its deviation (none: 0). */
    private static double threshold(Rule rule, Clause clause, ClauseElement element, KQIValue kqi,
            Map<Rule, AggregationResult> aggregates) throws Exception
    {
        Condition condition = rule.getCondition();
        if (!rule.isAdaptive())
        {
            // A static rule uses its fixed threshold, and no aggregation is consulted.
            return condition.getThreshold().getValue();
        }
        Rule primary = primary(clause, rule);
        AggregationResult aggregate = aggregates.get(primary);
        if (aggregate == null)
        {
            // This fetches on the first use of a schedule in this evaluation; later rules of the
            // schedule reuse the result.
            aggregate = aggregation().getAggregate(aggregation(primary, clause, element), kqi);
            aggregates.put(primary, aggregate);
        }
        // For example, an aggregate of 120.0 with a deviation of 15 gives 135.0; a null deviation
        // gives 120.0.
        return aggregate.getResult() + (condition.getDeviation() == null ? 0 : condition.getDeviation().doubleValue());
    }

    /** The primary adaptive rule of the rule's schedule. */
    private static Rule primary(Clause clause, Rule rule)
    {
        // The first primary adaptive rule with the same schedule qualifier is returned, or null if
        // there is none.
        for (Rule primary : clause.getRules())
        {
            if (primary.isAdaptive() && primary.getCondition().isPrimary()
                    && primary.getScheduleQualifier().equals(rule.getScheduleQualifier()))
            {
                return primary;
            }
        }
        return null;
    }

    private static boolean meets(double value, Operator operator, double threshold)
    {
        // EQ compares doubles exactly. Any operator other than LT, GT, GE, LE or EQ, including
        // null, is treated as "not equal".
        return Operator.LT.equals(operator) ? value < threshold : Operator.GT.equals(operator) ? value > threshold
                : Operator.GE.equals(operator) ? value >= threshold : Operator.LE.equals(operator) ? value <= threshold
                : Operator.EQ.equals(operator) ? value == threshold : value != threshold;
    }

    /** Writes the SLA versions under evaluation, or the one whose version id is given. */
    public synchronized void debug(PrintWriter writer, int level, Object text)
    {
        writer.println("Evaluator (" + level + "): " + slas.size() + " sla versions");
        Iterator<Map.Entry<Long, Sla>> it = slas.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<Long, Sla> entry = it.next();
            // Text that is not a Long lists every version; a Long lists only that version id.
            if (text == null || !(text instanceof Long) || text.equals(entry.getKey()))
            {
                Sla sla = entry.getValue();
                writer.println("  " + entry.getKey() + " " + sla.getCustomer() + "/" + sla.getName()
                        + " " + sla.getLifecycle());
            }
        }
    }

    static Map<Long, Sla> newMap()
    {
        // Re-putting an existing id keeps its position in the order.
        return new LinkedHashMap<Long, Sla>();
    }
}
