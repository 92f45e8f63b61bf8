/*
 * Exposes two kinds of KQI model, combined and simple, as a single remote management session. Each
 * kind has an EntityContext that pairs a value factory and descriptor with its own persistence
 * manager. Creates, reads, updates, removals and queries all find their context by entity type.
 * The servant keeps an in-memory set of model names and a set of categories that match the
 * database: both are loaded at construction and updated after each successful save. Every change
 * also clears a compressed snapshot used by getModelCache, and fires a Create, Update or Delete
 * event through an event sink that is looked up lazily. Creation, update, removal, the query
 * methods and the category methods are synchronized on the servant instance, so they never
 * interleave on these shared sets.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.VisitException;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityKeyIteratorImpl;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.common.EntityValueVersionManagerImpl;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiModelPersistenceManager;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiModelPersistenceSession;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiPersistentPeer;
import com.caldazo.sm.kqims.om.kqimodel.pdm.ManagedCombinedKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.pdm.ManagedKqiModel;
import com.caldazo.sm.kqims.om.kqimodel.pdm.ManagedSimpleKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.SimpleModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMDataSourceTypeQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KQIModelValueIterator;
import com.caldazo.sm.kqims.om.kqimodel.support.KQIModelWeightRules;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightRuleException;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extending UnicastRemoteObject exports each instance for remote calls in the superclass
 * constructor, before initialise runs its setup.
 */
