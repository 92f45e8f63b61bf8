/*
 * Exposes drilldown server operations as a desktop service by forwarding each call to the shared
 * DrilldownSessionFacade singleton. reset discards that singleton, so the next facade lookup opens
 * a new server session. activate uses isActive, which pings the current session, to decide whether
 * to discard it before creating one again. Only getCombinedConstituentNodes checks for a missing
 * facade before calling it.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.connection;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownBundle;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.util.List;

public class DrillDownService extends AbstractOMService
{
    public void reset()
    {
        if (Trace.isDebug3On())
        {
            Trace.debug3("Dispose drill down server");
        }

        // Drops the shared facade so that the next DrilldownSessionFacade.getInstance call looks
        // up a new server session.
        DrilldownSessionFacade.reset();
    }

    /**
     * Returns null when the facade cannot be created; after a server error, null or the nodes built
     * from the entity values read so far.
     */
    public List getCombinedConstituentNodes(String identifier, String parentModelName)
    {
        DrilldownSessionFacade facade = DrilldownSessionFacade.getInstance();
        // getInstance returns null when the session lookup threw, so there is no facade to query.
        if (facade == null)
        {
            return null;
        }
        return facade.getCombinedConstituentNodes(identifier, parentModelName);
    }

    public int getCountConfiguration() throws Exception
    {
        return DrilldownSessionFacade.getInstance().getCountConfiguration();
    }

    public RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rootKey, CriteriaDescriptor criteriaDescriptor) throws Exception
    {
        return DrilldownSessionFacade.getInstance().getRankedPaths(rootKey, criteriaDescriptor);
    }

    public CriteriaDescriptor getCriteriaDescriptor() throws Exception
    {
        return DrilldownSessionFacade.getInstance().getCriteriaDescriptor();
    }

    public CriteriaDescriptor getDefaultCriteriaDescriptor() throws Exception
    {
        return DrilldownSessionFacade.getInstance().getDefaultCriteriaDescriptor();
    }

    public boolean activate()
    {
        // isActive is false both when no facade exists and when the existing session fails its
        // ping. Resetting first makes getInstance below build a new session instead of keeping the
        // unresponsive one.
        if (!isActive())
        {
            reset();
        }

        // When the existing session was still active, this is true without a new lookup.
        return DrilldownSessionFacade.getInstance() != null;
    }

    public boolean isActive()
    {
        return DrilldownSessionFacade.isActive();
    }

    protected String getSessionUrn()
    {
        return "sla.drilldown";
    }

    public String getDescription()
    {
        return DrilldownBundle.getUILocalResource().loadString("drilldown.desktop.service.description");
    }

    public String getServiceName()
    {
        return DrilldownBundle.getUILocalResource().loadString("drilldown.desktop.service.name");
    }

    public boolean isMonitored()
    {
        return true;
    }

    protected boolean isEventSupported()
    {
        return false;
    }

    protected boolean isManagementSupported()
    {
        return false;
    }
}
