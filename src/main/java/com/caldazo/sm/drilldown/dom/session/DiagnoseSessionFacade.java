package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

/**
 * Client side of the diagnose operations of the drilldown session: ranks the leaf snapshots of a
 * drilldown tree and hands back their paths up to the root.
 */
public interface DiagnoseSessionFacade {

    int getCountConfiguration() throws OMIllegalStateException;

    CriteriaDescriptor getCriteriaDescriptor() throws OMIllegalStateException;

    CriteriaDescriptor getDefaultCriteriaDescriptor() throws OMIllegalStateException;

    /**
     * Same operations as DiagnoseSessionFacadeRemote but without RemoteException; a signature
     * change here must be made there too.
     */
    RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rankable, CriteriaDescriptor descriptor)
        throws OMIllegalArgumentException, OMIllegalStateException;
}
