package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CardinalityException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.RelationDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-side proxy that forwards each relation and report call to the remote servant, turning
 * RemoteException into OMIllegalStateException (or ProvisionException for provisioning calls) so
 * callers never see RMI exceptions directly.
 */
public class ReportRelationSessionProxyServant implements ReportRelationSessionProxy {

	private static final long serialVersionUID = -1477455028384785957L;


    /**
     * The servant for this proxy, containing the EJB reference.
     */
    protected ReportRelationSessionRemote servant = null;

   /**
     * The server DN string, describing the host for this session.
     */
    protected String serverDN = null;

    /**
     * The array of Relation Roles supported by this type of Relation. 
     * This may be an empty array if there are no supported role names for the 
     * relation.
     */
    protected String[] roles = null;

    /**
     * the array of querys suported by this relation object. This may be an empty array
     */
    protected String[] queries = null;

    /**
     * A map of <query name key, query value> pairs.
     */
    protected HashMap queryMap = null;

   /**
     * Creates a new ReportRelationSessionProxyServant instance.
     * 
     * @param servant A reference ot the Servant fronted by this Proxy.
     *
     * @exception OMIllegalArgumentException if a null Servant is supplied.
     */
	public ReportRelationSessionProxyServant(ReportRelationSessionRemote servant) throws OMIllegalArgumentException {
		super();

        // Rejecting a null servant here means the null checks in the other methods can only fail
        // for a subclass that clears the field.
        if (null == servant) {
            throw new OMIllegalArgumentException("A valid Report Relation Session Servant must be supplied.");
        }
        else {
            this.servant = servant;
        }
        // Runs after the servant is assigned, so an override of initialise may use this.servant.
        initialise();
    }

    /**
     * This method allows the Proxy to perform locla initialisation after the Servant has been
     * passed in.  This method is called from the constructor.
     */
    protected void initialise() {
    }

    /**
     * This method allows the caller to obtain a string that describes where
     * this Relation Session will have affect when used.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     * 
     * @return The String describing the location on which the Relation Session
     * will have affect when used.
     */
    public String getServerDN() throws OMIllegalStateException {
        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        // The server DN is fetched remotely once and then cached; if the servant returns null, the
        // remote call is repeated on every later request.
        if (null == this.serverDN) {
            try {
                this.serverDN = this.servant.getServerDN();
            }
            catch (RemoteException re) {
                throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
            }
        }

        return this.serverDN;
    }

    /**
     * This method allows the caller to obtain the High Level type
     * of this Session. This may be values such as Relation, Entity,
     * Inquiry.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     * 
     * @return The Session Type.
     */
    public String getSessionType() throws OMIllegalStateException {
        // Fixed value, with no remote call, so it can't fail even though the signature allows
        // OMIllegalStateException.
        return "Relation";    
    }

    /**
     * This method allows the caller to obtain the type of
     * Entity that this Session manages.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @return The String describing the Entity Type.
     */
    public String getEntityType() throws OMIllegalStateException {
        // Fixed value with no remote call; isIdentical relies on it together with the session type
        // and server DN.
        return "Report";
    }

    /**
     * This method allows the caller to determine if this Session is identical
     * to another Session.
     * <p>
     * This method will check to determine that the Session Type, Servant
     * DN and the Entity Type for the proxied Session object match.
     *
     * @exception OMIllegalArgumentException is the Session object provided for 
     * comparison is null.
     *
     * @exception OMIllegalStateException is the Proxied Session is unable to 
     * achieve fixed state.
     */
    public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException  {
        boolean identical = false;

        if (null == session) {
            throw new OMIllegalArgumentException("A valid Session must be supplied.");
        }

        // Any exception from either session, including a null type or DN returned by the other
        // session, is swallowed and the result is false rather than an error; only a null argument
        // raises an exception.
        try {
            // The comparison is ordered session type, then entity type, then server DN, so the
            // remote DN lookup only happens once the two cheaper local checks match.
            if (session.getSessionType().equals(this.getSessionType())) {
                if (session.getEntityType().equals(this.getEntityType())) {
                    if (session.getServerDN().equals(this.getServerDN())) {
                        identical = true;
                    }
                }
            }
        }
        catch (Exception exException) {
        }

        return identical;
    }

