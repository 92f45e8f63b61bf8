/*
 * Client-side session that forwards resource and resource-group operations to a remote session
 * object and turns remote failures into object-model exceptions. Most public methods first check
 * their required arguments, throwing OMIllegalArgumentException with a message from the logger,
 * then call the remote inside a try block. That block's catch logs the exception and rethrows it
 * as OMIllegalStateException carrying only the message text. Create, modify and delete calls first
 * stamp the entity with the current principal's full name, or with the JVM's user name when there
 * is no principal. The type-based and rollup-based lookups build a ResourceFilterList from rollup
 * levels and pass it on with the current time as the query date.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.query.Clause;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.CombinedValueFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Generic remote proxy for resource manager RM
 */
public class ResourceManagementSessionProxy extends GenericSession implements ResourceManagementSession {

  static final long serialVersionUID = -4173047341032018256L;

  /** the remote proxy */
  private final ResourceManagementSessionRemote remote;

  /**
   * @param remote the remote interface
   */
  public ResourceManagementSessionProxy(ResourceManagementSessionRemote remote) {
    super("Management", "RESOURCES");
    this.remote = remote;
  }

  @Override
  protected CombinedValueFactory getCombinedValueFactory () {
    return null;
  }

  /**
   * The remote's RemoteException becomes a ProvisionException, so callers deal with one checked
   * type; unchecked exceptions pass through unwrapped.
   */
  public String[] getProvisioningAgents() throws ProvisionException {
    try {
      return remote.getProvisioningAgents(null);
    } catch (RemoteException e) {
      throw new ProvisionException(e);
    }
  }

  public ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException {
    try {
    return remote.provision(request,null);
    } catch (RemoteException e) {
      throw new ProvisionException(e);
    }
  }
  
	/**
	 * A logger is fetched on each call, keyed on the runtime class, so a subclass logs under its
	 * own name.
	 */
	protected CTLogger getTraceAccess() {
		return LoggingManager.getLogger(getClass());
	}

