package com.caldazo.sm.combiner.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.computation.exceptions.DuplicateConstituentException;
import com.caldazo.sm.combiner.computation.exceptions.KQIInstantiationException;
import com.caldazo.sm.combiner.computation.exceptions.MissingConstituentException;
import com.caldazo.sm.combiner.persistence.DrilldownSnapshotManager;
import com.caldazo.sm.combiner.server.CollectorManager;
import com.caldazo.sm.combiner.server.CombinedResourceIdentifier;
import com.caldazo.sm.combiner.server.CombinerConsts;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.CombinerSnapshot;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.ResourceIdentifier;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.Subscriber;
import com.caldazo.sm.combiner.server.TemporalSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.combiner.shared.exceptions.ComputationException;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIException;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.indicmgmt.kqi.KQIIndicatorKeyImpl;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class KQIComputation implements Subscriber {

	/*
	 * Logger
	 */
	protected final static CTLogger	category							= LoggingManager.getLogger(
																											KQIComputation.class);

	/*
	 * Constituents for this combiner model.
	 */
	protected ConstituentCalculator[]										constituents							= null;

	
	/*
	 * Singleton KQIManager - used for "getting" KQIs (ie. looking up a KQIValue).
	 */
	protected static final KQIManager														kqiManager								= KQIManager
																																				.getInstance();

	/*
	 * Singleton ResourceManagerFacade - used to "getting" Resources.
	 */
	private static ResourceManagerFacade										resourceFacade						= null;

	/*
	 * Collector Management class - used for registering and unregistering.
	 */
	protected static CollectorManager											collectorManager					= null;

	/*
	 * Computation Engine which performs the computation of KQIs
	 */
	protected static ComputationEngine	computationEngine					= null;

  /*
   * The Resource created to represent the Same as every other
   * Resource - effectively this Resource is shorthand for All. 
   */
  protected static Resource resourceAny = null;
  
  /*
   * The ResourceType created to represent the Same as every other
   * Resource Type - effectively this ResourceType is shorthand for All. 
   */
  protected static ResourceType resourceTypeAny = null;
  
	/*
	 * Multidimensional model
	 */
	protected final WrapperCombinedKqiModel									model;

	/*
	 * Formula used
	 */
	protected final CombinerFormula												formula;

	/*
	 * Collection of KQI's subscribed to this calculator
	 */
	private final Map																			kqis										= new HashMap();

	/*
	 * Publishing Access API
	 */
	protected static PublisherAccess											publisherAccess						= null;

	private final boolean																	isPeriodic;
	private boolean																				isMastered;

	protected static boolean 															persistDrilldown 	= true;
	protected static int 																	accuracyAlgorithm = 0;

	protected static boolean 															persistWeightInChildAccuracy = false;
	
	/*
	 * Character used to delimit the hierarchical names that determine the
	 * geographical positioning of a KQI.
	 */
	private static char																		delimiter									= '/';

	/*
	 * Maximum window length of the combiner model, in milliseconds.
	 */
	protected Long																				maxWindowLengthInMillis		= null;
	
	  
  /**
   * Default Constructor (required for concrete class implementations)
   */
  protected KQIComputation() {
    // Leaves model and formula null. Methods that use the model, such as getName, throw
    // NullPointerException on an instance built this way.
    model = null;
    formula = null;
    this.isPeriodic = false;
    this.isMastered = false;
  }

	/**
	 * This Constructor is called in the sub-classes using super().
	 * 
	 * @param model
	 * @param isPeriodic
	 * @throws CombinerException
	 */
	public KQIComputation(final WrapperCombinedKqiModel model, final boolean isPeriodic) throws CombinerException {

		// Print debug message.
		if (category.isDebug4On()) {
			category.debug4("KQIComputation() - " + model.getName());
		} // end if clause

		this.model = model;
		this.isPeriodic = isPeriodic;

		// Set the isMastered flag if this is a regionalised combiner.
		if (model.getBreakdownResourceType() != null) {
			// A model with a breakdown Resource type is regionalised, so its KQIs are keyed by
			// both a primary and a breakdown Resource.
			this.isMastered = true;
		} // End if clause.

		// Get the overall timeout for the combiner model
		this.setMaxWindowLengthInMillis();

		// Load the formula associated with this wrapper model
		formula = this.model.getCombinerFormula();
		if (formula == null) {
			throw new CombinerException("No formula specified for Model " + this.model.getName());
		} // end if clause

		try {
			// Get the model constituents.
			KQIConstituents consts = getKQIConstituents(model);
			int size = consts.size();
			this.constituents = new ConstituentCalculator[size];

			java.util.Iterator it = consts.getConstituentNames();
			// Uses the size taken beforehand to bound the iterator. The constituent names must
			// number exactly size.
			for (int i = 0; i < size; i++) {
				String modelName = (String) it.next();

				if (category.isDebug4On()) {
					category.debug4("Registering for constituent: " + modelName);
				} // end if clause

				KQIConstituent constituent = consts.getConstituent(modelName);

				/*
				 * Create the calculator of each constituent.
				 */
				ResourceType resType = this.model.getResourceType(modelName);
				// A constituent whose Resource type is unknown is only warned about. Its array
				// slot stays null, so code that reads constituents must tolerate null entries.
				if (resType != null) {
					ConstituentCalculator calculator = new ConstituentCalculator(constituent, LegacyCollector.class,
						this, resType.getName());
					this.constituents[i] = calculator;
				} else {
					final Object[] messageArguments = { this.model.getName(), modelName };

					/*
					 * We don't want to rethrow a specific exception here
					 */
					category.warn(30, messageArguments);
				} // end if clause.
			} // end for loop.

			/*
			 * And load all the KQI's for this model.
			 */
			reloadKQIs();

		} catch (MissingConstituentException mce) {
			Object[] messageArguments = { mce.getMissingModelNames().toString(), this.model.getName() };
			category.error(28, messageArguments);
			// Rethrown as it is, without wrapping, so callers can still read the names of the
			// missing models.
			throw mce;
		} catch (ComputationException ex) {
			Object[] messageArguments = { this.model.getName(), ex.getMessage() };
			category.error(15, messageArguments, ex);
			throw new CombinerException(ex);
		} // end try/catch clause.

		return;
	} // end Constructor

	/**
	 * Returns a flag which indicates whether the counters for Resources should be
	 * regularly reset.
	 * 
	 * @return true if regular resetting of counters is necessary.
	 */
	public final boolean isPeriodic() {
		return isPeriodic;
	} // end isPeriodic method.

	/**
	 * Builds the constituents from the parameters of the combiner formula.
	 * 
	 * @param model
	 * @return the constituents of the supplied model.
	 */
	private KQIConstituents getKQIConstituents(final WrapperCombinedKqiModel model) throws DuplicateConstituentException,
		MissingConstituentException {

		if (category.isDebug4On()) {
			category.debug4("getKQIConstituents() - " + model.getName());
		} // end if clause

		KQIConstituents consts = new KQIConstituents();

		ComputationParameter[] params = model.getCombinerFormula().getCombinedComputation().getParameters();

		java.util.List missingConstituents = new java.util.ArrayList();
		int size = params.length;
		for (int i = 0; i < size; i++) {
			ComputationParameter parm = params[i];
			try {
				// Every constituent is built with the same fixed name "algebraicName". It is
				// distinguished by model name when added to the constituents.
				KQIConstituent consti = new KQIConstituent("algebraicName", parm.getModelName(), parm
					.getParameterWeight());
				consts.addConstituent(consti);
			} catch (MissingConstituentException mce) {
				// Missing names are collected across all parameters, so a single exception reports
				// every missing model instead of only the first one.
				missingConstituents.addAll(mce.getMissingModelNames());
			} // end try/catch clause.
		} // end for loop.

		if (missingConstituents.size() > 0) {
			throw new MissingConstituentException(missingConstituents);
		} // end if clause.

		if (category.isDebug4On()) {
			category.debug4("Returning " + consts.size() + " constituents: " + consts);
		} // end if clause.

		return consts;
	} // end getConstituents method.

	/**
	 * Returns a KQI for the supplied Resource. This does not update the combiner
	 * state while the Resource has the same OMKey as the one stored in KQI Manager
	 * a change in the persistent id and name will be made. This is because it isn't
	 * possible to update the descriptor of the KQI Model.
	 * 
	 * @param resource
	 * @return the KQI for the supplied Resource.
	 * @throws KQIInstantiationException
	 */
	public final KQI createOrReferenceKQI(final Resource resource) throws KQIInstantiationException {

		// Builds the identifier with a null breakdown. A KQI created here is therefore found again
		// only by callers that also pass no breakdown Resource.
		ResourceIdentifier key = new CombinedResourceIdentifier(resource, null);

		KQI kqi = null;
		// Check-then-create runs under the kqis lock, so two callers for the same Resource never
		// both create a KQI. The KQI Manager call is made while holding the lock.
		synchronized (this.kqis) {

			if (this.kqis.containsKey(key)) {
				kqi = (KQI) this.kqis.get(key);
			} else {

				// Persistence call to KQI Manager
				final KQIKey kqiKey = KQIComputation.kqiManager.getExistingOrNewKQI(this.model.getName(), resource
					.getName(), resource.getResourceOMKey(), null, null, null, null);

				// A null key from the KQI Manager is reported as an instantiation failure rather
				// than leaving a null map entry.
				if (kqiKey != null) {
					try {
						kqi = new KQI(this.model.getName(), kqiKey, resource.getResourceOMKey());
						this.kqis.put(key, kqi);
					} catch (CombinerException ex) {
						Object[] messageArguments = { this.model.getName(), resource.getName(), ex.getMessage() };
						category.error(16, messageArguments, ex);
						throw new KQIInstantiationException(this.model.getName(), resource.getName(), ex.getMessage());
					} // end try/catch clause.
				} else {
					throw new KQIInstantiationException(this.model.getName(), resource.getName(),
						"Unable to create/get non-regionalised KQI from KQI Manager.");
				} // end if clause.
			} // end if clause.

		} // end synchronized block.

		return kqi;
	} // end createOrGetKQI method.

	/**
	 * Removes a KQI for the supplied Resource from this KQIComputation instance.
	 * <p>
	 * Once de-referenced from a KQIComputation instance a KQI is no longer subscribed to report new values
	 * from the combiner model.
	 * 
	 * @param resource
	 * @return true if a KQI associated to the combination of the primary and
	 *         breakdown resources was removed
	 */
	public final boolean deReferenceKQI(final Resource resource) {

		// First of all retrieve the CombinedResourceIdentifier for the
		// combination of the primary and breakdown KQI Resources.
		ResourceIdentifier key = new CombinedResourceIdentifier(resource, this.model.getBreakdownResource());

		String resourceName  = null;
		String modelName = null;

		// And extract the names of the relevent primary and master Resources/KQIs
		// for tracing purposes.
		if (resource != null) {
			resourceName = resource.getName();
		} // end if clause.
		if (this.model != null) {
			modelName = this.model.getModelName();
		} // end if clause.

		synchronized (this.kqis) {
			// Check whether an existing KQI exists.
			if (this.kqis.containsKey(key)) {
				// Remove this KQI from the kqis data structure
				category.debug1("About to de-reference KQI with Resource " + resourceName + " and model " + modelName);
				this.kqis.remove(key);
				category.debug1("Successfully de-referenced KQI");
				return true;
			} // end if clause.

		} // end synchronized block.

		// Otherwise we need to inform the caller that no KQI Resource actually
		// existed.
		return false;
	} // end deReferenceKQI method.

	/**
	 * Returns a KQI for the combination of the supplied primary Resource and the
	 * breakdown Resource. This does not update the combiner state while the
	 * Resource has the same OMKey as the one stored in KQI Manager a change in the
	 * persistent id and name will be made. This is because it isn't possible to
	 * update the descriptor of the KQI Model.
	 * 
	 * @param primaryResource
	 * @param breakdownResource
	 * @return the KQI for the supplied Resource.
	 * @throws KQIInstantiationException
	 */
	public final KQI createOrReferenceKQI(final Resource primaryResource, final Resource breakdownResource)
		throws KQIInstantiationException {

		ResourceIdentifier key = new CombinedResourceIdentifier(primaryResource, breakdownResource);

		KQI kqi = null;
		synchronized (this.kqis) {

			if (this.kqis.containsKey(key)) {
				kqi = (KQI) this.kqis.get(key);
			} else {

				// Get the geographical identifier from the parent Resource
				String theGi = null;
				// A null breakdownResource gives a null GI here. However, the KQI Manager call
				// below still dereferences breakdownResource, so this method requires a non-null
				// breakdown.
				if (breakdownResource != null) {
					theGi = breakdownResource.getGI();

					// we don't allow the KQI Manager to store the GI field as an empty string
					if (theGi != null && theGi.length() == 0) {
						theGi = null;
					} // end if clause.
				} // end if clause.

				// Persistence call to KQI Manager
				final KQIKey kqiKey = KQIComputation.kqiManager.getExistingOrNewKQI(this.model.getName(),
					primaryResource.getName(), primaryResource.getResourceOMKey(), breakdownResource
						.getResourceOMKey(), theGi, null, null);

				if (kqiKey != null) {
					try {
						kqi = new KQI(this.model.getName(), kqiKey, primaryResource.getResourceOMKey(), breakdownResource
							.getResourceOMKey());

						/*
						 * We need to synchronise the GI with the GI in the database.
						 */
						KQIValue theKqiValue = KQIComputation.kqiManager.getKQIFromKey(kqiKey);
						if (theKqiValue != null) {
							String theCurrentGi = theKqiValue.getGI();
							this.synchronizeDbKqiGi(kqiKey, theCurrentGi, theGi);
						} // end if clause.

						// Added to the map only after the KQI is built and the GI is synchronised.
						// If an exception is thrown first, no entry is left behind.
						this.kqis.put(key, kqi);
					} catch (CombinerException ex) {
						Object[] messageArguments = { this.model.getName(), primaryResource.getName(),
							breakdownResource.getName(), ex.getMessage() };
						category.error(16, messageArguments, ex);
						throw new KQIInstantiationException(this.model.getName(), primaryResource.getName(), ex.getMessage());
					} // end try/catch clause.
				} else {
					throw new KQIInstantiationException(this.model.getName(), primaryResource.getName(),
						"Unable to create/get regionalised KQI from KQI Manager.");
				} // end if clause
			} // end if clause.

		} // end synchronized block.

		return kqi;
	} // end createOrGetKQI method.

	/**
	 * Returns a Set of all KQIs registered for this Subscriber.
	 * 
	 * @return a Set of all KQIs registered for this Subscriber.
	 */
	protected final Set getKQIs() {

		synchronized (this.kqis) {
			// Returns a copy, so callers can iterate without holding the lock and without seeing
			// later changes.
			return new HashSet(kqis.values());
		} // end synchronized block.

	} // end getKQIs method()

	/**
	 * Returns a Set of all groups and Resources of the supplied type from the
	 * ResourceManager subsystem.
	 * 
	 * @param type
	 * @return a Set of all Resources of the supplied type.
	 */
	protected final Set getResources(final ResourceType type) {

		// Groups and plain Resources are merged into the set returned by the facade. This relies
		// on that set being modifiable.
		Set resources = KQIComputation.resourceFacade.getGroups(type);

		resources.addAll(KQIComputation.resourceFacade.getResources(type));

		return resources;
	} // end getResources method.

	/**
	 * Returns a Set of all Resources of the supplied type with the supplied tags from
	 * the ResourceManager subsystem
	 * 
	 * @param resourceType
	 * @param tags
	 * @return a Set of Resources
	 */
	protected final Set getTaggedResources(final ResourceType resourceType, final Tags tags) {

		Set resources = KQIComputation.resourceFacade.getGroups(resourceType, tags);
		resources.addAll(KQIComputation.resourceFacade.getResources(resourceType, tags));

		return resources;
	} // end getResources method.

	@Override
  public abstract void triggered(final Resource primaryResource);

	/**
	 * This starts up a new group breakdown computation for this subscriber.
	 * 
	 * @param primaryResource
	 * @param breakdownResource
	 */
	@Override
  public abstract void triggered(final Resource primaryResource, final Resource breakdownResource);

	/**
	 * This method triggers a periodic estimation by the computation.
	 */
	public abstract IndicatorSnapshot[] estimate();

	/**
	 * This method allows immediate calculation of supplied KQI.
	 */
	public abstract void calculate(KQI kqi);

	/**
	 * Persists the supplied IndicatorSnapshot to the persistence store for Resource
	 * Properties.
	 * 
	 * @param snapshot
	 */
	protected final void persistSnapshot(final IndicatorSnapshot snapshot) {
		RPKQIPersistenceManager.persist(snapshot);
	} // end persistKQISnapshot method.

	/**
	 * Publishes the attributes of the supplied IndicatorSnapshot through the KQI
	 * Manager. Where the KQI has a breakdown Resource, the GI of the KQI is first
	 * synchronised with the GI of that Resource.
	 * 
	 * @param snapshot
	 *          The IndicatorSnapshot
	 */
	protected final void publishSnapshot(final IndicatorSnapshot snapshot) {

		Object[] messageArguments;

		// Get the Indicator/KQI Name
		final String kqiName = snapshot.getIndicator().getName();

		Resource breakdownResource = null;

		String theGiPath = "";

		// Casts the indicator to KQI, so the snapshot's indicator must be a KQI. A non-KQI
		// indicator throws ClassCastException here, outside the try block.
		KQI aKQI = (KQI) snapshot.getIndicator();

		if (aKQI != null) {
			String kqiCurrentGi = aKQI.getGIPath();
			breakdownResource = aKQI.getBreakdownResource();

			if (breakdownResource != null) {
				String resourceGi = breakdownResource.getGI();

				synchronizeDbKqiGi(aKQI.getKQIKey(), kqiCurrentGi, resourceGi);

				// Re-reads the GI path after the synchronisation. A null path is published as "",
				// and KQIs without a breakdown always publish "".
				theGiPath = aKQI.getGIPath();
				if (theGiPath == null) {
					theGiPath = "";
				}
			} // end if clause.

		}

		// Get the Kqi key for this Kqi Snapshot
		final KQIKey kqiKey = ((KQIIndicatorKeyImpl) snapshot.getIndicator().getIndicatorKey()).getKQIKey();

		final HashMap kqiAttributes = new HashMap();
		try {

			kqiAttributes.put(KQIConstants.VALUE_ID, snapshot.getValue());
			kqiAttributes.put(KQIConstants.WEIGHT_ID, snapshot.getWeight());
			kqiAttributes.put(KQIConstants.ACCURACY_ID, snapshot.getAccuracy());

			kqiAttributes.put(KQIConstants.START_TIME_ID, new Timestamp((snapshot.getTimeInterval().getStart()).getTime()));
			kqiAttributes.put(KQIConstants.END_TIME_ID, new Timestamp((snapshot.getTimeInterval().getEnd()).getTime()));

			kqiAttributes.put(KQIConstants.SLM_COMPUTE_TIME_ID,
				new Timestamp((snapshot.getSLMComputeTime().getTime())));

			kqiAttributes.put(KQIConstants.ADD_INFO_ID, snapshot.getAdditionalInfo());
			kqiAttributes.put(KQIConstants.SNAPSHOT_KEY_ID, snapshot.getSnapshotKey());

			kqiAttributes.put(KQIConstants.GI_ID, theGiPath);

			Integer tz = snapshot.getTimezone();
			// The timezone attribute is left out entirely rather than published as null.
			if (tz != null) {
				kqiAttributes.put(KQIConstants.TIMEZONE_ID, tz);
			} // end if clause.

			KQIComputation.kqiManager.publishKQIAttributes(kqiKey, kqiAttributes);

			if (category.isDebug2On()) {
				category.debug2(
					"Published Combined KQI: [" + kqiName + "," + snapshot.getValue() + "," + snapshot.getAccuracy() + "]");
			} // end if clause.

		} catch (KQIException ex) {
			category.error(ex);
			messageArguments = new Object[] { kqiName, ex.getMessage() };
			category.warn(14, messageArguments, ex);
		} catch (Exception ex) {
			category.error(ex);
		}
	} // end publishKqiSnapshot method.

	public final synchronized Long getMaxWindowLengthInMillis() {
		return this.maxWindowLengthInMillis;
	} // end getWrapperModelWindowLength method.

	/**
	 * Hook for sub-classes to set the maximum window length of the combiner
	 * model; does nothing by default.
	 * 
	 * @throws CombinerException
	 */
	protected void setMaxWindowLengthInMillis() throws CombinerException {
	} // end getWrapperModelWindowLength method.

	/**
	 * Records the drill down information for the supplied combiner snapshot in a
	 * persistent store.
	 * 
	 * @param parentSnapshotKey
	 * @param aggregates
	 * @param snapshots
	 * @throws CombinerException
	 */
	protected void recordDrillDown(final String parentSnapshotKey, final Map aggregates,
		final ModelSnapshotContainer snapshots)
		throws CombinerException {

		IndicatorSnapshot intermediate;
		ResourceSnapshotContainer container;

		Iterator it = aggregates.keySet().iterator();
		// Each aggregate's model name must also be present in snapshots, because a missing
		// container gives a null here and throws NullPointerException at getMostRecent.
		for (int i = 0, size = aggregates.size(); i < size; i++) {

			String modelName = (String) it.next();
			intermediate = (IndicatorSnapshot) aggregates.get(modelName);
			container = (ResourceSnapshotContainer) snapshots.get(modelName);
			IndicatorSnapshot[] mostRecent = container.getMostRecent();
			// The timezone is copied only when exactly one latest snapshot exists. With several
			// Resources no single timezone applies, so the aggregate keeps its own.
			if (mostRecent.length == 1) {
				((CombinerSnapshot)intermediate).setTimezone(mostRecent[0].getTimezone());
			}

			// Writes the combination node before its children, so each child's parent key refers
			// to a node that has already been recorded.
			persistDrillDownCombinationNode(parentSnapshotKey, intermediate);

			persistDrillDownResourceChildren(intermediate.getSnapshotKey(), container);
		} // end for loop.

		return;
	} // end recordDrillDown method.

	/**
	 * This class persists the node which joins internal nodes with external nodes
	 * where a combination has taken place.
	 * 
	 * @param parentKey
	 * @param intermediate
	 * @throws CombinerException
	 */
	protected void persistDrillDownCombinationNode(final String parentKey, final IndicatorSnapshot intermediate)
		throws CombinerException {

		if (parentKey == null)
			throw new CombinerException("Parent Snapshot Key is null.");
		if (intermediate == null)
			throw new CombinerException("Intermediate Snapshot is null.");

		persistDrillDownRelationship(parentKey, intermediate, CombinerConsts.NODE_TYPE2);

		return;
	} // end persistDrillDownCombinationNode method.

	/**
	 * This method persists the drill down information for any resources which
	 * participate to make up this snapshot.
	 * 
	 * @param parentKey
	 * @param container
	 * @throws CombinerException
	 */
	protected void persistDrillDownResourceChildren(final String parentKey, final ResourceSnapshotContainer container)
		throws CombinerException {

		if (parentKey == null)
			throw new CombinerException("Parent Snapshot Key is null.");

		if (container == null)
			throw new CombinerException("Snapshot constituents are null.");

		TemporalSnapshotContainer snapshots;

		IndicatorSnapshot intermediate;
		Iterator it = container.iterator();
		while (it.hasNext()) {
			snapshots = (TemporalSnapshotContainer) it.next();

			intermediate = null;

			// Do a temporal aggregation if necessary
			if (this.isPeriodic()) {

				AggregationAlgorithm algorithm = this.model.getTemporalAggregationAlgorithm(container
					.getIndicatorClass().getName());

				intermediate = snapshots.aggregate(algorithm);

				((CombinerSnapshot)intermediate).setTimezone(snapshots.getMostRecent().getTimezone());
			} else {
				intermediate = new CombinerSnapshot(snapshots.getMostRecent());
			} // end if clause.

			persistDrillDownRelationship(parentKey, intermediate, CombinerConsts.NODE_TYPE1);

			// Links the per-Resource node to every raw snapshot, and always passes through the
			// path even when there is only a single snapshot.
			persistDrillDownTemporalChildren(intermediate.getSnapshotKey(), snapshots, intermediate.getIndicator()
				.getIndicatorClass().getName());

		} // end for loop.

		return;
	} // end persistDrillDownResourceChildren method.

	/**
	 * This method persists the temporal drill down information from the supplied
	 * parent snapshot to representations of snapshots as they occurred in time.
	 * 
	 * @param parentKey
	 * @param snapshots
	 * @param modelName
	 */
	private void persistDrillDownTemporalChildren(final String parentKey, final TemporalSnapshotContainer snapshots,
		final String modelName) {

		IndicatorSnapshot snapshot;
		Iterator it = snapshots.iterator();

		for (int i = 0, size = snapshots.size(); i < size; i++) {
			snapshot = (IndicatorSnapshot) it.next();
			persistDrillDownRelationship(parentKey, snapshot, CombinerConsts.NODE_TYPE0);
		} // end for loop.

		return;
	} // end persistDrillDownTemporalChildren method.

	/**
	 * Persists parent child drill down relationships between the supplied parent
	 * snapshot key and the supplied child snapshot. A node type is specified to
	 * give greater meaning to the relationship.
	 * 
	 * @see CombinerConsts#NODE_TYPE2
	 * @see CombinerConsts#NODE_TYPE1
	 * @see CombinerConsts#NODE_TYPE0
	 * 
	 * @param parentKey
	 * @param child
	 * @param nodeType
	 */
	private final void persistDrillDownRelationship(final String parentKey, final IndicatorSnapshot child,
		final Integer nodeType) {

		// A null child is silently ignored. If drilldown persistence is switched off in
		// configuration, every drilldown write becomes a no-op.
		if (persistDrilldown  && child != null) {
			
			if (category.isDebug4On()) {
				category.debug4("KQIComputation: child nodeType: " + nodeType + " value acc: " + child.getValueAccuracy() + " acc:" + child.getAccuracy());
			}
			DrilldownSnapshotManager.persist(child, parentKey, nodeType);
		} // end if clause.
		return;
	} // end persistDrillDownRelationship method

	/**
	 * Returns the aggregated snapshot of each constituent model, keyed by model
	 * name.
	 * 
	 * @param snapshots
	 * @return
	 * @throws CombinerException
	 */
	protected Map getAggregates(final ModelSnapshotContainer snapshots) throws CombinerException {

		Map aggregates = new HashMap(snapshots.size());

		IndicatorSnapshot snapshot;
		ResourceSnapshotContainer container;
		AggregationAlgorithm temporalAlgorithm;
		AggregationAlgorithm resourceAlgorithm;

		// Get an iterator over constituent snapshots
		Iterator it = snapshots.iterator();

		// Periodic models aggregate over time and then across Resources. A model whose aggregate
		// is null is left out of the map, so callers cannot assume every constituent is present.
		for (int i = 0, size = snapshots.size(); i < size; i++) {
			// Get the next snapshot
			container = (ResourceSnapshotContainer) it.next();

			String modelName = container.getIndicatorClass().getName();

			// Get the resource and temporal aggregation algorithms
			temporalAlgorithm = model.getTemporalAggregationAlgorithm(modelName);
			resourceAlgorithm = model.getResourceAggregationAlgorithm(modelName);

			// If this is a periodic KQI then aggregate both temporally and by
			// resource
			snapshot = null;
			if (isPeriodic()) {
				snapshot = container.aggregate(temporalAlgorithm, resourceAlgorithm);
			} else {
				snapshot = container.aggregate(resourceAlgorithm);
			} // if if clause.

			// Only slot the aggregate of the snapshot if it is not null
			if (snapshot != null) {
				aggregates.put(modelName, snapshot);
			} // end if clause.

		} // end for loop.

		return aggregates;
	} // end getConstituentAggregates method.

	/**
	 * Gets the KQIModel wrapped by this class.
	 * 
	 * @return
	 */
	public final WrapperCombinedKqiModel getModel() {
		return model;
	}

	/**
	 * Returns true if this model has a master KQI Resource.
	 * 
	 * @return true if this model has a master KQI Resource.
	 */
	public final boolean isMastered() {
		return isMastered;
	} // end isMastered method.

	/**
	 * This method returns any KQI's which have the supplied Resource as
	 * their breakdown Resource.
	 * 
	 * @param breakdownResource
	 * @return list of KQIs with the supplied Resource as their breakdown
	 *         Resource. An empty list is returned if the argument is null.
	 */
	protected final List getKQIs(final Resource breakdownResource) {

		List kqiList;
		KQI kqi = null;
		synchronized (kqis) {
			// Checked inside the lock, but it only short-circuits the search and reads no shared
			// state.
			if (breakdownResource == null) {
				return new ArrayList();
			} // end if clause.
			kqiList = new ArrayList();

			Collection coll = kqis.values();

			Iterator it = coll.iterator();
			for (int i = 0, size = coll.size(); i < size; i++) {

				kqi = (KQI) it.next();

				// Compares by reference, so only the same Resource instance matches. An equal but
				// distinct Resource object does not.
				if (kqi.getBreakdownResource() == breakdownResource) {
					kqiList.add(kqi);
				} // end if clause.

			} // end for loop.
		} // end sync block
		return kqiList;
	} // end getKQIs method.

	/**
	 * This method simply defers to the getTimeout method of the wrapped combiner
	 * model.
	 * 
	 * @return the timeout of the combiner model.
	 * @throws CombinerException
	 */
	public final Long getTimeout() throws CombinerException {
		return model.getTimeout();
	} // end getTimeout method.

	/**
	 * Returns the name of this Combiner Model.
	 */
	public final String getName() {
		return model.getName();
	} // end getName method.

	/**
	 * Persists the new Geographical Identifier of a KQI in the KQI Manager when it
	 * differs from the old one.
	 * 
	 * @param theKqiKey The entity key of the KQI stored in the KQI Manager.
	 * @param theOldGi the old KQI Geographical Identifier.
	 * @param theNewGi the new KQI Geographical Identifier.
	 */
	private final void synchronizeDbKqiGi(final KQIKey theKqiKey, final String theOldGi, final String theNewGi) {

		boolean updateGi = false;

		// If the GIs are different we must synchronise the GI of the KQI with
		// the one in the DB
		if (theNewGi != null && theOldGi != null) {

			// The GI strings are not equal - we must update
			if (theNewGi.compareTo(theOldGi) != 0) {
				updateGi = true;
			} // end if clause.

		} else if (theNewGi != null || theOldGi != null) {

			// The GIs are not both equal to null, so we can assume that they are different.
			updateGi = true;

		} // end if clause.

		if (updateGi) {
			if (KQIComputation.category.isDebug2On()) {
				KQIComputation.category.debug2("KQI " + theKqiKey + " is changing the GI from <" + theOldGi + "> to <"
					+ theNewGi + ">.");
			} // end if clause.

			java.util.Map attrs = new java.util.HashMap();
			attrs.put(KQIConstants.GI_ID, theNewGi);

			try {
				KQIComputation.kqiManager.persistKQIAttributes(theKqiKey, attrs);
			} catch (Exception e) {
				Object[] params = { e.getMessage() };
				KQIComputation.category.warn(30, params);
			} // end try/catch clause.

		} // end if clause.

		return;
	} // end synchronizeDbKqiGi method.

	/**
	 * Initialises the Wrapper Model Class.
	 * 
	 */
	public static void initialise() {

		try {
			KQIComputation.resourceFacade = ResourceManagerFacade.getInstance();
			KQIComputation.collectorManager = CollectorManager.getInstance();
			KQIComputation.computationEngine = CombinerServer.getComputationEngine();
			
		  // The "Any" type and Resource stand for all Resources. This method must run before any
		  // computation that uses resourceAny or resourceTypeAny.
		  KQIComputation.resourceTypeAny = KQIComputation.resourceFacade.getResourceType("Any");
		  KQIComputation.resourceAny = KQIComputation.resourceFacade.getResource(KQIComputation.resourceTypeAny, "Any");

		} catch (AdapterException ex) {
			// An adapter failure is turned into an unchecked exception, which aborts
			// initialisation. Configuration failures further down are only logged.
			throw new RuntimeException(ex.getMessage());
		} // end try/catch clause.

		// Portable container
		final ComponentManager componentManager = ComponentManager.getInstance();

		KQIComputation.publisherAccess = (PublisherAccess) componentManager.getImplementation(PublisherAccess.class);

		final ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
		try {
			// GI Delimiter used to construct heirarchical names for objects.
			final URLPropertiesConfiguration configuration = (URLPropertiesConfiguration) manager
				.lookup("service", "resourcemgmt/regionalisation");

			String delimiterStr = null;
			// Only the first character of the property is used. For example, "::" gives ':', and
			// an empty value keeps the current delimiter.
			if (null != (delimiterStr = configuration.getProperty("com.caldazo.gi.delimiter.gui"))) {
				char[] array = delimiterStr.toCharArray();
				if (array.length > 0) {
					KQIComputation.delimiter = array[0];
				}
			}

			if (category.isDebug4On()) {
				category.debug4("Using custom GI delimiter of " + KQIComputation.delimiter);
			} // end if clause.
		} catch (Exception e) {
			category.error(e);
			final Object[] messageArguments = new Object[] { "/" };
			category.warn(62 , messageArguments);
			// Any failure while reading the regionalisation configuration resets the delimiter to
			// '/'.
			KQIComputation.delimiter = '/';
		}

		try {
			final URLPropertiesConfiguration configuration =
				(URLPropertiesConfiguration) manager
				.lookup("service", "dom/combiner");

			// Reset to true on every call, so an earlier "false" does not carry over when the
			// property is missing or invalid.
			KQIComputation.persistDrilldown = true;
			final String doDrilldownPersistence = configuration.getProperty("com.caldazo.combiner.drilldownpersistence");
			if (doDrilldownPersistence != null) {
				// Only "true" or "false" in any case is accepted. Any other value leaves
				// persistence on.
				if (doDrilldownPersistence.equalsIgnoreCase("true") || 
						doDrilldownPersistence.equalsIgnoreCase("false")) {
					KQIComputation.persistDrilldown = new Boolean(doDrilldownPersistence).booleanValue();
				}
			}

			if (category.isDebug4On()) {
				category.debug4("Drilldown persistence flag set to (" + KQIComputation.persistDrilldown + ")");
			} // end if clause.

			final String accuracyAlgorithmStr = configuration.getProperty("com.caldazo.service.accuracyAlgorithm");
			// 1 means weighted sum and 2 means mean. An unrecognised value falls back to 1, while
			// a missing property leaves the previous value, which starts at 0.
			if (accuracyAlgorithmStr != null) {
				if (accuracyAlgorithmStr.equalsIgnoreCase(CombinerConsts.USE_WEIGHTED_SUM_PROPERTY)) {
					KQIComputation.accuracyAlgorithm = 1;
				} else if (accuracyAlgorithmStr.equalsIgnoreCase(CombinerConsts.USE_MEAN_PROPERTY)) {
					KQIComputation.accuracyAlgorithm = 2;
				} else {
					category.debug1("Defaulting to weighted sum accuracy algorthim");
					KQIComputation.accuracyAlgorithm = 1;
				}
			}

			if (category.isDebug4On()) {
				category.debug4("Accuracy algorithm is: " + KQIComputation.accuracyAlgorithm);
			} // end if clause.

		} catch (Exception ex) {
			category.error(ex);
		}

	} // end initialise method.

	/**
	 * Reloads KQIs registered in KQIManager.
	 */
	public void reloadKQIs() {
		KQIValue kqiValue;
		KQIKey kqiKey;
		KQI kqi;

		ResourceKey resKey;
		Resource primaryResource;

		ResourceKey brKey;
		Resource breakdownResource;
		int importedCount = 0;

		// Holds the kqis lock for the whole reload so lookups never see a half-filled map. A
		// failure on one KQI is logged and skipped, so one bad entry never stops the rest from
		// loading.
		synchronized (kqis) {

			// Have to ask KQIManager which KQIs exist already for this model
			Collection importedKQIs = KQIComputation.kqiManager.getAllKQIsForModel(model.getName(), true);
			Iterator objs = importedKQIs.iterator();
			// Add KQIs to KQIResource Map
			if (objs != null) {
				while (objs.hasNext()) {
					kqiValue = (KQIValue) objs.next();
					kqiKey = null;
					try {
						kqiKey = (KQIKey) kqiValue.getEntityKey();
					} catch (Exception stateExcep) {
						Object[] contextData = { model.getName() };
						category.error(42, contextData, stateExcep);
						// Just move onto next one in the list
						continue;
					} // end try/catch clause.

					/*
					 * Get the Object Model Resource Key of the associated Resource which the KQI
					 * represents.
					 */
					resKey = kqiValue.extractResourceKey();
					brKey = kqiValue.extractBreakdownResKey();

					/*
					 * ------------------------------------------------------------------------------------------ Get
					 * the Master/primary Resource.
					 */
					primaryResource = null;
					try {

						try {
							// Resolves the primary Resource by its stored key first. If that key
							// no longer resolves, the fallback below looks the Resource up by name
							// and type instead, and adopts that Resource's current key.
							primaryResource = CombinerServer.resolveResource(resKey);
						} catch (CombinerException combEx) {

							/*
							 * If there is no primary Resource then let's find out if
							 * one exists with the resourcename, this will allow the regionalised KQI to migrate
							 * from GI to GI and keep it's history.
							 */
							ResourceType theResType = this.model.getResourceType();
							String theResName = kqiValue.getResourceName();

							if (theResType != null && theResName != null) {
								try {
									primaryResource = CombinerServer.resolveResource(theResName, theResType);
								} catch (Exception ex) {
									// Resource was not found already
								} // end try/catch clause.

								if (primaryResource != null) {
									if (category.isDebug2On()) {
										category.debug2("Resync'ing the main resource key for KQI " + model.getModelName() + "/"
											+ theResName);
									} // end if clause.
									// Replaces the stored key with the live one, so the KQI built
									// below refers to the resolved Resource and keeps its history
									// under the new key.
									resKey = primaryResource.getResourceOMKey();
								} // end if clause.
							} // end if clause.
						} // end try/catch clause.

						// Reached when neither the key lookup nor the name lookup produced a
						// Resource. The KQI cannot be keyed without a primary Resource, so it is
						// skipped.
						if (primaryResource == null) {

							// Couldn't find Resource in Internal cache
							Object[] contextData = { this.model.getName(), resKey };
							category.error(44, contextData);

							// Just move onto next one in the list.
							continue;
						} // end if clause.

						/*
						 * ----------------------------------------------------------------------------------------
						 * Get the breakdown Resource if it exists. If we can't find it, the KQI is
						 * reported and skipped.
						 */
						breakdownResource = null;
						// A null breakdown key means the KQI is not regionalised. A key that is
						// present but does not resolve causes the KQI to be skipped rather than
						// loaded as unregionalised.
						if (brKey != null) {

							try {
								breakdownResource = CombinerServer.resolveResource(brKey);
							} catch (CombinerException combEx1) {
								// Couldn't find Resource in Internal cache
								Object[] contextData = { model.getName(), brKey };
								category.error(45, contextData, combEx1);
								// Just move onto next one in the list.
								continue;
							} // end try/catch clause.
						} // end if clause.

						/*
						 * Now we should be in business.
						 */
						kqi = null;
						try {
							kqi = new KQI(this.model.getName(), kqiKey, resKey, brKey);
						} catch (CombinerException combExcep) {
							// Couldn't instantiate KQI Object
							Object[] contextData = { this.model.getName(), kqiKey, primaryResource, breakdownResource };
							category.error(43, contextData, combExcep);
							// Just move onto next one in the list
							continue;
						} // end try/catch clause.

						// The map key combines the primary and breakdown Resources.
						// createOrReferenceKQI and deReferenceKQI must build the same identifier
						// from the same pair to find these entries.
						ResourceIdentifier resourceIdentifier = new CombinedResourceIdentifier(primaryResource,
							breakdownResource);

						this.kqis.put(resourceIdentifier, kqi);
						importedCount++;
					} catch (Exception ex) {// end try/catch clause.
						final Object[] contextData = { model.getName(), kqiKey, ex.getMessage() };
						category.error(59, contextData);
					}
				} // end while loop, however while loop is not broken by any exception.

				String modelName = null;
				if (this.model != null) {
					modelName = this.model.getModelName();
				}
				category.trace("Successfully reloaded " + importedCount + " KQIs for model " + modelName);

			} // end if clause.
		} // end sync block
	} // end reloadKQIs method.

}
