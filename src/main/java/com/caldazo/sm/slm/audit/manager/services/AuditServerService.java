/*
 * Connects the audit management UI to an SMAUDIT management session that is looked up at
 * construction, and routes UI commands to it. A failed lookup is logged and leaves the session
 * null. query and getAuditedTypes first check isSessionActive and report failures through the
 * command's display instead of throwing. create, delete and update do nothing and report success.
 * handleCreate pushes new records into the shared table handler.
 */
package com.caldazo.sm.slm.audit.manager.services;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSession;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableHandler;
import com.caldazo.sm.slm.service.connection.GenericServiceConnection;
import com.caldazo.sm.slm.ui.command.UICommand;
import com.caldazo.sm.slm.ui.command.UIQueryCommand;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class AuditServerService extends GenericServiceConnection
{
    protected SMAuditMgmtSession session = null;
    protected CTLogger           category = null;
    protected Object[]           traceArray = null;

    public AuditServerService()
    {
	super();
	// Must run before initManagementSession, whose catch block logs through category.
	category = LoggingManager.getLogger ( this.getClass() );
	initManagementSession();
    }



    public static String getServiceName()
    {
	CTUILocalResource baseBundle = AuditUIBundle.getUILocalResource();
	return baseBundle.loadString ( "sm.slm.audit.service.name" );
    }



    protected String getEntityType()
    {
	return "SMAUDIT";
    }



    protected void initManagementSession ()
    {
	try
	{
	    SessionLocator sl = SessionLocatorImpl.getSessionLocator();
	    // The entity type doubles as the lookup key; a failed lookup or cast goes to the catch and
	    // leaves session null, so isSessionActive later reports false.
	    session = (SMAuditMgmtSession) sl.lookupSession(getEntityType(), "Management", "DEFAULT");

	    traceArray = new Object[1];
	    traceArray[0] = getEntityType();
	}
	catch ( Exception e )
	{
	    e.printStackTrace();
	    session = null;
	    Object traceInfos [] = { "DEFAULT", e.getMessage()};

	    category.error ( 15, traceInfos );
	}
    }



    public boolean isMonitored()
    {
	return true;
    }



    public boolean create(UICommand uiCommand)
    {
	return true;
    }



    public boolean delete(UICommand uiCommand)
    {
	return true;

    }



    public boolean update(UICommand uiCommand)
    {
	return true;
    }



    public void query(UICommand uiCommand)
    {
	if (uiCommand == null)
	{
	    throw new IllegalArgumentException(category.error ( 19 ));

	}

	if (!isSessionActive())
	{
	    Object[] inserts = { getEntityType() };
	    Exception exception = new Exception(category.error(18, inserts));
	    uiCommand.display(false, exception);
	    return;
	}

	EntityValueIterator rsi = null;

	// This cast sits outside the try, so a command that is not a UIQueryCommand throws
	// ClassCastException to the caller instead of being displayed.
	UIQueryCommand command = (UIQueryCommand) uiCommand;
	try
	{
	    QueryValue query = session.makeQueryValue(command.getQueryValueName());
	    command.populateQueryValue(query);

	    // Cancellation is checked before the remote query and again after it returns, so a command
	    // cancelled mid-query ignores its results; rsi stays null if cancelled first, which close
	    // tolerates.
	    if (!command.isCancelled())
	    {
		rsi = session.queryEntityValues(query, null);
	    }

	    if (!command.isCancelled())
	    {
		command.execute(rsi);
	    }
	    else
	    {
		this.category.debug1("The command was cancelled, response ignored.");
	    }
	}
	catch (Exception e)
	{
	    // Any failure while building or running the query goes to the command's display instead of
	    // propagating.
	    command.display(false, e);
	}
	finally
	{
	    close(rsi);
	}
    }



    public List getAuditedTypes(UICommand uiCommand)
    {
	if (uiCommand == null)
	{
	    throw new IllegalArgumentException(category.error ( 17 ));
	}

	List lst = new ArrayList();

	if (!isSessionActive())
	{
	    Object[] inserts = { getEntityType() };
	    Exception exception = new Exception(category.error(18, inserts));
	    uiCommand.display(false, exception);
	    // An inactive session yields an empty list, not null, after the error is shown.
	    return lst;
	}

	try
	{	    
	    lst = session.getAuditTypes();
	}
	catch (Exception e)
	{
	    // On failure lst keeps the empty list made above.
	    uiCommand.display(false, e);
	}

	return lst;
    }



    /**
     * A record the audit server has just made (its SMAUDIT create event) joins the open table.
     */
    public void handleCreate(EntityValue entityValue)
    {
	try
	{
	    // Only OMIllegalStateException from add is caught; the cast assumes the event carries an
	    // SMAuditRecord.
	    AuditRecordTableHandler.getAuditRecordTableHandler().add((SMAuditRecord) entityValue);
	}
	catch (OMIllegalStateException e)
	{
	    category.error(e);
	}
    }



    public boolean isSessionActive()
    {
	if (session == null)
	{
	    return false;
	}
	// A null session counts as inactive without a remote call.
	return session.ping ();
    }



    protected void close(EntityValueIterator rsi)
    {
	if (rsi == null)
	{
	    return;
	}
	try
	{
	    // A RemoteException from release is logged, not thrown, so query's finally block cannot
	    // hide an earlier error.
	    rsi.release();
	}
	catch (RemoteException e)
	{
            this.category.error ( e );
	}
    }

}
