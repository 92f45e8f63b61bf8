package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.kqims.om.kqi.events.KQIEventSessionServant;
import com.caldazo.sm.kqims.om.kqi.mgmt.KQIManagementSession;
import com.caldazo.sm.kqims.om.kqi.mgmt.KQIManagementSessionServant;
import com.caldazo.sm.kqims.om.kqi.mgmt.KQISnapshotEventSink;
import com.caldazo.sm.kqims.om.kqi.query.QueryAllForServerDN;
import com.caldazo.sm.rm.dom.resource.ResourceKey;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Description : Defines a class acting as the "user" interface for the KQIs management
 * on the server side. Provides functions for creating and deleting KQI objects.<br>
 */
public final class KQIManager implements KQISnapshotEventSink {

	/**
	 * Batch size of the reload operation.
	 */
	private static int KQI_RELOAD_BATCH_SIZE = 1000; // 1000 by default

	/**
	 * Pre-computed constant : should attributes be checked for data type?
	 */
	private static final boolean CHECK_ATTRIBUTE_DATA_TYPE = true;

	/**
	 * Singleton instance of this singleton class.
	 */
	private static KQIManager instance = null;

	/**
	 * Defines the category of messages issued for this object.
	 */
	private CTLogger category = null;

	/**
	 * Local reference to the session registry, part of the <I>Common Object management Environment (COME)</I>.
	 */
	private SessionRegistry sessionRegistry = null;

	/**
	 * The management session servant created and registered for this group entity.
	 */
	private KQIManagementSessionServant kqiMgmtSessionServant = null;

	/**
	 * The event session servant created and registered for this group entity.
	 */
	private KQIEventSessionServant kqiEventSessionServant = null;

	/**
	 * The management session used by this group manager to interact with the Common Object Management Environment (e.g.
	 * to call U|CQ|D operations for KQI objects).
	 */
	private KQIManagementSession clientManagementSession = null;

	/**
	 * The factory that must be used by the KQI manager for the convenient equipment. This factory provides methods
	 * required for KQI computation and is extended as necessary from equipment to equipment.
	 */
	private KQIFactory serverKqiFactory = null;

	/**
	 * Should this manager register a kqi change receiver?
	 */
	private final boolean initReceiver;

	/**
	 * KQIManager default constructor, using a default KQI factory.
	 */
	private KQIManager() {
		super();

		// Initialize the category handler for messages to be issued by this object.
		category = LoggingManager.getLogger(this.getClass());

		// Initialize the factory used by this instance
		serverKqiFactory = new KQIFactory();
		this.initReceiver = false;
	}

	/**
	 * KQIManager constructor using a provided KQI factory.
	 * 
	 * @param serverFactory
	 *            The factory to be associated with this KQI manager - obviously specific to the equipment to be managed.
	 * @param initReceiver
	 *            Should this manager register a kqi change receiver?
	 */
	private KQIManager(KQIFactory serverFactory, boolean initReceiver) {
		super();

		// Initialize the category handler for messages to be issued by this object.
		category = LoggingManager.getLogger(this.getClass());

		// Initialize the factory to be used by this instance.
		serverKqiFactory = serverFactory;

		// Should this manager register a kqi change receiver?
		this.initReceiver = initReceiver;
	}

