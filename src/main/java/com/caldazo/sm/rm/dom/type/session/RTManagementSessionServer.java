/*
 * Manages resource types on the server: it creates, modifies and deletes them, answers lookups and
 * filtered queries, and hands provisioning requests to a processor. Every read is answered from an
 * in-memory cache: an array of all types plus four maps keyed by entity key, user label and rollup
 * level id. populateRTCache loads the cache lazily, using the technology categories read from the
 * session that doPhaseTwoInitialisation supplies, so that call must come before the first load.
 * Writes go through ResourceTypeApi on two pooled write connections, then patch the cache and fire
 * Create, Update or Delete notifications. The instance also vetoes deletes of technology
 * categories that are still referenced.
 */
package com.caldazo.sm.rm.dom.type.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.rm.dom.technology.query.QueryForAllTechnology;
import com.caldazo.sm.rm.dom.technology.session.TCManagementSessionServer;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.persist.ManagedRTDescriptor;
import com.caldazo.sm.rm.dom.type.persist.ResourceTypeApi;
import com.caldazo.sm.rm.dom.type.provision.processor.TypeServiceProcessor;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.veto.VetoDeleteException;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteEvent;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteHandler;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteProxy;
import com.caldazo.sm.rm.om.sessions.GenericManagementServer;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <P>
 * The server side implementation of the <code>RTManagementSession</code> interface
 * </P>
 */