    /**
     * This method allows the caller to obtain the named of the supported query 
     * types defined for the Relation Object that this session manages. 
     * The list of query types defines the lookup operations supported allong 
     * with the argument types that may ba supplied to each operation.
     *
     * @exception OMIllegalStateException if the proxy is not initialised or the
     * Servant fails to supply the query types.
     *
     * @return the String collection of supported Query Types for this Relation.
     */
    public String[] getQueryTypes() throws OMIllegalStateException {
        if (null == this.servant) {
            throw new OMIllegalStateException("The proxy has not been initialised correctly.");
        }

        // Queries and queryMap are cached together on the first successful call. If makeQueryValue
        // fails partway, nothing is cached and the next call repeats this block.
        if (null == this.queries) {
            try {
                String[] names = this.servant.getQueryTypes();
                HashMap map = new HashMap();
                for (int i = 0; i < names.length; i++) {
                    // One QueryValue template is built per published query type, so the number of
                    // remote calls here is one plus the number of query types; with 5 types the
                    // first call costs 6 round trips.
                    map.put(names[i], this.servant.makeQueryValue(names[i]));
                }
                queryMap = map;
                this.queries = names;
            }
            catch (RemoteException re) {
                throw new OMIllegalStateException(re.getMessage());
            }
            catch (com.caldazo.om.exceptions.OMIllegalArgumentException omae) {
                throw new OMIllegalStateException("The Servant failed to recognised the published Query Type: " + omae.getMessage());
            }
        }
        
        return this.queries;
    }

    /**
     * This method provides the caller with a list of role keys that are valid
     * for this relation.
     * <p>
     * If a null object is returned or no role names are returned for this
     * relation, then roles are not defined for this relation and when creating
     * new relations no role information has to be supplied.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     * 
     * @return An array of the named Keys defined for this relation.
     */
    public String[] getRoleTypes() throws OMIllegalStateException {
        if (null == this.servant) {
            throw new OMIllegalStateException("The proxy has not been initialised correctly.");
        }

        // Roles are cached after the first successful call; a null result from the servant is not
        // cached and is fetched again next time.
        if (null == this.roles) {
            try {
                this.roles = this.servant.getRoleTypes();
            }
            catch (RemoteException re) {
                throw new OMIllegalStateException(re.getMessage());
            }
        }

        return this.roles;
    }

   /**
     * This method returns the descriptor of a repository Relationship.
     * A repository relationship is defined by identifying the Relationship
     * and the major type of object supported
     *
     * @return A RelationDescriptor is returned, describing the Relation Entity.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @see com.caldazo.om.reflection.RelationDescriptor
     */
    public RelationDescriptor getRelationDescriptor() throws OMIllegalStateException {
        return null;
    }

    /**
     * This method creates a new QueryValue instance based on the query type
     * specifed.  The type must be one of the supportedQueries defined for this session.
     *
     * @param queryKey The String that defines the query type to be used.
     *
     * @return QueryValue instance appropiate to the queryKey supplied.
     *
     * @exception OMIllegalStateException if the queryKey is not found.
     */
    public QueryValue makeQueryValue(String queryKey) 
        throws OMIllegalStateException, OMIllegalArgumentException {

        try {
            boolean supported = false;
            // This call fills queries and queryMap on first use, so queryMap is never null below
            // unless getQueryTypes threw, which lands in the catch.
            String[] supportedQueries = this.getQueryTypes();   
            for (int i=0; i<supportedQueries.length; i++) {
                if (supportedQueries[i].equalsIgnoreCase(queryKey)) {
                    supported = true;
                    // the map is keyed by the published name, so use its exact case
                    queryKey = supportedQueries[i];
                    break;
                }
            }

            if (false == supported) {
               throw new OMIllegalStateException("The query "+ queryKey+" is not supported by this Relation Session.");
            }

            // The lookup uses the exact published name found above, so a caller passing "BYOWNER"
            // still finds the entry stored under "byOwner". The map value may itself be null if
            // the servant returned null for that query type.
            return (QueryValue)(queryMap.get(queryKey));
        }
        catch (Exception e) {
           throw new OMIllegalStateException( e.getMessage());
        }
    }