  public com.caldazo.sm.rm.dom.resource.ResourceValue
                                createResource
                                  (com.caldazo.sm.rm.dom.resource.ResourceValue  res)
                                  throws com.caldazo.om.exceptions.OMException {
		// A null entity is rejected here, before any user name is stamped or any remote call is
		// made.
		if (res == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
		}
    try {
      // The stamp call sits inside the try, so a failure while reading the principal is also
      // logged and rethrown as OMIllegalStateException.
      setUserNameOnEntity(res);
      return remote.createResource(res);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.dom.resource.ResourceValue
                                queryResource
                                  (java.lang.String resName, java.lang.String resTypeName, java.lang.String resLevelName, boolean isGroup)
                                  throws com.caldazo.om.exceptions.OMException {
    // No argument checks are made here; null names go straight to the remote.
    try {
      return remote.queryResource(resName, resTypeName, resLevelName, isGroup);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                queryResources
                                  (com.caldazo.sm.rm.dom.resource.ResourceFilterList lists, java.util.Date  date, Boolean isGroup)
                                  throws com.caldazo.om.exceptions.OMException {
    // Both the filter list and the date are required; isGroup is a Boolean and may be null, which
    // is passed through as is.
    if (lists == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    if (date == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    try {
      return remote.queryResources(lists, date, isGroup);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.dom.resource.ResourceValue[]
                                queryResourceParents
                                  (com.caldazo.sm.rm.dom.resource.ResourceFilterList  resList, com.caldazo.sm.rm.dom.resource.ResourceValue resValue, java.util.Date  date)
                                  throws com.caldazo.om.exceptions.OMException {
    // All three arguments are required, and each failure uses the same message code.
    if (resList == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    if (resValue == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    if (date == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    
    try {
      return remote.queryResourceParents(resList, resValue, date);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.dom.group.ResourceGroupValue
                                createResourceGroup
                                  (com.caldazo.sm.rm.dom.group.ResourceGroupValue grpVal)
                                  throws com.caldazo.om.exceptions.OMException {

    if (grpVal == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
    }
    try {
      setUserNameOnEntity(grpVal);
      return remote.createResourceGroup(grpVal);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResources
                                  (com.caldazo.sm.rm.dom.type.ResourceTypeValue resType)
                                  throws com.caldazo.om.exceptions.OMException {
    // resType must be non-null, because it is dereferenced directly; its rollup levels become the
    // filter.
    return getResources(resType.extractRollupLevels());
  }

  public com.caldazo.sm.rm.dom.resource.ResourceValue
                                getResource
                                  (java.lang.String resName, java.lang.String resTypeName, java.lang.String resLevelName)
                                  throws com.caldazo.om.exceptions.OMException {
    try {
      // Same remote query as queryResource, but with isGroup fixed to false so only plain
      // resources are requested.
      return remote.queryResource(resName, resTypeName, resLevelName, false);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResources
                                  (com.caldazo.sm.rm.dom.type.support.RollupLevel[] arr)
                                  throws com.caldazo.om.exceptions.OMException {
    if (arr == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    // Each rollup level is merged with the flags (true, false, true); getResourceGroups uses
    // (true, true, false) instead. An empty array leaves the filter list empty, and that list is
    // still queried.
    ResourceFilterList filters = new ResourceFilterList();
    for (int indx=0; indx < arr.length; indx++) {
      filters.merge(arr[indx], true, false, true);
    }
    try {
      // This goes through this class's queryResources, so its argument checks and wrapping run
      // first. Its OMIllegalArgumentException or OMIllegalStateException is then caught below and
      // rewrapped as OMIllegalStateException.
      return queryResources(filters, new Date(), Boolean.FALSE);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }

  }

  public com.caldazo.sm.rm.dom.resource.ResourceValue[]
                                getResourceParents
                                  (com.caldazo.sm.rm.dom.resource.ResourceValue resValue)
                                  throws com.caldazo.om.exceptions.OMException {
    // resValue must be non-null: its rollup id is read here, before queryResourceParents can check
    // it. The filter holds a single RollupLevel that has only its id set.
    ResourceFilterList filter = new ResourceFilterList();
    RollupLevel rollup = new RollupLevel();    
    rollup.setId(resValue.getRollupId());
    filter.merge(rollup, true, false, true);

    try {
      return queryResourceParents(filter, resValue, new Date());
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResourceChildren
                                  (com.caldazo.sm.rm.dom.resource.ResourceValue resValue, com.caldazo.sm.rm.dom.type.ResourceTypeValue resTypeValue)
                                  throws com.caldazo.om.exceptions.OMException {
    // Children are looked up one level deep by default.
    return getResourceChildren(resValue, resTypeValue, 1);
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResourceChildren
                                  (com.caldazo.sm.rm.dom.resource.ResourceValue resValue,
                                   com.caldazo.sm.rm.dom.type.ResourceTypeValue resTypeValue,
                                   int                                                        numLevels)
                                  throws com.caldazo.om.exceptions.OMException {

    // This pass finds the rollup level whose id equals the resource's rollup id and records its
    // name and level number. The loop stops before the last array entry. If nothing matches, the
    // name stays null and the level stays -1.
    RollupLevel[] arrRollups = resTypeValue.extractRollupLevels();
    String nameResLevel    = null;
    int numResLevel        = -1;
    RollupLevel rollupLevel= null;
    
    for (int i=0; i<arrRollups.length - 1; i++) {
      rollupLevel = arrRollups[i];
      if (rollupLevel.getId() == resValue.getRollupId().intValue()) {
        nameResLevel = rollupLevel.getName();
        numResLevel  = rollupLevel.getLevel();
        break;
      }
    }    

    
    //build Filter
    ResourceFilterList filter = new ResourceFilterList();
    int i=0;
    int levelNum  = -1;
    for ( ; i<arrRollups.length - 1; i++) {
      rollupLevel = arrRollups[i];
      levelNum = rollupLevel.getLevel();
      
      //keep only levels below the resource's level, at most numLevels deep
      if ( (levelNum < numResLevel) &&
           (levelNum >= (numResLevel - numLevels)) ) {
        filter.merge(rollupLevel, true, false, true);
      }     
    }

    // The level name is placed directly into the clause text, so a name with characters other than
    // identifier characters is rejected here.
    if (nameResLevel != null && !isColumnPrefix(nameResLevel)) {
      CTLogger log = getTraceAccess();
      throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));
    }

    // The extra condition ties results to the parent's key. For example, name SITE and key 42
    // produce " AND SITE_ID = 42", and results are ordered by descending rollupid.
    Clause addtClause = new Clause();
    StringBuilder query = new StringBuilder();
    query.append(" AND ");
    query.append(nameResLevel);
    query.append("_ID = ");
    query.append(resValue.getResourceKey());
    addtClause.setAdditionalClause(query.toString());
    addtClause.setOrderClause("ORDER BY rollupid DESC");
    try {
      // This calls the remote four-argument query directly rather than this class's
      // queryResources, so the filter and date checks there do not apply.
      return remote.queryResources(filter, new Date(), Boolean.FALSE, addtClause);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResourceGroups
                                  (com.caldazo.sm.rm.dom.type.ResourceTypeValue resType)
                                  throws com.caldazo.om.exceptions.OMException {
    return getResourceGroups(resType.extractRollupLevels());
  }

  public com.caldazo.sm.rm.dom.group.ResourceGroupValue
                                getResourceGroup
                                  (java.lang.String resName, java.lang.String resTypeName, java.lang.String resLevelName)
                                  throws com.caldazo.om.exceptions.OMException {
    try {
      // The remote result is cast to ResourceGroupValue. If the object is not a group, the
      // ClassCastException is caught below and rethrown as OMIllegalStateException.
      return (ResourceGroupValue) remote.queryResource(resName, resTypeName, resLevelName, true);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResourceGroups
                                  (com.caldazo.sm.rm.dom.type.support.RollupLevel[] arr)
                                  throws com.caldazo.om.exceptions.OMException {
    if (arr == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));      
    }
    ResourceFilterList filters = new ResourceFilterList();
    for (int indx=0; indx < arr.length; indx++) {
      // The group variant merges with flags (true, true, false) and queries with isGroup TRUE.
      filters.merge(arr[indx], true, true, false);
    }
    try {
      return queryResources(filters, new Date(), Boolean.TRUE);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.om.common.ResourceIterator
                                getResourcesForResourceGroup
                                  (com.caldazo.sm.rm.dom.group.ResourceGroupValue resGrp)
                                  throws com.caldazo.om.exceptions.OMException {
    // A group without a rollup id is rejected, because the one-level filter below is built from
    // that id.
    Integer rollupId = resGrp.getRollupId();
    if (rollupId == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(129));            
    }
    ResourceFilterList filter = new ResourceFilterList();
    RollupLevel rollup = new RollupLevel();
    rollup.setId(rollupId);
    filter.merge(rollup, true, false, true);
    
    try {
      // The group's resource key is sent as the group id, together with the single-level filter.
      return remote.queryResourcesForResourceGroup(resGrp.getResourceKey(), filter);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public void deleteResource
                (com.caldazo.sm.rm.dom.resource.ResourceValue  resValue)
                throws com.caldazo.om.exceptions.OMException {
    // Delete, like create and modify, stamps the user name on the entity before the remote call.
    if (resValue == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
    }
    try {
      setUserNameOnEntity(resValue);
      remote.deleteResource(resValue);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public void deleteResourceGroup
                (com.caldazo.sm.rm.dom.group.ResourceGroupValue grpVal)
                throws com.caldazo.om.exceptions.OMException {
    if (grpVal == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
    }
    try {
      setUserNameOnEntity(grpVal);
      remote.deleteResourceGroup(grpVal);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.dom.resource.ResourceValue
                                modifyResource
                                  (com.caldazo.sm.rm.dom.resource.ResourceValue resValue)
                                  throws com.caldazo.om.exceptions.OMException {
    if (resValue == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
    }
    try {
      setUserNameOnEntity(resValue);
      return remote.modifyResource(resValue);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  public com.caldazo.sm.rm.dom.group.ResourceGroupValue
                                modifyResourceGroup
                                  (com.caldazo.sm.rm.dom.group.ResourceGroupValue grpVal)
                                  throws com.caldazo.om.exceptions.OMException {
    if (grpVal == null) {
      CTLogger log = getTraceAccess();
			throw new com.caldazo.om.exceptions.OMIllegalArgumentException(log.error(271));
    }
    try {
      setUserNameOnEntity(grpVal);
      return remote.modifyResourceGroup(grpVal);
    } catch (Exception e) {
      CTLogger log = getTraceAccess();
      log.error(e);
      throw new com.caldazo.om.exceptions.OMIllegalStateException(e.getMessage());
    }
  }

  /**
   * Unlike the other methods, this logs nothing and rethrows any failure as a plain OMException
   * that holds only the message.
   */
  public List getTagsForRT(EntityKey resourceTypeKey) throws com.caldazo.om.exceptions.OMException {
    try {
      return remote.getTagsForRT(resourceTypeKey);
    } catch (Exception e) {
      throw new OMException(e.getMessage());
    }
  }

  /**
   * This never throws: any failure of the remote ping yields false, so it works as a liveness
   * check. It is synchronized, so concurrent pings on one proxy run one at a time.
   */
  public synchronized boolean ping() {
    try {
      this.remote.ping();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Checks that a rollup level name can be used as the prefix of a column name.
   *
   * @param name the rollup level name
   * @return true if the name consists of identifier characters only
   */
  private static boolean isColumnPrefix (String name) {
    // An empty name is rejected. Character.isLetterOrDigit also accepts non-ASCII letters and
    // digits, so the check is not limited to ASCII.
    if (name.length() == 0) {
      return false;
    }
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
        return false;
      }
    }
    return true;
  }

  /**
   * Method to find out the principle and set username for the resource entity
   *
   * @param resValue
   */
  private void setUserNameOnEntity (ResourceValue resValue) {
    // The principal is looked up again on each call, so the name reflects whoever is authenticated
    // at the time of the call.
    AuthHelper auth = AuthHelper.getAuthHelper();
    CaldazoPrincipal cp = auth.getPrincipal();
    if (cp ==null) {
      //no principal: fall back to the OS user name
      String userName = (String) System.getProperty("user.name");
      resValue.setUserName(userName);
    } else {
      resValue.setUserName(cp.getFullName());
    }
  }
}
