package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.service.schedule.service.ScheduleLocalCacheSession;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.veto.Veto;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.slm.sla.common.spi.util.clause.server.BackEndRollupDetails;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.eval.monitor.SlaBuilder;
import com.caldazo.slm.sla.eval.monitor.SlaEvaluator;
import com.caldazo.slm.sla.eval.monitor.SlaInitialisation;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.persist.SlaPersistenceManager;
import com.caldazo.slm.sla.slam.server.SlaEventManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.ClauseElementStateValue;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaStateValue;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.validator.SlaValidation;
import com.caldazo.slm.sla.slam.util.SlaUtil;
import com.caldazo.slm.sla.slam.util.conf.GracePeriodConf;
import com.caldazo.slm.sla.slam.util.veto.VetoMessageBundle;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The main SLA Manager classs. This class is a singleton class and only allows
 * one instance to be created.
 * 
 */
public final class SlaManager implements SlaListAccessor
{
	/** The single instance of the SLA Manager. */
	private static final SlaManager instance = new SlaManager();

	/** The Logger. */
	private static final CTLogger LOGGER = LoggingManager
			.getLogger(SlaManager.class);

	/** The length in millseconds of the grace period. */
	private static final long GRACE_PERIOD;

	/**
	 * The <code>SlaFilter</code> to retrieve all non terminated SLAs.
	 */
	private static final SlaFilter NON_TERMINATED_SLAS_FILTER;

	/** The first validation status for an SLA version. */
	private static final int BEFORE_TRIAL_PERIOD = 0;

	/** The second validation status for an SLA version. */
	private static final int IN_TRIAL_PERIOD = 1;

	/** The third validation status for an SLA version. */
	private static final int AFTER_TRIAL_NO_CONTRACT = 2;

	/** The fourth validation status for an SLA version. */
	private static final int BEFORE_CONTRACT_PERIOD = 3;

	/** The fifth validation status for an SLA version. */
	private static final int IN_CONTRACT_PERIOD = 4;

	/** The sixth validation status for an SLA version. */
	private static final int AFTER_CONTRACT_BEFORE_GRACE_END = 5;

	/** The seventh validation status for an SLA version. */
	private static final int AFTER_CONTRACT_GRACE_END = 6;

	/** The eighth validation status for an SLA version. */
	private static final int INVALID_STATUS = 7;

	/** The ninth validation status for an SLA version. */
	private static final int AFTER_TRIAL_END = 8;

	/** The <code>SlaCache</code> holds the in memory SLA versions. */
	private final SlaCache cache = SlaCache.getSlaCache();

	/** The <code>SlaPersistenceManager</code>. */
	private final SlaPersistenceManager persister;

	/** The Event Manager. */
	private final SlaEventManager eventManager;

	/**
	 * The <code>SlaEvaluator</code> to tell when a computation has to be
	 * done.
	 */
	SlaEvaluator controlPoint = null;

	/** The <code>SlaValidation</code> for this class. */
	private SlaValidation validate;

	/** The <code>SlaLifecycleManager</code> for this class. */
	private final SlaLifecycleManager lifecycleManager;

	/**
	 * The veto error text used when the party is the customer of SLAs.
	 */
	private final String custVetoText;

	/**
	 * The veto error text used when the party is the supplier of SLAs.
	 */
	private final String suppVetoText;

	/**
	 * The veto message text describing an SLA and its customer.
	 */
	private final String suppSlaVetoText;

	/**
	 * The veto error text used for contact veto failures.
	 */
	private final String contactVetoText;

	/** The Resource Type Cache. */
	private RTCache rtCache = null;

	/** The KqiModel Cache. */
	private KqiModelCache kmCache = null;

	static
	{
		// GRACE_PERIOD is read once at class load, so a change to the grace period configuration
		// only takes effect after a restart.
		GracePeriodConf conf = new GracePeriodConf();
		GRACE_PERIOD = conf.getGracePeriod();
		// Every lifecycle except TERMINATED is listed. These are the versions restored into the
		// cache and the evaluator at startup; terminated versions are loaded separately.
		LifecycleScope lscope = new LifecycleScope();
		lscope.add(Lifecycle.UNDER_DEFINITION);
		lscope.add(Lifecycle.PENDING);
		lscope.add(Lifecycle.MONITORED);
		lscope.add(Lifecycle.TPENDING);
		lscope.add(Lifecycle.TMONITORED);
		lscope.add(Lifecycle.TERMINATING);
		NON_TERMINATED_SLAS_FILTER = new SlaFilter(lscope);
	}

	/**
	 * Default constructor. Loads the veto message texts.
	 */
	private SlaManager()
	{
		persister = new SlaPersistenceManager();
		lifecycleManager = new SlaLifecycleManager();
		eventManager = SlaEventManager.getSlaEventManager();
		VetoMessageBundle vetoBundle = VetoMessageBundle.getLocalResource();
		custVetoText = vetoBundle.loadString("veto.error.partyiscustomer");
		suppVetoText = vetoBundle.loadString("veto.error.partyissupplier");
		contactVetoText = vetoBundle.loadString("veto.error.contact");
		// Veto texts are loaded once here and reused by veto() and vetoContact() as MessageFormat
		// patterns, so each must accept the two arguments passed there.
		suppSlaVetoText = vetoBundle.loadString("veto.msg.scopedsla");
	}