	/**
	 * Builds and returns a KQI value object completed from the attributes data passed as parameter; this function is
	 * called by operations attempting to persist KQIs attributes... and also by those only publishing snapshot values.
	 * 
	 * @param kqi
	 *            The KQI key of the KQI whose attributes to be set.
	 * @param attributeList
	 *            The list of KQI attribute for KQI values.
	 * @param update
	 *            Passed to {@link KQIValue#prepareForUpdate} if true; passed to {@link KQIValue#prepareForNonUpdate} if
	 *            false.
	 * @return The KQI value instance, completed with the parameterized data.
	 * @throws KQIException
	 *             If one of the conversion and setting attributes fails; In the case of invalid parameters, will
	 *             <B>not</B> be thrown.
	 */
	private KQIValue getValueFromKQIAttributes(KQIKey kqi, Map attributeList, boolean update) throws KQIException {
		// Check if this manager is properly initialized
		if (clientManagementSession == null || kqiMgmtSessionServant == null) {
			// Both sessions are set only by initialise(); until then, or after shutdown() clears
			// the client session, every attribute map is ignored and null is returned instead of
			// an exception.
			return null;
		}
		// An empty or null map yields null rather than a value with no attributes, so callers
		// publish or persist nothing in that case.
		if (kqi == null || attributeList == null || attributeList.isEmpty()) {
			return null;
		}

		// Retrieve the KQI value for the entity and populate it with the parameterized data.
		Object attrValue = null;
		KQIValue kqiValueType = null;
		try {
			// Get the KQI's entity value.
			kqiValueType = getKQIFromKey(kqi);
			if (kqiValueType == null) {
				throw new KQIException("Unable to locate KQI information for key=" + kqi);
			}
			// Make sure it is properly set up again!
			kqiValueType.setEntityKey(kqi);
			if (update) {
				kqiValueType.prepareForUpdate();
			} else {
				kqiValueType.prepareForNonUpdate();
			}
		} catch (OMIllegalStateException ex) {
			throw new KQIException(ex);
		} catch (OMIllegalArgumentException ex) {
			throw new KQIException(ex);
		}

		// Set all attributes defined in the input map(s).
		Number kValue = null;
		// VALUE, WEIGHT and TIMEZONE are cast without the instanceof check used for the other
		// attributes, so a wrong type there raises ClassCastException, not KQIException.
		kValue = (Number) attributeList.get(KQIConstants.VALUE_ID);
		if (kValue != null) {
			kqiValueType.setValue(kValue);
		}
		attrValue = attributeList.get(KQIConstants.ACCURACY_ID);
		if (attrValue != null) {
			// CHECK_ATTRIBUTE_DATA_TYPE is a constant true, so each checked attribute of the wrong
			// type always throws KQIException before any later attribute in this method is set.
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof Float)) {
				throw new KQIException("Invalid data type supplied for attribute ACCURACY: expecting Float, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setAccuracy(((Float) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.WEIGHT_ID);
		if (attrValue != null) {
			kqiValueType.setWeight((Double) attrValue);
		}
		attrValue = attributeList.get(KQIConstants.START_TIME_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof Date)) {
				throw new KQIException("Invalid data type supplied for attribute STARTTIME: expecting Date, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setStartTime(((Date) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.END_TIME_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof Date)) {
				throw new KQIException("Invalid data type supplied for attribute ENDTIME: expecting Date, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setEndTime(((Date) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.SLM_COMPUTE_TIME_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof Date)) {
				throw new KQIException("Invalid data type supplied for attribute SLMCOMPUTETIME: expecting Date, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setSlmComputeTime(((Date) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.BATCH_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof String)) {
				throw new KQIException("Invalid data type supplied for attribute BATCH: expecting String, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setBatch(((String) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.COMPUTATION_INFO_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof String)) {
				throw new KQIException("Invalid data type supplied for attribute COMPUTATIONINFO: expecting String, found " + attrValue.getClass().getName());
			}
			kqiValueType.setComputationInfo(((String) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.ADD_INFO_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof String)) {
				throw new KQIException("Invalid data type supplied for attribute ADDITIONALINFO: expecting String, found " + attrValue.getClass().getName());
			}
			kqiValueType.setAdditionalInfo(((String) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.SNAPSHOT_KEY_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof String)) {
				throw new KQIException("Invalid data type supplied for attribute SNAPSHOTKEY: expecting String, found " + attrValue.getClass().getName());
			}
			kqiValueType.setSnapshotKey(((String) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.GI_ID);
		if (attrValue != null) {
			if (CHECK_ATTRIBUTE_DATA_TYPE && !(attrValue instanceof String)) {
				throw new KQIException("Invalid data type supplied for attribute GI: expecting String, found "
						+ attrValue.getClass().getName());
			}
			kqiValueType.setGI(((String) attrValue));
		}
		attrValue = attributeList.get(KQIConstants.TIMEZONE_ID);
		if (attrValue != null) {
			kqiValueType.setTimezone(((Integer) attrValue));
		}

		// All attributes were set properly, return the value reference.
		return kqiValueType;
	}

	/**
	 * Sugar function for publishing the sets of attributes <B>without persisting</B> these attributes in the database.
	 * Operation only used to inform stakeholders that the KQI was updated (this operation may be called periodically
	 * for example, to generate regular snapshots of the values).
	 * 
	 * @param kqi
	 *            The key of the KQI whose attributes values are to be published.
	 * @param attributeList
	 *            The map of current attributes values.
	 * @throws KQIException
	 *             If an error occurs while registering the parameterized values.
	 */
	public final void publishKQIAttributes(KQIKey kqi, Map attributeList) throws KQIException {
		// The debug message is built in its own try so that a failing marshal() is only logged and
		// never stops the publish.
		if (category.isDebug4On()) {
			try {
				category.debug4("Publishing (locally) new snapshot attributes of KQI:" + kqi.marshal());
			} catch (Exception ex) {
				category.error(ex);
			}
		}

		// Retrieve the KQI value for the entity and make update, preparing the
		// update operation.
		KQIValue kqiValue = getValueFromKQIAttributes(kqi, attributeList, true);
		// Nothing is sent to the database here; the value only goes out as an "Update" event to
		// the clients.
		if (null != kqiValue && kqiMgmtSessionServant != null) {
			// Publish the update to the clients.
			kqiMgmtSessionServant.fireEventForClients(kqiValue, "Update");
		}
	}

	/**
	 * Publishes directly a KQI through the kqims channel
	 * 
	 * @param kqiValue
	 *            the KQI value to publish
	 * @param eventType
	 *            the type of the event
	 */
	public final void sendKqiNotification(KQIValue kqiValue, String eventType) {
		if (null != kqiValue && kqiMgmtSessionServant != null) {
			kqiMgmtSessionServant.fireEventForClients(kqiValue, eventType);
		}
	}

	/**
	 * Method for persisting a set of updated KQI attributes in the KQI database.
	 * 
	 * @param kqi
	 *            The key of the KQI whose attributes are to be persisted.
	 * @param attributeList
	 *            The map of attributes values to be persisted.
	 * @throws KQIException
	 *             If an error occurs while registering the value.
	 */
	public final void persistKQIAttributes(KQIKey kqi, Map attributeList) throws KQIException {
		try {
			if (category.isDebug4On()) {
				// kqi.marshal() runs inside the try, but its checked exceptions are not among the
				// caught ones, so a null kqi here fails with NullPointerException while debug4 is
				// on.
				category.debug4("Persisting updated attributes of KQI instance:" + kqi.marshal());
			}
			KQIValue kqiValue = getValueFromKQIAttributes(kqi, attributeList, false);
			if (null != kqiValue) {
				// Only the cached attribute values are changed through the client session; every
				// framework exception on this path is rethrown wrapped in KQIException.
				clientManagementSession.changeCachedAttributesValues(kqiValue);
			}
		} catch (com.caldazo.om.exceptions.UnsupportedOperationException ex) {
			throw new KQIException(ex);
		} catch (UpdateException ex) {
			throw new KQIException(ex);
		} catch (ObjectNotFoundException ex) {
			throw new KQIException(ex);
		} catch (OMIllegalArgumentException ex) {
			throw new KQIException(ex);
		} catch (OMIllegalStateException ex) {
			throw new KQIException(ex);
		} catch (RemoteException ex) {
			throw new KQIException(ex);
		}
	}

	/**
	 * Method for viewing and re-'instantiating' those KQI values from the database into the internal not persistent
	 * local cache.
	 * 
	 * @return The count of cached KQIs reloaded from the database (positive integer).
	 */
	public final int reload() {
		// The count is returned even when an exception stops the loop part way, so it reflects
		// only the batches registered before the failure.
		int nbObjects = 0;
		if (clientManagementSession != null && kqiMgmtSessionServant != null) {
			try {

				// Query the database entity values;
				// owner DN is server DN (for local reload only)
				QueryAllForServerDN query = (QueryAllForServerDN) clientManagementSession
						.makeQueryValue(QueryAllForServerDN.QUERYTYPE);
				// The query is limited to the server DN of the client session, so only this
				// server's KQIs are loaded into its cache.
				query.setServerDN(clientManagementSession.getServerDN());
				String[] array = { "MODELNAME", "RESOURCEID" };
				EntityValueIterator iterator = kqiMgmtSessionServant.queryEntityValues(query, array);

				EntityValue[] values = null;

				// Process the values (retrieve in batches sizes).
				do {
					// A batch shorter than KQI_RELOAD_BATCH_SIZE ends the loop; with 2500 rows the
					// batches are 1000, 1000 and 500. When the total is an exact multiple, one
					// extra call returns an empty batch, which is still passed to
					// registerKQIEntities.
					values = iterator.getNext(KQI_RELOAD_BATCH_SIZE);
					nbObjects += values.length;

					// Save in a batch of KQIs
					kqiMgmtSessionServant.registerKQIEntities(values);
				} while (values.length == KQI_RELOAD_BATCH_SIZE);

				if (category.isDebug1On()) {
					category.debug1(kqiMgmtSessionServant.getServerDN() + " KQI cache manager reloaded "
							+ nbObjects + " entity values from database.");
				}

				// Release the resources associated with this DB query.
				iterator.release();
			} catch (OMIllegalArgumentException ex) {
				category.error(ex);
			} catch (OMIllegalStateException ex) {
				category.error(ex);
			} catch (RemoteException ex) {
				category.error(ex);
			}

			// Return the number of entities retrieved from the database, processed in the cache.
			return nbObjects;
		} else {
			return 0;
		}
	}

	/**
	 * Method for creating a new KQI object managed by this KQI manager.
	 * 
	 * @param kqiModelName
	 *            The DN of the KQI model.
	 * @param resourceName
	 *            The name of the resource.
	 * @param resource
	 *            The reference to the resource on which the KQI is posted.
	 * @param breakdownRes
	 *            The reference of the breakdown key of the KQI: the resource or parameter by/for the KQI was applied.
	 * @param gi
	 *            The GI of the KQI (optional)
	 * @param name
	 *            The name of the KQI
	 * @param kqiAddInfo
	 *            Map of KQI additional attributes, if any (set of &lt;<i>attributeName</i>, <i>attributeValue</i>&gt;
	 *            pairs).
	 * @return The key of the created KQI entity object, or null on failure.
	 */
	public final KQIKey createKQI(String kqiModelName, String resourceName, ResourceKey resource,
			ResourceKey breakdownRes, String gi, String name, Map kqiAddInfo) {
		if (category.isDebug3On()) {
			category.debug3("Trying to create KQI object for model:" + kqiModelName + ", resourceKey = "
					+ resource + ", resourceName = " + resourceName);
		}
		// Create a new KQI entity instance, via the management session
		// template services.
		if (clientManagementSession != null && kqiMgmtSessionServant != null) {
			try {
				// Only the client session can make the empty entity value, but creation itself
				// goes through the servant, so both must be set.
				KQIValue theKqiContent = (KQIValue) clientManagementSession.makeEntityValue();

				// Check the KQI instantiation was done properly
				if (null == theKqiContent) {
					category.error(6);
					return null;
				}

				// Set the attributes relative to the kqi value.
				kqiMgmtSessionServant.setupKqiValueContent(theKqiContent, kqiModelName, resourceName,
						resource, breakdownRes, gi, name, kqiAddInfo);

				if (category.isDebug4On()) {
					category.debug4("KQI value content is populated:" + theKqiContent);
				}
				// createEntityByValue creates a new entity, whereas getExistingOrNewKQI below uses
				// getCreatedOrNewEntityByValue on an identically prepared value.
				KQIKey key = (KQIKey) kqiMgmtSessionServant.createEntityByValue(theKqiContent);
				return key;

			} catch (OMIllegalArgumentException ex) {
				category.error(ex);
			} catch (OMIllegalStateException ex) {
				category.error(ex);
			} catch (com.caldazo.om.exceptions.UnsupportedOperationException ex) {
				category.error(ex);
			} catch (CreateException ex) {
				category.error(ex);
			} catch (RemoteException ex) {
				category.error(ex);
			}
		}
		return null;
	}

	/**
	 * This method will get a record with the specified values in kqimodelname and resource from local cache or create a
	 * new one (same as createKQI() but cached)
	 * 
	 * @param kqiModelName
	 *            The DN of the KQI model.
	 * @param resourceName
	 *            The name of the resource.
	 * @param resource
	 *            The reference to the resource on which the KQI is posted.
	 * @param breakdownResource
	 *            The reference of the breakdown key of the KQI.
	 * @param gi
	 *            The GI of the KQI (optional)
	 * @param name
	 *            The name of the KQI
	 * @param kqiAddInfo
	 *            Map of KQI additional attributes, if any.
	 * @return The cached or newly created KQI value.
	 */
	public final KQIValue getOrCreateLocalKQI(String kqiModelName, String resourceName, ResourceKey resource,
			ResourceKey breakdownResource, String gi, String name, Map kqiAddInfo) {
		if (category.isDebug3On()) {
			category.debug3("Trying to get/create KQI local object for model:" + kqiModelName
					+ ", resourceKey = " + (resource == null ? "(null)" : resource.toString())
					+ ", resourceName = " + resourceName + ", gi = " + gi);
		}
		// Unlike the other accessors, this one has no null check on the servant and throws
		// NullPointerException before initialisation.
		return kqiMgmtSessionServant.getOrCreateLocalKqi(kqiModelName, resourceName, resource,
				breakdownResource, gi, name, kqiAddInfo);
	}

	/**
	 * This method acts exactly like createKQI() except that it uses
	 * KQIManagementSessionServant#getCreatedOrNewEntityByValue instead of
	 * KQIManagementSessionServant#createEntityByValue
	 * 
	 * @param kqiModelName
	 *            The DN of the KQI model.
	 * @param resourceName
	 *            The name of the resource.
	 * @param resource
	 *            The reference to the resource on which the KQI is posted.
	 * @param breakdownResource
	 *            The reference of the breakdown key of the KQI.
	 * @param gi
	 *            The GI of the KQI (optional)
	 * @param name
	 *            The name of the KQI
	 * @param kqiAddInfo
	 *            Map of KQI additional attributes, if any.
	 * @return The key of the existing or new KQI entity object, or null on failure.
	 */
	public final KQIKey getExistingOrNewKQI(String kqiModelName, String resourceName, ResourceKey resource,
			ResourceKey breakdownResource, String gi, String name, Map kqiAddInfo) {
		if (category.isDebug3On()) {
			category.debug3("Trying to get/create KQI object for model:" + kqiModelName + ", resourceKey = "
					+ (resource == null ? "(null)" : resource.toString()) + ", resourceName = " + resourceName
					+ ", gi = " + gi);
		}
		// Create a new KQI entity instance, via the management session
		// template services.
		if (clientManagementSession != null && kqiMgmtSessionServant != null) {
			try {
				KQIValue theKqiContent = (KQIValue) clientManagementSession.makeEntityValue();

				// Check the KQI instantiation was done properly
				if (null == theKqiContent) {
					category.error(6);
					return null;
				}

				// Set the attributes relative to the kqi value.
				kqiMgmtSessionServant.setupKqiValueContent(theKqiContent, kqiModelName, resourceName,
						resource, breakdownResource, gi, name, kqiAddInfo);

				if (category.isDebug4On()) {
					category.debug4("KQI value content is populated:" + theKqiContent);
				}
				KQIKey key = (KQIKey) kqiMgmtSessionServant.getCreatedOrNewEntityByValue(theKqiContent);
				return key;

			} catch (OMIllegalArgumentException ex) {
				category.error(ex);
			} catch (OMIllegalStateException ex) {
				category.error(ex);
			} catch (com.caldazo.om.exceptions.UnsupportedOperationException ex) {
				category.error(ex);
			} catch (CreateException ex) {
				category.error(ex);
			} catch (RemoteException ex) {
				category.error(ex);
			}
		}
		return null;
	}

	/**
	 * Returns the same key as getExistingOrNewKQI, then flushes every pending KQI through
	 * endBatchedKQIsTransaction, not just this one; the flush runs even when the key is null.
	 */
	public KQIKey getExistingOrCommitedKQI(String kqiModelName, String resourceName, ResourceKey resource,
			ResourceKey breakdownResource, String gi, String name, Map kqiAddInfo) {

		KQIKey key = getExistingOrNewKQI(kqiModelName, resourceName, resource, breakdownResource, gi, name,
				kqiAddInfo);
		// Commit object for immediate availability
		endBatchedKQIsTransaction();

		return key;
	}

	/**
	 * Method for retrieving a KQI from its key.
	 * 
	 * @param kqiKey
	 *            The KQI entity key of the KQI to be retrieved.
	 * @return The returned value object of the KQI entity.<br>
	 *         If null, then the key is probably invalid.
	 */
	public final KQIValue getKQIFromKey(KQIKey kqiKey) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		try {
			return (KQIValue) kqiMgmtSessionServant.getEntityValueByKey(kqiKey, null);
		} catch (OMIllegalStateException ex) {
			// Ignored: null is returned
		} catch (OMIllegalArgumentException ex) {
			// Ignored: null is returned
		} catch (ObjectNotFoundException ex) {
			// Ignored: null is returned
		} catch (RemoteException ex) {
			// Ignored: null is returned
		}
		return null;
	}

	/**
	 * Method for deleting a KQI from its key.
	 * 
	 * @param kqiKey
	 *            The KQI entity key of the KQI to be deleted.
	 */
	public final void deleteKQIFromKey(KQIKey kqiKey) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return;
		}
		try {
			KQIValue theKqi = (KQIValue) kqiMgmtSessionServant.getEntityValueByKey(kqiKey, null);
			if (null != theKqi) {
				// The status bits are changed before the delete, so the deleted value carries
				// DEACTIVATED with BEING_COMPUTED cleared.
				theKqi.prepareForNonUpdate();
				// Set the KQI status as deactivated, then delete the KQI value.
				Integer currentStatus = theKqi.getStatusInfo();
				// With no status set, the KQI is neither deactivated nor deleted, and no error is
				// reported.
				if (null != currentStatus) {
					// For example, status 3 (CREATED|BEING_COMPUTED) becomes (3 & ~2) | 4 = 5,
					// which is CREATED|DEACTIVATED.
					theKqi.setStatusInfo(new Integer(
							(currentStatus.intValue() & ~KQIStatusEnum.BEING_COMPUTED.getIntValue())
									| KQIStatusEnum.DEACTIVATED.getIntValue()));
					kqiMgmtSessionServant.deleteEntityByValue(theKqi);
				}
			}
		} catch (UpdateException ex) {
			category.error(ex);
		} catch (OMIllegalStateException ex) {
			category.error(ex);
		} catch (OMIllegalArgumentException ex) {
			category.error(ex);
		} catch (ObjectNotFoundException ex) {
			category.error(ex);
		} catch (RemoteException ex) {
			category.error(ex);
		} catch (com.caldazo.om.exceptions.UnsupportedOperationException ex) {
			category.error(ex);
		}
	}

	/**
	 * Method for retrieving a KQI from its attributes list.<br>
	 * The resource parameter is ignored.
	 *
	 * @see #getKQIFromAttributes(String, String, ResourceKey, Map, boolean)
	 */
	public final KQIValue getKQIFromAttributes(String kqiClass, String resourceName, ResourceKey resource,
			ResourceKey breakdownRes, Map kqiParams, boolean activeOnly) {
		// The resource argument is dropped; only the breakdown resource is used in the lookup.
		return getKQIFromAttributes(kqiClass, resourceName, breakdownRes, kqiParams, activeOnly);
	}

	public final KQIValue getKQIFromAttributes(String kqiClass, String resourceName, ResourceKey breakdownRes,
			Map kqiParams, boolean activeOnly) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		// Get the entity value and return its reference.
		return kqiMgmtSessionServant.getKQIFromAttributes(kqiClass, resourceName, breakdownRes, kqiParams,
				activeOnly);
	}

	/**
	 * Method for retrieving all KQI keys known in the database.
	 * 
	 * @param activeOnly
	 *            Keys of active KQIs only?
	 * @return The list of the existing KEYS (element type is {@link KQIKey})
	 */
	public final Collection getAllKQIKeys(boolean activeOnly) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIsKeys(activeOnly);
	}

