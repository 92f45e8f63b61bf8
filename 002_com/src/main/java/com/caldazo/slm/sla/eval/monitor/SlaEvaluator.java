package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.DebugCodes;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The control point of the evaluation: it holds the SLA versions under evaluation (the active
 * ones), keyed by version id, as the SLA manager tells it of each change, and gives the clause
 * elements of their clauses the state that the KQI values published on "KQI" (Update events)
 * bring: the highest state of the rules whose condition the value meets, ok (0) when none does.
 * The rules' schedules are not looked at.
 */
public class SlaEvaluator implements DebugCodes
{
    protected static final CTLogger LOGGER = LoggingManager.getLogger(SlaEvaluator.class);

    /** The SLA versions under evaluation by version id. */
    protected final Map<Long, Sla> slas;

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
        if (sla.getLifecycle() != null && sla.getLifecycle().isActive())
        {
            slas.put(id, sla);
        }
        else
        {
            slas.remove(id);
        }
        if (LOGGER.isDebug2On())
        {
            LOGGER.debug2("SlaEvaluator: " + slas.size() + " sla versions under evaluation after update of " + id);
        }
    }

    /** Stops the evaluation of a terminated SLA version. */
    public synchronized void terminateSla(Long versionId)
    {
        slas.remove(versionId);
    }

    /** Subscribes to the KQI values published by the KQI managers of the adapters. */
    void subscribe()
    {
        try
        {
            EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "KQI"))
                    .subscribe(new UpdateEventFilterImpl(), new EventListener()
                    {
                        public void event(Event event)
                        {
                            try
                            {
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
                if (!clause.getKqiModelName().equals(kqi.getModelName()))
                {
                    continue;
                }
                for (ClauseElement element : clause.getElements())
                {
                    if (kqi.getResourceName().equals(element.getResourceName()))
                    {
                        int state = 0;
                        Rule fired = null;
                        for (Rule rule : clause.getRules())
                        {
                            if (rule.getStateChange() > state && meets(kqi.getValue().doubleValue(), rule.getCondition()))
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
                        RuleContext context = fired == null ? new RuleContext() : new RuleContext(fired);
                        if (fired != null)
                        {
                            context.setValue(fired.getCondition().getThreshold().getValue());
                        }
                        element.setState(new State(state, System.currentTimeMillis(), kqi, context));
                    }
                }
            }
        }
    }

    private static boolean meets(double value, Condition condition)
    {
        double threshold = condition.getThreshold().getValue();
        Operator operator = condition.getOperator();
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
        return new LinkedHashMap<Long, Sla>();
    }
}