	/**
	 * Initialises the <code>SlaManager</code>.
	 * 
	 * @throws SlaManagementException
	 *             if any problems occurs which stops this method from
	 *             completing.
	 */
	public synchronized void init() throws SlaManagementException
	{
		// controlPoint is set only inside init(), so a non-null value means init() has already
		// run. A second call would restore every SLA twice.
		if (controlPoint != null)
		{
			throw new IllegalStateException("SlaManager: already initialised");
		}
		try
		{
			// Both caches must be initialised before setRollupLevels runs inside restoreSlas,
			// because it reads kmCache and RTCache.getInstance().
			RTCache.init();
			KqiModelCache.init();
		}
		catch (OMException e)
		{
			throw new SlaManagementException(e);
		}
		this.rtCache = RTCache.getInstance();
		this.kmCache = KqiModelCache.getInstance();
		validate = new SlaValidation();
		// Parties and the schedule session are set up before any SLA is restored, since restoring
		// may start monitoring.
		PartyManager.getPartyManager().init();
		SlaInitialisation slaInit = new SlaInitialisation();
		ScheduleLocalCacheSession.getScheduleManager();
		List slasFromDb = null;
		int nbSlas = 0;
		try
		{
			long started = System.currentTimeMillis();
			// Retrieve all the non terminated slas from the database.
			slasFromDb = persister.getSlasList(NON_TERMINATED_SLAS_FILTER,
					SlaView.VIEW_MAXIMUM);
			// Elapsed load time in whole seconds, truncated. For example, 2,500 ms is logged as 2.
			long loaded = (System.currentTimeMillis() - started) / 1000;
			LOGGER.trace(106,
					new Object[]
					{
							new Integer(slasFromDb.size()), new Long(loaded) });
			// The builder returned by slaInit collects the SLAs during restoreSlas.
			// initialisationComplete() then swaps in the evaluator used from then on, so
			// controlPoint must not be replaced between these two calls.
			controlPoint = slaInit.getSlaBuilder();
			nbSlas = restoreSlas(slasFromDb);
			controlPoint = ((SlaBuilder) controlPoint)
					.initialisationComplete();
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaManager: init of evaluation module complete");
			}
			// Versions of logical SLAs that have only terminated versions are added straight to
			// the cache. They are not restored, evaluated or put on the lifecycle timer.
			slasFromDb = persister.getTermOnlySlas();
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaManager: retrieved " + slasFromDb.size()
						+ " sla versions from terminated only logical slas");
			}
			Iterator it = slasFromDb.iterator();
			while (it.hasNext())
			{
				cache.add((Sla) it.next());
			}
			// The lifecycle manager starts only after restoreSlas has appended the restored
			// versions to it.
			lifecycleManager.init();
			// Validation is initialised last, because it reads the fully populated cache back
			// through this manager.
			validate.init(this);
		}
		catch (SlaManagementException ex)
		{
			LOGGER.error(ex);
			throw ex;
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER
					.debug1("SlaManager: initialisation complete with "
							+ nbSlas + " slas restored...");
		}
	}

	/**
	 * Retrieves a list of {@link SlaStateValue} according from SLA versions in
	 * the cache filtered by the specified filter.
	 * 
	 * @param filter
	 *            The SLA filter.
	 * @return an {@link EntityValueIterator}. Can be <code>null</code>if no SLA
	 *         versions in cache.
	 */
	public final EntityValueIterator getSlaVersionsState(final SlaFilter filter)
			throws RemoteException
	{
		// Only versions in the cache are seen here, so terminated versions that were evicted never
		// appear.
		List<Sla> slas;
		slas = cache.getSlaVersions(filter, SlaView.VIEW_MONITOR);
		// An empty match returns null rather than an empty iterator, so callers must check for
		// null.
		if (slas.size() == 0)
		{
			return null;
		}
		// Keeps one version per logical SLA, so each SLA id is reported at most once.
		slas = filterMostInteresting(slas);
		ArrayList<SlaStateValue> updated = new ArrayList<SlaStateValue>(slas
				.size());
		Sla sla = null;
		for (int i = 0; i < slas.size(); i++)
		{
			sla = slas.get(i);
			List<Clause> clauses = sla.getClauses();
			Clause c;
			ClauseElement ck;
			KQIValue kqi;
			ArrayList<ClauseElementStateValue> clauseElements = new ArrayList<ClauseElementStateValue>();
			for (int j = 0; j < clauses.size(); j++)
			{
				c = clauses.get(j);
				List<ClauseElement> celist = c.getElements();
				for (int k = 0; k < celist.size(); k++)
				{
					ck = celist.get(k);
					// Elements without a state, or whose state has no KQI, are skipped. An SLA
					// with no reportable element gets no entry in the result.
					if (ck.getState() != null)
					{
						kqi = ck.getState().getKqi();
						if (kqi != null)
						{
							ClauseElementStateValue cv = new ClauseElementStateValue();
							cv.setClauseElmId(ck.getId());
							cv.setClauseElmState(ck.getState().getState());
							cv.setAccuracy(kqi.getAccuracy());
							cv.setStartTime(kqi.getStartTime().getTime());
							cv.setEndTime(kqi.getEndTime().getTime());
							cv.setGi(kqi.getGI());
							cv.setKqiValue(kqi.getValue().doubleValue());
							Double w = kqi.getWeight();
							if (w != null)
							{
								cv.setWeight(w);
							}
							cv.setRuleCtx(ck.getState().getRule());
							cv.setSnapshotKey(kqi.getSnapshotKey());
							cv.setTimestamp(kqi.getSlmComputeTime().getTime());
							// A missing timezone is sent as -1.
							cv.setTimezone(kqi.getTimezone() == null ? -1 : kqi
									.getTimezone().intValue());
							clauseElements.add(cv);
						}
					}
				}
			}
			// Lists can differ in size from the input, because SLAs with nothing to report are
			// dropped.
			if (clauseElements.size() != 0)
			{
				SlaStateValue slaState = new SlaStateValue();
				slaState.setSlaVersion(sla.getVersionId());
				slaState.setCe(clauseElements
						.toArray(new ClauseElementStateValue[clauseElements
								.size()]));
				updated.add(slaState);
			}
		}
		return new SlaListIterator(updated);
	}

	/**
	 * Retrieves a list of SLA versions, from the database or from the cache,
	 * filtered by the specified filter. Adds the Clause Element version and the
	 * Service Component version to each SLA version according to the specified
	 * view.
	 * 
	 * @param filter
	 *            The SLA filter.
	 * @param view
	 *            The maximum version of each SLA version view.
	 * @param loadFromDb
	 *            Whether to load the SLA versions from the database.
	 * @return an {@link EntityValueIterator}.
	 * @throws SlaManagementException
	 */
	private final EntityValueIterator getSlaVersionsIterator(
			final SlaFilter filter, final SlaView view, boolean loadFromDb)
			throws SlaManagementException
	{
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("Entering getSlaVersionsIterator()...");
		}
		// Both arguments are required. A null filter or view fails before any lookup.
		if ((filter == null) || (view == null))
		{
			throw new IllegalArgumentException();
		}

		List slas;
		try
		{
			if (loadFromDb)
			{
				// A database failure is only logged and yields an empty list. Callers such as
				// deleteSlas and recycleSla therefore see "nothing found" rather than an error.
				try {
					slas = persister.getSlasList(filter, view);
					// Rollup levels are needed only when the view carries clause definitions.
					// Versions from the cache are assumed to have them already.
					if (view.containsDefinition()) {
						setRollupLevels(slas);
					}
				} catch (SlaManagementException ex) {
					LOGGER.error(ex);
					slas = new ArrayList<Sla>(0);
				}
			}
			else
			{
				slas = cache.getSlaVersions(filter, view);
			}
			if (filter.getScope().filterMostInteresting())
			{
				slas = filterMostInteresting(slas);
			}
			return new SlaListIterator(slas);
		}
		catch (RemoteException e)
		{
			LOGGER.error(e);
			throw new SlaManagementException(e);
		}
	}

	/**
	 * Filters the SLA version to extract the most interesting SLA versions.
	 * 
	 * @param slas
	 *            The list of SLA versions.
	 * @return a {@link List} of {@link Sla} versions.
	 */
	private List<Sla> filterMostInteresting(List<Sla> slas)
	{
		// A null or empty input is returned as is, so the result can be null.
		if (slas == null || slas.size() == 0)
		{
			return slas;
		}
		// Keyed by logical SLA id. When two versions share an id, the one
		// SlaUtil.isMoreInterestingThan prefers wins; a tie keeps the earlier one. The output
		// order follows the HashMap, not the input.
		Map<Long, Sla> slaMap = new HashMap<Long, Sla>();
		for (int i = 0; i < slas.size(); i++)
		{
			Sla sla = slas.get(i);
			if (sla == null)
			{
				continue;
			}
			Sla previous = slaMap.get(new Long(sla.getId()));
			if (previous != null)
			{
				if (SlaUtil.isMoreInterestingThan(sla, previous))
				{
					slaMap.put(new Long(sla.getId()), sla);
				}
			}
			else
			{
				slaMap.put(new Long(sla.getId()), sla);
			}
		}
		return new ArrayList<Sla>(slaMap.values());
	}

	/**
	 * Retrieve a list of SLAs based on the specified filter. SLAs are loaded
	 * from the database if the filter scope contains terminated versions,
	 * otherwise from the cache. Adds the Clause Element version and the
	 * Service Component version to each SLA version according to the specified
	 * view.
	 * 
	 * @param filter
	 *            The <code>SlaFilter</code>.
	 * @param view
	 *            The maximum version of each SLA version.
	 * 
	 * @return a <code>EntityvalueIterator</code> of <code>EntityValue</code>
	 *         arrays, allows iterating over the entire SLA list.
	 */
	public synchronized EntityValueIterator getSlas(final SlaFilter filter,
			final SlaView view) throws SlaManagementException
	{
		// Only a scope that includes TERMINATED goes to the database, because terminated versions
		// are not all kept in the cache. A null scope reads from the cache.
		boolean loadFromDb = filter.getScope() != null
				&& filter.getScope().contains(Lifecycle.TERMINATED);
		return getSlaVersionsIterator(filter, view, loadFromDb);
	}

	/**
	 * Returns all the versions of a given logical SLA from the memory cache.
	 * 
	 * @param slaVersion
	 *            The SLA version to use to obtain the logical SLA.
	 * @return empty list if the slaVersion does not match a logical sla
	 */
	public List getSlaVersions(final Sla slaVersion)
	{
		return cache.getSlaVersions(slaVersion);
	}

	/**
	 * Merges the specified SLA version with an in memory SLA version.
	 * 
	 * @param dbVersion
	 *            The database version to merge.
	 */
	public void merge(Sla dbVersion)
	{
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SlaManager: merge: " + dbVersion);
		}
		// Versions that are not in the cache are ignored.
		Sla cachedVersion = cache.getCachedVersion(dbVersion);
		if (cachedVersion != null)
		{
			cachedVersion.mergeWith(dbVersion, LOGGER);
		}
	}

	/**
	 * Constructs a {@link List} of {@link Sla} versions from the specified
	 * iterator, then releases the iterator.
	 * 
	 * @param it
	 *            The {@link EntityValueIterator}.
	 */
	private List<Sla> toList(EntityValueIterator it)
			throws SlaManagementException
	{
		ArrayList<Sla> list = new ArrayList<Sla>();
		try
		{
			// Reads in batches of 100 until an empty batch. The iterator is always released, even
			// on failure; a failure to release is only logged.
			EntityValue[] values = it
					.getNext(100);
			while (values.length > 0)
			{
				for (EntityValue value : values)
				{
					list.add((Sla) value);
				}
				values = it.getNext(100);
			}
			return list;
		}
		catch (RemoteException e)
		{
			throw new SlaManagementException(e);
		}
		catch (com.caldazo.service.OMException e)
		{
			throw new SlaManagementException(e);
		}
		finally
		{
			try
			{
				it.release();
			}
			catch (RemoteException e)
			{
				LOGGER.error(e);
			}
		}
	}

	/**
	 * Retrieves the SLA versions held in the cache for validation.
	 *
	 * @return a {@link Collection}
	 */
	public Collection getConfiguredSla()
	{
		return cache.getSlasForValidation();
	}

	/**
	 * Updates the lifecycle attribute of the list of SLAs to the specified
	 * lifecycle.
	 * 
	 * @param slaList
	 *            The <code>List</code> of SLAs.
	 * @param date
	 *            The date of the change.
	 * @param state
	 *            The new lifecycle state.
	 */
	private void updateArray(List slaList, Date date, Lifecycle state)
			throws SlaManagementException
	{
		// An empty list returns at once, so no bulk persistence call is made.
		if (slaList.size() == 0)
		{
			return;
		}
		// Persistence runs before any event fires. If it fails, no lifecycle event is sent for any
		// SLA in the list.
		persistLifecycleChange(slaList, date, state);
		for (int i = 0; i < slaList.size(); i++)
		{
			eventManager.fireLifecycle((Sla) slaList.get(i));
		}
	}

	/**
	 * Sets the rollup level on every clause element of the specified SLAs,
	 * using the clause's KQI model or, if it is unknown, its resource type.
	 * 
	 * @param slas
	 *            The SLA versions.
	 */
	private void setRollupLevels(final List<Sla> slas)
	{
		// One helper per KQI model name is shared across all the SLAs in the call, so rollup
		// details are built once per model.
		Map<String, ClauseProvisioningHelper> map = new HashMap<String, ClauseProvisioningHelper>();
		RollupDetails rollupDetails = null;
		ClauseProvisioningHelper helper = null;
		Sla sla = null;
		Clause clause = null;
		String modelName = null;
		KqiModelValue km = null;
		CachedResourceType crt = null;
		String rt = null;
		for (Iterator<Sla> slait = slas.iterator(); slait.hasNext();)
		{
			sla = slait.next();
			for (Iterator<Clause> ci = sla.getClauses().iterator(); ci
					.hasNext();)
			{
				clause = ci.next();
				modelName = clause.getKqiModelName();
				helper = map.get(modelName);
				if (helper == null)
				{
					// An unknown KQI model falls back to the clause's resource type. If that type
					// is also unknown, an Error is thrown, which aborts the whole call, including
					// startup.
					km = kmCache.getKqiModel(modelName);
					if (km == null)
					{
						rt = clause.getResourceType();
						if (LOGGER.isDebug1On())
						{
							LOGGER.debug1("SlaManager: setRollupLevel: KQI model '"
									+ modelName
									+ "' not found, falling back to resource type '"
									+ rt + "'.");
						}
						crt = RTCache.getInstance().getResourceType(rt);
						if (crt == null)
						{
							throw new Error("Resource type '" + rt
									+ "' does not exist.");
						}
						rollupDetails = new BackEndRollupDetails(crt);
					}
					else
					{
						rollupDetails = new BackEndRollupDetails(km);
					}
					helper = new ClauseProvisioningHelper(rollupDetails);
					map.put(modelName, helper);
				}
				for (Iterator j = clause.getElements().iterator(); j.hasNext();)
				{
					helper.setRollupLevelOn((ClauseElement) j.next());
				}
			}
		}
	}

	/**
	 * Restores the SLAs that were loaded from the database at the last
	 * Shutdown. Prior to being added to the cache and Time management
	 * component, the status of the SLA is checked, as the time interval between
	 * shutdown and startup may have meant that periods or the grace period has
	 * expired. SLAs that have expired are terminated, and their status is
	 * updated.
	 * 
	 * @param loadedSlas
	 *            The SLAs loaded from the database.
	 * @return the number of SLAs actually restored.
	 */
	private final int restoreSlas(List loadedSlas)
			throws SlaManagementException
	{
		// Rollup levels must be set before the versions are cached and handed to the evaluator.
		setRollupLevels(loadedSlas);
		int nbFailedSlas = 0;
		int i;
		// Changed versions are grouped by their new lifecycle so that each group is persisted with
		// one bulk call after the loop.
		List<Sla> persistPending = new ArrayList<Sla>();
		List<Sla> persistTPending = new ArrayList<Sla>();
		List<Sla> persistMonitored = new ArrayList<Sla>();
		List<Sla> persistTMonitored = new ArrayList<Sla>();
		List<Sla> persistTerminating = new ArrayList<Sla>();
		List<Sla> persistTerminated = new ArrayList<Sla>();
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		Sla sla;
		for (i = 0; i < loadedSlas.size(); i++)
		{
			sla = (Sla) loadedSlas.get(i);
			// The lifecycle is read and changed under the version's lock.
			synchronized (sla)
			{
				Lifecycle lifecycle = sla.getLifecycle();
				if (LOGGER.isDebug3On())
				{
					LOGGER.debug3("Retrieved a version for SLA: " + sla);
				}
				// Under-definition versions are only cached. They have no periods to check yet.
				if (lifecycle.equals(Lifecycle.UNDER_DEFINITION))
				{
					if (LOGGER.isDebug3On())
					{
						LOGGER
								.debug3("SLA version is under construction: adding to cache.");
					}
					cache.add(sla);
				}
				else
				{
					int currentStatus = getStatusOnRestart(sla, currentTime);
					if (LOGGER.isDebug3On())
					{
						LOGGER.debug3("New status of SLA version is "
								+ currentStatus);
					}
					Lifecycle state = sla.getLifecycle();
					// Every case except the two TERMINATED ones, INVALID_STATUS and
					// AFTER_TRIAL_END keeps the version in the cache and the timer queue. Only the
					// monitored states are also given to the evaluator.
					switch (currentStatus)
					{
						case BEFORE_TRIAL_PERIOD:
							cache.add(sla);
							if (!state.equals(Lifecycle.TPENDING))
							{
								sla.setLifecycle(Lifecycle.TPENDING);
								sla.setLifecycleModifTime(currentDate);
								persistTPending.add(sla);
							}
							lifecycleManager.append(sla);
							break;
						case IN_TRIAL_PERIOD:
							cache.add(sla);
							if (!state.equals(Lifecycle.TMONITORED))
							{
								sla.setLifecycle(Lifecycle.TMONITORED);
								sla.setLifecycleModifTime(currentDate);
								// Evaluation restarts at restart time, so the time spent down is
								// not evaluated.
								sla.setEvalStart(currentDate);
								persistTMonitored.add(sla);
							}
							lifecycleManager.append(sla);
							controlPoint.updateSla(sla);
							break;
						case AFTER_TRIAL_NO_CONTRACT:
							if (!state.equals(Lifecycle.TERMINATED))
							{
								sla.setLifecycle(Lifecycle.TERMINATED);
								sla.setLifecycleModifTime(currentDate);
								sla.setEvalEnd(currentDate);
								persistTerminated.add(sla);
							}
							break;
						case BEFORE_CONTRACT_PERIOD:
							cache.add(sla);
							if (!state.equals(Lifecycle.PENDING))
							{
								sla.setLifecycle(Lifecycle.PENDING);
								sla.setLifecycleModifTime(currentDate);
								persistPending.add(sla);
							}
							lifecycleManager.append(sla);
							break;
						case IN_CONTRACT_PERIOD:
							cache.add(sla);
							if (!state.equals(Lifecycle.MONITORED))
							{
								sla.setLifecycle(Lifecycle.MONITORED);
								sla.setLifecycleModifTime(currentDate);
								sla.setEvalStart(currentDate);
								persistMonitored.add(sla);
							}
							lifecycleManager.append(sla);
							controlPoint.updateSla(sla);
							break;
						case AFTER_CONTRACT_BEFORE_GRACE_END:
							cache.add(sla);
							if (!state.equals(Lifecycle.TERMINATING))
							{
								sla.setLifecycle(Lifecycle.TERMINATING);
								sla.setLifecycleModifTime(currentDate);
								persistTerminating.add(sla);
							}
							lifecycleManager.append(sla);
							controlPoint.updateSla(sla);
							break;
						case AFTER_CONTRACT_GRACE_END:
							if (!state.equals(Lifecycle.TERMINATED))
							{
								sla.setLifecycle(Lifecycle.TERMINATED);
								sla.setLifecycleModifTime(currentDate);
								sla.setEvalEnd(currentDate);
								persistTerminated.add(sla);
							}
							break;
						// Invalid versions are logged and left out of the cache, and they are not
						// counted as restored.
						case INVALID_STATUS:
							nbFailedSlas++;
							LOGGER.warn(13,
									new Object[]
									{
                                sla.getCustomer(),
                                sla.getName(),
                                new Integer(sla.getVersionCounter()) });
							break;
						case AFTER_TRIAL_END:
							break;
					}
				}
			}
		}
		// These calls run in a fixed order. If one persistence call fails, it throws, and the
		// groups after it are neither persisted nor announced.
		updateArray(persistPending, currentDate, Lifecycle.PENDING);
		updateArray(persistTPending, currentDate, Lifecycle.TPENDING);
		updateArray(persistMonitored, currentDate, Lifecycle.MONITORED);
		updateArray(persistTMonitored, currentDate, Lifecycle.TMONITORED);
		updateArray(persistTerminating, currentDate, Lifecycle.TERMINATING);
		updateArray(persistTerminated, currentDate, Lifecycle.TERMINATED);
		// The count includes terminated and AFTER_TRIAL_END versions and excludes only invalid
		// ones.
		return loadedSlas.size() - nbFailedSlas;
	}

	/**
	 * Returns the status of an SLA version when first loaded upon startup. The
	 * status will determine what the relevant action on the SLA is.
	 * 
	 * @param sla
	 *            The SLA version loaded from the database.
	 * @param currentTime
	 *            The time to use to test the SLA against.
	 * @return the relevant status constant.
	 */
	private int getStatusOnRestart(final Sla sla, long currentTime)
	{
		Period trial = sla.getTrialPeriod();
		Period contractual = sla.getContractualPeriod();

		// A version with neither a trial nor a contractual period cannot be placed in time.
		if (trial == null && contractual == null)
		{
			return INVALID_STATUS;
		}

		// The trial period is checked first. A start time later than now means the trial has not
		// begun.
		if (trial != null)
		{
			// before trial period
			if (trial.getStartTime() > currentTime)
			{
				return BEFORE_TRIAL_PERIOD;
			}
			// in trial period
			if (trial.isActiveAt(currentTime))
			{
				return IN_TRIAL_PERIOD;
			}
			if (contractual == null)
			{
				// after trial and no contract
				return AFTER_TRIAL_NO_CONTRACT;
			}
			// The trial is over but the contract has not started yet.
			if (contractual.getStartTime() > currentTime)
			{
				// after trial and before contract
				return BEFORE_CONTRACT_PERIOD;
			}
		}
		// Reached when there is no trial period, or when the trial has ended and the contract has
		// already started.
		if (contractual != null)
		{
			// before contract period
			if (contractual.getStartTime() > currentTime)
			{
				return BEFORE_CONTRACT_PERIOD;
			}
			// in contract period
			if (contractual.isActiveAt(currentTime))
			{
				return IN_CONTRACT_PERIOD;
			}
			// contract has been running, but before grace end
			if (contractual.getEndTime() < currentTime)
			{
				// Example: with the contract ending at 1,000 ms and a grace period of 500 ms, a
				// current time of 1,400 gives AFTER_CONTRACT_BEFORE_GRACE_END, while 1,500 gives
				// AFTER_CONTRACT_GRACE_END.
				if (contractual.getEndTime() + GRACE_PERIOD > currentTime)
				{
					return AFTER_CONTRACT_BEFORE_GRACE_END;
				}
				// past grace end
				return AFTER_CONTRACT_GRACE_END;
			}
		}
		// Reached, for example, when the current time is not active in the contract, is not before
		// its start and is not after its end. How Period.isActiveAt treats the boundaries decides
		// when that can happen.
		throw new IllegalStateException("Impossible state: trial period="
				+ trial + " contractual period=" + contractual
				+ " currentTime=" + new Date(currentTime));
	}

	/** Stops the SLA Manager. */
	public synchronized void shutdown()
	{
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("Shutting down SLA Manager.");
		}
		// The lifecycle manager is stopped first, so no timer can fire against a persister that
		// has already shut down.
		lifecycleManager.shutdown();
		persister.shutdown();
		eventManager.shutdown();
	}

	/**
	 * Updates a monitored but truncated SLA evaluation period.
	 * 
	 * @param sla
	 *            The SLA to truncate.
	 */
	private void updateOldSlaVersion(final Sla sla)
			throws SlaManagementException
	{
		if (LOGGER.isDebug3On())
		{
			LOGGER.debug3("SLA evaluation period was truncated "
					+ sla.toString());
		}
		// The same object is passed as both the new and the old version, so the period change is
		// written in place.
		persister.updateSla(sla, sla, true);
		eventManager.fireUpdate(sla);
		lifecycleManager.reshuffleMonitoredSla(sla);
	}

	/**
	 * Rules for the update for the existing versions when activating a new SLA
	 * version. This is about updating the current versions of the SLAs.
	 * 
	 * @param sla
	 *            The old SLA version to be modified.
	 * @param start
	 *            The start time of the new SLA version (ms).
	 */
	private void updateOldVersion(final Sla sla, final long start)
			throws SlaManagementException
	{
		LOGGER.debug1("Updating old version: " + sla);
		Lifecycle oldSlaLifecycle = sla.getLifecycle();
		// A version that has not started yet is simply terminated when a newer version activates.
		if (oldSlaLifecycle.equals(Lifecycle.PENDING)
				|| oldSlaLifecycle.equals(Lifecycle.TPENDING))
		{
			lifecycleManager.terminateSla(sla);
		}
		else if (oldSlaLifecycle.equals(Lifecycle.MONITORED))
		{
			Period period = sla.getContractualPeriod();
			long end = period.getEndTime();
			// A contract that already ends at or before the new start is left as it is. An end
			// time of 0 or less is treated as open-ended.
			if ((end > 0 && end <= start))
			{
				return;
			}
			// The old contract is cut at the new version's start.
			if (start > period.getStartTime())
			{
				// Terminate Contractual Period
				period.setEndTime(start);
				updateOldSlaVersion(sla);
			}
			else
			{
				// IF start is before start of existing contract activate NOW
				period.setEndTime(System.currentTimeMillis());
				sla.setLifecycle(Lifecycle.TERMINATING);
				sla
						.setLifecycleModifTime(new Date(System
								.currentTimeMillis()));
				updateOldSlaVersion(sla);
			}
		}
		else if (oldSlaLifecycle.equals(Lifecycle.TMONITORED))
		{
			Period period = sla.getTrialPeriod();
			long end = period.getEndTime();
			// The trial ends before the new start, so only the contract can overlap it.
			if ((end > 0 && end <= start))
			{
				period = sla.getContractualPeriod();
				if (period == null)
				{
					return;
				}
				// The contract has not begun before the new start, so it is dropped completely.
				if (start <= period.getStartTime())
				{
					sla.setContractualPeriod(null);
					updateOldSlaVersion(sla);
				}
				else
				{
					end = period.getEndTime();
					// An open-ended contract, or one that ends after the new start, is cut at the
					// new start.
					if (end <= 0 || end > start)
					{
						period.setEndTime(start);
						updateOldSlaVersion(sla);
					}
				}
				return;
			}
			// A trial that is still running is cut at the new start, and the following contract is
			// dropped.
			if (start > period.getStartTime())
			{
				// Terminate Trial Period
				period.setEndTime(start);
				sla.setContractualPeriod(null);
				updateOldSlaVersion(sla);
			}
			else
			{
				lifecycleManager.terminateSla(sla);
			}
		}
	}

	/**
	 * Activates an <code>Sla</code> instance.
	 * 
	 * @param sla
	 *            The <code>Sla</code> instance to be activated.
	 */
	private synchronized void activateSla(Sla sla)
			throws SlaManagementException, ValidationException
	{
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: activate sla: " + sla);
		}
		// The cached instance is used from here on, so the lifecycle checks and updates act on
		// shared state, not on the caller's copy.
		sla = getCachedVersion(sla);
		if (!sla.getLifecycle().equals(
				Lifecycle.UNDER_DEFINITION))
		{
			throw new SlaManagementException(
					"Failed to activate Sla as sla is not is activatable state: "
							+ sla.toString());
		}
		SlaValidationResult result = validate.validate(sla, true);
		// Validation state 2 always blocks activation. State 1 blocks it only when the SLA cannot
		// be assessed.
		if (result.getValidationState() == 2)
		{
			// Update SLA validation
			validate.deactivateSla(sla);
			String s = LOGGER.error(11);
			throw new ValidationException(s, result);
		}
		if (result.getValidationState() == 1
				&& !result.isSlaAssessable())
		{
			// Update SLA validation
			validate.deactivateSla(sla);
			throw new ValidationException(
					"Failed to activate Sla as sla is invalid", result);
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("The sla is valid for activation: " + sla);
		}
		// If there is no trial period use start of contractual
		long start;
		// The new version starts at its trial start, or at its contract start if it has no trial.
		// It throws if it has neither period.
		if (sla.getTrialPeriod() == null)
		{
			start = sla.getContractualPeriod().getStartTime();
		}
		else
		{
			start = sla.getTrialPeriod().getStartTime();
		}

		// Modify Existing Versions.
		List slaVersions = cache.getSlaVersions(sla);
		Sla existing;
		for (int i = 0; i < slaVersions.size(); i++)
		{
			existing = (Sla) slaVersions.get(i);
			LOGGER.debug4("Existing " + existing);
			synchronized (existing)
			{
				updateOldVersion(existing, start);
			}
		}
		lifecycleManager.activateSla(sla);
	}

	/**
	 * Activates the cached SLA version with the specified primary key.
	 * 
	 * @param key
	 *            The primary key of the SLA.
	 */
	public synchronized void activateSla(final EntityKey key)
			throws SlaManagementException, ValidationException
	{
		Sla sla = cache.getSlaVersion(key);
		if (sla == null)
		{
			throw new SlaManagementException(
					"Failed to retrive sla from cache");
		}
		activateSla(sla);
	}

	/**
	 * Performs the validation of the specified SLA.
	 * 
	 * @param sla
	 *            The SLA to validate.
	 * @return The validation result.
	 */
	private SlaValidationResult validateSla(final Sla sla)
	{
		// Validation uses the cached version with the same customer, name and lifecycle. If there
		// is none, the result is failed with state 2.
		Sla aSla = cache.getSlaVersion(sla.getCustomer(), sla.getName(), sla
				.getLifecycle());
		if (aSla == null)
		{
			SlaValidationResult result = new SlaValidationResult(sla
					.getCustomer(), sla.getName(), sla.getLifecycle()
					.toString());
			result.setValidationState(2);
			return result;
		}
		return validate.validate(aSla, false);
	}

	/**
	 * Performs the validation of the specified SLAs. Construct a list of
	 * SlaValidationResult objects and return the list
	 * 
	 * @param slaList
	 *            The SLAs to validate.
	 */
	public List validateSlas(final Sla[] slaList)
	{
		ArrayList<SlaValidationResult> validationResults = new ArrayList<SlaValidationResult>(
				slaList.length);
		for (Sla sla : slaList)
		{
			validationResults.add(validateSla(sla));
		}
		return validationResults;
	}

	/**
	 * Creates a new SLA.
	 * 
	 * @param sla
	 *            The <code>Sla</code> instance to be created.
	 * @throws SlaManagementException
     * @return the newly created <code>Sla</code> instance with the new id.
	 */
	public synchronized Sla createSla(final Sla sla)
			throws SlaManagementException
	{
		if (sla == null)
		{
			throw new IllegalArgumentException("The SLA is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: create sla: " + sla);
		}
		// Rejects a duplicate customer and name before any validation or persistence.
		if (cache.containsLogicalSla(sla))
		{
			throw new SlaManagementException("An SLA named " + sla.getName()
					+ " already exists for the customer " + sla.getCustomer());
		}
		try
		{
			// To validate
			validate.createOrUpdate(sla);
		}
		catch (ValidationException e)
		{
			SlaManagementException ee = new SlaManagementException(
					"The SLA is invalid for create. "
							+ e.getValidationResult());
			LOGGER.error(ee);
			throw ee;
		}
		return createSlaVersion(sla);
	}

	/**
	 * Creates a list of SLAs.
	 * 
	 * @param slaList
	 *            The instances of <code>Sla</code>s to be created.
     * @return an array of the successfully newly created slas
	 */
	public synchronized Sla[] createSlas(final Sla[] slaList)
	{
		if (slaList == null)
		{
			throw new IllegalArgumentException("Sla array is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: bulk create slas: " + slaList.length);
		}
        List<Sla> createdSlas = new ArrayList<Sla>(slaList.length);
		for (int i = 0; i < slaList.length; i++)
		{
			try
			{
                // A failed SLA is logged and skipped. The result holds only the created SLAs, so
                // it can be shorter than the input.
                createdSlas.add(createSla(slaList[i]));
			}
			catch (SlaManagementException e)
			{
				LOGGER.error(e);
			}
		}
        return createdSlas.toArray(new Sla[createdSlas.size()]);
	}

	/**
	 * Creates a new under definition version for the specified SLA.
	 * 
	 * @param newSlaVersion
	 *            The <code>Sla</code> containing the details for the new
	 *            version.
	 * @return the SLA for the created version.
	 */
	private synchronized Sla createSlaVersion(final Sla newSlaVersion)
			throws SlaManagementException
	{
		// New versions always start as UNDER_DEFINITION, whatever lifecycle the caller set.
		newSlaVersion.setLifecycle(Lifecycle.UNDER_DEFINITION);
		LogicalSla logicalSla = cache.getLogicalSla(newSlaVersion);
		return createSlaVersion(newSlaVersion, logicalSla);
	}

	/**
	 * Creates a new version for the specified SLA.
	 * 
	 * @param newSlaVersion
	 *            The <code>Sla</code> containing the details for the new
	 *            version.
	 * @param logicalSla
	 *            The logical SLA the version belongs to, or <code>null</code>.
	 * @return the SLA for the created version.
	 */
	private synchronized Sla createSlaVersion(Sla newSlaVersion,
			LogicalSla logicalSla) throws SlaManagementException
	{

		if (logicalSla == null)
		{
			// The first version of a new logical SLA is numbered 1.
			newSlaVersion.setVersionCounter(1);
		}
		else
		{
			// Taking the next number changes the logical SLA's state, so any later failure must
			// call rollback().
			newSlaVersion.setVersionCounter(logicalSla.getNextVersionNumber());
		}
		setRollupLevels(Collections.singletonList(newSlaVersion));
		try
		{
			// The cache and the listeners are updated only after the version is persisted.
			persister.createSlaVersion(newSlaVersion);
		}
		catch (SlaManagementException e)
		{
			if (logicalSla != null)
			{
				logicalSla.rollback();
			}
			throw e;
		}

		cache.add(newSlaVersion);
		eventManager.fireCreate(newSlaVersion);
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: created new sla version: "
					+ newSlaVersion);
		}
		return newSlaVersion;
	}

	/**
	 * Deletes a list of SLAs.
	 * 
	 * @param keys
	 *            The primary keys of the SLA versions to be deleted.
	 * @return The names of the SLA versions that were successfully deleted.
	 */
	public synchronized String[] deleteSlas(final EntityKey[] keys)
			throws SlaManagementException
	{
		if (keys == null)
		{
			throw new IllegalArgumentException("The key array is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: delete " + keys.length + " slas");
		}
		List<String> deletedVerNames = new ArrayList<String>(keys.length);
		LifecycleScope scope = new LifecycleScope();
		// Only terminated and under-definition versions are looked up, so keys of versions in
		// other states are ignored.
		scope.add(Lifecycle.TERMINATED);
		scope.add(Lifecycle.UNDER_DEFINITION);
		List<FilterItem> items = new ArrayList<FilterItem>(keys.length);
		FilterItem item = null;
		for (int i = 0; i < keys.length; i++)
		{
			item = new FilterItem();
			item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.ENTITY_KEY, keys[i]);
			items.add(item);
		}
		SlaFilter filter = new SlaFilter(scope, items);
		List<Sla> versionsToDelete = toList(getSlaVersionsIterator(filter,
				SlaView.VIEW_MINIMUM, true));
		Sla sla = null;
		for (Iterator it = versionsToDelete.iterator(); it.hasNext();)
		{
			sla = (Sla) it.next();
			try
			{
				deleteSla(sla);
				// Names of versions that failed to delete are left out. Duplicate names are
				// possible when several versions share a name.
				deletedVerNames.add(sla.getName());
			}
			catch (SlaManagementException e)
			{
				LOGGER.error(e);
			}
		}
		return deletedVerNames.toArray(new String[deletedVerNames
				.size()]);
	}

	/**
	 * Performs lifecycle change processing for the specified SLA. Sets the
	 * lifecycle modified time to the current time here and persists the
	 * lifecycle-modif attribute for the specified SLA.
	 * 
	 * @param sla
	 *            The SLA that has changed lifecycle.
	 * @throws SlaManagementException 
	 */
	void onLifecycleChange(final Sla sla) throws SlaManagementException
	{
		synchronized (sla)
		{
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4("SlaManager: onLifecycleChange: " + sla);
			}
			Date lifecyleUpdateTime = new Date();
			// The new lifecycle is persisted before the in-memory time is set. If persistence
			// fails, the object is left unchanged and no event fires.
			persistLifecycleChange(Collections.singletonList(sla),
					lifecyleUpdateTime, sla.getLifecycle());
			sla.setLifecycleModifTime(lifecyleUpdateTime);
			if (sla.getLifecycle().equals(Lifecycle.MONITORED)
					|| sla.getLifecycle().equals(Lifecycle.TMONITORED))
			{
				sla.setEvalStart(new Date());
				controlPoint.updateSla(sla);
			}
			// A terminated version is removed from validation, the evaluator and the cache, in
			// that order, before the event fires.
			if (sla.getLifecycle().equals(Lifecycle.TERMINATED))
			{
				validate.deactivateSla(sla);
				controlPoint.terminateSla(new Long(sla.getVersionId()));
				cache.remove(sla);
			}
			eventManager.fireLifecycle(sla);
		}
	}

	/**
	 * Persists the lifecycle of the specified SLAs, throwing an exception
	 * listing the failures, if any.
	 */
	private synchronized void persistLifecycleChange(
			final List slaList, final Date lifecycleChangeTime,
			final Lifecycle lifecycle) throws SlaManagementException
	{
		// Returns one entry per failure. All failures are joined into a single exception message,
		// one per line.
		List result = persister.setAttributeValueBulk(slaList,
				1, lifecycleChangeTime, new Integer(
						lifecycle.getOrdinal()));
		if (!result.isEmpty())
		{
			StringBuilder buffer = new StringBuilder();
			Iterator it = result.iterator();
			while (it.hasNext())
			{
				buffer.append(it.next());
				if (it.hasNext())
				{
					buffer.append("\n  ");
				}
			}
			throw new SlaManagementException(buffer.toString());
		}
	}

	/**
	 * Performs recycling of terminated SLAs. Retrieves the SLA version based on
	 * its key, then uses <code>Sla.createVersion()</code> to create a new
	 * version for the SLA and persists the new SLA.
	 * 
	 * @param sla
	 *            The SLA object identifying he SLA to recycle.
	 */
	synchronized void recycleSla(final Sla sla)
			throws SlaManagementException
	{
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: recycleSla: " + sla);
		}
		if (!sla.getLifecycle().equals(Lifecycle.TERMINATED))
		{
			throw new SlaManagementException("The sla version is not "
					+ Lifecycle.TERMINATED);
		}
		LifecycleScope scope = new LifecycleScope();
		scope.add(Lifecycle.TERMINATED);
		List<FilterItem> items = new ArrayList<FilterItem>(1);
		FilterItem item = new FilterItem();
		item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.ENTITY_KEY, sla
				.getEntityKey());
		items.add(item);
		SlaFilter filter = new SlaFilter(scope, items);
		List<Sla> versions = toList(getSlaVersionsIterator(filter,
				SlaView.VIEW_MAXIMUM, true));
		// The key must match exactly one terminated version in the database.
		if (versions.size() != 1)
		{
			SlaManagementException e = new SlaManagementException("Filter ["
					+ filter
					+ "] returned "
					+ (versions.isEmpty() ? "no sla versions"
							: "too many sla versions: " + versions));
			LOGGER.error(e);
			throw e;
		}
		Sla version = versions.get(0);
		if (!version.getLifecycle().equals(Lifecycle.TERMINATED))
		{
			SlaManagementException e = new SlaManagementException("Filter [ "
					+ filter + "] returned non terminated version: " + version);
			LOGGER.error(e);
			throw e;
		}
		LogicalSla logicalSla = cache.getLogicalSla(version);
		// Any existing draft is deleted first, so the logical SLA has only one under-definition
		// version.
		if (logicalSla.contains(Lifecycle.UNDER_DEFINITION))
		{
			if (LOGGER.isDebug4On())
			{
				LOGGER
						.debug4("SlaManager: recycleSla: deleting existing draft version");
			}
			deleteSla(logicalSla.getVersion(Lifecycle.UNDER_DEFINITION));
		}

		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SlaManager: recycling: " + version);
		}
		createSlaVersion(version.createVersion());
	}

	/** Terminates the cached version of the specified SLA. */
	private synchronized void terminateSla(Sla sla) throws SlaManagementException
	{
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SlaManager: terminateSla: " + sla);
		}
		sla = getCachedVersion(sla);
		lifecycleManager.terminateSla(sla);
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SlaManager: terminated sla: " + sla);
		}
	}

	/** Returns the cached version of the specified SLA version. */
	private Sla getCachedVersion(final Sla slaVersion) throws SlaManagementException
	{
		// A null version is a caller error. A version that is missing from the cache is a
		// management failure.
		if (slaVersion == null)
		{
			throw new IllegalArgumentException("The sla version is null");
		}
		Sla cachedVersion = cache.getCachedVersion(slaVersion);
		if (cachedVersion == null)
		{
			throw new SlaManagementException(
					"Failed to retrieve the cached sla version: " + slaVersion);
		}
		return cachedVersion;
	}

	/**
	 * Terminates a list of SLAs.
	 * 
	 * @param keys
	 *            The primary keys of the SLAs.
	 */
	public synchronized void terminateSlas(final EntityKey[] keys)
			throws SlaManagementException
	{
		if (keys == null)
		{
			throw new IllegalArgumentException("The key array is null");
		}

		int length = keys.length;

		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: terminate " + length + "slas");
		}

		// Keys with no cached version are skipped. The first failed termination stops the loop,
		// and the versions before it stay terminated.
		List versions = cache.getSlaVersions(keys);
		Sla sla = null;
		for (Iterator it = versions.iterator(); it.hasNext();)
		{
			sla = (Sla) it.next();
			terminateSla(sla);
		}
	}

	/**
	 * Updates a single SLA version.
	 * 
	 * @param sla
	 *            An Sla object containing the modified versioning properties of
	 *            the SLA version.
	 */
	public synchronized void updateSla(final Sla sla)
			throws SlaManagementException
	{
		if (sla == null)
		{
			throw new IllegalArgumentException("The sla is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: update sla: " + sla);
		}
		Sla cachedVersion = getCachedVersion(sla);
		LogicalSla logicalSla = cache.getLogicalSla(sla);
		if (cachedVersion.getLifecycle().equals(Lifecycle.TERMINATED))
		{
			throw new SlaManagementException(
					"Cannot update a terminated sla.");
		}
		// A monitored version and a terminating version of the same SLA must not be changed while
		// the other exists.
		if ((cachedVersion.getLifecycle().equals(Lifecycle.MONITORED) || cachedVersion
				.getLifecycle().equals(Lifecycle.TMONITORED))
				&& logicalSla.contains(Lifecycle.TERMINATING))
		{
			throw new SlaManagementException(
					"Cannot update monitored sla "
							+ sla
							+ " as terminating version exists");
		}
		if (cachedVersion.getLifecycle().equals(Lifecycle.TERMINATING)
				&& (logicalSla.contains(Lifecycle.MONITORED) || logicalSla
						.contains(Lifecycle.TMONITORED)))
		{
			throw new SlaManagementException(
					"Cannot update terminating sla "
							+ sla
							+ " as monitored version exists");
		}
		try
		{
			// To validate
			validate.createOrUpdate(sla);
		}
		catch (ValidationException e)
		{
			SlaManagementException ee = new SlaManagementException(
					"The SLA is invalid for update. "
							+ e.getValidationResult());
			LOGGER.error(ee);
			throw ee;
		}
		Sla toReplace = null;
		// An under-definition version is replaced in place. Any other lifecycle produces a new
		// draft, after first deleting an existing draft.
		if (cachedVersion.getLifecycle().equals(Lifecycle.UNDER_DEFINITION))
		{
			// SLA being updated is an updatable version
			toReplace = cachedVersion;
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaManager: updateSla: updating existing "
						+ "version: " + toReplace);
			}
		}
		else if (logicalSla.contains(Lifecycle.UNDER_DEFINITION))
		{
			// an updatable version exists, so delete it, then create a new
			// version
			toReplace = logicalSla.getVersion(Lifecycle.UNDER_DEFINITION);
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaManager: updateSla: deleting existing "
						+ "version: " + toReplace);
			}
			deleteSla(toReplace);
			toReplace = null;
		}

		if (toReplace == null)
		{
			// no updatable version exists, so create a new version for
			// the SLA.
			createSlaVersion(sla.createVersion());
		}
		else
		{
			// Merges the stored draft into the incoming SLA and forces it to UNDER_DEFINITION
			// before persisting it.
			sla.merge(toReplace);
			sla.setLifecycle(Lifecycle.UNDER_DEFINITION);
			try
			{
				persister.updateSla(sla, toReplace, false);
			}
			catch (SlaManagementException e)
			{
				logicalSla.rollback();
				throw e;
			}
			// The cache is changed only after persistence succeeds.
			cache.remove(toReplace);
			cache.add(sla);
			eventManager.fireUpdate(sla);
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaManager: updated sla: " + sla);
			}
		}
	}

	/**
	 * Updates a single SLA version, then activates the resulting under
	 * definition version.
	 * 
	 * @param sla
	 *            An Sla object containing the modified versioning properties of
	 *            the SLA version.
	 */
	public synchronized void updateAndActivateSla(final Sla sla)
			throws SlaManagementException, ValidationException
	{
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: update and activate sla: " + sla);
		}
		updateSla(sla);
		// updateSla always leaves exactly one under-definition version when it succeeds, and that
		// version is the one activated here.
		Sla udSla = cache.getSlaVersion(sla.getCustomer(), sla.getName(),
				Lifecycle.UNDER_DEFINITION);
		if (udSla == null)
		{
			throw new SlaManagementException(
					"Failed to update and activate sla: " + sla);
		}
		activateSla(udSla);
	}

	/**
	 * Updates a list of SLAs. Each SLA in the array is processed in turn; the
	 * processing stops at the first SLA that fails to update, and the error is
	 * logged.
	 * 
	 * @param slaList
	 *            An array of <code>Sla</code>s.
	 * @return The SLA versions that were successfully updated.
	 */
	public synchronized Sla[] updateSlas(final Sla[] slaList) {
        if (LOGGER.isDebug1On())
        {
            LOGGER.debug1("SlaManager: bulk update slas: " + slaList.length);
        }

        // The array has the input's length. Slots after the first failure stay null, and updates
        // made before the failure are kept.
        Sla[] updatedSlas = new Sla[slaList.length];
        int next = 0;
        try
        {
            for (int i = 0; i < slaList.length; i++)
            {
                Sla sla = slaList[i];
                updateSla(sla);
                updatedSlas[next++] = sla;
            }
        }
        catch (SlaManagementException e)
        {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1(e.getMessage());
            }
        }
        return updatedSlas;
	}

	/**
	 * Delete an SLA.
	 * 
	 * @param sla
	 *            The SLA to be deleted.
	 */
	synchronized void deleteSla(Sla sla) throws SlaManagementException
	{
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SlaManager: deleteSla: " + sla);
		}
		// Only versions in a deletable lifecycle go on to persistence, cache removal and the
		// delete event, in that order.
		if (!sla.isDeletable())
		{
			throw new SlaManagementException(
					"The sla is not in a deletable lifecycle: " + sla);
		}
		persister.deleteSlaVersion(sla);
		cache.remove(sla);
		eventManager.fireDelete(sla);
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaManager: deleted sla: " + sla);
		}
	}

	/**
	 * @param className
	 *            The veto class, <code>Party</code> or contact
	 * @param instanceName
	 *            The veto object, the name of an instance of the class
	 * @param operation
	 *            The operation being vetoed, one of create, update or delete
	 * @see Veto
	 */
	public synchronized List veto(String className, String instanceName,
			Integer operation) throws SlaManagementException
	{
		if (className == null)
		{
			throw new IllegalArgumentException("The className is null");
		}
		if (instanceName == null)
		{
			throw new IllegalArgumentException("The instanceName is null");
		}
		if (operation == null)
		{
			throw new IllegalArgumentException("The operation is null");
		}
		List<String> vetoedErrors = new ArrayList<String>();
		if (Veto.VETO_PARTY.equals(className))
		{
			if (LOGGER.isDebug1On())
			{
				StringBuilder buffer = new StringBuilder();
				buffer.append("SlaManager: checking veto for ");
				switch (operation.intValue())
				{
					case 0:
						buffer.append("create of Party: ");
						break;
					case 1:
						buffer.append("update of Party: ");
						break;
					case 2:
						buffer.append("delete of Party: ");
						break;
					default:
						break;
				}
				buffer.append(instanceName);
				LOGGER.debug1(buffer.toString());
			}
			StringBuilder customerBuffer = new StringBuilder();
			StringBuilder supplierBuffer = new StringBuilder();
			SlaFilter filter = makePartyVetoFilter(instanceName);
			// The filter matches the party as either customer or supplier, across all lifecycles
			// including terminated, so the lookup goes to the database.
			List<Sla> versionVetos = toList(getSlas(filter,
					SlaView.VIEW_MINIMUM));
			HashSet<String> customerVetos = new HashSet<String>();
			HashSet<String> supplierVetos = new HashSet<String>();
			String name = null;
			for (Sla sla : versionVetos)
			{
				name = sla.getName();
				// SLAs where the party is the customer are listed by name. Otherwise the party is
				// the supplier, and the line also names the customer. Each name is listed once per
				// role.
				if (sla.getCustomer().equals(instanceName))
				{
					if (customerVetos.add(name))
					{
						if (customerBuffer.length() > 0)
						{
							customerBuffer.append('\n');
						}
						customerBuffer.append('\t');
						customerBuffer.append(name);
					}
				}
				else
				{
					if (supplierVetos.add(name))
					{
						if (supplierBuffer.length() > 0)
						{
							supplierBuffer.append('\n');
						}
						supplierBuffer.append('\t');
						supplierBuffer.append(MessageFormat.format(
								suppSlaVetoText, new Object[]
								{ name, sla.getCustomer() }));
					}
				}
			}
			if (customerBuffer.length() > 0)
			{
				String errorText = MessageFormat.format(custVetoText,
						new Object[]
						{ instanceName, customerBuffer });
				vetoedErrors.add(errorText);
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("SlaManager: veto: " + errorText);
				}
			}
			if (supplierBuffer.length() > 0)
			{
				String errorText = MessageFormat.format(suppVetoText,
						new Object[]
						{ instanceName, supplierBuffer });
				vetoedErrors.add(errorText);
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("SlaManager: veto: " + errorText);
				}
			}
		}
		else if (className.equals(Veto.VETO_CONTACT))
		{
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("Checking vetoes for " + instanceName);
			}

			StringTokenizer tokenizer = new StringTokenizer(instanceName,
					Veto.VETO_PARTY_CONTACT_DELIM);

			String partyName = null;
			if (tokenizer.hasMoreTokens())
			{
				partyName = tokenizer.nextToken();
			}
			String contactName = null;

			if (tokenizer.hasMoreTokens())
			{
				contactName = tokenizer.nextToken();
			}

			// instanceName must be exactly a party and a contact joined by the delimiter. Missing
			// or extra parts are rejected.
			if (partyName == null || contactName == null
					|| tokenizer.hasMoreTokens())
			{
				throw new SlaManagementException("Expected party and contact name");
			}

			vetoedErrors = vetoContact(partyName, contactName, operation);

		}
		return vetoedErrors;
	}

	/**
	 * @param partyName
	 *            The name of the party owning the contact
	 * @param contactName
	 *            The name of the contact
	 * @param operation
	 *            The operation being vetoed, update or delete
	 * @return List of vetoed errors
	 * @throws SlaManagementException
	 * @see Veto
	 */
	public synchronized List<String> vetoContact(String partyName,
			String contactName, Integer operation) throws SlaManagementException
	{
		if (partyName == null)
		{
			throw new IllegalArgumentException("The className is null");
		}
		if (contactName == null)
		{
			throw new IllegalArgumentException("The instanceName is null");
		}
		if (operation == null)
		{
			throw new IllegalArgumentException("The operation is null");
		}
		List<String> vetoedErrors = new ArrayList<String>();

		if (LOGGER.isDebug1On())
		{
			StringBuilder buffer = new StringBuilder();
			buffer.append("SlaManager: checking veto for ");
			switch (operation.intValue())
			{
				case 1:
					buffer.append("update of Party: ");
					break;
				case 2:
					buffer.append("delete of Party: ");
					break;
				default:
					break;
			}
			buffer.append(partyName);
			switch (operation.intValue())
			{
				case 1:
					buffer.append(" contact: ");
					break;
				case 2:
					buffer.append(" contact: ");
					break;
				default:
					break;
			}
			buffer.append(contactName);
			LOGGER.debug1(buffer.toString());
		}
		StringBuilder slaBuffer = new StringBuilder();
		SlaFilter filter = makePartyVetoFilter(partyName);
		// The maximum view is needed here because the action list with its email contacts is read
		// below.
		List<Sla> versionVetos = toList(getSlas(filter, SlaView.VIEW_MAXIMUM));
		HashSet<String> slaVetos = new HashSet<String>();
		String name = null;
		for (Sla sla : versionVetos)
		{
			name = sla.getName();
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4("Checking in sla " + name + " for contact"
						+ contactName);
			}
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4("Sla " + name + " has "
						+ sla.getActionList().getEmailActions()
						+ " email actions");
			}
			for (EmailAction emailAction : sla.getActionList()
					.getEmailActions())
			{
				for (EmailActionContact contact : emailAction.getContacts())
				{
					if (LOGGER.isDebug4On())
					{
						LOGGER.debug4("Action has contact "
								+ contact.getContactName());
					}
					// Contacts are matched by name only, across every email action of every SLA
					// that involves the party.
					if (contactName.equals(contact.getContactName()))
					{
						if (slaVetos.add(name))
						{
							// each SLA name is listed only once
							if (slaBuffer.length() > 0)
							{
								slaBuffer.append('\n');
							}
							slaBuffer.append('\t');
							slaBuffer.append(name);
						}
					}
				}
			}
		}
		if (slaBuffer.length() > 0)
		{
			String errorText = MessageFormat.format(contactVetoText,
					new Object[]
					{ contactName, slaBuffer });
			vetoedErrors.add(errorText);
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4("SlaManager: veto: " + errorText);
			}
		}
		return vetoedErrors;
	}

	/**
	 * Creates an <code>SlaFilter</code> to return SLA versions with the
	 * specified party name.
	 * 
	 * @param partyName
	 *            The party name.
	 * @return <code>SlaFilter</code>.
	 */
	private SlaFilter makePartyVetoFilter(String partyName)
	{
		LifecycleScope lifecycles = new LifecycleScope();
		lifecycles.add(Lifecycle.UNDER_DEFINITION);
		lifecycles.add(Lifecycle.PENDING);
		lifecycles.add(Lifecycle.TPENDING);
		lifecycles.add(Lifecycle.MONITORED);
		lifecycles.add(Lifecycle.TMONITORED);
		lifecycles.add(Lifecycle.TERMINATING);
		lifecycles.add(Lifecycle.TERMINATED);
		SlaFilter filter = new SlaFilter(lifecycles);
		FilterItem customerItem = new FilterItem();
		customerItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME,
				partyName);
		filter.addFilterItem(customerItem);
		FilterItem supplierItem = new FilterItem();
		supplierItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SUPPLIER_NAME,
				partyName);
		filter.addFilterItem(supplierItem);
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("Party veto filter = " + filter);
		}
		return filter;
	}

	/**
	 * Imports/restores an SLA version into the slam. Note that the version will
	 * be re-created before being inserted into the database.
	 */
	public final synchronized Sla importSla(final Sla importSla)
			throws SlaManagementException, ValidationException
	{
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("Importing SLA: " + importSla.toString());
		}

		Lifecycle state = importSla.getLifecycle();
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		// Under-definition and terminated imports keep their lifecycle. The others are recomputed
		// against the current time, as on restart.
		if (!state.equals(Lifecycle.UNDER_DEFINITION))
		{
			importSla.setLifecycleModifTime(currentDate);
			if (!state.equals(Lifecycle.TERMINATED))
			{
				int currentStatus = getStatusOnRestart(importSla, currentTime);
				if (LOGGER.isDebug3On())
				{
					LOGGER.debug3("New status of import SLA version is "
							+ currentStatus);
				}
				switch (currentStatus)
				{
					case BEFORE_TRIAL_PERIOD:
						if (!state.equals(Lifecycle.TPENDING))
						{
							importSla.setLifecycle(Lifecycle.TPENDING);
						}
						break;
					case IN_TRIAL_PERIOD:
						if (!state.equals(Lifecycle.TMONITORED))
						{
							importSla.setLifecycle(Lifecycle.TMONITORED);
							importSla.setLifecycleModifTime(currentDate);
						}
						break;
					case AFTER_TRIAL_NO_CONTRACT:
						if (!state.equals(Lifecycle.TERMINATED))
						{
							importSla.setLifecycle(Lifecycle.TERMINATED);
							importSla.setEvalEnd(currentDate);
						}
						break;
					case BEFORE_CONTRACT_PERIOD:
						if (!state.equals(Lifecycle.PENDING))
						{
							importSla.setLifecycle(Lifecycle.PENDING);
						}
						break;
					case IN_CONTRACT_PERIOD:
						if (!state.equals(Lifecycle.MONITORED))
						{
							importSla.setLifecycle(Lifecycle.MONITORED);
						}
						break;
					case AFTER_CONTRACT_BEFORE_GRACE_END:
						if (!state.equals(Lifecycle.TERMINATING))
						{
							importSla.setLifecycle(Lifecycle.TERMINATING);
						}
						break;
					case AFTER_CONTRACT_GRACE_END:
						if (!state.equals(Lifecycle.TERMINATED))
						{
							importSla.setLifecycle(Lifecycle.TERMINATED);
							importSla.setEvalEnd(currentDate);
						}
						break;
					// An invalid import is only logged, and it is still created with its original
					// lifecycle.
					case INVALID_STATUS:
						LOGGER.warn(13,
								new Object[]
								{
                                importSla.getCustomer(),
                                importSla.getName(),
                                new Integer(importSla.getVersionCounter()) });
						break;
					case AFTER_TRIAL_END:
						if (!state.equals(Lifecycle.TERMINATED))
						{
							importSla.setLifecycle(Lifecycle.TERMINATED);
						}
						break;
				}
			}
		}
		state = importSla.getLifecycle();
		
        // If its an active lifecycle validate it
		if(state.isActive())
		{
	        SlaValidationResult result = validate.validate(importSla, true);
	        if (result.getValidationState() == 2)
	        {
	            // Update SLA validation
	            validate.deactivateSla(importSla);
	            String s = LOGGER.error(11);
	            throw new ValidationException(s, result);
	        }
	        if (result.getValidationState() == 1
	            && !result.isSlaAssessable())
	        {
	            // Update SLA validation
	            validate.deactivateSla(importSla);
	            throw new ValidationException(
	                "Failed to activate Sla as sla is invalid", result);
	        }
	        if (LOGGER.isDebug1On())
	        {
	            LOGGER.debug1("The sla is valid for activation: " + importSla);
	        }
		}

		LogicalSla logicalSla = cache.getLogicalSla(importSla);

		// The import joins the existing logical SLA and replaces any version it has with the same
		// lifecycle.
		if (logicalSla != null)
		{
			importSla.setId(logicalSla.getId());
			// if there is an older existing version with this lifecycle
			// delete it.
			Sla oldVersion = logicalSla.getVersion(importSla.getLifecycle());
			if (oldVersion != null)
			{
				deleteSla(oldVersion);
			}
		}

		// This keeps the lifecycle computed above, instead of forcing UNDER_DEFINITION as the
		// one-argument overload does.
		createSlaVersion(importSla, logicalSla);
		if(state.isActive())
		{
			// add to timer queue
			lifecycleManager.append(importSla);
			// update the evaluator if there is an in-memory version
			if (importSla.getLifecycle().isMonitored()
					&& (state.equals(Lifecycle.TMONITORED)
							|| state.equals(Lifecycle.MONITORED) || state
							.equals(Lifecycle.TERMINATING)))
			{
				controlPoint.updateSla(importSla);
			}
		}
		return importSla;
	}

	/**
	 * Gets a reference to the singleton instance of the SLA Manager.
	 * 
	 * @return a <code>SlaManager</code> instance.
	 */
	public static SlaManager getInstance()
	{
		return instance;
	}

	/**
	 * Appends debug information selected by <code>what</code> to the
	 * specified file.
	 */
	public void debug(String filename, int what, Object id)
	{
		try
		{
			// Opens in append mode. The writer is not closed when a debug call throws, and any
			// failure is only logged.
			FileOutputStream output = new FileOutputStream(filename, true);
			PrintWriter writer = new PrintWriter(output);
			// Values 1, 2, 3 and 5 go to the evaluator, 4 to the cache, and 6 to the lifecycle
			// manager and then the evaluator. Other values write nothing.
			switch (what)
			{
				case 1:
				case 2:
				case 3:
					controlPoint.debug(writer, what, id);
					break;
				case 4:
					cache.debug(writer, what, id);
					break;
				case 5:
					controlPoint.debug(writer, what, id);
					break;
				case 6:
					lifecycleManager.debug(writer, what, id);
					controlPoint.debug(writer, what, id);
					break;
			}
			writer.close();
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
		}
	}
}