	/**
	 * Method for retrieving all KQI values known in the database.
	 * 
	 * @param activeOnly
	 *            Values of active KQIs only?
	 * @return The list of existing values (element type is {@link KQIValue})
	 */
	public final Collection getAllKQIs(boolean activeOnly) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIs(activeOnly);
	}

	/**
	 * Method for retrieving all KQI values known in the database that relate to a given model name.
	 * 
	 * @param modelName
	 *            The name of the model.
	 * @param activeOnly
	 *            Should filter on the kqi status "DEACTIVATED" be performed?
	 * @return The list of existing values (element type is {@link KQIValue})
	 */
	public final Collection getAllKQIsForModel(String modelName, boolean activeOnly) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIsForModel(modelName, activeOnly);
	}

	/**
	 * Method for flushing all notifications to the event channel of all "pending" KQI modified states that has not been
	 * reported yet.
	 */
	public final void flushKQIsNotifications() {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return;
		}
		kqiMgmtSessionServant.flushKQIsNotifications();
	}

	/**
	 * Indicates the beginning of a sequence of KQI updates; only traces the call.
	 */
	public final synchronized void startBatchedKQIsTransaction() {
		if (category.isDebug3On()) {
			// The guard tests debug level 3 but logs at level 4.
			category.debug4("KQIManager: startBatchedKQIsTransaction...");
		}
	}

	/**
	 * Tells the KQI manager that the work sequence must be stopped, and flushes the KQIs.
	 */
	public final synchronized void endBatchedKQIsTransaction() {
		if (category.isDebug3On()) {
			category.debug4("KQIManager: endBatchedKQIsTransaction...");
		}
		// Flush all modifications.
		if (null != kqiMgmtSessionServant) {
			try {
				// Any exception from the flush is logged and swallowed, so callers never learn
				// that a flush failed.
				kqiMgmtSessionServant.flushKQIs();
			} catch (Exception ex) {
				category.error(ex);
			}
		}
	}

	/**
	 * KQIManager initializer method. Registers the session servants and reloads the cache; exits the process on
	 * failure.
	 */
	private void initialise() {
		try {
			// Get session registry reference
			sessionRegistry = SessionRegistryImpl.getSessionRegistry();
			category.debug1("Session registry successfully retrieved");
			// Create the management session servant and register it with the
			// session registry.
			kqiMgmtSessionServant = new KQIManagementSessionServant(serverKqiFactory, initReceiver);
			sessionRegistry.registerSession(kqiMgmtSessionServant);
			Object[] arrayParms = { kqiMgmtSessionServant.getServerDN() };
			category.trace(43, arrayParms);

			// Create the event session servant and register it with the common object management environment.
			kqiEventSessionServant = new KQIEventSessionServant();
			sessionRegistry.registerSession(kqiEventSessionServant);
			Object[] arrayEventParms = { kqiEventSessionServant.getServerDN() };
			category.trace(44, arrayEventParms);

			// Lookup the management session to be used for other operations.
			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			try {
				// A failed lookup is only logged; initialisation goes on with a null client
				// session, so reload and most create and persist calls become no-ops.
				Session session = locator.lookupSession("KQI", "Management", kqiEventSessionServant
						.getServerDN());
				clientManagementSession = (KQIManagementSession) session;
			} catch (ObjectNotFoundException ex) {
				category.error(ex);
			}

			// Reload the database entities in the local cache.
			reload();
			return;
		} catch (OMIllegalArgumentException ex) {
			category.error(ex);
		} catch (OMIllegalStateException ex) {
			category.error(ex);
		} catch (RemoteException ex) {
			category.error(ex);
		}
		// Initialization failed.
		category.fatal(62);
		// Any framework failure during initialisation ends the whole JVM with exit status 1.
		System.exit(1);

	}

	/**
	 * KQIManager termination method. Unregisters the session servants and resets the singleton.
	 */
	public static final void shutdown() {
		// getInstance() creates and initialises a new manager when none exists, so calling
		// shutdown() first builds one and then tears it down.
		if (null == getInstance()) {
			return;
		}
		try {
			// Remove the local copy of the management session
			instance.clientManagementSession = null;

			// Unregister the servants associated with this KQI Manager instance.
			if (getInstance().sessionRegistry != null) {
				if (getInstance().kqiMgmtSessionServant != null) {
					getInstance().sessionRegistry.unregisterSession(getInstance().kqiMgmtSessionServant);
				}
				if (getInstance().kqiEventSessionServant != null) {
					getInstance().sessionRegistry.unregisterSession(getInstance().kqiEventSessionServant);
				}
			}

			// Reset the singleton
			instance = null;
		} catch (OMIllegalArgumentException ex) {
			getInstance().category.error(ex);
		} catch (OMIllegalStateException ex) {
			getInstance().category.error(ex);
		}
	}

	/**
	 * Returns the singleton instance of this KQI manager class, creating it with a default factory if needed.
	 */
	public static final KQIManager getInstance() {
		// The check and creation are not synchronized, so concurrent first calls can build and
		// initialise more than one manager.
		if (instance == null) {
			instance = new KQIManager();
			instance.initialise();
		}
		return instance;
	}

	/**
	 * Returns the singleton instance of this KQI manager class. If the singleton instance does not exist at that time,
	 * it is created with the provided factory; if the singleton instance already exists, the provided KQI factory
	 * parameter will be ignored silently.
	 * 
	 * @param serverKqiFactory
	 *            The factory to be used for this operation, if it the first time the instanciation is performed.
	 */
	public static final KQIManager getInstance(KQIFactory serverKqiFactory) {
		return getInstance(serverKqiFactory, true);
	}

	/**
	 * Returns the singleton instance of this KQI manager class. If the singleton instance does not exist at that time,
	 * it is created with the provided factory; if the singleton instance already exists, the provided KQI factory
	 * parameter will be ignored silently.
	 *
	 * @param serverKqiFactory
	 *            The factory to be used for this operation, if it the first time the instanciation is performed.
	 * @param initReceiver
	 *            Should the manager register a kqi change receiver?
	 */
	public static final KQIManager getInstance(KQIFactory serverKqiFactory, boolean initReceiver) {

		// An instance that already exists is returned as is; the factory and initReceiver
		// arguments then have no effect.
		if (instance == null) {
			instance = new KQIManager(serverKqiFactory, initReceiver);
			instance.initialise();
		}
		return instance;
	}

	/**
	 * Method for retrieving all KQI keys known in the database (same as getAllKQIKeys(false)).
	 * 
	 * @return The list of existing keys.
	 */
	public final java.util.Collection getAllKQIKeys() {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIsKeys(false);
	}

	/**
	 * Method for retrieving all KQI values known in the database that relate to a given model name (same as
	 * getAllKQIsForModel(modelName, false)).
	 * 
	 * @param modelName
	 *            The name of the model.
	 * @return The list of existing values.
	 */
	public final Collection getAllKQIsForModel(String modelName) {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIsForModel(modelName, false);
	}

	/**
	 * Method for retrieving all KQI values known in the database (same as getAllKQIs(false)).
	 * 
	 * @return The list of existing values.
	 */
	public final java.util.Collection getAllKQIs() {
		// Delegates the request to the management session servant and managed
		// object database.
		if (null == kqiMgmtSessionServant) {
			return null;
		}
		return kqiMgmtSessionServant.getAllKQIs(false);
	}
}
