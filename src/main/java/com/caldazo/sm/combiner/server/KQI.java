package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.persistence.EmptyBatch;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiModelSupportConsts;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.indicmgmt.kqi.KQIIndicatorKeyImpl;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;
import com.caldazo.sm.sqm.util.TimeSliceDetails;
import com.caldazo.sm.sqm.util.TimeSlicingScheduleDetails;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the {@link Indicator} interface and standard combined
 * KQI wrapping. It provides all the functionality needed for computing the
 * Combined KQI values.
 *
 * Combined KQIs, unlike regular SQM KQIs are associated to one or more Adapter
 * service resources since a Combined KQI can be configured to obtain the values
 * for any resource in the system.
 *
 */
public final class KQI
	implements Indicator, KqiModelSupportConsts, CombinerConsts {

	/** default KQI flush frequency in milliseconds */
	private static final long KQI_DEFAULT_FLUSH_FREQUENCY = 60000L;
	/** configuration property holding the KQI flush frequency (in seconds) */
	private static final String KQI_FLUSH_FREQUENCY_STR = "com.caldazo.service.kqiflushfrequency";

	// ------------------------------- INSTANCE FIELDS/VARS
	// ---------------------------------

	/**
	 * the fixed window size in x multiples of the periodicity.
	 */
	private int fixedWindowSizeInPeriods = 0;
	/**
	 * a KQI class
	 */
	private WrapperCombinedKqiModel modelWrapper = null;
	/**
	 * storing the resource key
	 */
	private ResourceKey resourceKey;
	/**
	 * storing the breakdown resource key
	 */
	private final ResourceKey breakdownResourceKey;

	/**
	 * name of wrapper (KQI Model name)
	 */
	private String modelName = null;
	/**
	 * name of KQI
	 */
	private String name = null;

	/** KQI accuracy */
	private float accuracy = 100.0f;
	/** KQI value */
	private Number currentValue = new Double(0.0);
	private Double weight = null;

	/**
	 * the time window for which the KQI is computed
	 */
	private TimeInterval networkTimeInterval = null;

	/**
	 * logger Class : com.caldazo.sm.combiner.server.KQI
	 */
	private static final CTLogger category =
		LoggingManager.getLogger(KQI.class);

	private KQIKey kqiKey = null;
	private KQIValue kqi = null;
	private int currentPeriodCount = 0;

	// Main resource name
	private final String mainResourceName;

	private static final DataCacheManager dataCacheManager;
	static {
		dataCacheManager = CombinerServer.getDataCacheManager();
	}

	private static CollectorManager collectorManager;

	private static final ComputationEngine computationEngine;
	static {
		computationEngine = CombinerServer.getComputationEngine();
	}

	private static final KQIManager kqiManager;
	static {
		kqiManager = KQIManager.getInstance();
	}

	/**
	 * Map storing the window lengths (in ms) for the fixed-length units of time
	 * (minutes, hours, days, weeks), keyed by periodicity unit
	 */
	private static final Map windowSize = new HashMap();

	/**
	 * JMS data source used for the snapshot batches
	 */
	private static DataSource jmsDataSource = null;

	/**
	 * (private) time slice schedule details
	 */
	private static final TimeSlicingScheduleDetails TIMESLICESCHEDULEDETAILS =
		new TimeSlicingScheduleDetails(604800L);

	/**
	 * Window lengths in ms for the periodicity units 0 to 3
	 */
	static {
		// If the collector manager cannot be created, the error is logged and the field is left
		// null, so class loading still succeeds.
		try {
			collectorManager = CollectorManager.getInstance();
		}
		catch (CombinerException ex) {
			category.error(ex);
			collectorManager = null;
		}
		// Window lengths in ms, keyed by periodicity unit: 0 is a minute (60000), 1 an hour
		// (3600000), 2 a day (86400000) and 3 a week (604800000). All of them fit in int
		// arithmetic.
		windowSize.put(new Integer(0), new Long(1000 * 60));
		windowSize.put(new Integer(1), new Long(1000 * 60 * 60));
		windowSize.put(new Integer(2), new Long(1000 * 60 * 60 * 24));
		windowSize.put(new Integer(3), new Long(1000 * 60 * 60 * 24 * 7));
	}

	/**
	 * @param modelName
	 * @param kqiKey
	 * @param resourceKey
	 * @throws CombinerException
	 *
	 */
	public KQI(String modelName, KQIKey kqiKey, ResourceKey resourceKey)
		throws CombinerException {
		this(modelName, kqiKey, resourceKey, null);
	}

	/**
	 *
	 *  Constructor. Creates a wrapper for the given Combined KQI Model. The
	 * combined KQI model is retrieved from the data cache manager.
	 *
	 */
	public KQI(
		String modelName,
		KQIKey kqiKey,
		ResourceKey resourceKey,
		ResourceKey breakdownResourceKey)
		throws CombinerException {

		if (category.isDebug3On())
			category.debug3("Wrapping NEW Combined KQI, Model Name = " + modelName);

		// All three keys are required. The breakdown key may be null.
		if (modelName == null || kqiKey == null || resourceKey == null)
			throw new CombinerException("Invalid param");
		if (dataCacheManager == null)
			throw new CombinerException("Data Cache Manager not created");
		if (kqiManager == null)
			throw new CombinerException("KQI Manager is NULL");
		if (computationEngine == null)
			throw new CombinerException("Computation Engine not created");

		if (resourceKey == null) {
			String error = "KQI(): Failed to get resource type";
			category.debug1(error);
			throw new CombinerException(error);
		}

		this.kqiKey = kqiKey;
		this.modelName = modelName;
		this.resourceKey = resourceKey;
		this.breakdownResourceKey = breakdownResourceKey;
		// The resource type is taken from the resolved main resource and written onto the KQI
		// value.
		kqi = kqiManager.getKQIFromKey(this.kqiKey);
		name = kqi.getName();
		// Store the main resource name of the KQI for later use.
		mainResourceName = kqi.getResourceName();
		// must resolve resource
		Resource resource = CombinerServer.resolveResource(resourceKey);
		kqi.setResourceType(resource.getResourceType().getName());

		// retrieve the model. This must be present
		modelWrapper = dataCacheManager.getCombinedKqiModel(modelName);
		if (modelWrapper == null)
			throw new CombinerException("Combined KQI Model unknown");

		// set current period count to periodicity (computation must be done for
		// each current period multiple)
		int periodSize = modelWrapper.getPeriodicity();
		// initially we want to do the computation as the period multiple is
		// reached (period count at 0 might bring
		// the first computation at the end of the window)
		currentPeriodCount = periodSize;

		EntityKey entityKey = modelWrapper.getEntityKey();
		if (entityKey == null)
			throw new CombinerException("Failed to retrieve entity key for KQI Model");

	}

	/**
	 * A null key is ignored, so the main resource key is never cleared once set.
	 */
	public final void updateMainResourceKey(ResourceKey newKey) {
		if (newKey != null)
			this.resourceKey = newKey;
	}

	public final Date getNextIntervalBase(boolean reschedule)
		throws CombinerException {
		return this
			.getNetworkTimeInterval(System.currentTimeMillis(), reschedule)
			.getStart();
	}

	/**
	 * The end is the scheduled time minus the lag. The start depends on the window type. For fixed
	 * windows, a reschedule also advances the period count.
	 */
	public final TimeInterval getNetworkTimeInterval(long previousScheduledTime, boolean reschedule)
		throws CombinerException {
		TimeInterval toReturn = null;
		long endTime = this.getNetworkEndTime(previousScheduledTime);
		long startTime = this.getNetworkStartTime(endTime, reschedule);
		toReturn = new TimeIntervalDetails(startTime, endTime);
		if (category.isDebug3On())
			category.debug3(
				"Window for KQI "
					+ this.getName()
					+ " calculated as Network Start Time: "
					+ new Date(startTime)
					+ " Network End Time: "
					+ new Date(endTime));
		return toReturn;
	}

	/**
	 * Lag time is in minutes, so a lag of 5 moves the end 300000 ms before the scheduled time.
	 */
	private final long getNetworkEndTime(long scheduledTime)
		throws CombinerException {
		long endTime = -1;
		long lagTime = modelWrapper.getLagTime();
		// End time is Schedule time - lag (lag is in minutes)
		long scheduleTime = scheduledTime;
		endTime = scheduleTime - ((long) lagTime * 60 * 1000);
		return endTime;
	}

	/**
	 * the calendar in which calendar computations in this KQI instance use
	 */
	private static final ThreadLocal calendarStore = new ThreadLocal();

	/**
	 * calculates the network start time
	 *
	 * @param endTime
	 *            network end time
	 * @return Long of the network start time for the given end time
	 */
	private final long getNetworkStartTime(long endTime, boolean reschedule)
		throws CombinerException {

		Integer periodUnit = modelWrapper.getPeriodicityUnit();
		int periodSize = modelWrapper.getPeriodicity();

		long windowLength = 0;
		WindowType windowType =
			WindowType.getWindowType(modelWrapper.getWindowType());
		if (windowType.isToDate()) {
			// The Calendar is kept per thread because Calendar is mutable and not thread-safe.
			// Each thread reuses its own instance instead of building one on every call.
			Calendar calendar = (Calendar) calendarStore.get();
			if (calendar == null) {
				calendar = Calendar.getInstance();
				calendarStore.set(calendar);
			}

			// One millisecond is taken off so that an end time falling exactly on a boundary
			// counts in the period that just closed. For example, an end of midnight gives the
			// previous day, not an empty window.
			calendar.setTimeInMillis(endTime - 1);
			calendar.set(Calendar.MILLISECOND, 0);
			// Ordinal 2 is month-to-date, 3 is week-to-date and 4 is day-to-date. Any other
			// to-date type returns endTime, which gives a zero-length window.
			switch (windowType.getOrdinal()) {
				case 2 : { // start at the first day of the month
					calendar.set(
						Calendar.DATE,
						calendar.getMinimum(Calendar.DATE));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					return calendar.getTimeInMillis();
				}
				case 3 : { // start at the first day of the week
					// The week start comes from the default locale of the thread's Calendar, so it
					// can differ between hosts.
					calendar.set(
						Calendar.DAY_OF_WEEK,
						calendar.getFirstDayOfWeek());
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					return calendar.getTimeInMillis();
				}
				case 4 : { // start at the beginning of the day
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					return calendar.getTimeInMillis();
				}
				default : {
					return endTime;
				}
			}

		} else {
			int windowPeriods = modelWrapper.getWindowSizeInPeriods();
			int periods = windowPeriods * periodSize;
			// A fixed window grows by one periodicity on each rescheduled run until it covers the
			// full window, then starts again. With periodicity 15 and a window of 4 periods,
			// periods is 60, so the count runs 15, 30, 45, 60, then goes back to 15.
			if (windowType.equals(WindowType.FIXED)) {
				// first time comp must be calculated periodically (according to
				// schedule)
				// this because the current period multiple is 0, and we need to
				// be at the period multiple
				if (currentPeriodCount <= periods) {
					// Only a rescheduled run advances the count. A run with reschedule false sees
					// the same window again.
					windowLength = getWindowLength(periodUnit, currentPeriodCount, endTime);
					// update the period count
					if (reschedule)
						currentPeriodCount = currentPeriodCount + periodSize;
					long ret = endTime - windowLength;
					return ret;
				} else {
					// reset the period count to the initial value
					currentPeriodCount = periodSize;
					windowLength = getWindowLength(periodUnit, currentPeriodCount, endTime);
					// update the period count
					if (reschedule)
						currentPeriodCount = currentPeriodCount + periodSize;
					long ret = endTime - windowLength;
					return ret;
				}
			} else {
				// non-fixed window: always the full window size
				windowLength = getWindowLength(periodUnit, periods, endTime);
				long windowStartTime = endTime - windowLength;
				return windowStartTime;
			}
		}
	}

	/**
	 * Returns the window length in ms for the given number of periods of periodUnit, ending at
	 * endTime. Units 0 to 3 come from the windowSize table. Unit 4 means months.
	 */
	private long getWindowLength(Integer periodUnit, int periods, long endTime) {

		/*
		 * Months have a variable length, so the window length is computed
		 * with the calendar
		 */
		long windowLength = 0;
		// Months differ in length, so the length is measured by stepping the calendar back from
		// endTime. Taking 1 month off 31 March gives the last day of February.
		if (4 == periodUnit.intValue()) {
			// get calendar to make the window start accordingly.
			Calendar calendar = (Calendar) calendarStore.get();

			if (calendar == null) {
				calendar = Calendar.getInstance();
				calendarStore.set(calendar);
			}

			calendar.setLenient(true);
			calendar.setTime(new Date(endTime));
			calendar.add(Calendar.MONTH, -periods);

			windowLength = endTime - calendar.getTime().getTime();
		} else {
			// fixed-length unit: unit length times the number of periods
			windowLength =
				((Long) windowSize.get(periodUnit)).longValue() * periods;
		}
		return windowLength;
	}

	/**
	 * deactivate the collection task
	 */
	public final void deactivate() throws CombinerException {
		// deactivate is not supported at the combined KQI level.
		throw new UnsupportedOperationException(
			"deactivate() not supported by KQI");
	}

	// ---------------------- Implementation of the Indicator interface
	// ----------------------------

	/**
	 * Method getAccuracy.
	 * @return float
	 */
	public final float getAccuracy() {
		return accuracy;
	}

	/**
	 * Method setAccuracy.
	 * @param accuracy
	 */
	public final void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	/**
	 * Returns the last computed indicator value (indicator snapshot).
	 */
	public final IndicatorSnapshot getIndicatorSnapshot() {
		// networkTimeInterval must already have been set through setValue before a snapshot is
		// taken.
		CombinerSnapshot snapshot = new CombinerSnapshot(this);

		TimeSliceDetails timeSlice =
			new TimeSliceDetails(
				TIMESLICESCHEDULEDETAILS,
				networkTimeInterval.getStart(),
				networkTimeInterval.getEnd());

		snapshot.setValue(currentValue, accuracy);
		snapshot.setWeight(weight);

		// get TZ from time zone selection algorithm
		TimeZoneSelectionAlgorithm tzAlg =
			TimeZoneSelectionAlgorithm.getInstance();

		// The time zone is set only when a selection algorithm instance is available.
		if (tzAlg != null) {
			Integer currentTz = tzAlg.updateTimeZone(this, timeSlice.getStart());

			snapshot.setTimezone(currentTz);
		}

		// batch for the current time slice of this KQI, from the JMS source
		snapshot.setBatch(
			new EmptyBatch(
				"CombinerBatch",
				timeSlice,
				jmsDataSource,
				"JMS"));
		snapshot.setTimeInterval(networkTimeInterval);

		return snapshot;
	}
	/**
	 * Returns the {@link KQIClass}
	 * associated to the current KQI storage class.
	 */
	public final KQIClass getKQIClass() {
		return modelWrapper;
	}

	public final String getModelName() {
		return modelName;
	}

	public final Long getTimeout() {
		Long timeout = null;
		try {
		WindowType windowType =
			WindowType.getWindowType(modelWrapper.getWindowType());
		// A month-to-date window reports a timeout of 0, whatever the model holds. Models without
		// a window (instant) report the model's timeout.
		if(windowType.getOrdinal() == 2){ 
			timeout = new Long(0);
		} else {
			timeout = modelWrapper.getTimeout();
		}
		} catch (CombinerException ce) {
			timeout = modelWrapper.getTimeout();
		}
		return timeout;
	}

	/**
	 * Returns the name of the KQI
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Retrieve the resource on which the KQI is defined
	 * @return Resource
	 */
	public final Resource getResource() {
		// Returns null when the key cannot be resolved. The failure is only logged at debug level.
		Resource resource = null;
		try {
			if (resourceKey != null) {
				resource = CombinerServer.resolveResource(resourceKey);
			}
		} catch (CombinerException e) {
			category.debug1("Failed to retrieve resource for KQI " + name);
		}
		return resource;
	}

	/**
	 * Method getMainResourceName.
	 * @return String
	 */
	public final String getMainResourceName() {
		return mainResourceName;
	}

	/**
	 * Retrieve the resource type on which the KQI is defined
	 * @return ResourceType
	 */
	public final ResourceType getMainResourceType() {
		return modelWrapper.getResourceType();
	}
	/**
	 * Retrieve the breakdown resource on which the KQI is defined (if any)
	 * @return Resource
	 */
	public final Resource getBreakdownResource() {
		Resource breakdownResource = null;
		try {
			if (breakdownResourceKey != null) {
				breakdownResource =
					CombinerServer.resolveResource(breakdownResourceKey);
			}

		} catch (CombinerException e) {
			category.debug1(
				"Failed to retrieve breakdown resource for KQI " + name);
		}

		return breakdownResource;
	}

	/**
	 * Returns the name of the wrapped KQI (or KQI model)
	 * @return String
	 */
	public final String getWrapperName() {
		return getModelName();
	}

	/**
	 * The current computed value is stored.
	 * @param value The current value.
	 */
	public final void setCurrentValue(Number value) {
		this.currentValue = value;
	}

	/**
	 * Method setValue. Take the time interval as parameter
	 * @param value
	 * @param interval
	 */
	public final void setValue(Number value, TimeInterval interval) {
		this.setCurrentValue(value);
		this.networkTimeInterval = interval;
	}

	// ===========================================================================
	/**
	 * @return the class for this kqi (the combined KQI model wrapper).
	 */
	public final IndicatorClass getIndicatorClass() {
		return modelWrapper;
	}
	// ===========================================================================

	/**
	 * @return Returns the display name for this indicator.
	 */
	public final String getDisplayName() {
		return getName();
	}
	// ============================================================================
	/**
	 * @return the persistence key for this indicator.
	 */
	public final IndicatorKey getIndicatorKey() {
		KQIIndicatorKeyImpl key = new KQIIndicatorKeyImpl(kqiKey);
		return key;
	}

	/**
	 * Method getGIPath.
	 * @return String
	 */
	public final String getGIPath() {
		// Returns an empty path when there is no breakdown resource or it cannot be resolved. A
		// breakdown resource is expected to be an AdapterServiceResource.
		String giPath = new String(); // empty GI

		Resource breakdownResource = null;
		try {
			if (breakdownResourceKey != null) {
				breakdownResource =
					CombinerServer.resolveResource(breakdownResourceKey);

				giPath = ((AdapterServiceResource) breakdownResource).getGI();
			}

		} catch (CombinerException e) {
			category.debug1(
				"Failed to retrieve breakdown resource for KQI " + name);
		}

		return giPath;
	}
	/**
	 * Returns the breakdown resource instance(or <code>null</code>).
	 */
	public final Resource getBreakdownResourceInstance() {
		return getBreakdownResource();
	}
	public final KQIKey getKQIKey() {
		return kqiKey;
	}
	public Double getWeight() {
		return weight;
	}
	/**
	 * @param weight
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Integer getTimezone() {
		return kqi.getTimezone();
	}
	// End of Methods of Indicator Interface
	// =============================================================================

	// ------------------------------- HELPER CLASSES/METHODS
	// ----------------------------------

	private static long kqiManagerFlushSleep = KQI_DEFAULT_FLUSH_FREQUENCY;
	private static KQIFlusher kqiFlusher = null;

	/**
	 * <p>Notifies the KQI manager to commit all KQIs and publish all notifications.
	 * This operation forces commit for all KQIs batched since the last flush.</p>
	 */
	public static final void commitAllKqis() {
		// The start time is read only when debug is on, because it is used only for the timing
		// message.
		final long flushStartTime =
			category.isDebug1On() ? System.currentTimeMillis() : 0;
		if (category.isDebug1On())
			category.debug1(
				"Committing all KQIs to DB and flushing all KQI events...");

		//commit all batched KQIs so far
		kqiManager.endBatchedKQIsTransaction();
		//flush all KQI notifications (events)
		kqiManager.flushKQIsNotifications();

		if (category.isDebug1On())
			category.debug1(
				"All KQIs are committed to DB and events published: operation took "
					+ (System.currentTimeMillis() - flushStartTime)
					+ "ms.");
	}

	/**
	 * Looks up the JMS data source and reads the flush period, then starts the flusher thread. A
	 * missing property keeps the 60 s default. A value that fails to parse, or a zero or negative
	 * value, also falls back to it.
	 */
	public static final void initialise() {
		final ComponentManager componentManager =
			ComponentManager.getInstance();
		final DataSourceLookup dataSourceLookup =
			(DataSourceLookup) componentManager.getImplementation(
				DataSourceLookup.class);
		jmsDataSource = dataSourceLookup.getDataSource("JMS_DATA_SOURCE");

		try {
			ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration configuration = (URLPropertiesConfiguration) cfgManager
					.lookup("service", "dom/combiner");

			String kqiFlushFreq =	configuration.getProperty(KQI_FLUSH_FREQUENCY_STR);
			if (kqiFlushFreq != null) {
				// property is in seconds
				kqiManagerFlushSleep = Long.parseLong(kqiFlushFreq) * 1000;
			}

		}
		catch(Exception ex) {
			category.error(ex);
			kqiManagerFlushSleep = KQI_DEFAULT_FLUSH_FREQUENCY;
		}
		if (kqiManagerFlushSleep<=0)
			kqiManagerFlushSleep = KQI_DEFAULT_FLUSH_FREQUENCY;


		// The period is logged in seconds.
		Object[] params = new Object[] {new Long(kqiManagerFlushSleep/1000)};
		category.trace(35, params);
		// start thread that commits all batched KQIs and flushes all KQI notifications
		kqiFlusher = new KQIFlusher();
		kqiFlusher.start();
	}

	/**
	 * <p>Commit all batched indicator values and then flush indicator events.
	 * The run method sleeps for kqiManagerFlushSleep milliseconds and then
	 * commits, unless a flush was recorded during the sleep period, in which
	 * case it sleeps for the remaining time. The action is to flush indicators
	 * to persistent layer and then publish all events.</p>
	 */
	private static final class KQIFlusher extends Thread {

		/**
		 * The flusher waits on this timestamp. A time above 0 means a flush happened during the
		 * sleep, and the next commit is pushed to one period after it.
		 */
		final Timestamp lastFlushed = new Timestamp(0);

		KQIFlusher() {
			super("KQIFlusher");
		}

		public void run() {
			for (;;) {
				long nextFlushTime =
					System.currentTimeMillis() + kqiManagerFlushSleep;

				// The inner loop keeps sleeping until a whole period has passed without a recorded
				// flush. Each pass sleeps only for the time left.
				for (long sleepTime = kqiManagerFlushSleep;
					sleepTime > 0;
					) {
					try {
						Thread.sleep(sleepTime);

						synchronized (lastFlushed) {
							if (lastFlushed.getTime() > 0) {
								nextFlushTime =
									lastFlushed.getTime() + kqiManagerFlushSleep;

								//the time it took to put the thread to sleep should not be included in the next sleep time
								sleepTime =
									nextFlushTime - System.currentTimeMillis();
							} else {
								lastFlushed.setTime(0);
								break;
							}
						}
					} catch (InterruptedException ex) {
						// After an interrupt, the sleep resumes for the rest of the current period
						// instead of committing early.
						sleepTime = nextFlushTime - System.currentTimeMillis();
					}
				}

				// The loop never exits, so the thread commits and flushes once per period for as
				// long as the process runs.
				commitAllKqis();
			}
		}
	}
	// end inner class definition

}
