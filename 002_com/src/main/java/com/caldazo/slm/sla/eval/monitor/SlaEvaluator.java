package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.util.DebugCodes;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The control point of the evaluation: it holds the SLA versions under evaluation (the active
 * ones), keyed by version id, as the SLA manager tells it of each change.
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

    /** Whether the SLA version is under evaluation. */
    public synchronized boolean isEvaluated(long versionId)
    {
        return slas.containsKey(new Long(versionId));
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
