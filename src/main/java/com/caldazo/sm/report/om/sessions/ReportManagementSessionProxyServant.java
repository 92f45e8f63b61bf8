/*
 * Client-side proxy for a report management session that delegates almost every call to a remote
 * ReportManagementSessionRemote and converts RemoteException into OMIllegalStateException carrying
 * only the remote message. A few answers are produced locally: session and entity type are
 * constants, the entity descriptor is built by introspecting ReportValue, and new entity values
 * come from a lazily created ReportFactory. The server DN is fetched remotely once and cached, and
 * isIdentical compares session type, entity type and that DN. getExtReportInfos issues one remote
 * call per key, and ping turns any failure into false.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.reflection.EntityDescriptorBase;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportFactory;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportManagementSessionProxyServant implements ReportManagementSessionProxy
{
    /**
     * Fixed serialization version; servant and serverDN are serialized with the proxy, while
     * valueFactory is transient and is rebuilt on first use after deserialization.
     */
    private static final long serialVersionUID = -9168693226469444227L;
    /**
     * Remote session that receives every delegated call; it is final and is checked for null in
     * the constructor.
     */
    protected final ReportManagementSessionRemote servant;
    protected transient EntityValueFactory valueFactory = null;
    /**
     * Cached result of the first successful remote getServerDN call; null means it has not been
     * fetched yet.
     */
    protected String serverDN = null;

    /**
     * Rejects a null session with a bare Error rather than a checked exception, so a proxy can't
     * be built without a target.
     */
    public ReportManagementSessionProxyServant( ReportManagementSessionRemote session )
    {
        if ( null == session )
        {
            throw new Error();
        }
        servant = session;
    }

    public String getServerDN() throws OMIllegalStateException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        // Only the first call goes remote and later calls return the cached DN; a failed fetch
        // leaves the field null, so the next call tries again.
        if ( null == serverDN )
        {
            // Only the message of the RemoteException is kept in the OMIllegalStateException;
            // every delegating method below converts failures the same way.
            try
            { serverDN = servant.getServerDN(); }
            catch ( RemoteException re )
            { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
        }
        return serverDN;
    }

    /**
     * Fixed value that isIdentical compares; no remote call is made.
     */
    public String getSessionType() throws OMIllegalStateException
    {   return "Management";   }

    public String getEntityType() throws OMIllegalStateException
    {   return ReportManagementSession.ENTITYTYPE;   }

    /**
     * Delegates straight to the remote session; the declared checked exceptions other than
     * RemoteException pass through unchanged.
     */
    public EntityKey createEntityByValue( EntityValue entityValue )
            throws OMIllegalStateException, OMIllegalArgumentException, CreateException, UnsupportedOperationException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return servant.createEntityByValue( entityValue ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
     }

    /**
     * Builds a new descriptor on every call by introspecting ReportValue locally, and reports
     * either introspection failure as OMIllegalStateException with only its message.
     */
    public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException
    {
        EntityDescriptor descriptor = null;
        try
        { descriptor = new EntityDescriptorBase( ReportValue.class ); }
        catch ( OMIllegalArgumentException iae )
        { throw new OMIllegalStateException( iae.getMessage() ); }
        catch ( IntrospectionException ie )
        { throw new OMIllegalStateException( ie.getMessage() ); }
        return descriptor;
    }

    public EntityValue getEntityValueByKey( EntityKey entityKey, String[] attributeNames )
            throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return servant.getEntityValueByKey( entityKey, attributeNames ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    public String[] getQueryTypes() throws OMIllegalStateException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return servant.getQueryTypes(); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    /**
     * Two sessions count as identical when session type, entity type and server DN are all equal,
     * compared in that order. For example, another proxy answering Management, Report and the same
     * DN yields true. Only a null argument throws.
     */
    public boolean isIdentical( Session session ) throws OMIllegalArgumentException, OMIllegalStateException
    {
        if ( null == session )
        {
            throw new OMIllegalArgumentException( "A valid Session must be supplied." );
        }
        boolean flag = false;
        // Any exception from either side, including a failed remote DN fetch or a null returned by
        // the other session, is swallowed and yields false.
        try
        {
            if ( session.getSessionType().equals( getSessionType() ) &&
                 session.getEntityType().equals( getEntityType() ) &&
                 session.getServerDN().equals( getServerDN() ) )
            { flag = true; }
        }
        catch ( Exception iae )
        { flag = false; }

        return flag;
    }

    /**
     * Creates the ReportFactory at most once per proxy instance under the proxy's own lock, then
     * builds the value outside the lock; after deserialization the transient factory is null and
     * is created again here.
     */
    public EntityValue makeEntityValue() throws OMIllegalStateException
    {
        synchronized ( this )
        {
            if ( null == valueFactory )
            { valueFactory = new ReportFactory(); }
        }
        return valueFactory.makeEntityValue();
    }

    public QueryValue makeQueryValue( String queryType ) throws OMIllegalArgumentException, OMIllegalStateException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return servant.makeQueryValue( queryType ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    public EntityKeyIterator queryEntityKeys( QueryValue queryValue )
            throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException
    {
       if ( null == servant )
       {
          throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
       }
       try
       { return servant.queryEntityKeys( queryValue);}
       catch ( RemoteException re )
       { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() );   }
    }

    /**
     * The iterator from the remote session is returned directly to the caller.
     */
    public EntityValueIterator queryEntityValues( QueryValue queryValue, String[] attributeNames )
            throws OMIllegalStateException, OMIllegalArgumentException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        {
            EntityValueIterator iter = servant.queryEntityValues( queryValue, attributeNames );
            return iter;
        }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    public void removeEntityByKey( EntityKey entityKey ) throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, UnsupportedOperationException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        {
            servant.removeEntityByKey( entityKey );
        }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
     }

    public void setEntityByValue( EntityValue entityValue ) throws OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException, UnsupportedOperationException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { servant.setEntityByValue( entityValue );   }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    /**
     * The report listing for the given user profile comes entirely from the remote session;
     * ReportException passes through unchanged.
     */
    public Map getmSureReports( UserProfileValue mSureUserProfile ) throws OMIllegalStateException, ReportException
    {
        if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return  servant.getmSureReports( mSureUserProfile ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() );}

    }

    public Map getAllReports( UserProfileValue mSureUserProfile ) throws ReportException, OMIllegalStateException
    {
        if ( null == servant )
        {
    		throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
        { return servant.getAllReports( mSureUserProfile ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() );}
    }

    /**
     * Runs the synchronisation on the remote side; this proxy keeps no report state to update.
     */
    public void synchroniseReports( UserProfileValue mSureUserProfile ) throws ReportException, OMIllegalStateException
    {
         if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
         { servant.synchroniseReports( mSureUserProfile ); }
        catch ( RemoteException re )
        { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() );}
    }

    /**
     * Passes the report key, parameter name and filter column map to the remote session unchanged.
     */
    public Serializable getParamValue( ReportKey reportID, String name, Map filterColValues ) throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException
    {
         if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
         { return servant.getParamValue(reportID, name, filterColValues )  ; }
        catch ( RemoteException re )
         { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    public Serializable getParamValues( ReportKey reportID, Map filterColValues ) throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException
    {
         if ( null == servant )
        {
            throw new OMIllegalStateException( "The Report Management Session Proxy has failed to initialise." );
        }
        try
         { return servant.getParamValues(reportID, filterColValues) ; }
        catch ( RemoteException re )
         { throw new OMIllegalStateException( "Failed to execute request due to: " + re.getMessage() ); }
    }

    /**
     * Delegates directly, relying on the constructor's non-null guarantee for servant; failures
     * surface as OMIllegalStateException.
     */
    public Map getExtReportInfo( ReportKey reportId) throws OMException
    {
      try
        {   return servant.getExtReportInfo(reportId);}
        catch (RemoteException e)
        {   throw new OMIllegalStateException( "Failed to execute request due to: " + e.getMessage()); }
    }

    /**
     * Asks the remote session on every call; unlike the server DN, the answer isn't cached.
     */
    public boolean isReportToolEnabled() throws OMException
    {
      try
       {   return  servant.isReportToolEnabled();    }
      catch ( RemoteException e )
      {      throw new OMIllegalStateException("Failed to execute request due to: " + e.getMessage());  }
    }

    /**
     * Calls getExtReportInfo remotely once per key in list order, so n keys cost n round trips; an
     * empty list makes no call and returns an empty map.
     */
    public Map<ReportKey, Map> getExtReportInfos( List<ReportKey> reportIds) throws OMException
    {
         // LinkedHashMap keeps the result in the order of the requested keys; a key repeated in
         // the list is fetched again, and its later result replaces the earlier one at the first
         // position.
         Map<ReportKey, Map>  provisionedReports = new LinkedHashMap<ReportKey, Map> ();
        // A RemoteException on any key aborts the whole batch and discards the results already
        // gathered.
        try
         {
             for(ReportKey reportKey :reportIds){
                 final Map provisionedReport = servant.getExtReportInfo(reportKey);
                 provisionedReports.put(reportKey, provisionedReport);
             }
         }

        catch ( RemoteException e )
        {      throw new OMIllegalStateException("Failed to execute request due to: " + e.getMessage());  }
         return provisionedReports;
    }

     /**
      * Returns true only when the remote ping returns normally; any exception, including a runtime
      * one, becomes false. The method is synchronized on the proxy, so concurrent pings run one at
      * a time and share that lock with the factory creation in makeEntityValue.
      */
     public synchronized boolean ping()
     {
        try
        {  servant.ping();  }
        catch ( Exception e )
        {  return false;  }
        return true;
    }

}