public final class KqiModelMultiManagementSessionServant extends UnicastRemoteObject implements
		KqiModelMultiManagementSessionRemote {
	/**
	 * This logger is the field named category; it is separate from the model categories held in
	 * categorySet.
	 */
	private final AdapterLogger category = LoggingManager.getAdapterLogger(
			this.getClass(), "KqiModel");

	/**
	 * Returned as-is by both getQueryTypes overloads, so callers get this array itself; initialise
	 * fills it with two type names.
	 */
	protected String[] queryTypes = null;

	/**
	 * Maps a query type name to one prototype QueryValue; makeQueryValue hands that same instance
	 * to every caller rather than a new one.
	 */
	protected Map queryFactory = null;

	/**
	 * Holds one EntityContext per entity type: combined under ENTITYTYPES[0] and simple under
	 * ENTITYTYPES[1]. Every create, read, update, delete and query looks up its context here,
	 * using the entity type of the value, key or query.
	 */
	protected EntityContextMap ctxMap = null;

	/**
	 * Model names used to catch duplicates on create and to answer modelsExist; it is filled from
	 * the database at construction and changed only after saves succeed, or when a batch save
	 * fails.
	 */
	protected ModelNameSet modelNameSet = null;

	/**
	 * Known model categories. Creation checks the name and then adds it; removing the last model
	 * in a category may drop that category.
	 */
	protected CategorySet categorySet = null;

	/**
	 * Filled on first use by getEventSink; while it stays null no events are fired.
	 */
	protected EventSink eventSink = null;

	/**
	 * Cached from ServerDN on the first successful getServerDN call.
	 */
	protected String serverDN = null;

	/**
	 * Snapshot served by getModelCache; every create, update and removal sets it to null so the
	 * next request rebuilds it.
	 */
	private CompressedModelSet compressedData = null;

	/**
	 * Agent names reported by getProvisioningAgents; provision sends the first to the simple
	 * processor and anything else to the combined one.
	 */
	private static final String[] PROVISIONING_TYPES = {
			"simpleKQIModel", "combinedKQIModel" };

	/**
	 * Any failure to build a persistence context or the query tables surfaces from this
	 * constructor as a RemoteException.
	 */
	public KqiModelMultiManagementSessionServant() throws RemoteException {
		/* Constructor that creates the servant */
		initialise();
	}

	/**
	 * Order matters here: both contexts must be in ctxMap before updateModelNameSet walks them to
	 * load existing names and categories. An OMIllegalStateException from getServerDN inside
	 * either try block is caught by its catch (Exception) and rethrown as RemoteException.
	 */
	protected void initialise() throws RemoteException {

		if (category.isDebug4On())
			category.debug4("Initialise KQI Model OM Servant");

		// Create entity context map
		ctxMap = new EntityContextMap();
		modelNameSet = new ModelNameSet();
		categorySet = new CategorySet();

		// Create combined KQI Model entity context
		try {
			// The descriptor is registered with the combined persistence manager before the
			// context is added, so the context never holds an unregistered descriptor.
			GenericPersistentDescriptor descr = new ManagedCombinedKqiModelDescriptor();
			KqiModelPersistenceManager mgr = KqiModelPersistenceManager
					.getCombinedPersistenceManager(getServerDN());
			mgr.register(descr);
			ctxMap.addContext(new EntityContext(
					KqiModelMultiManagementSession.ENTITYTYPES[0],
					new CombinedKqiModelFactory(), descr, mgr));
		} catch (Exception e) {
			// Only the message is kept in the RemoteException; the original exception is logged
			// first so its stack trace is not lost.
			category.error(e);
			throw new RemoteException(e.getMessage());
		}

		// Create simple KQI Model entity context
		try {
			// Same setup as above, but for the simple model type under ENTITYTYPES[1], using the
			// simple persistence manager.
			GenericPersistentDescriptor descr = new ManagedSimpleKqiModelDescriptor();
			KqiModelPersistenceManager mgr = KqiModelPersistenceManager
					.getSimplePersistenceManager(getServerDN());
			mgr.register(descr);
			ctxMap.addContext(new EntityContext(
					KqiModelMultiManagementSession.ENTITYTYPES[1],
					new SimpleKqiModelFactory(), descr, mgr));
		} catch (Exception e) {
			category.error(e);
			throw new RemoteException(e.getMessage());
		}

		try {
			// Two query types are advertised, but only KMQueryValue gets a prototype in
			// queryFactory, so makeQueryValue rejects the data-source type.
			queryTypes = new String[2];
			queryTypes[0] = KMQueryValue.QUERYTYPE;
			queryTypes[1] = KMDataSourceTypeQueryValue.QUERYTYPE;

			queryFactory = new HashMap();
			queryFactory.put(KMQueryValue.QUERYTYPE, new KMQueryValue());
		} catch (Exception e) {
			category.error(e);
			throw new RemoteException(e.getMessage());
		}
		// Update modelNameSet
		updateModelNameSet();
	}

	/**
	 * When ServerDN returns null the field stays null and an exception is thrown, so each later
	 * call tries again rather than caching the failure.
	 */
	public String getServerDN() throws RemoteException,
			OMIllegalStateException {
		if (serverDN == null) {
			serverDN = ServerDN.getServerDN();
			if (null == serverDN) {
				OMIllegalStateException e = new OMIllegalStateException(
						"The KQI Management Session process was not initialised correctly.");
				category.error(e);
				throw e;
			}
		}
		return serverDN;
	}

	/**
	 * Creates one model and commits it straight away. Checks run in order: non-null value, KQI
	 * model value, non-null name, unused name, formula and weight rules for combined models, then
	 * category. After that it looks up the context, then creates and saves. Only a successful save
	 * updates the name and category sets, clears the snapshot and fires the event. Unlike the
	 * batch path, a name that is already in use is an error here: with "A" already known, creating
	 * "A" throws CreateException.
	 */
	public synchronized EntityKey createEntityByValue(EntityValue value)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, CreateException,
			UnsupportedOperationException {

		// No value specified
		if (null == value) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid null entity value");
			category.error(e);
			throw e;
		}

		// All values not from the kqi model table are not handled
		if (!(value instanceof KqiModelValue)) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"only KQI model values are supported");
			category.error(e);
			throw e;
		}

		//Checking if model name is null
		String modelName = ((KqiModelValue) value).getModelName();
		// The name must be non-null before the duplicate check, because modelNameSet is looked up
		// by this name.
		if (modelName == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid null model name");
			category.error(e);
			throw e;
		}
		//Check for duplicate model name; duplicates are not tolerated in creation
		if (modelNameSet.contains(modelName)) {
			// The duplicate is reported as CreateException, whereas createEntity in the batch path
			// returns null for the same case.
			CreateException e = new CreateException("Name " + modelName
					+ " already in use");
			category.error(e);
			throw e;
		}
		if (category.isDebug4On()) {
			category.debug4("Create model " + modelName);
		}
		
		//Perform weight validation
		if (value instanceof CombinedKqiModelValue) {
			// The formula is compiled first; a syntax or name error throws
			// OMIllegalStateException. The weight rules are then checked with this servant passed
			// in, and a WeightRuleException becomes a CreateException with the same message.
			CombinedComputation computation = ((CombinedKqiModelValue) value).extractComputation();
			validateFormula(computation);
			try {
				KQIModelWeightRules.checkRules(this, (CombinedKqiModelValue) value, computation);
			} catch (WeightRuleException e) {
				throw new CreateException(e.getMessage());
			}
		}
		//Check category existance
		String categoryName = ((KqiModelValue) value).getCategory();
		// This check runs before any persistence work, so anything it throws leaves the database
		// and both in-memory sets untouched.
		categorySet.checkCategoryName(categoryName);

		// Locate entity context
		EntityContext ctx = ctxMap.getContext(value.getEntityType());
		// A null context means the value's entity type is neither of the two registered in
		// initialise.
		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + value.getEntityType());
			category.error(e);
			throw e;
		}

		// Create, save and commit
		KqiModelPersistenceSession session = null;
		// Each context has its own persistence manager, so combined and simple models are saved
		// through separate sessions.
		KqiModelPersistenceManager mgr = ctx.getPersistenceManager();
		try {
			session = mgr.getSession();
		} catch (SessionException e) {
			category.error(e);
			throw new CreateException("Failed to create the entity value: "
					+ e.getMessage());
		}

		try {
			// Create and save happen together. On a persistence or transaction failure the session
			// is rolled back, and because the set updates come after this block, the name and
			// category sets stay unchanged.
			session.create(ctx.getPersistentName(), (Content) value);
			session.save();
		} catch (PersistenceException e) {
			session.rollback();
			category.error(e);
			throw new CreateException("Failed to create the entity value: "
					+ e.getMessage());
		} catch (TransactionException e) {
			session.rollback();
			category.error(e);
			throw new CreateException("Failed to create the entity value: "
					+ e.getMessage());
		}

		/* Add to the name set */
		modelNameSet.add(modelName);

		/* Add to the category set */
		categorySet.addCategory(categoryName);

		// Clear cache
		compressedData = null;

		// Broadcast create event
		KqiModelKey key = (KqiModelKey) ((KqiModelValue) value)
				.extractEntityKey(getServerDN());
		// The key is taken before the event is built, and it is returned whether or not an event
		// can be fired.
		EventSink sink = getEventSink();

		// Runs after the save, so the periodicity filled in from a to-date window type is present
		// on the value carried by the Create event.
		setWindowAttributes(value);
		// With no sink the method returns here, and no event is sent.
		if (sink == null)
			return key;
		// A failure to fire the event is only logged; the committed creation stands and the key is
		// still returned.
		try {
			Event genericEvent = new EventImpl();
			genericEvent.setEventTime(new java.util.Date());
			genericEvent.setEventType("Create");
			genericEvent.setServerDN(getServerDN());
			genericEvent.setEntityValue(value);
			category.debug4("Fire Create Event");
			sink.fireEvent("Create", genericEvent);
		} catch (Exception e) {
			category.error(e);
		}

		return key;
	}
	
	/**
	 * Compiles the formula to check its syntax and the names it uses. Each parameter is registered
	 * under three names. For example, parameters "a" and "b" register a, a.weight, a.w, b,
	 * b.weight and b.w, and these six are the names the formula can refer to. The weight formula,
	 * when present, is compiled against the same builder and so sees the same variables.
	 */
	protected void validateFormula(CombinedComputation computation) throws OMIllegalStateException {
		ArrayVariableBuilder builder = new ArrayVariableBuilder();
		
		ComputationParameter[] p = computation.getParameters();
		
		//Dummy handle for validating formula
		DoubleVariableHandle dh = new DoubleVariableHandle() {
			public Object getDouble() {
				return null;
			}

			public double getDoubleValue() {
				return 0;
			}

			public int getType() {
				return 2;
			}
		};
		
		//We use the same DoubleVariableHandle for everything as the formula validation only checks syntax
		//and validates names. The value given is of no importance in this case
		for (int i = 0; i < p.length; i++) {
			String name = p[i].getName();
			builder.addVariable(name, dh);
			builder.addVariable(name+".weight", dh);
			builder.addVariable(name+".w", dh);
		}
		
		try {
			// On a VisitException, traceCompilationError builds the message text using the logger,
			// and it is rethrown as OMIllegalStateException with a prefix.
			builder.generateCode(computation.getFormula());
		} catch (VisitException e) {
			if (category.isDebug1On())
				category.debug1("Problem compiling or instantiating computation");
			String msg = builder.traceCompilationError(category, computation.getFormula(), e);
			throw new OMIllegalStateException("Failed to compile formula - " + msg);
		}
		
		// A null weight formula ends validation after the main formula.
		if (computation.getWeightFormula() == null) return;
		try {
			builder.generateCode(computation.getWeightFormula());
		} catch (VisitException e) {
			if (category.isDebug1On())
				category.debug1("Problem compiling or instantiating computation (weight)");
			String msg = builder.traceCompilationError(category, computation.getWeightFormula(), e);
			throw new OMIllegalStateException("Failed to compile weight formula - " + msg);
		}
		
	}

	/**
	 * Runs in two phases. First, createEntity adds each value to its context's session and marks
	 * the context dirty, without saving. Then each dirty context is saved once. The returned keys
	 * line up with the input by index, and skipped duplicates leave null slots. For example, [A,
	 * A, B] yields [keyA, null, keyB], because the second A is found in modelNameSet after the
	 * first was added. Create events are sent only after every save succeeds.
	 */
	public synchronized EntityKey[] createEntityValues(EntityValue[] values)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, CreateException {

		// No values specified
		if (null == values) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid null entity value");
			category.error(e);
			throw e;
		}

		List entities = new ArrayList();

		int count = values.length;
		EntityKey[] keys = new EntityKey[count];
		for (int i = 0; i < count; i++) {

			// Returns null for a name that is already known, including one added earlier in this
			// same batch; the key slot then stays null.
			EntityValue entity = createEntity(values[i]);

			if (entity != null) {
				entities.add(entity);
				keys[i] = entity.getEntityKey();
			}

		}

		// Commit sessions
		Iterator iter = ctxMap.iterator();
		// Only contexts that received a new entity in this batch are saved.
		while (iter.hasNext()) {
			EntityContext ctx = (EntityContext) iter.next();
			if (ctx.isDirty()) {
				KqiModelPersistenceSession session = null;
				try {
					// The dirty flag is cleared before the save, so it is already false even if
					// the save below fails.
					ctx.setDirty(false);
					session = ctx.getPersistenceManager().getSession();
					session.save();
				} catch (PersistenceException e) {
					// On failure the context's session is rolled back and its batch names are
					// taken out of modelNameSet. A context saved earlier in this loop keeps its
					// entities and names.
					session.rollback();
					removeNames(entities, ctx);
					category.error(e);
					throw new CreateException(
							"Failed to create the entity value: "
									+ e.getMessage());
				} catch (TransactionException e) {
					session.rollback();
					removeNames(entities, ctx);
					category.error(e);
					throw new CreateException(
							"Failed to create the entity value: "
									+ e.getMessage());
				}
			}
		}
		// Clear cache
		compressedData = null;

		// Reached only after every dirty context has saved, so events are fired for committed
		// models only.
		sendCreateEvents(entities);

		return keys;
	}

	/**
	 * Fires a create event for each model entity that has been created as a
	 * part of the <code>createEntityValues()</code> method.
	 *
	 * @param entities
	 *            The list of entities that have been created
	 */
	private void sendCreateEvents(List entities) {
		// Without a sink no events are sent for the batch.
		EventSink sink = getEventSink();
		if (sink == null)
			return;

		// One timestamp is shared by all events in the batch.
		java.util.Date date = new java.util.Date();

		Iterator iter = entities.iterator();
		while (iter.hasNext()) {
			EntityValue value = (EntityValue) iter.next();
			// A failure on one event is logged and the loop moves on to the next entity.
			try {
				Event genericEvent = new EventImpl();
				genericEvent.setEventTime(date);
				genericEvent.setEventType("Create");
				genericEvent.setServerDN(getServerDN());
				genericEvent.setEntityValue(value);
				sink.fireEvent("Create", genericEvent);
			} catch (Exception e) {
				category.error(e);
			}
		}
	}

	/**
	 * Removes from the name set the names of the listed models that belong to the given context.
	 */
	private void removeNames(List entities, EntityContext ctx)
			throws OMIllegalStateException {
		// Compares each entity's context by reference with the context whose save failed, so only
		// that context's names are removed.
		Iterator iter = entities.iterator();
		while (iter.hasNext()) {
			EntityValue value = (EntityValue) iter.next();
			if (ctxMap.getContext(value.getEntityType()) == ctx)
				modelNameSet.remove(((KqiModelValue) value).getModelName());
		}
	}

	/**
	 * Creates the specified model entity
	 * @param value The model to create
	 * @return EntityValue representing the model which has been created, or null
	 * if the model already exists.
	 */
	private EntityValue createEntity(EntityValue value) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			CreateException {

		// No value specified
		if (null == value) {
			// Shares its validation with createEntityByValue, but it only stages the entity: it
			// does not save it or fire an event, and a duplicate name returns null instead of
			// throwing.
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid null entity value");
			category.error(e);
			throw e;
		}

		// All values that are not KQI model values are not handled
		if (!(value instanceof KqiModelValue)) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"only KQI model values are supported");
			category.error(e);
			throw e;
		}
		//Checking if model name is null
		String modelName = ((KqiModelValue) value).getModelName();
		if (modelName == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid null model name");
			category.error(e);
			throw e;
		}
		//Check for duplicate model name
		if (modelNameSet.contains(modelName)) {
			//Already exists - return null
			category.debug1("Ignoring model as a duplicate - " + modelName);
			// Returning null instead of throwing lets createEntityValues carry on past names that
			// already exist.
			return null;
		}
		if (category.isDebug4On()) {
			category.debug4("Create model " + modelName);
		}
		
		//Perform weight validation
		if (value instanceof CombinedKqiModelValue) {
			// Applies the same formula compile and weight rules as single creation, before
			// anything is staged.
			CombinedComputation computation = ((CombinedKqiModelValue) value).extractComputation();
			validateFormula(computation);
			try {
				KQIModelWeightRules.checkRules(this, (CombinedKqiModelValue) value, computation);
			} catch (WeightRuleException e) {
				throw new CreateException(e.getMessage());
			}
		}
		// Category is checked before the context lookup and before anything is created in the
		// session.
		String categoryName = ((KqiModelValue) value).getCategory();
		categorySet.checkCategoryName(categoryName);

		// Locate entity context
		EntityContext ctx = ctxMap.getContext(value.getEntityType());
		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + value.getEntityType());
			category.error(e);
			throw e;
		}

		// Create
		KqiModelPersistenceSession session = null;
		KqiModelPersistenceManager mgr = ctx.getPersistenceManager();
		try {
			// The entity is created in the session but not saved; the dirty flag tells
			// createEntityValues which contexts must be saved.
			session = mgr.getSession();
			session.create(ctx.getPersistentName(), (Content) value);
			// Set dirty flag
			ctx.setDirty(true);
		} catch (PersistenceException e) {
			session.rollback();
			category.error(e);
			throw new CreateException("Failed to create the entity value: "
					+ e.getMessage());
		}

		// Window attributes, the snapshot reset and the name and category additions all happen
		// before any save. If a later save fails, createEntityValues takes back only the names.
		setWindowAttributes(value);
		// Clear cache
		compressedData = null;

		/* Add to the name set */
		modelNameSet.add(modelName);

		/* Add to the category set */
		categorySet.addCategory(categoryName);

		// Broadcast create event happens from createEntityValues

		//create new model key
		((KqiModelValue) value).extractEntityKey(getServerDN());
		// Returns the caller's own value object, which createEntityValues records for its key and
		// later sends in the Create event.
		return value;
	}

	public EntityDescriptor getEntityDescriptor() throws RemoteException {
		return null;
	}

	public String getSessionType() throws RemoteException,
			OMIllegalStateException {
		return "Management";
	}

	public String getEntityType() throws OMIllegalStateException,
			RemoteException {
		return "KqiModel";
	}

	public String[] getEntityTypes() throws OMIllegalStateException,
			RemoteException {
		return KqiModelMultiManagementSession.ENTITYTYPES;
	}

	/**
	 * Loads one model by primary key; the key's primary key is cast to String. Before returning,
	 * the value gets the next version number for this key from the shared version manager, the
	 * caller's key object, and its window attributes. Any exception in the lookup is logged and
	 * reported as OMIllegalStateException with its message.
	 */
	public synchronized EntityValue getEntityValueByKey(EntityKey key,
			String[] attributeNames) throws RemoteException,
			OMIllegalStateException, ObjectNotFoundException,
			OMIllegalArgumentException {

		if (category.isDebug4On()) {
			category.debug4("Get entity value by key");
		}
		EntityValue value = null;

		KqiModelPersistenceManager mgr = null;
		KqiModelPersistenceSession session = null;
		EntityContext ctx = ctxMap.getContext(key.getEntityType());

		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + key.getEntityType());
			category.error(e);
			throw e;
		}

		mgr = ctx.getPersistenceManager();
		try {
			session = mgr.getSession();
			String primaryKey = (String) key.getPrimaryKey();
			Persistent persistent = session.findByPK(
					ctx.getPersistentName(), primaryKey);
			value = ((ManagedKqiModel) persistent).getEntityValue();
			// Each read draws a new version from the shared version manager for this key;
			// setEntityByValue reads the current version of the same key.
			long version = EntityValueVersionManagerImpl
					.getEntityValueVersionManager().getNextVersion(key);
			value.setLastUpdateVersionNumber(version);
			value.setEntityKey(key);
			setWindowAttributes(value);
			return value;
		} catch (Exception e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
	}

	public String[] getQueryTypes() throws RemoteException {
		return queryTypes;
	}

	/**
	 * Ignores the entity type argument and returns the same array as the no-argument overload.
	 */
	public String[] getQueryTypes(String entityType)
			throws OMIllegalArgumentException, OMIllegalStateException,
			RemoteException {
		return queryTypes;
	}

	public boolean isIdentical(Session session) throws RemoteException,
			OMIllegalArgumentException {
		return false;
	}

	public EntityValue makeEntityValue() throws RemoteException {
		return null;
	}

	public Session makeProxy() throws RemoteException, OMIllegalStateException {
		// The proxy wraps this servant directly.
		return new KqiModelMultiManagementSessionProxy(this);
	}

	/**
	 * A null type and an unregistered type are both rejected; a registered type returns the shared
	 * prototype held in queryFactory.
	 */
	public QueryValue makeQueryValue(String type) throws RemoteException,
			OMIllegalArgumentException {

		if (category.isDebug4On()) {
			category.debug4("Make query value");
		}
		if (null == type) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid type must be supplied");
			category.error(e);
			throw e;
		}
		// Only KMQueryValue.QUERYTYPE is registered, so asking for
		// KMDataSourceTypeQueryValue.QUERYTYPE ends in the null branch below.
		QueryValue query = (QueryValue) queryFactory.get(type);
		if (null == query) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid query must be supplied");
			category.error(e);
			throw e;
		}
		return query;

	}

	public void ping() throws RemoteException {
	}

	/**
	 * A non-null entity type other than "KqiModel" queries that one context. A null type, or
	 * "KqiModel" in any case (for example "kqimodel"), queries each registered type and merges the
	 * results. Every model found is then checked again with validateForExactMatch before its key
	 * is kept. Any failure, including an unrecognised entity type, becomes an
	 * OMIllegalStateException with a fixed message.
	 */
	public synchronized EntityKeyIterator queryEntityKeys(QueryValue query)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, UnsupportedOperationException {

		EntityKeyIteratorImpl iterator = null;
		if (category.isDebug4On()) {
			category.debug4("Query entity keys");
		}
		if (null == query) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid query must be supplied");
			category.error(e);
			throw e;
		}
		if (!(query instanceof KMQueryValue)) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Query Not Supported");
			category.error(e);
			throw e;
		}

		try {
			KMQueryValue kmQuery = (KMQueryValue) query;
			Collection collection;
			if (kmQuery.getEntityType() != null
					&& kmQuery.getEntityType().compareToIgnoreCase("KqiModel") != 0) {
				collection = findFromCache(kmQuery);
			} else {
				collection = new ArrayList();
				String[] entityTypes = KqiModelMultiManagementSession.ENTITYTYPES;
				for (int i = 0; i < entityTypes.length; i++) {
					// Each type gets a clone, so the caller's query keeps its own entity type.
					KMQueryValue typeQuery = (KMQueryValue) kmQuery.clone();
					typeQuery.setEntityType(entityTypes[i]);
					collection.addAll(findFromCache(typeQuery));
				}
			}
			List resultList = new ArrayList(collection.size());
			Iterator itr = collection.iterator();
			while (itr.hasNext()) {
				// Keys are taken from each value as it comes from the persistent;
				// queryEntityValues calls extractEntityKey on each value first.
				KqiModelValue v = ((ManagedKqiModel) itr.next())
						.getEntityValue();

				//Validate category, modelName and kpi is not subjected to SQL sensitivity (such as case sensitivity )
				//and thus has to be exact match.
				if (kmQuery.validateForExactMatch(v))
					resultList.add(v.getEntityKey());
			}

			iterator = new EntityKeyIteratorImpl(
					(EntityKey[]) resultList.toArray(new EntityKey[resultList
							.size()]));

			return iterator;
		} catch (Exception e) {
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to execute query for Kqi Model Value objects.");
		}

	}

	/**
	 * Routes by entity type in the same way as queryEntityKeys. For each model it fetches, it
	 * calls extractEntityKey with the server DN, keeps the value only if validateForExactMatch
	 * passes, and fills in window attributes. Failures are reported as OMIllegalStateException,
	 * with the cause's message appended.
	 */
	public synchronized EntityValueIterator queryEntityValues(QueryValue query,
			String[] attributeNames) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException {

		// Query entity values

		if (category.isDebug4On()) {
			category.debug4("Query entity values");
		}

		if (null == query) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid query must be supplied");
			category.error(e);
			throw e;
		}

		if (!(query instanceof KMQueryValue)) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Query Not Supported");
			category.error(e);
			throw e;
		}

		EntityValueIteratorImpl iterator = null;
		Collection collection = null;
		String[] entityTypes = KqiModelMultiManagementSession.ENTITYTYPES;
		String entityType = "KqiModel";
		KMQueryValue kmQuery = (KMQueryValue) query;
		try {

			if (kmQuery.getEntityType() != null
					&& kmQuery.getEntityType().compareToIgnoreCase(entityType) != 0) {

				collection = findFromCache(kmQuery);
			} else {
				// All per-type queries are cloned and set up first, then each is run through
				// findFromCache.
				KMQueryValue[] colateQueries = new KMQueryValue[entityTypes.length];
				Collection[] colateCollection = new Collection[entityTypes.length];

				for (int i = 0; i < entityTypes.length; i++) {
					colateQueries[i] = (KMQueryValue) kmQuery.clone();
					colateQueries[i].setEntityType(entityTypes[i]);
				}
				for (int i = 0; i < entityTypes.length; i++) {
					colateCollection[i] = findFromCache(colateQueries[i]);
				}
				// Results are merged by appending the other types' collections to the collection
				// returned for the first type, rather than into a new list.
				collection = colateCollection[0];
				for (int i = 1; i < KqiModelMultiManagementSession.ENTITYTYPES.length; i++) {
					collection.addAll(colateCollection[i]);
				}
			}
			Iterator itr = collection.iterator();
			List resultList = new ArrayList(collection.size());
			while (itr.hasNext()) {
				Object obj = itr.next();
				KqiModelValue value = ((ManagedKqiModel) obj).getEntityValue();
				value.extractEntityKey(getServerDN());

				//Validate category, modelName and kpi is not subjected to SQL sensitivity (such as case sensitivity )
				//and thus has to be exact match.
				if (kmQuery.validateForExactMatch(value)) {
					setWindowAttributes(value);
					resultList.add(value);
				}
			}

			iterator = new EntityValueIteratorImpl(
					(EntityValue[]) resultList
							.toArray(new EntityValue[resultList.size()]));

			return iterator;

		} catch (Exception e) {
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to execute query for Kqi Model Value objects."
							+ e.getMessage());
		}
	}

	/**
	 * Follows the same path as queryEntityValues; it differs only in returning a
	 * KQIModelValueIterator over a KqiModelValue array, and in the wording of its error message.
	 */
	public synchronized EntityValueIterator searchEntityValues(
			QueryValue query, String[] attributeNames) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException {
		// Search entity values

		if (category.isDebug4On()) {
			category.debug4("Query entity values");
		}

		if (null == query) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid query must be supplied");
			category.error(e);
			throw e;
		}

		if (!(query instanceof KMQueryValue)) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Query Not Supported");
			category.error(e);
			throw e;
		}

		EntityValueIterator iterator = null;
		Collection collection = null;
		String[] entityTypes = KqiModelMultiManagementSession.ENTITYTYPES;
		String entityType = "KqiModel";
		KMQueryValue kmQuery = (KMQueryValue) query;
		try {

			if (kmQuery.getEntityType() != null
					&& kmQuery.getEntityType().compareToIgnoreCase(entityType) != 0) {

				collection = findFromCache(kmQuery);
			} else {
				// Same per-type cloning and merge as in queryEntityValues.
				KMQueryValue[] colateQueries = new KMQueryValue[entityTypes.length];
				Collection[] colateCollection = new Collection[entityTypes.length];

				for (int i = 0; i < entityTypes.length; i++) {
					colateQueries[i] = (KMQueryValue) kmQuery.clone();
					colateQueries[i].setEntityType(entityTypes[i]);
				}
				for (int i = 0; i < entityTypes.length; i++) {
					colateCollection[i] = findFromCache(colateQueries[i]);
				}
				collection = colateCollection[0];
				for (int i = 1; i < KqiModelMultiManagementSession.ENTITYTYPES.length; i++) {
					collection.addAll(colateCollection[i]);
				}
			}
			Iterator itr = collection.iterator();
			List resultList = new ArrayList(collection.size());
			while (itr.hasNext()) {
				Object obj = itr.next();
				KqiModelValue value = ((ManagedKqiModel) obj).getEntityValue();
				value.extractEntityKey(getServerDN());

				//Validate category, modelName and kpi is not subjected to SQL sensitivity (such as case sensitivity )
				//and thus has to be exact match.
				if (kmQuery.validateForExactMatch(value)) {
					setWindowAttributes(value);
					resultList.add(value);
				}
			}

			// The array type has to be KqiModelValue[] for the KQIModelValueIterator constructor.
			iterator = new KQIModelValueIterator(
					(KqiModelValue[]) resultList
							.toArray(new KqiModelValue[resultList.size()]));

			return iterator;

		} catch (Exception e) {
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to execute search for Kqi Model Value objects."
							+ e.getMessage());
		}
	}

	/**
	 * 
	 * @param query
	 *            KMQueryValue
	 * @return Collection of ManagedKqiModel
	 */
	public Collection findFromCache(KMQueryValue query)
			throws OMIllegalStateException {

		// The query's entity type must be one of the two registered types, because its context is
		// used without a null check. The context's relation gives a SQL filter builder, the query
		// turns itself into a filter expression, and the persistent peer finds matching pkuids.
		// The session then loads those persistents. Persistence and CTIllegalArgumentException
		// failures become OMIllegalStateException.
		EntityContext ctx = ctxMap.getContext(query.getEntityType());
		KqiModelPersistenceManager mgr = ctx.getPersistenceManager();

		KqiModelPersistenceSession session = null;
		try {
			session = mgr.getSession();
		} catch (SessionException e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}

		// The peer is reached through the session's lock and is used only to find pkuids; the
		// session itself loads the objects.
		KqiPersistentPeer peer = (KqiPersistentPeer) session.getLock()
				.getPersistentPeer();

		String persistentName = ctx.getPersistentName();

		Collection results = null;
		try {
			FilterSQLBuilder filterBuilder = new FilterSQLBuilder(mgr
					.lookupRelation(ctx.getRelationName()));

			FilterExpression filter = ((QueryFilterFactory) query)
					.getFilterExpression(filterBuilder);

			List pkuids = new ArrayList();

			// A null filter means the query gave no filter expression, and every pkuid of the
			// persistent is fetched.
			if (filter == null)
				pkuids = peer.findAllPKUIDs(persistentName);
			else
				pkuids = peer.findPKUIDs(persistentName, filter);
			results = session.findByPKUIDs(persistentName, pkuids);

		} catch (PersistenceException e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		} catch (CTIllegalArgumentException e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
		if (category.isDebug4On()) {
			category.debug4("" + results.size() + " item(s) found from cache");
		}
		return results;
	}

	/**
	 * Clears each context before emptying the map. The private release(EntityValueIterator)
	 * further down is a separate overload with its own purpose.
	 */
	public void release() throws RemoteException {

		Iterator iter = ctxMap.iterator();
		while (iter.hasNext()) {
			((EntityContext) iter.next()).clear();
		}

		ctxMap.clear();

	}

	/**
	 * Finds the model, records its name and category, then deletes and saves. After that it drops
	 * the key's version entry and the name, clears the snapshot and fires a Delete event. Last, it
	 * removes the category if no model of either type still uses it. When there is no event sink
	 * the method returns before that category check.
	 */
	public synchronized void removeEntityByKey(EntityKey key)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, ObjectNotFoundException,
			UnsupportedOperationException {
		if (category.isDebug4On()) {
			category.debug4("Remove Entity By Key");
		}

		Persistent persistent;

		EntityContext ctx = ctxMap.getContext(key.getEntityType());
		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + key.getEntityType());
			category.error(e);
			throw e;
		}

		KqiModelPersistenceManager mgr = null;
		KqiModelPersistenceSession session = null;

		mgr = ctx.getPersistenceManager();
		try {
			session = mgr.getSession();
		} catch (SessionException e) {
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to remove the entity value: " + e.getMessage());
		}
		persistent = null;
		KqiModelValue value = null;
		String modelName = null;
		String categoryName = null;
		try {
			// Name, category and value are read before the delete because the Delete event and the
			// category check still need them afterwards.
			persistent = session
					.findByPK(ctx.getPersistentName(), key.getPrimaryKey());
			value = ((ManagedKqiModel) persistent).getEntityValue();
			modelName = value.getModelName();
			categoryName = value.getCategory();
		} catch (PersistenceException e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}

		try {
			// The delete runs under the session's lock and is committed by save; any failure rolls
			// the session back and leaves the name set and version entry as they were.
			persistent.delete(session.getLock());
			session.save();
		} catch (PersistenceException e) {
			session.rollback();
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		} catch (Exception e) {
			session.rollback();
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to remove the entity value: " + e.getMessage());
		}

		// The version entry is dropped only after the delete has been saved.
		EntityValueVersionManagerImpl.getEntityValueVersionManager().remove(key);

		/* Remove from the name set */
		modelNameSet.remove(modelName);

		//clear cache
		compressedData = null;

		EventSink sink = getEventSink();

		// Returning here also skips the empty-category check below.
		if (sink == null)
			return;
		try {
			Event genericEvent = new EventImpl();
			genericEvent.setEventTime(new java.util.Date());
			genericEvent.setEventType("Delete");
			genericEvent.setServerDN(getServerDN());

			// When the key is a KqiModelKey, its user name is copied onto the removed value so the
			// Delete event carries it.
			if (key instanceof KqiModelKey) {
				String userName = ((KqiModelKey) key).getUserName();
				value.setUserName(userName);
			}
			genericEvent.setEntityValue(value);
			category.debug4("Fire Delete Event");
			sink.fireEvent("Delete", genericEvent);
		} catch (Exception e) {
			category.error(e);
		}

		// Check to see if the category needs to be removed
		try {
			// Both types are queried with the same category filter. Because of the short-circuit
			// &&, the second query runs only when the first comes back empty. Any failure here is
			// only logged, since the model is already deleted.
			String[] entityTypes = KqiModelMultiManagementSession.ENTITYTYPES;
			KMQueryValue query = new KMQueryValue();
			query.setCategory(categoryName);
			// The category goes only when no model of either type is left in it.
			query.setEntityType(entityTypes[0]);

			Collection collection = findFromCache(query);
			query.setEntityType(entityTypes[1]);
			if (collection.size() == 0 && findFromCache(query).size() == 0) {
				// No models remaining in category - attempt to remove
				try {
					categorySet.removeCategory(categoryName);
				} catch (ObjectNotFoundException ex) {
					// Doesn't exist
					if (category.isDebug3On())
						category.debug3("Category " + categoryName
								+ " does not exist");
				}
			}
		} catch (Exception e) {
			category.error(e);
		}
	}

	/**
	 * The value must carry an entity key for its registered type. The stored persistent is found
	 * by that key and overwritten with modifyComplete, then saved. Only after the save does the
	 * name set swap the old name for the new one and the new category get added. The version is
	 * stamped on the value only on the path that fires the event.
	 */
	public synchronized void setEntityByValue(EntityValue value)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, UpdateException,
			ObjectNotFoundException, UnsupportedOperationException {

		if (category.isDebug4On()) {
			category.debug4("Set entity by value");
		}

		EntityContext ctx = ctxMap.getContext(value.getEntityType());
		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + value.getEntityType());
			category.error(e);
			throw e;
		}

		KqiModelPersistenceManager mgr = null;
		KqiModelPersistenceSession session = null;

		mgr = ctx.getPersistenceManager();
		EntityKey key = value.getEntityKey();

		try {
			session = mgr.getSession();
		} catch (PersistenceException e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}

		// The current version is read only for the debug message below; the update itself does not
		// compare versions.
		long currentVersion = EntityValueVersionManagerImpl
				.getEntityValueVersionManager().getCurrentVersion(key);

		if (category.isDebug4On()) {
			category.debug4("Modifying from " + currentVersion + "/"
					+ value.getLastUpdateVersionNumber());
		}
		try {
			String name = ctx.getPersistentName();
			Object pk = key.getPrimaryKey();

			BasePersistent persistent = (BasePersistent) session.findByPK(name,
					pk);
			// The exception thrown here is caught by the generic handler below, which rolls back
			// again and rethrows with the same message.
			if (persistent == null) {
				session.rollback();
				OMIllegalStateException e = new OMIllegalStateException(
						"Failed to find the persistent: name=" + name
								+ ", primaryKey=" + pk);
				category.error(e);
				throw e;
			}
			// The old name is read before modifyComplete overwrites the persistent. Renaming "A"
			// to "B" therefore removes "A" and adds "B", while an unchanged name is removed and
			// added back.
			String oldName = ((ManagedKqiModel) persistent).getEntityValue().getModelName();
			persistent.modifyComplete(session.getLock(), (Content) value);
			session.save();
			modelNameSet.remove(oldName);
			modelNameSet.add(((KqiModelValue) value).getModelName());
			// The new category is added without the checkCategoryName call that creation makes,
			// and the old category stays even if no model uses it now.
			categorySet.addCategory(((KqiModelValue) value).getCategory());
		} catch (PersistenceException e) {
			session.rollback();
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		} catch (TransactionException e) {
			session.rollback();
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		} catch (Exception e) {
			session.rollback();
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}

		//Set the window attributes for the update
		setWindowAttributes(value);

		//Clear cache
		compressedData = null;

		EventSink sink = getEventSink();

		if (sink == null)
			return;
		try {
			Event genericEvent = new EventImpl();
			genericEvent.setEventTime(new java.util.Date());
			genericEvent.setEventType("Update");
			genericEvent.setServerDN(getServerDN());
			// The next version for the key is stamped on the value just before the Update event is
			// fired, so this happens only when a sink exists.
			long version = EntityValueVersionManagerImpl
					.getEntityValueVersionManager().getNextVersion(
							value.getEntityKey());
			value.setLastUpdateVersionNumber(version);
			genericEvent.setEntityValue(value);
			category.debug4("Fire Update Event");
			sink.fireEvent("Update", genericEvent);
		} catch (Exception e) {
			category.error(e);
		}
	}

	/**
	 * Gets the event sink.
	 *
	 * @return EventSink - Sink used for firing events
	 */
	protected EventSink getEventSink() {
		// The event manager is looked up under "KqiModel". On failure the field stays null, so
		// every later call tries the lookup again.
		if (eventSink == null)
			try {
				ExtEventManagerFactory eventMgrFactory = new EventManagerFactoryImpl();
				EventManager eventManager = eventMgrFactory.getEventManager(
						"KqiModel", true, false);
				eventSink = eventManager.getEventSink();
			} catch (Exception e) {
				if (category.isDebug1On())
					category.debug1("No event sink available");
				return null;
			}
		return eventSink;
	}

	public EntityDescriptor getEntityDescriptor(String entityType)
			throws OMIllegalArgumentException, OMIllegalStateException,
			RemoteException {
		return null;
	}

	/**
	 * Delegates to the value factory of the matching context; a null or unregistered entity type
	 * is rejected first.
	 */
	public EntityValue makeEntityValue(String entityType)
			throws OMIllegalArgumentException, OMIllegalStateException,
			RemoteException {
		if (category.isDebug4On()) {
			category.debug4("Make entity value");
		}
		if (null == entityType) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"A valid entity type must be supplied.");
			category.error(e);
			throw e;
		}

		EntityContext ctx = ctxMap.getContext(entityType);
		if (ctx == null) {
			OMIllegalArgumentException e = new OMIllegalArgumentException(
					"Invalid entity type " + entityType);
			category.error(e);
			throw e;
		}

		return ctx.getValueFactory().makeEntityValue();
	}

	/* ---------------------------------------------------------
	 * Non-remote methods 
	 * --------------------------------------------------------- */

	/**
	 * Updates the model name set and category set with data in the database.
	 *
	 * This method should only be called once during construction.
	 */
	private void updateModelNameSet() {
		// Loads every persistent in each context with session.find and records its name and
		// category. A failure in one context is logged, and the next context is still loaded.
		Collection c = null;
		KqiModelPersistenceManager mgr = null;
		KqiModelPersistenceSession session = null;
		if (category.isDebug4On())
			category.debug4("update model name set");

		Iterator iter = ctxMap.iterator();
		while (iter.hasNext()) {
			EntityContext ctx = (EntityContext) iter.next();
			mgr = ctx.getPersistenceManager();
			try {
				session = mgr.getSession();
				c = session.find(ctx.getPersistentName());
				Iterator valIter = c.iterator();
				while (valIter.hasNext()) {
					KqiModelValue kmv = ((ManagedKqiModel) valIter.next())
							.getEntityValue();
					modelNameSet.add(kmv.getModelName());
					categorySet.addCategory(kmv.getCategory());
				}
			} catch (Exception e) {
				category.error(e);
				// Ignore exception here...
			}
		}
	}

	/**
	 * Sets the periodicity attributes of a combined model from its
	 * "to date" window type.
	 *
	 * @param value
	 *            KqiModelValue
	 */
	private void setWindowAttributes(EntityValue value) {
		// Only combined values change. When the window type is non-null, maps to a WindowType, and
		// that type is a to-date window, the value's periodicity and periodicity unit (as an
		// integer) are copied from it. Any exception is logged, and the value is left as far as it
		// got.
		if (value instanceof CombinedKqiModelValue) {
			CombinedKqiModelValue kmv = (CombinedKqiModelValue) value;
			try {
				Integer windowType = kmv.getWindowType();
				if (windowType != null) {
					WindowType wType = WindowType.getWindowType(windowType
							.intValue());
					if (wType != null) {
						if (wType.isToDate()) {
							kmv.setPeriodicity(wType.getPeriodicity());
							kmv.setPeriodicityUnit(wType.getPeriodicityUnit()
									.toInteger());
						}
					}
				}
			} catch (Exception e) {
				category.error(e);
			}
		}
	}

	/**
	 * Delegates to categorySet; synchronizing it keeps it from interleaving with model creation or
	 * removal.
	 */
	public synchronized void createCategory(String name)
			throws RemoteException, CreateException,
			OMIllegalArgumentException {
		if (category.isDebug4On())
			category.debug4("create category " + name);
		categorySet.createCategory(name);
	}

	/**
	 * The name is checked first, then each type is queried for models in the category. If any are
	 * found, an OMIllegalStateException is thrown, with text from the logger's warn call that
	 * takes the category name. The category is removed only when both types are empty.
	 */
	public synchronized void removeCategory(String name)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException, ObjectNotFoundException {
		if (category.isDebug4On())
			category.debug4("remove category " + name);
		categorySet.checkCategoryName(name);

		String[] entityTypes = KqiModelMultiManagementSession.ENTITYTYPES;
		for (int i = 0; i < entityTypes.length; i++) {
			KMQueryValue query = new KMQueryValue();
			query.setCategory(name);
			query.setEntityType(entityTypes[i]);

			Collection collection = findFromCache(query);
			if (collection.size() != 0) {
				String text = category.warn(1, new Object[] { name });
				throw new OMIllegalStateException(text);
			}
		}

		categorySet.removeCategory(name);
	}

	/**
	 * Returns whatever list categorySet gives back.
	 */
	public synchronized List getCategories() throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			OMIllegalStateException {
		return categorySet.getCategories();
	}

	/**
	 * Releases the given iterator, ignoring remote failures.
	 *
	 * @param iterator the iterator to release; may be null
	 */
	private void release(EntityValueIterator iterator) {
		// Null is ignored and a RemoteException on release is swallowed; other exceptions still
		// propagate.
		if (iterator == null)
			return; // Nothing to do
		try {
			iterator.release();
		} catch (java.rmi.RemoteException exception) {
			// Ignore exceptions...
		}
	}

	/**
	 * The query sets only the model name, so queryEntityValues searches both types. Only the first
	 * result is returned, or null when there is none, and the iterator is always released.
	 */
	public EntityValue findKqiModel(String modelName) throws Exception {
		KMQueryValue query = new KMQueryValue();
		query.setModelName(modelName);

		EntityValueIterator iterator = null;

		try {
			iterator = queryEntityValues(query, null);
			EntityValue[] array = iterator.getNext(1);
			if (array == null || array.length == 0)
				return null;
			else
				return array[0];
		} finally {
			release(iterator);
		}
	}

	/**
	 * Fetches results in batches of 50 until a batch comes back empty. The map is keyed by model
	 * name, so a later value with the same name replaces an earlier one. The iterator is released
	 * even if a batch fails.
	 */
	public Map findKqiModels(List names) throws Exception {
		Map map = new HashMap();
		KMQueryValue query = new KMQueryValue();
		query.setModelNames(names);

		EntityValueIterator iterator = null;

		try {
			iterator = queryEntityValues(query, null);
			// Batch through the results
			EntityValue[] array = null;
			do {

				array = iterator.getNext(50);
				for (int i = 0; i < array.length; i++) {
					KqiModelValue model = (KqiModelValue) array[i];
					map.put(model.getModelName(), model);
				}
			} while (array.length > 0);
		} finally {
			release(iterator);
		}
		return map;
	}

	public String[] getProvisioningAgents(SecurityContext context)
			throws RemoteException {

		// Returns the shared static array itself.
		return PROVISIONING_TYPES;

	}

	/**
	 * A null request is rejected. "simpleKQIModel" goes to the simple processor, and any other
	 * agent name, including null, goes to the combined one. Both processors get this servant. Java
	 * monitors are reentrant, so a processor that calls this servant's synchronized methods on the
	 * same thread does not block.
	 */
	public synchronized ProvisioningStatus provision(ProvisioningRequest request,
			SecurityContext context) throws ProvisionException,
			RemoteException {

		if (request == null)
			throw new RemoteException("The provisioning request is null");

		String agentName = request.getAgentName();

		if ("simpleKQIModel".equals(agentName)) {
			SimpleModelServiceProcessor processor = new SimpleModelServiceProcessor(
					request, this);
			return processor.process();
		}
		CombinedModelServiceProcessor processor = new CombinedModelServiceProcessor(
				request, this);
		return processor.process();
	}

	public synchronized List modelsExist(List names) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			OMIllegalStateException {
		// Answers from modelNameSet, not the database, with one Boolean per name in input order.
		// For example, ["A", "X"] with only "A" known gives [true, false].
		ArrayList result = new ArrayList(names.size());
		Iterator iter = names.iterator();
		while (iter.hasNext()) {
			String modelName = (String) iter.next();
			result.add(new Boolean(modelNameSet.contains(modelName)));
		}
		return result;
	}

	/**
	 * The caller passes the key of the snapshot it holds. If a snapshot is cached and the keys
	 * match, null is returned; a different key returns the cached snapshot. When nothing is
	 * cached, the snapshot is rebuilt. For example, with a cached key of 1000, a caller sending
	 * 1000 gets null and one sending 0 gets the snapshot. After any create, the next call rebuilds
	 * it with a new key.
	 */
	public CompressedModelSet getModelCache(long key) throws RemoteException,
			OMIllegalStateException {
		if (compressedData != null) {
			try {
				long serverKey = compressedData.getKey();
				if (category.isDebug4On())
					category.debug4("Comparing keys " + key + " and "
							+ serverKey);
				if (serverKey == key) {
					if (category.isDebug4On())
						category
								.debug4("Client has most recent cache; Returning null");
					return null;
				} else {
					if (category.isDebug4On())
						category
								.debug4("Client cache out of date; Returning a previously cached KQI Model cache");
					return compressedData;
				}
			} catch (Exception e) {
				// An exception while reading the cached key is logged and falls through to a
				// rebuild.
				category.error(e);
			}
		}
		if (category.isDebug4On())
			category.debug4("Rebuilding the KQI Model Cache");
		KMQueryValue query = new KMQueryValue();
		// The rebuild query sets the kpi criterion to false and no entity type, so both model
		// types are searched.
		query.setKpi(new Boolean(false));
		EntityValue[] array = null;
		List models = new ArrayList();
		EntityValueIterator it = null;
		try {
			it = queryEntityValues(query, null);
			// Reads batches of up to 1500 and stops at a null or empty batch.
			for (array = it.getNext(1500); array != null
					&& array.length != 0; array = it.getNext(1500)) {
				for (int i = 0; i < array.length; i++) {
					KqiModelValue kmv = (KqiModelValue) array[i];
					models.add(kmv);
				}
			}
		} catch (Exception om) {
			category.error(om);
			throw new OMIllegalStateException(om.getMessage());
		} finally {
			try {
				it.release();
			} catch (Exception e2) {
				//Ignore
			}
		}
		//Now build new cache
		try {
			// The new snapshot's key is the current time in milliseconds; clients send it back on
			// their next call to be compared.
			compressedData = new CompressedModelSet(new java.util.Date()
					.getTime(), (KqiModelValue[]) models
					.toArray(new KqiModelValue[0]));
			if (category.isDebug4On())
				category.debug4("Finished Model compression; returning cache");
		} catch (Exception e) {
			category.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
		return compressedData;
	}
}