    /**
     * This method allows the User of the Session to locate the related
     * Entities for a source Key and their associated Relation Keys.
     * A query expression is used to limit or specify the scope of searching
     * for related Intity Key and their associated Relations.
     *
     * @param sourceKey  The Key of the Entity from which a query for
     * its related Keys will  be performed.
     * @param queryExpression The expression used by the Server side to perform
     * the required filtering.
     *
     * @return EntityKeyIterator
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException is the Server Side 
     * operation of this method causes an exception related to the arguments 
     * supplied. This will allow the caller to identify remote exceptions and 
     * take approriate action.
     *
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException
     * is thrown when the query type is not supported.
     *
     * @see com.caldazo.om.common.QueryValue
     */
    public EntityKeyIterator queryRelatedKeys(EntityKey sourceKey, QueryValue queryExpression)
        throws OMIllegalStateException, OMIllegalArgumentException, 
        com.caldazo.om.exceptions.UnsupportedOperationException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            return this.servant.queryRelatedKeys(sourceKey, queryExpression);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
    }

   /**
     * This method must be used to determine if the range and target Entity 
     * instances are related.
     *
     * @param sourceKey A valid Key identifying the Entity from which an 
     * relationship is to be found.
     * @param targetKey A valid Key identifying the Entity to which 
     * there may exist a relationship from the sourceKey Entity.
     * @param role A String identifying  a valid role to be used for locating 
     * the relationship, may be null if the relation has no roles defined.
     *
     * @return A boolean, True means the source Entity is related to the 
     * target Entity for the role specified. False means the source Entity is 
     * not related to the target Entity for the role specified.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException is the Server Side operation
     * of this method causes an exception related to the arguments supplied. This
     * will allow the caller to identify remote exceptions and take approriate
     *
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException
     * is thrown when the security permission for the current request is not
     * sufficient for this query.
     *
     * @see com.caldazo.om.common.EntityKey
     */
    public boolean checkRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
        throws OMIllegalStateException, OMIllegalArgumentException,
        com.caldazo.om.exceptions.UnsupportedOperationException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            return this.servant.checkRelationByKeys(sourceKey, targetKey, role);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
    }

   /**
     * This method allows a relation to be made between the domain and range
     * Entities for a particular role.
     * <p>
     * The result of this method returns the Entity Key for the Relation 
     * created.
     *
     * @param sourceKey A valid Key identifying the Entity from which an 
     * relationship is to be created.
     * @param targetKey A valid Key identifying the Entity to which a 
     * relationship from the sourceKey Entity is to be created.
     * @param role A String identifying a valid role for the relation entity.
     *
     * @return A EntityKeyResult instance containing the EntityKey for the 
     * Relation Entity related to this relationship.
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException is the Server Side operation
     * of this method causes an exception related to the arguments supplied. This
     * will allow the caller to identify remote exceptions and take approriate
     *
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException
     * is thrown when the security permission for the current request is not
     * sufficient for this query.
     *
     * @exception com.caldazo.om.exceptions.CardinalityException
     * This is thrown when the cardinality rules for the relation can either 
     * not be evaluated or have been broken.
     *
     * @see com.caldazo.om.common.EntityKey
     * @see com.caldazo.om.common.EntityKeyResult
     */
    public EntityKeyResult addRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role) 
        throws OMIllegalStateException, OMIllegalArgumentException, 
        com.caldazo.om.exceptions.UnsupportedOperationException,
        com.caldazo.om.exceptions.CardinalityException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            return this.servant.addRelationByKeys(sourceKey, targetKey, role);
        }
        catch (RemoteException re) {
            // This is the only remote wrapper that also prints the stack trace before rethrowing;
            // the other wrappers keep only the message.
            re.printStackTrace();
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
    }

   /**
     * The EntityKey for the relation Entity is identified in the result of 
     * the method.
     *
     * @param sourceKey A valid Key identifying the Entity from which an 
     * relationship is to be created.
     * @param targetKey A valid Key identifying the Entity to which 
     * a relationship from the sourceKey Entity is to be created.
     * @param role A String identifying a valid role for the relation entity.
     * 
     * @return EntityKeyResult
     *
     * @exception OMIllegalStateException is the Server Side operation of this
     * method causes an exception. This will allow the caller to identify remote
     * exceptions.
     *
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException is the Server Side operation
     * of this method causes an exception related to the arguments supplied. This
     * will allow the caller to identify remote exceptions and take approriate
     *
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException
     * is thrown when the security permission for the current request is not
     * sufficient for this query.
     *
     * @exception com.caldazo.om.exceptions.CardinalityException
     * This is thrown when the cardinality rules for the relation can either 
     * not be evaluated or have been broken.
     *
     * @see com.caldazo.om.common.EntityKey
     * @see com.caldazo.om.common.EntityKeyResult
     */
    public EntityKeyResult removeRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
        throws OMIllegalStateException, OMIllegalArgumentException, 
        com.caldazo.om.exceptions.UnsupportedOperationException, 
        com.caldazo.om.exceptions.CardinalityException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            return this.servant.removeRelationByKeys(sourceKey, targetKey, role);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
    }

	public void createAssocReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            this.servant.createAssocReport(reportKey, objectType, objectKey);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
		
	}

	public void deleteAssocReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            this.servant.deleteAssocReport(reportKey, objectType, objectKey);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
		
	}

	public void deleteAllAssocReport(String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            this.servant.deleteAllAssocReport(objectType, objectKey);
        }
        catch (RemoteException re) {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
        }
	
	}

	public Map getAssocReport(UserProfileValue mSureUser, String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

	    try {
	        return this.servant.getAssocReport(mSureUser, objectType, objectKey);
	    }
	    catch (RemoteException re) {
	        throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
	    }
		
	}


	public ReportValue getDefaultReport(String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

	    if (null == this.servant) {
	        throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
	    }

	    try {
	        return this.servant.getDefaultReport(objectType, objectKey);
	    }
	    catch (RemoteException re) {
	        throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
	    }
		
	}


	public void setDefaultReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

	    if (null == this.servant) {
	        throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
	    }

	    try {
	        this.servant.setDefaultReport(reportKey, objectType, objectKey);
	    }
	    catch (RemoteException re) {
	        throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
	    }
		
	}


	public void deleteDefaultReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws ReportException, OMIllegalStateException {

        if (null == this.servant) {
            throw new OMIllegalStateException("The Report Relation Session Proxy has failed to initialise.");
        }

        try {
            this.servant.deleteDefaultReport(reportKey, objectType, objectKey);
        }
        catch (RemoteException exception) {
            throw new OMIllegalStateException("Failed to execute request due to: " + exception.getMessage());
        }
    }

    
    /**
     *  This method allows client to determine which Provisionig Agents are supported
     * by this session.
     */
    public String[] getProvisioningAgents() throws ProvisionException {
        try {
            // The cast always succeeds for a servant of the declared type, because
            // ReportRelationSessionRemote extends ProvisioningAgentRemote. A null argument is
            // passed for the second parameter.
            return ((ProvisioningAgentRemote)servant).getProvisioningAgents(null);
        }
        catch (RemoteException exception) {
            throw new ProvisionException(exception);
        }
    }

    /**
     * This method allows the caller to perform provisioning for a named Provisioning Agent.  The method will
     * be executed synchronously and upon return from the call the complete provisioning state, outcome, etc.
     * can be checked by the caller.
     */
    public ProvisioningStatus provision(ProvisioningRequest provisioningRequest) throws ProvisionException{
        try {
            // Runs synchronously on the servant. The RemoteException is kept as the cause of the
            // ProvisionException rather than reduced to its message.
            return ((ProvisioningAgentRemote)servant).provision(provisioningRequest,null);
        }
        catch (RemoteException exception) {
            throw new ProvisionException(exception);
        }
    }

    /**
     * This method queries the EJB server via the Servant to determine if it is alive.
     * It will return true if there is no exception thrown, i.e. if a temporary or
     * permanent RMI or JNDI failure occurs, the server is not deemed to be alive.
     *
     * @return Boolean True is the ping was successful, otherwise false.
     */
    public synchronized boolean ping()
    {
        try
        {
            servant.ping();

            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }
}
