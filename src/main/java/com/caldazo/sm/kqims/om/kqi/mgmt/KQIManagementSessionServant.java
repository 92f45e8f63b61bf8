package com.caldazo.sm.kqims.om.kqi.mgmt;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.events.FlushableEventSink;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.BeanEntityBase;
import com.caldazo.om.support.common.EntityKeyBase;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.om.support.sessions.GenericManagementServer;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.sm.kqims.common.interfaces.KqiComputationParams;
import com.caldazo.sm.kqims.common.interfaces.KqiDiscriminatorList;
import com.caldazo.sm.kqims.common.support.KqiComputationParamsImpl;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIStatusEnum;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqi.events.KQIEventManagerFactoryImpl;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistenceManager;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistenceSession;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistent;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistentContainer;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistentDescriptor;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Management Session specific to KQI management of Local KQIs. One is instantiated per Remote
 * management request on Local KQIs.
 */
public final class KQIManagementSessionServant
        extends GenericManagementServer
        implements KQIManagementSessionRemote {

    /**
     * This separator is used to compose the key to read a KQI from cache.
     */
    private final static char KQI_RESOURCE_SEPARATOR = ':';

    private final String defaultUser = System.getProperty("user.name"); // default creator: the user running the server

    //the persistence session for making persistents
    private KQIPersistenceSession persistSession = null;
    // TODO: these 2 related things should be put in container instead
    private static ExtEventManagerFactory eventManagerFactory = null;
    private KQIFactory serverKqiFactory = null;
    //gives access to the cached KQI persistents
    private KQIPersistentContainer persistContainer = null;
    //used to build and precook the filters in setups of ever same fields
    private FilterBuilder filterBuilder = null;
    private FilterBuilder filterChecker = null;

    /**
     * Both bits together mark an active KQI; callers test that both are set, not just one of them.
     */
    private static final Integer VALID_KQI_STATUS =
            new Integer(KQIStatusEnum.CREATED.getIntValue()
                    | KQIStatusEnum.BEING_COMPUTED.getIntValue());

    /**
     * Active and inactive KQI caches, by model name then resource key.
     */
    private Map activeByModelResource = new HashMap();
    private Map inactiveByModelResource = new HashMap();

    /**
     * Passed to the event manager factory when the event sink is built; the one-argument
     * constructor uses true.
     */
    private final boolean initReceiver;

    /**
     * Constructor
     * @param serverFactory A specific KQIFactory to be used.
     * @throws RemoteException
     */

    public KQIManagementSessionServant(KQIFactory serverFactory)
            throws RemoteException {
        this(serverFactory, true);
    }

    public KQIManagementSessionServant(KQIFactory serverFactory,
                                       boolean initReceiver)
            throws RemoteException {
        super("KQI");
        this.initReceiver = initReceiver;
        this.serverKqiFactory = serverFactory;
        initialise();
    }

    /**
     * Build the infrastructure enabling actual DB dialog with the specific KQI model KQIValue types.
     * @see com.caldazo.om.common.EntityKey
     * @see com.caldazo.om.common.QueryValue
     */
    private void initialise()
            throws RemoteException {
        KQIPersistenceManager manager = null;
        try {
            // Called for its side effect: serverDN must be set before it is used to look up the
            // persistence manager.
            this.getServerDN();
            manager =
                    KQIPersistenceManager.getPersistenceManager(this.serverDN);
            manager.register(new KQIPersistentDescriptor(serverKqiFactory));
            persistSession = manager.getPersistenceSession();
            //@todo relation name constants
            persistContainer =
                    (KQIPersistentContainer)persistSession.getContainer("PKQI");
            //@todo pass the persistant type as param , not hardcoded
            filterBuilder =
                    new FilterSQLBuilder(manager.lookupRelation("PKQI"));
            // A second builder on the same relation, used only to test whether a client query
            // yields any filter text without touching filterBuilder.
            filterChecker =
                    new FilterSQLBuilder(manager.lookupRelation("PKQI"));
        } catch (Exception exception) {
            category.error(exception);
            // Only the message survives in the RemoteException; the full exception is logged
            // above.
            throw new RemoteException(exception.getMessage());
        }
    }

    /**
     * Create the remote proxy object to this Session.
     * @return The Session RMI Stub
     * @throws RemoteException - RMI remote failure
     * @throws OMIllegalStateException Fail to create a Remote session proxy.
     */
    public Session makeProxy()
            throws RemoteException, OMIllegalStateException {
        return new KQIManagementSessionProxyImpl(this);
    }

    /**
     * @returns null - not supported in Management Session
     */
    public EntityDescriptor getEntityDescriptor()
            throws OMIllegalStateException, RemoteException {
        return null;
    }

    /**
     * @returns null - not supported in Management Session
     */
    public EntityValue makeEntityValue()
            throws OMIllegalStateException, RemoteException {
        return null;
    }

    /**
     * @returns null - not supported in Management Session
     */
    public String[] getQueryTypes()
            throws OMIllegalStateException, RemoteException {
        return null;
    }

    /**
     * @returns null - not supported in Management Session
     */
    public QueryValue makeQueryValue(String type)
            throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        return null;
    }

    /**
     * @returns null - not supported in Management Session
     */
    public EntityKeyIterator queryEntityKeys(QueryValue query)
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        return null;
    }

    /**
     * Saves in DB the supplied KQI, traps duplicates and gathers all available info
     * into a KQI entity.
     * See the OMS API for the AppServer reference on this OM service API.<BR>
     * Note that we use the already existing entityValues with basic cloning of the value type object in
     * order to separate the KQI server side object from the one returned to the Clients,
     * whether they remotely access it or not.
     * The added benefit here is that this object instance holds the fully populated primary key.
     * @param value The KQI to be written in DB.
     * @return The object's EntityKey, which gives way to the Calculator module
     * @throws RemoteException - RMI remote failure or DB access failure
     * @throws CreateException The KQI already existed.
     * @throws OMIllegalStateException
     * @throws OMIllegalArgumentException Unsupported or incomplete KQIEntityValue.
     */
    public synchronized EntityKey createEntityByValue(EntityValue value)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, CreateException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        // The instanceof test already rejects null; non-KQI values fall through to the exception
        // at the end.
        if ((value != null) && (value instanceof KQIValue)) {
            KQIValue theKqi = (KQIValue)value;

            if (!theKqi.isPopulated("GI")) {
                theKqi.setGI("");
            }
            // Put the server ID.
            theKqi.setServerId(serverDN);

            // The creation date is overwritten on every call, even when the caller supplied one.
            theKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));
            if (!theKqi.isPopulated("STATUSINFO")) {
                theKqi.setStatusInfo(VALID_KQI_STATUS);
            }
            // KQI instances unicity means a unique (KQI_MODEL_NAME + KQI_RESOURCE_ID +
            // second resourceID breakdown) in database. KQI name mustn't be taken into account.
            // As a consequence, we have to do a search in the cache, as there is no PKUID key number
            // available at this stage in the process and as several KQIs with the same name may be created
            // by CALCULATOR for different RESOURCEs.
            Content content = (Content)value;
            KQIPersistent object = null;
            String modelName = (String)theKqi.getModelName();
            try {
                // The first duplicate check goes through the persistence layer by primary key; the
                // second check below uses the in-memory caches by model and resource, which
                // catches KQIs that have a different name for the same resource.
                object = (KQIPersistent)persistSession.findByPK("PKQI", content);
            } catch (Exception exception) {
                category.error(exception);
                Object[] array = {exception.getMessage()};
                throw new RemoteException(category.error(35, array));
            }
            if (object != null) {
                Object[] array = {modelName,
                                 content.get("NAME")};
                throw new CreateException(category.error(36, array));
            }

            // Warning: the KQIs parameters are not taken into account in the unique key (see above).
            // TODO: this last remark is to be reviewed.
            String resourceName = theKqi.getResourceName();
            ResourceKey breakdownRes = theKqi.extractBreakdownResKey();
            // Always null, so getKQIFromAttributes matches on model, resource name and breakdown
            // resource alone.
            HashMap kqiParams = null;
            KQIValue tempKqi =
                    this.getKQIFromAttributes(modelName, resourceName,
                                              breakdownRes, kqiParams, false);
            // If the KQI is already registered in cache, we have to check whether it
            // is inactive, in which case we simply reactivate it.
            if (null != tempKqi) {
                Integer statusInfo = tempKqi.getStatusInfo();
                // DEACTIVATED is tested as a bit flag, so a status carrying other bits besides
                // DEACTIVATED still counts as inactive.
                if ((statusInfo.intValue() & KQIStatusEnum.DEACTIVATED.
                     getIntValue()) == KQIStatusEnum.DEACTIVATED.getIntValue()) {
                    // Change the KQI state to reactivate it.
                    try {
                        tempKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));
                        tempKqi.setStatusInfo(VALID_KQI_STATUS);
                        // Notification is suppressed here because a Create event is fired just
                        // below; passing true would send both an Update and a Create for the same
                        // reactivation.
                        this.changeEntityByValue(tempKqi, false);
                        // Activate the KQI in the KQI cache so that the Management Sessions
                        // can reference it.
                        this.reactivateKqiByResourceName(modelName, resourceName, breakdownRes);
                        KQIKey key = (KQIKey)tempKqi.getEntityKey();
                        // The key is read before cloning so the returned key belongs to the cached
                        // instance, while clients receive a separate copy through the event.
                        tempKqi = (KQIValue)((EntityValue)tempKqi).clone();
                        // Broadcast the new KQI creation.
                        this.fireEventForClients(tempKqi, "Create");
                        return key;
                    } catch (UpdateException ex) {
                        category.error(ex);
                        // The update of the KQI to reactivate it has failed,
                        // we shouldn't do anything else than throwing the create exception below...
                    } catch (ObjectNotFoundException ex) {
                        category.error(ex);
                        // The update of the KQI to reactivate it has failed,
                        // we shouldn't do anything else than throwing the create exception below...
                    }
                }
                // Reached when the cached KQI is active, or when reactivating it failed; either
                // way the call ends in a CreateException for the duplicate model/resource pair.
                Object[] array =
                        {modelName,
                        ((KQIValue)value).getResourceId() + ", resource name="
                        + ((KQIValue)value).getResourceName()};
                throw new CreateException(category.error(55, array));
            }

            // Create a KQIEntity that we'll write in DB.
            try {
                // TODO: The BKUId created should be a readable name, as shell
                // users have to know how to access the new KQI.
                object = (KQIPersistent)persistSession.create("PKQI",
                        serverKqiFactory.makeServerKQIContent(content));
                // Save happens before the key is built, because the BKUID used as primary key is
                // only known once the persistent exists.
                persistSession.save();
                // Create the entity key.
                KQIKey key = new KQIKey();
                key.setServerDN(serverDN);
                key.setPrimaryKey((String)object.getBKUID());
                value = object.getEntityValue();
                // Give the now populated EntityValue the known EntityKey.
                value.setEntityKey((EntityKeyBase)key);
                // Register the KQI in the KQI cache so that the Management Sessions
                // can reference it.
                this.registerKqiByResourceName((KQIValue)value, true);

                // Debugging trace
                if (category.isDebug2On()) {
                    category.
                            debug2("Created new KQI for model=" + modelName +
                                   ", resource = " +
                                   ((KQIValue)value).getResourceName() +
                                   ", resourceId = " +
                                   ((KQIValue)value).getResourceId() +
                                   ((breakdownRes == null) ?
                                    "." :
                                    ", breakdown resource id = " +
                                    breakdownRes.marshal()));
                }

                // Send the event, with a clone object model to avoid remote entity consistency hazards...
                value = (KQIValue)((EntityValue)value).clone();
                this.fireEventForClients((KQIValue)value, "Create");
                return key;
            } catch (Exception exception) {
                // The rollback also covers a failure after save, such as in key setup or event
                // firing, although by then the row has already been saved.
                persistSession.rollback();
                Object[] array =
                        {content, exception.getMessage()};
                throw new RemoteException(category.error(38, array));
            }

        }
        // Reached for a null value or any value that is not a KQIValue.
        throw new OMIllegalArgumentException(category.error(75));
    }

    /**
     * Retrieves whole KQI descriptor from DB according to the provided input key.
     *
     * @param key the KQI key, which is supplied by the GUI when the user
     * selects a DB-provided kqi entity.
     * @return the KQIValue which is sent to the GUI.
     */
    public synchronized EntityValue getEntityValueByKey(EntityKey key,
            String[] attributeNames)
            throws RemoteException, OMIllegalStateException,
            ObjectNotFoundException, OMIllegalArgumentException {

        try {
            Persistent persistent =
                    persistSession.findByPK("PKQI",
                                            (Object)key.getPrimaryKey());
            KQIValue value = ((KQIPersistent)persistent).getEntityValue();
            value.setEntityKey(key);
            return value;
        } catch (Exception exception) {
            Object[] array = {exception.getMessage()};
            throw new RemoteException(category.error(40, array));
        }
    }

    /**
     * The KQI query filter mechanism is built on the query capabilities of the persistence layer,
     * which provide a full (SQL oriented) toolkit of filters on KQIEntityValues attributes.
     * The query capability is requested from a generic interface implemented by Criteria value types.
     *
     * @param query the KQI-criteria object, which is serialised from the GUI to the Server
     * @return an iterator over the filtered KQIs.
     */
    public synchronized EntityValueIterator queryEntityValues(QueryValue query,
            String[] attributeNames)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException {
        if (query == null) {
            throw new RemoteException(category.error(39));
        }
        try {
            FilterExpression expression = null;
            //TODO move to init and put proper resourceKey in
            // WARNING: resetting the shared filter builder is not safe under concurrent threads.
            // This must be fixed by using as many local filters and checkers as there are threads.
            // Initialisation of the builder total reset
            filterBuilder.filter();
            //now filter by server id
            filterBuilder.field("SERVERID");
            filterBuilder.equal(this.serverDN);

            // Check whether the client query produces any filter at all.
            FilterExpression dummyExpression;
            // We init the filterChecker so that we can ask questions to it.
            filterChecker.filter();
            dummyExpression =
                    ((QueryFilterFactory)query).getFilterExpression(filterChecker);
            String clientFilter = dummyExpression.format();

            // and() is only appended when the client filter is non-blank, otherwise the expression
            // would end with a dangling AND after the SERVERID term.
            if ((clientFilter != null) && (clientFilter.trim().length() > 0)) {
                filterBuilder.and();
                //get the filter expression from client query
                expression =
                        ((QueryFilterFactory)query).getFilterExpression(filterBuilder);
            } else {
                expression = filterBuilder.end();
            }
            if (category.isDebug4On()) {
                category.debug4("KQI server '" +
                                this.serverDN +
                                "' is running the query:" +
                                expression.format());
            }
            //execute the query
            Collection collection =
                    persistSession.find("PKQI", expression);
            if (category.isDebug4On()) {
                category.debug4("KQI server '" +
                                this.serverDN +
                                "': number of returned rows:" +
                                collection.size());
            }
            //from collection create entity array
            EntityValue[] array = new EntityValue[collection.size()];
            KQIPersistent object = null;
            Iterator iterator = collection.iterator();
            int index = 0;
            KQIKey key = null;
            EntityValue value = null;
            while (iterator.hasNext()) {
                object = (KQIPersistent)iterator.next();
                key = new KQIKey();
                key.setPrimaryKey((String)object.getBKUID());
                key.setServerDN(this.serverDN);
                value = object.getEntityValue();
                value.setEntityKey(key);
                array[index++] = value;
            }
            // Every returned value gets a fresh key for this server, so callers can pass it
            // straight back to getEntityValueByKey or setEntityByValue.
            return new EntityValueIteratorImpl(array);
        } catch (Exception exception) {
            category.error(exception);
            Object[] array = {exception.getMessage()};
            throw new RemoteException(category.error(41, array));
        }
    }

    /**
     * Intentionally empty: callers must use deleteEntityByValue, which keeps the row and moves the
     * KQI to the inactive cache.
     */
    public synchronized void removeEntityByKey(EntityKey key)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        // Removal is not performed by this session.
    }

    public synchronized void setEntityByValue(EntityValue entityValue)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, UpdateException,
            ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        this.changeEntityByValue(entityValue, true);
    }

    public synchronized void changeCachedAttributesValues(EntityValue entityValue)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, UpdateException,
            ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        this.changeCachedEntityByValue(entityValue, false);
    }

    /**
     * "Deletes" a given KQI object from the server: the KQI is updated and moved to the
     * inactive cache, it is not removed from the DB.
     */
    public synchronized void deleteEntityByValue(EntityValue entityValue)
            throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException,
            UpdateException, ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        if ((entityValue != null) && (entityValue instanceof KQIValue)) {
            // The KQI may not destroyed immediately, as it might have undesired
            // side-effects: if a Catalogue and AM refresh arrives simultaneously,
            // the KQI may get reinserted in DB from them seconds after
            // a calculator process has counted on the destruction to proceed.
            // => So we only mark the KQI transitionally.
            KQIValue theValue = (KQIValue)entityValue;
            // Notification is on, so clients get an Update event carrying the caller's changes,
            // typically the deactivated status, before the cache entry is moved.
            this.changeEntityByValue(theValue, true);

            // Moves the cache entry from active to inactive; if it is not in the active map,
            // nothing moves.
            this.deactivateKqiByResourceName(theValue.getModelName(),
                                             theValue.getResourceName(),
                                             theValue.extractBreakdownResKey());
            // No Delete event is sent to the clients; they only react to creation events.
        }
    }

    /**
     * Put the supplied KQI dictionary entities into the KQI catalog cache, under a separate key for each resource.
     * 1/ The objects are not checked with the DB to ensure perfect consistency, otherwise the cache would become
     * useless.
     * 2/ This cache doesn't get written back to DB. It is only a temporary read-only image cache.
     */
    public synchronized void registerKQIEntities(EntityValue[] EntityValues) {
        // A null array throws NullPointerException; null elements are skipped, and a failure on
        // one entry is logged without stopping the rest.
        for (int i = 0; i < EntityValues.length; i++) {
            try {
                KQIValue value = (KQIValue)EntityValues[i];
                if (null != value) {
                    // Check whether it is active.
                    if ((value.getStatusInfo().intValue() &
                         VALID_KQI_STATUS.intValue()) ==
                        VALID_KQI_STATUS.intValue()) {
                        this.registerKqiByResourceName(value, true);
                    } else {
                        this.registerKqiByResourceName(value, false);
                    }
                    if (category.isDebug4On()) {
                        category.debug4("KQI Cache reloaded object with key=" +
                                        ((EntityKeyBase)value.getEntityKey()).
                                        marshal());
                    }
                }
            } catch (OMIllegalStateException ex) {
                category.error(ex);
            }
        }
    }

    /**
     * Return the whole local KQI catalog contents as a collection of KQIValue objects.
     * This is to be used by the dynamic AM lookup to calculate dynamic methods.
     */
    public synchronized Collection getAllKQIs() {
        // Reads the persistence container's cache, not the active and inactive maps of this class,
        // so the two views can differ.
        Map allKqisMap = this.persistContainer.getCachedPersistents();
        if (null != allKqisMap) {
            KQIPersistent kqiPersistent = null;
            Collection result = new ArrayList(allKqisMap.size());
            Iterator iter = allKqisMap.values().iterator();
            while (iter.hasNext()) {
                kqiPersistent = (KQIPersistent)iter.next();
                if (null != kqiPersistent) {
                    result.add(kqiPersistent.getEntityValue());
                }
            }
            return result;
        }
        // Null, not an empty collection, when the container has no cached map.
        return null;
    }

    /**
     * Return the local KQI catalog contents (only the active KQIs if requested) as a collection
     * of KQIValue objects.
     * This is to be used by the dynamic AM lookup to calculate dynamic methods.
     */
    public synchronized Collection getAllKQIs(boolean activeOnly) {
        Map allKqisMap = this.persistContainer.getCachedPersistents();
        if (null != allKqisMap) {
            KQIPersistent kqiPersistent = null;
            Collection result = new ArrayList(allKqisMap.size());
            Iterator iter = allKqisMap.values().iterator();
            while (iter.hasNext()) {
                kqiPersistent = (KQIPersistent)iter.next();
                if (null != kqiPersistent) {
                    if (false == activeOnly
                        || (kqiPersistent.getEntityValue().getStatusInfo().
                                     intValue() &
                            VALID_KQI_STATUS.
                            intValue()) == VALID_KQI_STATUS.intValue()) {
                        result.add(kqiPersistent.getEntityValue());
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Return all active (and inactive if specified) KQIs for a given KQI model.
     */
    public synchronized Collection getAllKQIsForModel(String modelName,
            boolean activeOnly) {
        // An empty list is returned instead of null when nothing matches, unlike getAllKQIs.
        int nbKqiResult = 0;
        Map inactiveKqisForModel = null;
        Map activeKqisForModel =
                (Map)this.activeByModelResource.get(modelName);
        if (activeKqisForModel != null) {
            nbKqiResult += activeKqisForModel.size();
        }
        if (!activeOnly) {
            inactiveKqisForModel =
                    (Map)this.inactiveByModelResource.get(modelName);
            if (inactiveKqisForModel != null) {
                nbKqiResult += inactiveKqisForModel.size();
            }
        }
        if (nbKqiResult == 0) {
            return new ArrayList();
        }
        Collection result = new ArrayList(nbKqiResult);
        if (activeKqisForModel != null) {
            Iterator iter = activeKqisForModel.values().iterator();
            while (iter.hasNext()) {
                result.add(iter.next());
            }
        }
        if (inactiveKqisForModel != null) {
            Iterator iter = inactiveKqisForModel.values().iterator();
            while (iter.hasNext()) {
                result.add(iter.next());
            }
        }
        return result;
    }

    /**
     * Returns the registered instance for the given KQI defined by the aforementioned attributes.
     * This is to be used by the KQI function so that the Servant can register this KQI for later reference.
     * Returns null if none previously registered.
     * Only the cache is searched, not the DB.
     */
    public synchronized KQIValue getKQIFromAttributes(String kqiModel,
            String resourceName, ResourceKey breakdownRes, Map kqiParams,
            boolean activeOnly) {
        // A null model or resource name always yields null without a lookup.
        if ((kqiModel != null) && (resourceName != null)) {
            KQIValue theKqi = null;
            boolean isKqiActive = false;
            String theBreakdownResource = null;
            if (breakdownRes != null) {
                try {
                    // On a marshal failure the breakdown part is left null, so the lookup falls
                    // back to the key with the resource name alone.
                    theBreakdownResource = breakdownRes.marshal();
                } catch (Exception e) {
                } ;
            }
            String lookupKey = this.getResourceMapKey(resourceName,
                    theBreakdownResource);
            Map activeKqisForModel =
                    (Map)this.activeByModelResource.get(kqiModel);
            if (activeKqisForModel != null) {
                theKqi = (KQIValue)activeKqisForModel.get(lookupKey);
                if (theKqi != null) {
                    isKqiActive = true;
                }
            }
            // The active map is searched first; the inactive map is only searched when activeOnly
            // is false and nothing active was found.
            if ((theKqi == null) && !activeOnly) {
                Map inactiveKqisForModel =
                        (Map)this.inactiveByModelResource.get(kqiModel);
                if (inactiveKqisForModel != null) {
                    theKqi = (KQIValue)inactiveKqisForModel.get(lookupKey);
                }
            }
            if (theKqi != null) {
                if (category.isDebug4On()) {
                    category.debug4("getKQIFromAttributes() found a match for:" +
                                    kqiModel + "," + resourceName +
                                    "," + breakdownRes + "," + kqiParams +
                                    ", ACTIVE=" + isKqiActive);
                }
                // Both branches return the same value, so kqiParams currently has no effect on the
                // match.
                if (kqiParams == null) {
                    return theKqi;
                }
                return theKqi; //@todo make deep comparison of parameters.
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Return the whole local KQI catalog key as a Collection of EntityKeys.
     */
    public synchronized Collection getAllKQIsKeys(boolean activeOnly) {
        Map allKqisMap = this.persistContainer.getCachedPersistents();
        if (null != allKqisMap) {
            String pkUid = null;
            KQIKey someKey = null;
            boolean okToAdd = false;
            Collection result = new ArrayList(allKqisMap.size());
            Iterator iter = allKqisMap.keySet().iterator();
            while (iter.hasNext()) {
                okToAdd = true;
                pkUid = (String)iter.next();
                if (null != pkUid) {
                    someKey = new KQIKey();
                    try {
                        someKey.setPrimaryKey(pkUid);
                        someKey.setServerDN(this.serverDN);
                        // okToAdd is always true at this point; keys that throw in setPrimaryKey
                        // or setServerDN are silently skipped.
                        if (true == okToAdd) {
                            result.add(someKey);
                        }
                    } catch (OMIllegalArgumentException ex) {
                    } catch (OMIllegalStateException ex) {
                    }
                }
            }
            return result;
        }
        // Only reached when allKqisMap is null, so this branch never returns and the method
        // returns null.
        if (null != allKqisMap) {
            return allKqisMap.keySet();
        }
        return null;
    }

    /**
     * Indicates the end of the KQI events notification sequence.
     */
    public final void flushKQIsNotifications() {
        try {
            FlushableEventSink eventSink =
                    (FlushableEventSink)getEventSink(entityType);
            if (null != eventSink) {
                eventSink.flushEvents();
            }
        } catch (OMIllegalStateException ex) {
        } catch (ObjectNotFoundException ex) {
        }
    }

    /**
     * Just call Persistence manager's flush on session
     */
    public synchronized final void flushKQIs() {
        if (category.isDebug3On()) {
            // The guard tests debug level 3 while the message is logged at level 4.
            category.debug4("KQIManagementSessionServant: flushing KQIs");
        }
        if (persistSession != null) {
            try {
                persistSession.flushBatchedTransactions();
            } catch (Exception ex) {
                category.error(ex);
            }
        }
    }

    public synchronized EntityKey getCreatedOrNewEntityByValue(EntityValue
            value)
            throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, CreateException,
            com.caldazo.om.exceptions.UnsupportedOperationException {
        if ((value != null) && (value instanceof KQIValue)) {
            KQIValue theKqi = (KQIValue)value;
            // Put the server ID.
            theKqi.setServerId(serverDN);

            // Unlike createEntityByValue, the creation date is set before GI; the order does not
            // matter since both only fill fields on theKqi.
            theKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));
            if (!theKqi.isPopulated("GI")) {
                theKqi.setGI("");
            }

            if (!theKqi.isPopulated("STATUSINFO")) {
                theKqi.setStatusInfo(VALID_KQI_STATUS);
            }
            // KQI instances unicity means a unique (KQI_MODEL_NAME + KQI_RESOURCE_ID +
            // second resourceID breakdown) in database. KQI name mustn't be taken into account.
            // As a consequence, we have to do a search in the cache, as there is no PKUID key number
            // available at this stage in the process and as several KQIs with the same name may be created
            // by CALCULATOR for different RESOURCEs.
            Content content = (Content)value;
            KQIPersistent object = null;
            String modelName = (String)theKqi.getModelName();
            try {
                object = (KQIPersistent)persistSession.findByPK("PKQI", content);
            } catch (Exception exception) {
                category.error(exception);
                Object[] array = {exception.getMessage()};
                throw new RemoteException(category.error(35, array));
            }
            if (object != null) {
                Object[] array = {modelName,
                                 content.get("NAME")};
                throw new CreateException(category.error(36, array));
            }

            // Warning: the KQIs parameters are not taken into account in the unique key (see above).
            // TODO: this last remark is to be reviewed.
            ResourceKey breakdownRes = theKqi.extractBreakdownResKey();

            String resourceName = theKqi.getResourceName();

            // We don't put the JobIdentifier from theKqi, as it shouldn't matter.
            HashMap kqiParams = null;
            KQIValue tempKqi =
                    this.getKQIFromAttributes(modelName, resourceName,
                                              breakdownRes, kqiParams, false);
            // If the KQI is already registered in cache, we have to check whether it
            // is inactive, in which case we simply reactivate it.
            if (null != tempKqi) {
                Integer statusInfo = tempKqi.getStatusInfo();
                if ((statusInfo.intValue() & KQIStatusEnum.DEACTIVATED.
                     getIntValue()) == KQIStatusEnum.DEACTIVATED.getIntValue()) {
                    // Change the KQI state to reactivate it.
                    try {
                        tempKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));
                        tempKqi.setStatusInfo(VALID_KQI_STATUS);
                        this.changeEntityByValue(tempKqi, false);
                        // Activate the KQI in the KQI cache so that the Management Sessions
                        // can reference it.
                        this.reactivateKqiByResourceName(modelName, resourceName, breakdownRes);
                    } catch (UpdateException ex) {
                        category.error(ex);
                        // The update of the KQI to reactivate it has failed,
                        // we shouldn't do anything else than returning the KQI as it is below...
                    } catch (ObjectNotFoundException ex) {
                        category.error(ex);
                        // The update of the KQI to reactivate it has failed,
                        // we shouldn't do anything else than returning the KQI as it is below...
                    }
                }
                if (category.isDebug4On()) {
                    category.debug4("getCreatedOrNewEntityByValue() returned following key:" +
                                    tempKqi.getEntityKey());
                }
                // No Create event is sent for a reactivated KQI here, unlike createEntityByValue.
                return (KQIKey)tempKqi.getEntityKey();
            }

            // Create a KQIEntity that we'll write in DB.
            try {
                // TODO: The BKUId created should be a readable name, as shell
                // users have to know how to access the new KQI.
                object = (KQIPersistent)persistSession.create("PKQI",
                        serverKqiFactory.makeServerKQIContent(content));
                persistSession.save();
                // Create the entity key.
                KQIKey key = new KQIKey();
                key.setServerDN(serverDN);
                key.setPrimaryKey((String)object.getBKUID());
                value = object.getEntityValue();
                // Give the now populated EntityValue the known EntityKey.
                value.setEntityKey((EntityKeyBase)key);
                // Register the KQI in the KQI cache so that the Management Sessions
                // can reference it.
                this.registerKqiByResourceName((KQIValue)value, true);

                // Debugging trace
                if (category.isDebug2On()) {
                    category.
                            debug2("(getOrCreate) created new KQI for model=" +
                                   modelName +
                                   ", resource = " +
                                   ((KQIValue)value).getResourceName() +
                                   ", resourceId = " +
                                   ((KQIValue)value).getResourceId() +
                                   ((breakdownRes == null) ?
                                    "." :
                                    ", breakdown resource id = " +
                                    breakdownRes.marshal()));
                }

                // Send the event, with a clone object model to avoid remote entity consistency hazards...
                value = (KQIValue)((EntityValue)value).clone();
                this.fireEventForClients((KQIValue)value, "Create");
                return key;
            } catch (Exception exception) {
                persistSession.rollback();
                Object[] array =
                        {content, exception.getMessage()};
                throw new RemoteException(category.error(38, array));
            }

        }
        // Reached for a null value or any value that is not a KQIValue.
        throw new OMIllegalArgumentException(category.error(75));
    }

    // ------------------------------------------------------------
    // Subsidiary methods, for lookup:
    // ------------------------------------------------------------

    /**
     * Called when the calculator wants to access a KQI that is required. If the KQI object is already known, it is
     * returned, to avoid unnecessary DB access.
     * This way locally created KQIs will be localized here, as they are always created through this method who
     * caches them.
     * TODO: There is a lock collision by which this block will serialize demands from different threads to create or
     * return the same KQI. We should make sure we don't lock uselessly, otherwise the whole lookup will be dramatically
     * slowed down.
     */
    public synchronized KQIValue getOrCreateLocalKqi(String kqiModelName,
            String resourceName, ResourceKey resource,
            ResourceKey breakdownResource, String gi, String name,
            Map kqiAddInfo) {
        KQIPersistent persistObject = null;
        // The cache is searched before the arguments are checked, so null model or resource name
        // simply miss the cache and reach the check below.
        KQIValue tempKqi =
                this.getKQIFromAttributes(kqiModelName, resourceName,
                                          breakdownResource, kqiAddInfo, false);
        if (tempKqi != null) {
            // If the KQI is already registered in cache, we have to check whether it
            // is inactive, in which case we reactivate it.
            Integer statusInfo = null;
            statusInfo = tempKqi.getStatusInfo();
            if ((statusInfo.intValue() & KQIStatusEnum.DEACTIVATED.
                 getIntValue()) == KQIStatusEnum.DEACTIVATED.getIntValue()) {
                // Change the KQI state to reactivate it.
                try {
                    tempKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));
                    tempKqi.setStatusInfo(VALID_KQI_STATUS);
                    this.changeEntityByValue(tempKqi, false);
                    // Activate the KQI in the KQI cache so that the Management Sessions
                    // can reference it.
                    this.reactivateKqiByResourceName(kqiModelName, resourceName,
                            breakdownResource);
                } catch (Exception ex) {
                    category.error(ex);
                    // The update of the KQI to reactivate it has failed,
                    // we shouldn't do anything else than returning the KQI as it is below...
                }
            }
            if (category.isDebug4On()) {
                try {
                    category.debug4("getOrCreateLocalKqi() returned following existing KQI:" +
                                    tempKqi.getEntityKey());
                } catch (Exception ex) {
                } ;
            }
            return tempKqi;
        }
        if ((kqiModelName != null) && (resourceName != null)) {
            // The creation is serialized here, as many Server-side local KQI clients may
            // create the same KQI.
            try {
                // The whole create runs while holding the servant lock, so two threads asking for
                // the same model and resource cannot both miss the cache and create two rows.
                tempKqi = (KQIValue)serverKqiFactory.makeEntityValue();

                setupKqiValueContent(tempKqi, kqiModelName, resourceName,
                                     resource, breakdownResource, gi, name,
                                     kqiAddInfo);
                tempKqi.setServerId(this.serverDN);
                tempKqi.setCreationDate(new Timestamp(System.currentTimeMillis()));

                // The KQI is written to DB right away, so that subsequent lookups find it
                // without re-creating it.
                persistObject =
                        (KQIPersistent)persistSession.create("PKQI",
                        (Content)tempKqi);
                persistSession.save();
                // Create the entity key.
                KQIKey key = new KQIKey();
                key.setServerDN(serverDN);

                key.setPrimaryKey((String)persistObject.getBKUID());

                tempKqi = persistObject.getEntityValue();
                // Give the now populated EntityValue the known EntityKey.
                tempKqi.setEntityKey((EntityKeyBase)key);

                // Register the KQI in the KQI cache so that the Management Sessions
                // can reference it.
                this.registerKqiByResourceName(tempKqi, true);

                // Debugging trace
                if (category.isDebug2On()) {
                    category.
                            debug2("(getOrCreateLocalKqi) created new KQI for model=" +
                                   kqiModelName + ", resource = " +
                                   tempKqi.getResourceName() +
                                   ", resourceId = " +
                                   tempKqi.getResourceId() +
                                   ((breakdownResource == null) ?
                                    "." :
                                    ", breakdown resource id = " +
                                    breakdownResource.marshal()));
                }

                KQIValue clonedKqi = (KQIValue)((EntityValue)tempKqi).clone();
                // Send the event, with a clone object model to avoid remote entity consistency hazards...
                this.fireEventForClients(clonedKqi, "Create");

            } catch (Exception exception) {
                // On failure the error is logged but not thrown; the caller receives null, not the
                // unsaved KQI.
                persistSession.rollback();
                Object[] array =
                        {(Content)tempKqi, exception.getMessage()};
                category.error(38, array);
                tempKqi = null;
            }
            return tempKqi;
        }
        // Only reached on a cache miss with a null model or resource name.
        throw new RuntimeException(
                "Invalid parameters supplied for KQI creation:" +
                kqiModelName + "," + resourceName);
    }

    protected EventSink getEventSink(String entityType)
            throws OMIllegalStateException, ObjectNotFoundException {
        // The factory is static and lazily created without static synchronization, so it is shared
        // by every servant in the JVM.
        if (eventManagerFactory == null) {
            eventManagerFactory = new KQIEventManagerFactoryImpl();
        }
        try {
            EventManager eventManager =
                    eventManagerFactory.getEventManager(entityType, true,
                    initReceiver);
            return eventManager.getEventSink();
        } catch (OMIllegalArgumentException exception) {
            Object[] array = {entityType};
            throw new OMIllegalStateException(category.error(42, array, exception));
        }
    }

    protected CTLogger getTraceAccess() {
        return LoggingManager.getLogger(getClass());
    }

    // ===========================================================================
    // === SUPPORTING METHODS ====================================================
    // ===========================================================================

    /**
     * Change the KQI description in the cache as well as in the persistence system
     * @param entityValue the EntityValue to be joined as a modification of the former one.
     * @throws RemoteException
     * @throws OMIllegalStateException
     * @throws OMIllegalArgumentException
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     */
    private final void changeEntityByValue(EntityValue entityValue,
                                           boolean sendNotification)
            throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException,
            UpdateException, ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {

        if (null == entityValue) {
            // The sendNotification flag lets internal callers that fire their own Create event
            // avoid a duplicate Update.
            throw new OMIllegalArgumentException(
                    "Invalid entity value supplied to set method");
        }

        boolean commitSetAction = false;

        KQIValue serverValueType;
        KQIPersistent persistent = null;
        KQIValue value;
        try {
            EntityKey key = entityValue.getEntityKey();
            persistent =
                    (KQIPersistent)persistSession.findByPK("PKQI",
                                                           (Object)key.
                    getPrimaryKey());
            // findByPK returning null is turned into UpdateException rather than
            // ObjectNotFoundException.
            if (persistent == null) {
                throw new UpdateException(
                        "Unable to update value type: object not found");
            }
            serverValueType = persistent.getEntityValue();
            // Identity comparison, not equals(): when the caller passes the very instance the
            // persistent already holds, its changes are already in that cached object, so no
            // modify or save is issued and no lock is taken.
            if (serverValueType != entityValue) {
                try {
                    persistent.modify(persistSession.getLock(),
                                      (Content)entityValue);
                } catch (PersistenceException e) {
                    persistSession.release();
                    throw e;
                }
                commitSetAction = true;
            } else {
                if (category.isDebug4On()) {
                    category.
                            debug4("No need to commit KQI entity to DB. Changed attributes are transient...");
                }
            }
            // The clone is taken from the server-side value after the modify, so the Update event
            // carries the stored state rather than the caller's object.
            value = (KQIValue)((EntityValue)serverValueType).clone();
        } catch (PersistenceException pe) {
            throw new UpdateException(pe.getMessage());
        }

        if (commitSetAction) {
            try {
                persistSession.save();
            } catch (TransactionException e) {
                category.error(e);
                throw new UpdateException(
                        "Failed to commit the modification of the KQI entity value: " +
                        e.getMessage());
            } catch (PersistenceException e) {
                category.error(e);
                throw new UpdateException(
                        "Failed to commit the modification of the KQI entity value: " +
                        e.getMessage());
            } finally {
                // The lock acquired by getLock() in modify is released whether save succeeds or
                // fails; it is only taken when commitSetAction is true, which is why release sits
                // inside that branch.
                persistSession.release();
            }
        }
        // persistent is non-null by this point, because a null value throws above; the check only
        // guards the event.
        if (sendNotification && persistent != null) {
            this.fireEventForClients((KQIValue)value, "Update");
        }
    }

    /**
     * Change the KQI description in the persistence system, always committing the supplied value.
     * @param entityValue the EntityValue to be joined as a modification of the former one.
     * @throws RemoteException
     * @throws OMIllegalStateException
     * @throws OMIllegalArgumentException
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     */
    private final void changeCachedEntityByValue(EntityValue entityValue,
            boolean sendNotification)
            throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException,
            UpdateException, ObjectNotFoundException,
            com.caldazo.om.exceptions.UnsupportedOperationException {

        if (null == entityValue) {
            throw new OMIllegalArgumentException(
                    "Invalid entity value supplied to set method");
        }

        boolean commitSetAction = false;

        KQIValue serverValueType;
        KQIPersistent persistent = null;
        KQIValue value;
        try {
            EntityKey key = entityValue.getEntityKey();
            persistent =
                    (KQIPersistent)persistSession.findByPK("PKQI",
                                                           (Object)key.
                    getPrimaryKey());
            if (persistent == null) {
                throw new UpdateException(
                        "Unable to update value type: object not found");
            }
            serverValueType = persistent.getEntityValue();
            if (category.isDebug4On()) {
                category.debug4("Commiting changed KQI entity to DB");
            }
            // Unlike changeEntityByValue, the modify and save always run, even when the caller
            // passes the very instance held by the persistent.
            try {
                persistent.modify(persistSession.getLock(), (Content)entityValue);
            } catch (PersistenceException e) {
                persistSession.release();
                throw e;
            }
            commitSetAction = true;
            value = (KQIValue)((EntityValue)serverValueType).clone();
        } catch (PersistenceException pe) {
            throw new UpdateException(pe.getMessage());
        }

        if (commitSetAction) {
            try {
                persistSession.save();
            } catch (TransactionException e) {
                category.error(e);
                throw new UpdateException(
                        "Failed to commit the modification of the KQI entity value: " +
                        e.getMessage());
            } catch (PersistenceException e) {
                category.error(e);
                throw new UpdateException(
                        "Failed to commit the modification of the KQI entity value: " +
                        e.getMessage());
            } finally {
                persistSession.release();
            }
        }
        if (sendNotification && persistent != null) {
            this.fireEventForClients((KQIValue)value, "Update");
        }
    }

    /**
     * This routine must be called whenever a change takes effect, so that the event notification policy used on the
     * Server (One event, different streams as selected by SM subscribers) can be applied.
     */
    public final synchronized void fireEventForClients(KQIValue value,
            String eventType) {
        //send the event to event sink with the given type
        this.fireEventNotification(value, eventType);
    }

    /**
     * Cache KQI values by resource id (+secondary resource breakdown too, if applies) so that it is more easily looked up.
     * Note: no deep copy is made!
     */
    private final void registerKqiByResourceName(KQIValue entityValue,
            boolean isKqiActive) {
        if (entityValue != null) {
            String modelName = entityValue.getModelName();
            String mainResName = entityValue.getResourceName();
            // getBreakdownResKey() is used here, while the lookups marshal the ResourceKey; both
            // must give the same string or cached KQIs will not be found.
            String breakDownResKey = entityValue.getBreakdownResKey();
            String resourceName =
                    getResourceMapKey(mainResName, breakDownResKey);
            // Registration does not remove the key from the other state map, so a value registered
            // as active may still remain in the inactive map.
            Map mapToRegister = isKqiActive ? activeByModelResource :
                                inactiveByModelResource;
            Map modelMap = (Map)mapToRegister.get(modelName);
            if (modelMap == null) {
                // TODO: It is better to have several MAP at this level than one single big...
                modelMap = new HashMap(400);
                mapToRegister.put(modelName, modelMap);
            }
            // The remove before put has the same effect as the put alone on a HashMap.
            modelMap.remove(resourceName);
            modelMap.put(resourceName, entityValue);
        }
    }

    /**
     * Deactivate a KQI by model and resource.
     * @param modelName
     * @param resourceName
     * @param breakdownRes
     */
    private final void deactivateKqiByResourceName(String modelName,
            String resourceName, ResourceKey breakdownRes) {
        this.swapKqiCacheByResource(modelName, resourceName, breakdownRes,
                                    this.activeByModelResource,
                                    this.inactiveByModelResource);
    }

    /**
     * Reactivate a KQI by model and resource.
     * @param modelName
     * @param resourceName
     * @param breakdownRes
     */
    private final void reactivateKqiByResourceName(String modelName,
            String resourceName, ResourceKey breakdownRes) {
        this.swapKqiCacheByResource(modelName, resourceName, breakdownRes,
                                    inactiveByModelResource,
                                    activeByModelResource);
    }

    /**
     * If found in source Map, let's move the KQI entry to the target map.
     * @param modelName
     * @param resourceDiscriminator
     * @param breakdownRes
     * @param fromModelsMap
     * @param toModelsMap
     */
    private final void swapKqiCacheByResource(String modelName,
                                              String resourceDiscriminator,
                                              ResourceKey breakdownRes,
                                              Map fromModelsMap,
                                              Map toModelsMap) {
        String theBreakdownResource = null;
        if (breakdownRes != null) {
            try {
                theBreakdownResource = breakdownRes.marshal();
            } catch (Exception e) {
            } ;
        }
        String resourceKey = this.getResourceMapKey(resourceDiscriminator,
                theBreakdownResource);
        // An empty or null model or resource key leaves both maps unchanged.
        if ((modelName != null) && (resourceKey != null)
            && (modelName.length() > 0) && (resourceKey.length() > 0)) {
            Map sourceModelMap = (Map)fromModelsMap.get(modelName);
            Map targetModelMap = (Map)toModelsMap.get(modelName);
            // The target model map is created even if nothing is moved, so an empty map may be
            // left behind.
            if (targetModelMap == null) {
                // TODO: It is better to have several MAP at this level than one single big...
                targetModelMap = new HashMap(400);
                toModelsMap.put(modelName, targetModelMap);
            }
            if (sourceModelMap != null) {
                // Any stale target entry is removed before the source entry is checked, so a
                // missing source entry still clears the target.
                targetModelMap.remove(resourceKey);
                KQIValue entityValue =
                        (KQIValue)sourceModelMap.get(resourceKey);
                if (entityValue != null) {
                    targetModelMap.put(resourceKey, entityValue);
                    sourceModelMap.remove(resourceKey);
                }
            }
        }
    }

    /**
     * Calls the simple setup methods
     * @param kqi
     * @param kqiClass
     * @param resourceName
     * @param resource
     * @param breakdownResource
     * @param gi
     * @param name
     * @param kqiParams
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public final void setupKqiValueContent(KQIValue kqi, String kqiClass,
                                           String resourceName,
                                           ResourceKey resource,
                                           ResourceKey breakdownResource,
                                           String gi, String name, Map kqiParams)
            throws OMIllegalArgumentException, OMIllegalStateException {

        // At least one of resourceName or resource must be given with the model; a null gi or name
        // is replaced with defaults.
        if (null == kqiClass || (null == resourceName && null == resource)) {
            throw new OMIllegalArgumentException(
                    "Null argument supplied to KQI value type: " + "model = " +
                    kqiClass + ", resource name = " + resourceName +
                    ", resource key = " + resource);
        }

        //initialize those not setup in kqiValue
        String creator = defaultUser;
        kqi.setModelName(kqiClass);
        // Set the standard base attributes...
        kqi.setStatusInfo(new Integer(KQIStatusEnum.CREATED.getIntValue()
                                      | KQIStatusEnum.BEING_COMPUTED.
                                      getIntValue()));
        // Called right after setting the status, before the remaining attributes are filled in.
        kqi.prepareForNonUpdate();
        // Initialize the grid identifier.
        if (null != gi) {
            kqi.setGI(gi);
        } else {
            kqi.setGI("");
        }

        if (null != resource) {
            kqi.storeResourceKey(resource);
        }
        if (null != breakdownResource) {
            kqi.storeBreakdownResKey(breakdownResource);
        }
        if (null != resourceName) {
            kqi.setResourceName(resourceName);
        } else {
            kqi.setResourceName("");
        }

        // Put a KQI name built from model and resource, truncated to the column length
        if (null != name) {
            kqi.setName(name);
        } else {
            String kqiName =
                    kqiClass + KQI_RESOURCE_SEPARATOR + resourceName;
            // The name is cut to at most 127 characters: with a 200-character model:resource
            // string, substring(0, 127) keeps the first 127; a 40-character string is kept whole.
            kqi.setName(kqiName.substring(0,
                    (kqiName.length() >= 128) ?
                    128
                    - 1 : kqiName.length()));
        }

        //Add main KQI parameters to entity
        if (null != kqiParams) {
            // The parameters encoded here are a freshly built, empty KqiComputationParamsImpl;
            // nothing from kqiParams is copied into it.
            KqiComputationParams info = new KqiComputationParamsImpl();
            // Now ready for encoding
            try {
                kqi.setComputationParams(((BeanEntityBase)kqi).
                                         encodeComplexAttributeValue(info));
            } catch (ClassCastException e) {
                category.error(e);
            }

            //set description if defined
            String description =
                    (String)kqiParams.get("DESCRIPTION");
            if (description != null) {
                kqi.setDescription(description);
            }
            // An absent or empty CREATOR entry falls back to the user who runs the server.
            creator = (String)kqiParams.get("CREATOR");
            if (null == creator || creator.length() == 0) {
                creator = defaultUser;
            }
            KqiDiscriminatorList componentKqisList =
                    (KqiDiscriminatorList)kqiParams.
                    get(KQIConstants.COMPONENT_KQIS_ID);
            if (null != componentKqisList) {
                kqi.setComponentKqis(((BeanEntityBase)kqi).
                                     encodeComplexAttributeValue(componentKqisList));
            }
        }
        // Set the creator.
        kqi.setCreator(creator);
    }

    /**
     * This small utility method consistently returns a map entry key coming from a given resource and a given breakdown
     * resource. The same pair of entries will be given the same value.
     */
    private final String getResourceMapKey(String resName,
                                           String breakDownResKey) {
        // A null resource name gives a null key, which callers treat as no match; with a breakdown
        // the key is name:breakdown, e.g. "cellA" and "B1" give "cellA:B1".
        if (null != resName) {
            if (null != breakDownResKey) {
                StringBuffer buffer = new StringBuffer(resName);
                buffer.append(KQI_RESOURCE_SEPARATOR);
                buffer.append(breakDownResKey);
                return buffer.toString();
            }
            return resName;
        }
        return null;
    }

}
