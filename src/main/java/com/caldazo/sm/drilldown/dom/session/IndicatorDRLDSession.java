/*
 * Client session contract joining management and diagnose operations; the proxy implements it by
 * forwarding each call to the remote server.
 */
package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.drilldown.om.sessions.CustomManagementSession;

public interface IndicatorDRLDSession extends CustomManagementSession, DiagnoseSessionFacade {

    void createEntitiesByValue(EntityValue[] values) 
        throws OMIllegalArgumentException, CreateException;
}
