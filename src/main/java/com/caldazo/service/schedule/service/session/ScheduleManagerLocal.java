/*
 * Client-side session object that forwards day pattern requests to the remote schedule manager it
 * wraps. It adds the caller's security context to each call and turns RemoteException into
 * ScheduleManagementException. The same remote object is passed to the generic superclass and also
 * kept here for the typed call.
 */
package com.caldazo.service.schedule.service.session;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.service.spi.session.ScheduleManagementLocal;
import com.caldazo.service.schedule.service.spi.session.ScheduleManagementRemote;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.session.GenericSessionLocal;

import java.rmi.RemoteException;

/**
 * Schedule Management Session Proxy if not used in remote manner it simply maps calls to the remote implementation, that
 * means to the Service Session  
 */
public class ScheduleManagerLocal extends GenericSessionLocal implements ScheduleManagementLocal{

    

    private ScheduleManagementRemote  scheduleRemote = null;
    
    private CaldazoPrincipal principal = null;

    public ScheduleManagerLocal(String sessURN, ScheduleManagerRemote session) throws OMIllegalArgumentException 
    {
        super(sessURN, session);
        scheduleRemote = session;
    }


	/**
	 * Nothing is cached here: every call goes to the remote side, which throws
	 * ScheduleManagementException for any name other than "BANK_HOLIDAYS".
	 */
	public GlobalDayPattern getDayPattern(String name) throws ScheduleManagementException 
	{
		try {
            CTLogger logger = getLogger();
            if(logger.isDebug1On()){
              logger.debug1("Calling local Schedule get by name:="+name);
            }
            return scheduleRemote.getDayPattern(name, getSecurityContext());
        } catch (RemoteException re) {
            throw new ScheduleManagementException(re);
        }
	}

   

    /**
     * Fetched from AuthHelper on first use and kept for the life of this object, so a later change
     * of principal is not seen.
     */
    private CaldazoPrincipal getPrincipal()
    {
        if (principal == null)
        {
            principal = AuthHelper.getAuthHelper().getPrincipal();
        }
        return principal;
    }


    /**
     * Looked up again on each call, keyed by the runtime class.
     */
    protected CTLogger getLogger()
    {
        return LoggingManager.getLogger(getClass());
    }

	
}