public class RTManagementSessionServer extends GenericManagementServer implements
		RTManagementSessionRemote, VetoableDeleteHandler {

	// The serialVersionUID of this class
	static final long serialVersionUID = -963945755535863114L;

	// the filter builder for constructing filter expressions for query ops
	private FilterBuilder filterBuilder = null;
	/**
	 * Set only by doPhaseTwoInitialisation; until then any cache load fails, because
	 * loadTechnologyCategories queries this session.
	 */
	private TCManagementSessionServer tcSession = null;
	/**
	 * getProvisioningAgents returns this array itself rather than a copy.
	 */
	private static final String[] PROVISIONING_AGENTS = {
		"resourceTypeAgent"
	};
	
	/**
	 * Reference to the persistence subsystem.
	 */
	private PersistenceSession persistSession;

	// registered with the technology category session to veto deletes of
	// technology categories still used by a Resource Type
	private VetoableDeleteProxy vetoProxy = null;
	
	// Cache of all RTs in the Server
	private ResourceTypeValue[] rtCache;
	/**
	 * Entity key to type. This map and the three below are null until the first populateRTCache
	 * and go back to null when the last cached type is deleted. Create, delete and modify replace
	 * them with shallow clones, so a map handed out earlier does not see later additions or
	 * removals. rePopulateRTCache, in contrast, clears the current maps in place.
	 */
	private HashMap<EntityKey, ResourceTypeValue> rtMap;
	/**
	 * User label to type; the name uniqueness check in createEntityValue relies on it, with an
	 * exact, case-sensitive match.
	 */
	private HashMap<String, ResourceTypeValue> rtNameMap;
	/**
	 * Rollup level id to level, covering the levels of every cached type.
	 */
	private HashMap<Integer, RollupLevel> rtLevelMap;
	/**
	 * Rollup level id to the type that owns that level.
	 */
	private HashMap<Integer, ResourceTypeValue> rtLevelTypeMap;

	/**
	 * The veto proxy is built before initialise and the server reference is published last, so a
	 * failure in initialise leaves the instance unregistered.
	 */
	public RTManagementSessionServer() throws RemoteException {

		super("RESOURCETYPE");

		vetoProxy = new VetoableDeleteProxy(this);
		initialise();
		RTManagerServerReference.instance().setServer(this);
	}

	/**
	 * Obtains the persistence session, registers the type descriptor and builds the SQL filter
	 * builder for the RESOURCETYPE relation; any failure is rethrown as a RemoteException that
	 * carries only the original message.
	 */
	private void initialise() throws RemoteException {

		try {
			// Get reference to the persistence bean
			PersistenceManager mgr = PersistenceManager.getPersistenceManager();
			persistSession = mgr.getPersistenceSession();
			mgr.register(new ManagedRTDescriptor());
			filterBuilder = new FilterSQLBuilder(mgr.lookupRelation("RESOURCETYPE"));

		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Second stage of start-up: stores the technology category session and registers vetoProxy so
	 * that vetoableDelete is consulted before a category is deleted. The session is assigned
	 * before registration, so it stays set even if registration fails with error 390.
	 */
	public void doPhaseTwoInitialisation(TCManagementSessionServer tc)
			throws Exception {

		try {

			this.tcSession = tc;

			// listen for vetoable deletes on the TC Session
			tcSession.addVetoableDeleteListener(vetoProxy);

		} catch (Exception e) {
			Object[] params = { e.getMessage() };
			throw new OMIllegalStateException(category.error(390, params));
		}
	}

	/**
	 * Counts, in the database rather than the cache, the types that reference the category being
	 * deleted. A failure while counting is logged and leaves the count at zero, which lets the
	 * delete go ahead.
	 */
	public synchronized void vetoableDelete(VetoableDeleteEvent e)
			throws VetoDeleteException {

		// We are now establishing if a Technology Category Key for this
		// is used by an existing Resource Type

		int rtCount = 0;
		GenericPoolConnection connw = null;
		GenericPoolConnection connd = null;
		try {

			EntityKey key = e.getEntityKey();
			connw = getConnection();
			connd = getConnection();
			ResourceTypeApi rtApi = new ResourceTypeApi(this, persistSession, connw.getConnection(), connd.getConnection());
			// The category key's primary key is expected to be a String.
			rtCount = rtApi.CheckRTByTechnologyCategory((String) key
					.getPrimaryKey());

		} catch (Exception pe) {
			category.error(397, pe);
		} finally {
			close(connw);
			close(connd);
		}

		if (rtCount == 0) // we are OK, go ahead and let the delete happen.
			return;

		// resource types still use this technology category,
		// so veto the delete
		Object[] args = { new Integer(rtCount) };

		// For example, a count of 3 vetoes the delete with message 398 carrying 3.
		throw new VetoDeleteException(category.error(398, args));

	}

	public Session makeProxy() throws RemoteException, OMIllegalStateException {
		return new RTManagementSessionProxy(this);
	}

	/**
	 * Validates in a fixed order: null detail, technology key, rollup levels for hierarchical
	 * discoverable types, composite base types, name uniqueness, then rollup level clashes. Only
	 * after all of these pass does it persist the type, patch the cache and fire Create.
	 */
	public synchronized EntityValue createEntityValue(EntityValue detail)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, CreateException,
			DuplicateKeyException, com.caldazo.om.exceptions.UnsupportedOperationException {

		ResourceTypeValue rtDetail = (ResourceTypeValue) detail;
		if (rtDetail == null)
			throw new OMIllegalArgumentException(category.error(75));

		// The Technology key must be defined
		if ((!rtDetail.isPopulated("TECHNOLOGYKEY"))
				|| (rtDetail.getTechnologyKey().getPrimaryKey() == null)) {
			throw new CreateException(category.error(297)); // Illegal
			// arguments
		}
		
		if (rtDetail.isHierarchical() && rtDetail.isDiscoverable()) {
			RollupLevel[] levels = rtDetail.extractRollupLevels();
			// Hierarchical discoverable types need one or two levels with the first non-null;
			// three levels, for instance, give error 598.
			if (levels == null || levels.length > 2 || levels[0] == null) {
				throw new CreateException(category.error(598));
			}
		}
		
		// Default a created time
		rtDetail.setCreationDate(new Date());

		// Base types must not be composite and the roles of a repeated base type must be distinct
		if (rtDetail.isComposite()) {
			ResourceTypeValue tempRtValue = null;
			// Maps each base type key to the roles it has been given so far; the base roles array
			// is read at the same index as the base types, so it must be at least as long.
			HashMap<ResourceTypeKey, ArrayList<String>> uniqBaseTypes = new HashMap<ResourceTypeKey, ArrayList<String>>();
			for (int i = 0; i < rtDetail.extractBaseResourceTypes().length; i++) {
				ResourceTypeKey baseKey = rtDetail.extractBaseResourceTypes()[i];
				try {
					if (rtMap == null) {
						// The cache is loaded on first need inside the loop.
						populateRTCache();
					}
				} catch (OMException e) {
					throw new CreateException(category.error(73, new String[] { e.getMessage() }));
				}
				// A base key that is not in the cache passes the composite check, because
				// tempRtValue is then null.
				tempRtValue = (ResourceTypeValue) rtMap.get(baseKey);
				if (tempRtValue != null && tempRtValue.getType().equals(ResourceTypeValue.Type.COMPOSITE)) {
					throw new CreateException(category.error(605)); // Cannot compose from a composite resource type
				}
				String baseRole = rtDetail.extractBaseResourceRoles()[i];
				ArrayList<String> baseRoles = uniqBaseTypes.get(baseKey);
				if (baseRoles == null) {
					baseRoles = new ArrayList<String>();
					baseRoles.add(baseRole);
					uniqBaseTypes.put(baseKey, baseRoles);
				} else {
					baseRoles.add(baseRole);
					// Compares the role just added with every earlier role for the same base; size
					// - 1 skips the role itself. Null and empty roles count as equal, so base A
					// given roles "" and null gives error 599, as does "x" twice, while "x" and
					// "y" pass.
					for (int j = 0; j < baseRoles.size() - 1; j++) {
						String role = (String) baseRoles.get(j);
						if (((role == null || role.length() == 0) && (baseRole == null || baseRole.length() == 0))
								|| (role != null && role.equals(baseRole))) {
							throw new CreateException(category.error(599));							
						}
					}
				}
			}
		}
		
		// Ensure that the name of the Resource Type is unique:
		ResourceTypeValue existingRTDetail;
		// Since the cache holds every type, a hit on the exact user label means a duplicate and
		// gives DuplicateKeyException 77.
		try {
			if (rtNameMap == null) {
				populateRTCache();
			}
			existingRTDetail = (ResourceTypeValue) rtNameMap
					.get(rtDetail.getUserLabel());
		} catch (OMException e) {
			throw new CreateException(category.error(73, new String[] { e
					.getMessage() }));
		}

		if (existingRTDetail != null) {
			throw new DuplicateKeyException(category.error(77, new String[] { rtDetail
					.getUserLabel() }));
		}
		
		// Check for valid rollup level attributes
		if (!rtDetail.isComposite()) {
			// rtLevelMap is non-null here because populateRTCache sets all four maps together.
			// Each new level is compared, ignoring case, with the levels of every existing type;
			// if no levels exist yet, no check runs.
			for (RollupLevel rl : this.rtLevelMap.values()) {
				if (rtDetail.isHierarchical()) {
					RollupLevel[] levels = rtDetail.extractRollupLevels();
					for (int i = 0; i < levels.length; i++) {
						RollupLevel l = levels[i];
						// The name is tested before the display label, so a level that clashes on
						// both reports error 595.
						if (l.getName().equalsIgnoreCase(rl.getName())) {
							throw new CreateException(category.error(595, 
									new String[] { rl.getName() }));
						} else if (l.getDisplayLabel().equalsIgnoreCase(rl.getDisplayLabel())) {
							throw new CreateException(category.error(596, 
									new String[] { rl.getDisplayLabel() }));
						}
					}
				}
				// The total resource name clashes only when it equals both the name and the
				// display label of one existing level: an existing level with name "Region" and
				// label "Region" rejects "region", but the same name with label "Regions" does
				// not.
				if (rtDetail.getTotalResourceName().equalsIgnoreCase(rl.getName()) 
						&& rtDetail.getTotalResourceName().equalsIgnoreCase(rl.getDisplayLabel())) {
					throw new CreateException(category.error(597, 
							new String[] { rtDetail.getTotalResourceName() }));
				}
			}
		}
	
		// Kept so that the trace and error messages below can name the type.
		String rn = rtDetail.getUserLabel();

		GenericPoolConnection connw = null;
		GenericPoolConnection connd = null;
		
		try {
			connw = getConnection();
			connd = getConnection();
			// Each write takes two connections from the write pool; both are rolled back on
			// failure and returned to the pool in finally.
			ResourceTypeApi rtApi = new ResourceTypeApi(this, persistSession, connw.getConnection(), connd.getConnection());
			ResourceTypeValue rtValue = rtApi.createResourceType(rtDetail);
			
			// Refresh Cache
			if (rtCache != null) {
				ResourceTypeValue[] resized = new ResourceTypeValue[rtCache.length + 1];
				System.arraycopy( rtCache, 0, resized, 0, rtCache.length );
				resized[resized.length-1] = rtValue;
				rtCache = resized;
				
				// The maps are cloned before the puts so that maps already handed out keep their
				// old entries.
				rtMap = (HashMap<EntityKey, ResourceTypeValue>)rtMap.clone();
				rtNameMap = (HashMap<String, ResourceTypeValue>)rtNameMap.clone();
				rtLevelMap = (HashMap<Integer, RollupLevel>)rtLevelMap.clone();
				rtLevelTypeMap = (HashMap<Integer, ResourceTypeValue>)rtLevelTypeMap.clone();

				rtMap.put(rtValue.getEntityKey(), rtValue);
				rtNameMap.put(rtValue.getUserLabel(), rtValue);
							
				// Each rollup level of the new type is registered by id in both level maps.
				RollupLevel[] levels = rtValue.extractRollupLevels();
				for (int i = 0; i < levels.length; i++) {
					rtLevelMap.put(levels[i].getId(), levels[i]);
					rtLevelTypeMap.put(levels[i].getId(), rtValue);
				}
			}
			
			// Fire Notification:
			fireEventNotification(detail, "Create");
			if (category.isDebug1On())
				category.trace(78, new String[] { rn });

			return rtValue;
			
		} catch (Exception pe) {
			// Any failure during persistence, cache patching or notification rolls back both
			// connections and is reported as a RemoteException; validation errors thrown above
			// never reach this handler.
			String excMsg = category.error(79, new Object[] { rn,
					pe.getMessage() }, pe);
			rollback(connw);
			rollback(connd);
			throw new RemoteException(excMsg);

		} finally {
			close(connw);
			close(connd);
		}
	}

	public synchronized EntityKey createEntityByValue(EntityValue detail)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, CreateException,
			DuplicateKeyException, com.caldazo.om.exceptions.UnsupportedOperationException {
		// Creates through createEntityValue and returns only the new key.
		return createEntityValue(detail).getEntityKey();
	}

	public synchronized void removeEntityByKey(EntityKey key)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, ObjectNotFoundException,
			com.caldazo.om.exceptions.UnsupportedOperationException {
		
		// The lookup goes through the cache. A missing key, or any delete failure including a
		// dependency refusal, reaches the caller as a RemoteException.
		ResourceTypeValue rtDetail = (ResourceTypeValue) getEntityValueByKey(key, null);
		try {
			deleteResourceType(rtDetail);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	
	/**
	 * Refuses when another type names this one as parent (error 400) or uses it as a composite
	 * base (error 594); both messages carry the count. Otherwise it deletes the row, patches the
	 * cache and fires Delete.
	 */
	public synchronized void deleteResourceType(ResourceTypeValue rtDetail) throws OMException {
		
		if (rtDetail == null) {
			throw new OMIllegalArgumentException("The resource type to delete is null");
		}
		List<ResourceTypeValue> children = findResourceTypesByParent(rtDetail.getEntityKey());
		if (children.size() > 0) {
			Object[] args = { rtDetail.getUserLabel(), new Integer(children.size()) };
			throw new OMException(category.error(400, args));
		}
		List<ResourceTypeValue> compositeTypes = findCompositeResourceTypesByBaseType(rtDetail.getEntityKey());
		if (compositeTypes.size() > 0) {
			Object[] args = { rtDetail.getUserLabel(), new Integer(compositeTypes.size()) };
			throw new OMException(category.error(594, args));
		}
		
		GenericPoolConnection connw = null;
		GenericPoolConnection connd = null;
		
		try {		
			connw = getConnection();
			connd = getConnection();
			ResourceTypeApi rtApi = new ResourceTypeApi(this, persistSession, connw.getConnection(), connd.getConnection());
			rtApi.deleteResourceType(rtDetail);

			if (category.isDebug1On())
				category.trace(401, new String[] { rtDetail.getUserLabel() });
			
			// cleanup cache
			if (rtCache != null) {
				// When the cache holds a single entry, all five fields are reset to null whichever
				// type is deleted, so the next access reloads from the database.
				if (rtCache.length != 1) {
					for (int i = 0; i < rtCache.length; i++) {
						if (rtDetail.getEntityKey().equals(rtCache[i].getEntityKey())) {
							// Overwrite the match with the rest of the array
							ResourceTypeValue[] resized = new ResourceTypeValue[rtCache.length - 1];
							// With length 4 and a match at i = 1, element 0 is copied, then
							// elements 2 and 3 go to positions 1 and 2 (resized.length - i = 2). A
							// match at the last index skips the second copy.
							System.arraycopy( rtCache, 0, resized, 0, i);
							if (i < rtCache.length - 1) {
								System.arraycopy( rtCache, i + 1, resized, i, resized.length - i);
							}
							rtCache = resized;
							break;
						}
					}
					// The maps are cloned and the entries removed even if the loop found no
					// matching array element.
					rtMap = (HashMap<EntityKey, ResourceTypeValue>)rtMap.clone();
					rtNameMap = (HashMap<String, ResourceTypeValue>)rtNameMap.clone();
					rtLevelMap = (HashMap<Integer, RollupLevel>)rtLevelMap.clone();
					rtLevelTypeMap = (HashMap<Integer, ResourceTypeValue>)rtLevelTypeMap.clone();
					
					rtMap.remove(rtDetail.getEntityKey());
					// Removal uses the label and levels of the passed value; from
					// removeEntityByKey that is the cached instance.
					rtNameMap.remove(rtDetail.getUserLabel());
					RollupLevel[] levels = rtDetail.extractRollupLevels();
					for (int i = 0; i < levels.length; i++) {
						rtLevelMap.remove(Integer.valueOf(levels[i].getId()));
						rtLevelTypeMap.remove(Integer.valueOf(levels[i].getId()));
					}
				} else {
					rtCache = null;
					rtMap = null;
					rtNameMap = null;
					rtLevelMap = null;
					rtLevelTypeMap = null;
				}
			}
			fireEventNotification(rtDetail, "Delete");
						
		} catch (Exception pe) {
			// The error is logged and both connections are rolled back; the exception is rethrown
			// as an OMException carrying only the message.
			category.error(pe);
			rollback(connw);
			rollback(connd);
			throw new OMException(pe.getMessage()); 
		} finally {
			close(connw);
			close(connd);
		}
	}

	public synchronized EntityValue getEntityValueByKey(EntityKey key,
			String[] emptyStringList) throws RemoteException,
			OMIllegalStateException, ObjectNotFoundException,
			OMIllegalArgumentException {
		try {
			// emptyStringList is ignored; any failure, including not found, is rethrown as a
			// RemoteException.
			return findResourceTypeByKey(key);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * The null-key check sits outside the try, so it surfaces as OMIllegalArgumentException. The
	 * ObjectNotFoundException raised inside is caught and rewrapped as a plain OMException with
	 * error 74.
	 */
	public synchronized ResourceTypeValue findResourceTypeByKey(EntityKey key) throws OMException {

		if (key == null)
			throw new OMIllegalArgumentException(category.error(298));

		try {
			if (rtMap == null) {
				populateRTCache();
			}
			
			ResourceTypeValue rt = (ResourceTypeValue) rtMap.get(key);
			
			if (rt == null) {
				Object[] args = { key };
				throw new ObjectNotFoundException(category.error(299, args)); 
			}
			return rt;

		} catch (Exception e) {
			Object args[] = { e.getMessage() };
			throw new OMException(category.error(74, args)); 
		}
	}
	
	/**
	 * An exact label lookup in the cache. As with the key lookup, a miss arrives as an OMException
	 * with error 73, not as ObjectNotFoundException.
	 */
	public synchronized ResourceTypeValue findResourceTypeByName(String rtName) throws OMException {

		if (rtName == null)
			throw new OMIllegalArgumentException(category.error(507));

		try {
			if (rtNameMap == null) {
				populateRTCache();
			}
			
			ResourceTypeValue rt = (ResourceTypeValue) rtNameMap.get(rtName);
			
			if (rt == null) {
				throw new ObjectNotFoundException(category.error(503, new Object[] { rtName }));
			}
			return rt;

		} catch (Exception e) {
			throw new OMException(category.error(73, new Object[] { e.getMessage() }));
		}
	}
	
	/**
	 * Scans the whole cache, comparing technology keys with equals, and returns a new list that is
	 * empty when nothing matches. A load failure propagates unwrapped.
	 */
	public synchronized List<ResourceTypeValue> findResourceTypesByTechCat(EntityKey techUID) throws OMException {
		if (techUID == null) {
			throw new OMIllegalArgumentException(category.error(50));
		}
		
		if (rtCache == null) {
			populateRTCache();
		}

		ArrayList<ResourceTypeValue> rtTypes = new ArrayList<ResourceTypeValue>();
		for (ResourceTypeValue val : rtCache) {
			if (val.getTechnologyKey().equals(techUID)) {
				rtTypes.add(val);
			}
		}
		return rtTypes;
	}
	
	public synchronized List<ResourceTypeValue> findResourceTypesByPackage(String packageName) throws OMException {
		if (packageName == null) {
			throw new OMIllegalArgumentException(category.error(608));
		}
		
		if (rtCache == null) {
			populateRTCache();
		}

		ArrayList<ResourceTypeValue> rtTypes = new ArrayList<ResourceTypeValue>();
		for (ResourceTypeValue val : rtCache) {
			// Types with a null package name never match, since equals is called on the argument.
			if (packageName.equals(val.getPackageName())) {
				rtTypes.add(val);
			}
		}
		return rtTypes;
	}
	
	public synchronized List<ResourceTypeValue> findResourceTypesByParent(EntityKey parentKey) throws OMException {
		if (parentKey == null) {
			throw new OMIllegalArgumentException(category.error(140));
		}
		try {
			if (rtCache == null) {
				populateRTCache();
			}
			
			ArrayList<ResourceTypeValue> children = new ArrayList<ResourceTypeValue>();
			for (ResourceTypeValue val : rtCache) {
				// Only types with PARENTKEY populated are considered, which avoids calling
				// getParentKey on types that have no parent.
				if (val.isPopulated("PARENTKEY") && val.getParentKey().equals(parentKey))
					children.add(val);
			}
			return children;
			
		} catch (Exception e) {
			throw new OMException(category.error(73, new Object[] { e.getMessage() }));
		}
	}

	public synchronized List<ResourceTypeValue> findCompositeResourceTypesByBaseType(EntityKey baseKey) throws OMException {
		if (baseKey == null) {
			throw new OMIllegalArgumentException(category.error(140));
		}
		try {
			if (rtCache == null) {
				populateRTCache();
			}
			
			ArrayList<ResourceTypeValue> compositeTypes = new ArrayList<ResourceTypeValue>();
			// A composite that lists the same base more than once, with distinct roles, is added
			// once per occurrence. The size used by deleteResourceType can therefore exceed the
			// number of distinct composites.
			for (ResourceTypeValue val : rtCache) {
				if (val.isComposite()) {
					ResourceTypeKey[] baseRTs = val.extractBaseResourceTypes();
					for (ResourceTypeKey rtKey : baseRTs) {
						if (rtKey.equals(baseKey)) {
							compositeTypes.add(val);
						}
					}
				}
			}
			return compositeTypes;
			
		} catch (Exception e) {
			throw new OMException(category.error(73, new Object[] { e.getMessage() }));
		}
	}

	public synchronized List getTagListByRTKey(EntityKey key)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException {
		// Returns null for every key.
		return null;
	}

	/**
	 * The filter selects rows of RESOURCETYPE, but only their PKUID is read; the values come from
	 * the cache, and rows whose key is not cached are skipped. A null filter yields an empty
	 * iterator without querying. A query object that is not a QueryFilterFactory fails the cast
	 * and is reported as a RemoteException.
	 */
	public synchronized EntityValueIterator queryEntityValues(
			QueryValue queryValue, String[] emptyStringList)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {

		if (queryValue == null)
			throw new RemoteException(category.error(72));

		ResultSet rs = null;
		try {

			FilterExpression filter = ((QueryFilterFactory) queryValue)
					.getFilterExpression(filterBuilder);

			if (filter == null) {
				return new EntityValueIteratorImpl(new EntityValue[0]);
			}

			// The matching rows give the keys of the types, which are answered from the cache.
			rs = persistSession.find("RESOURCETYPE", filter, false);
			Map<EntityKey, ResourceTypeValue> types = getResourceTypeMap();
			ArrayList<EntityValue> values = new ArrayList<EntityValue>();
			while (rs.next()) {
				ResourceTypeKey key = new ResourceTypeKey();
				// The cache lookup depends on a freshly built ResourceTypeKey being equal to the
				// keys stored by populateRTCache.
				key.setPrimaryKey(rs.getString("PKUID"));
				if (types.get(key) != null)
					values.add(types.get(key));
			}
			// Closing the statement also closes the result set; it is done on both the success
			// path and the error path.
			close(rs);
			return new EntityValueIteratorImpl(values.toArray(new EntityValue[values.size()]));

		} catch (Exception e) {
			close(rs);
			Object[] args = { e.getMessage() };
			throw new RemoteException(category.error(73, args)); 
		}
	}

	public synchronized void setEntityByValue(EntityValue detail)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, UpdateException,
			ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {

		try {
			// Any failure, including a non-content argument, is rethrown as a RemoteException
			// carrying only the message.
			modifyResourceType((ResourceTypeValue) detail);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Only description, discoverable, timezone, tags, package name and attributes can be updated.
	 * A detail with no populated attributes returns at once with warning 63, and one with only
	 * other changes returns with warning 69; in both cases the detail is returned unchanged and
	 * nothing is written.
	 */
	public synchronized ResourceTypeValue modifyResourceType(ResourceTypeValue detail) 
			throws OMException {

		// A null detail also fails instanceof and gets error 39.
		if (!(detail instanceof ResourceTypeContent)) {
			// illegal arguments
			throw new OMIllegalArgumentException(category.error(39)); 
		}
		
		ResourceTypeContent s_detail = (ResourceTypeContent) detail;
		String modifiedBy = detail.getUserName();
		Map<String, Object> allChanges = detail.getAllPopulatedAttributes();
		if ((allChanges == null) || (allChanges.size() == 0)) {
			category.warn(63); // no modifications
			return detail;
		}
		if (s_detail.isPopulated("DESCRIPTION") ||
				s_detail.isPopulated("DISCOVERABLE") ||
				s_detail.isPopulated("TIMEZONE") ||
				s_detail.isPopulated("TAGS") ||
				s_detail.getPackageName() != null ||
				s_detail.getAttributes() != null) {
			
			EntityKey key = detail.getEntityKey();

			GenericPoolConnection connw = null;
			GenericPoolConnection connd = null;
			try {
				if (rtMap == null) {
					populateRTCache();
				}
				ResourceTypeValue rt = (ResourceTypeValue) rtMap.get(key);
				if (rt == null) {
					Object[] args = { key };
					throw new ObjectNotFoundException(category.error(64, args)); 
				}

				// get the description to update
				String desc = null;
				if (detail.isPopulated("DESCRIPTION"))
					desc = detail.getDescription();
				
				// Falls back to the cached value, so the update always writes an explicit
				// discoverable flag.
				Boolean disc= null;
				if (detail.isPopulated("DISCOVERABLE"))
					disc = detail.isDiscoverable();
				else
					disc = rt.isDiscoverable();
				// get the tags String to update
				String tags = (String) ((ResourceTypeContent) detail).get("TAGS");
				int tagsIndex = detail.getTagsIndex();
				Object tz = s_detail.get("TIMEZONE");
				int tzIndex = detail.getTZIndex();
				String packageName = detail.getPackageName();
				
				// Clear the detail object
				detail.unpopulateAllAttributes();
				if (desc != null) {
					detail.setDescription(desc);
				}
				detail.setPackageName(packageName);
				if (tags != null) {
					((ResourceTypeContent) detail).put("TAGS", tags);
				}
				
				connw = getConnection();
				connd = getConnection();
				ResourceTypeApi rtApi = new ResourceTypeApi(this, persistSession, connw.getConnection(), connd.getConnection());
				// A timezone column is added only when TIMEZONE was set and its index differs from
				// the cached type's, for example a cached index of 2 with 3 requested.
				if (tz != null && rt.getTZIndex() != tzIndex) {
					rtApi.addTimezoneColumn(rt, tzIndex);
				}
				rtApi.updateResourceType(rt, s_detail, desc, packageName, disc, tagsIndex);
				
				// Refresh Cache
				if (rtCache != null) {
					// Cache entries are updated in place, so every holder of these value objects
					// sees the change. Only the maps are cloned before the re-put.
					for (int i = 0; i < rtCache.length; i++) {
						if (rtCache[i].getEntityKey().equals(key)) {
							if (desc != null) {
								rtCache[i].setDescription(desc);
							}
							rtCache[i].setPackageName(packageName);
							rtCache[i].setDiscoverable(disc);
							if (tags != null) {
								rtCache[i].setTagsIndex(tagsIndex);
							}
							if (tz != null) {
								rtCache[i].setTZIndex(tzIndex);
							}
							if (s_detail.getAttributes() != null) {
								rtCache[i].setAttributes(s_detail.getAttributes());
							}
							break;
						}
					}
					
					rtMap = (HashMap<EntityKey, ResourceTypeValue>) rtMap.clone();
					rtNameMap = (HashMap<String, ResourceTypeValue>)rtNameMap.clone();
					rtLevelMap = (HashMap<Integer, RollupLevel>)rtLevelMap.clone();
					rtLevelTypeMap = (HashMap<Integer, ResourceTypeValue>)rtLevelTypeMap.clone();
					if (desc != null) {
						rt.setDescription(desc);
					}
					rt.setPackageName(packageName);
					if (s_detail.getAttributes() != null) {
						rt.setAttributes(s_detail.getAttributes());
					}
					
					if (rt != null) {
						rtMap.put(rt.getEntityKey(), rt);
						rtNameMap.put(rt.getUserLabel(), rt);
						RollupLevel[] levels = rt.extractRollupLevels();
						for (int i = 0; i < levels.length; i++) {
							rtLevelMap.put(levels[i].getId(), levels[i]);
							rtLevelTypeMap.put(levels[i].getId(), rt);
						}
					}
				}
				
				// read the element again
				ResourceTypeValue updated = findResourceTypeByKey(key);

				// The modified by may be null in which case the value will 
				// be blank / null in event
				updated.setUserName(modifiedBy);

				if (category.isDebug1On()) {	
					Object args[] = { updated };
					category.trace(70, args); 
				}
				// fire change events
				super.fireEventNotification(updated,
						"Update");
				return updated;

			} catch (Exception e) {
				// persistence rollback and throw an exception
				persistSession.rollback();	
				rollback(connw);
				rollback(connd);
				Object[] args = { detail, e.getMessage() };
				category.error(e);
				throw new UpdateException(category.error(71, args)); 
			} finally {
				close(connw);
				close(connd);
			}
		}
		category.warn(69); // changed attributes not supported by update op
		return detail;
	}

	/**
	 * Reads rtMap directly without loading it, so it expects populateRTCache to have run.
	 */
	private boolean doesObjectExist(EntityKey key) throws Exception {
		try {
			return rtMap.get(key) != null;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Removes the veto listener. A failure, such as a null session before phase two, is logged,
	 * and the proxy is dropped afterwards regardless.
	 */
	public synchronized void release() throws RemoteException {
		try {
			tcSession.removeVetoableDeleteListener(vetoProxy);
		} catch (Exception e) {
			category.error(e);
		}
		vetoProxy = null;
	}

	/**
	 * Closes the owning Statement, which under JDBC also closes the result set. A failure to get
	 * the statement is logged, and a null statement only logs warning 516.
	 */
	private void close(ResultSet rs) {
		if (rs == null)
			return;

		Statement stmt = null;
		try {
			stmt = rs.getStatement();
		} catch (SQLException e) {
			category.error(e);
			return;
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				category.error(e);
			}
		} else {
			category.warn(516);
		}
		stmt = null;
	}
	
	public String[] getProvisioningAgents(SecurityContext callerContext) throws RemoteException {
		// The caller's security context is not consulted.
		return PROVISIONING_AGENTS;
	}
	
	/**
	 * A null request gives error 513. Otherwise the processor runs with this session under the
	 * instance lock for its whole duration; Java monitors are reentrant, so any calls it makes
	 * back into synchronized methods on the same thread do not block.
	 */
	public synchronized ProvisioningStatus provision(
			ProvisioningRequest request, 
			SecurityContext securityContext) 
				throws ProvisionException, RemoteException {
		
		if (request == null) {
			throw new RemoteException(category.error(513)); // If the provisioning request is null.
		}
		
		TypeServiceProcessor processor = 
			new TypeServiceProcessor(request, this);
		return processor.process();
	}
	
	/**
	 * Reads every technology category in pages of 50 and keys them by category name, so a later
	 * category with the same name replaces an earlier one. Paging stops at the first empty page,
	 * and the iterator is released in finally.
	 */
	public Map<String, TechnologyCategoryValue> loadTechnologyCategories() throws Exception {
		QueryForAllTechnology query = new QueryForAllTechnology();
		HashMap<String, TechnologyCategoryValue> techCat = new HashMap<String, TechnologyCategoryValue>();
		EntityValueIterator iter = null;
		
		try {
			iter = tcSession.queryEntityValues(query, null);
			EntityValue[] mgrs = iter.getNext(50);
			do {
				TechnologyCategoryValue categoryEntity = null;
				for (int i = 0; i < mgrs.length; i++) {
					categoryEntity = (TechnologyCategoryValue) mgrs[i];	
					techCat.put(categoryEntity.getCategoryName(), categoryEntity);
				}
				
				mgrs = iter.getNext(50);
			} while (mgrs.length != 0);
			return techCat;
			
		} finally {
			release(iter);
		}
	}
	
	/**
	 * A missing name surfaces as the OMException raised by findResourceTypeByName.
	 */
	public synchronized EntityKey searchForResourceTypeKey(String rnlName) throws Exception {
		ResourceTypeValue rt = findResourceTypeByName(rnlName);
		return rt.getEntityKey();
	}
	
	/**
	 * A remote failure while releasing is ignored; setting iter to null changes only the local
	 * parameter.
	 */
	private void release(EntityValueIterator iter) {
		if (iter == null) return ;
		
		try {
			iter.release();
		} catch (RemoteException e) {
			// a failed release is ignored
		}
		iter = null;
	}

	/**
	 * Clears the existing maps in place, so maps handed out earlier also become empty, then
	 * reloads everything and fires Update once for each cached type. When the cache was never
	 * loaded, it only loads.
	 */
	public synchronized void rePopulateRTCache() throws OMException {
		if (rtMap != null) {
			rtCache = null;
			rtMap.clear();
			rtNameMap.clear();
			rtLevelMap.clear();
			rtLevelTypeMap.clear();
		}
		populateRTCache();
		Collection<ResourceTypeValue> rtValues = rtMap.values();
		Iterator<ResourceTypeValue> iter = rtValues.iterator();
		while (iter.hasNext()) {
			ResourceTypeValue rt = (ResourceTypeValue) iter.next();		
			super.fireEventNotification(rt, "Update");
		}
	}
	
	
	/**
	 * Not synchronized itself; the callers here are. It rebuilds all four maps from scratch, so a
	 * later type with the same label or rollup level id replaces an earlier one in the map.
	 */
	public void populateRTCache() throws OMException {
		GenericPoolConnection connw = null;
		GenericPoolConnection connd = null;
		
		try {
			Map<String, TechnologyCategoryValue> techCat = loadTechnologyCategories();
			// Reverses the category map to primary key to category name: a category named N whose
			// key is K gives K to N, which is passed to ResourceTypeApi.
			Map<String, String> techCatMap = new HashMap<String, String>();
			for (String key : techCat.keySet()) {
				TechnologyCategoryValue entity = (TechnologyCategoryValue) techCat.get(key);
				String pkuid = (String) entity.getEntityKey().getPrimaryKey();
				techCatMap.put(pkuid, key);
			}
			
			connw = getConnection();
			connd = getConnection();
			ResourceTypeApi rtApi = new ResourceTypeApi(this, persistSession, connw.getConnection(), connd.getConnection(), techCatMap);
			rtCache = rtApi.getResourceTypes();
			
			rtMap = new HashMap<EntityKey, ResourceTypeValue>();
			rtNameMap = new HashMap<String, ResourceTypeValue>();
			rtLevelMap = new HashMap<Integer, RollupLevel>();
			rtLevelTypeMap = new HashMap<Integer, ResourceTypeValue>();
			
			for (int i = 0; i < rtCache.length; i++) {
				rtMap.put(rtCache[i].getEntityKey(), rtCache[i]);
				rtNameMap.put(rtCache[i].getUserLabel(), rtCache[i]);
				RollupLevel[] levels = rtCache[i].extractRollupLevels();
				for (int j = 0; j < levels.length; j++) {
					rtLevelMap.put(levels[j].getId(), levels[j]);
					rtLevelTypeMap.put(levels[j].getId(), rtCache[i]);
				}
			}
			
		} catch (Exception pe) {
			category.error(pe);
			rollback(connw);
			rollback(connd);
			throw new OMException(pe.getMessage()); 
		} finally {
			close(connw);
			close(connd);
		}
	}
	
	/**
	 * This getter and the three below load the cache if needed and return the live map rather than
	 * a copy.
	 */
	public synchronized Map<Integer, ResourceTypeValue> getRollupTypeMap() throws OMException {
		if (rtCache == null) {
			populateRTCache();
		}
		return rtLevelTypeMap;
	}
	
	public synchronized Map<Integer, RollupLevel> getRollupLevelMap() throws OMException {
		if (rtCache == null) {
			populateRTCache();
		}
		return rtLevelMap;
	}
	
	public synchronized Map<EntityKey, ResourceTypeValue> getResourceTypeMap() throws OMException {
		if (rtCache == null) {
			populateRTCache();
		}
		return rtMap;
	}
	
	public synchronized Map<String, ResourceTypeValue> getResourceTypeNameMap() throws OMException {
		if (rtCache == null) {
			populateRTCache();
		}
		return rtNameMap;
	}
	
	/**
	 * Wraps the current cache array, loading it first if needed; a load failure is logged and
	 * rethrown as a RemoteException.
	 */
	public synchronized ResourceTypeResultIterator findAllResourceTypes() throws RemoteException {
		
		if (rtCache != null) {
			return new ResourceTypeResultIterator(rtCache);
		} else {
			try {
				populateRTCache();
				return new ResourceTypeResultIterator(rtCache);
			} catch (Exception e) {
				category.error(e);
				throw new RemoteException(e.getMessage());
			}
		}
	}
	
	/**
	 * Every connection comes from the write pool, including those used only to read.
	 */
	private GenericPoolConnection getConnection() throws PoolException {
	    PoolAccess pa = persistSession.getPool();
	    return (GenericPoolConnection) pa.getConnection(PoolType.write);
	}

	/**
	 * Returns the connection to the pool; a pool error is logged and not rethrown.
	 */
	private void close(GenericPoolConnection gpc) {
	    if (gpc == null) return;
	    PoolAccess pa = persistSession.getPool();
	    try {
	      pa.release(gpc);
	    } catch (PoolException pex) {
	    	category.error(pex);
	    }
	 }

	/**
	 * Null-safe and logs its own failures, so a failed rollback never replaces the exception the
	 * caller is about to throw.
	 */
	private void rollback(GenericPoolConnection connx) {
	    if (connx != null) {
	      try {
	    	  connx.rollback();
	      } catch (Exception ex) {
	    	  category.error(ex);
	      }
	    }
	 } 
}
