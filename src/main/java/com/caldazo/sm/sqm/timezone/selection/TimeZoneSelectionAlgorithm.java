package com.caldazo.sm.sqm.timezone.selection;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorLookup;
import com.caldazo.sm.sqm.indicmgmt.kqi.KQIIndicatorKeyImpl;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.util.ResourceStreamLoader;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TimeZoneSelectionAlgorithm {

	public static final String GROUP_SYSTEM = "systemgroup";
	public static final String GROUP_CONTRACTUAL = "contractualgroup";
	public static final String GROUP_BREAKDOWN_PREFIX = "breakdowngroup";

	public static final String PREFIX = "com.caldazo.timezone.";
	public static final String SELECTION_PREFIX = PREFIX + "selection.";
	public static final String GROUP = "group";
	public static final String TIMEZONE = "timezone";
	public static final String ENABLED = PREFIX + "enabled";
	public static final String STORECORE = PREFIX + "storecoretimezone";

	public static final int MAX_GROUPS = 10;
	public static final int MAX_SELECTORS_PER_GROUP = 10;
	public static final int MAX_BREAKDOWN_DIMENSIONS = 1;

	public static final String SELECTOR_RESOURCE_DIR = "resources/timezone";
	public static final String SELECTOR_RESOURCE_FILE = "selectors.properties";
	public static final String SELECTOR_RESOURCE = SELECTOR_RESOURCE_DIR + "/"
			+ SELECTOR_RESOURCE_FILE;

	private static TimeZoneSelectionAlgorithm instance = null;
	private static boolean checked = false;
	private TimeZoneSelector[] sequence = null;
	IndicatorLookup indicatorLookup = null;
	private KQIManager kqiManager = KQIManager.getInstance();

	private static final CTLogger logger = LoggingManager.getLogger(TimeZoneSelectionAlgorithm.class);
	//  TimeZoneLookup that provides for a time zone(en: TZ) look-up facility.
	private TimeZoneLookup tzLookup = null;

	// Whether stored ids are negated while the core time zone is in DST.
	private boolean storeCoreTimezone = false;
	private class SelectorGroup {
		int priority;
		String name;
		TimeZoneSelector[] selectors;

		SelectorGroup(int priority, String name) {
			this.priority = priority;
			this.name = name;
			this.selectors = new TimeZoneSelector[MAX_SELECTORS_PER_GROUP];
		}
	}

	private TimeZoneSelectionAlgorithm() {
		try {
			this.tzLookup = TimeZoneLookup.getInstance();
		} catch (TimeZoneManagementException tex) {
			throw new IllegalStateException(tex.getMessage());
		}

	}

	public static TimeZoneSelectionAlgorithm getInstance() {
		if (!TimeZoneSelectionAlgorithm.checked) {
			TimeZoneSelectionAlgorithm.checked = true;

			// It instantiates the engine
			TimeZoneSelectionAlgorithm alg = new TimeZoneSelectionAlgorithm();
			// To load the configuration ( such as the properties 
			// shown in the resources directory)
			boolean enabled = alg.loadAlgorithmConfig();
			if (enabled) {
				TimeZoneSelectionAlgorithm.instance = alg;
			}
		}

		return TimeZoneSelectionAlgorithm.instance;
	}

	/**
	 * Each entry maps a selector name to a class, which must have a public no-arg constructor. A
	 * missing or uninstantiable class is fatal and throws an Error.
	 */
	private java.util.Map loadSelectorImplementations() {
		java.util.Map selectorMap = new java.util.HashMap();
		java.util.Properties defs = this
				.getProperties(TimeZoneSelectionAlgorithm.SELECTOR_RESOURCE);
		TimeZoneSelector selector = null;
		String selectorName = null;
		String className = null;
		for (java.util.Iterator it = defs.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
			selectorName = (String) entry.getKey();
			className = (String) entry.getValue();
			try {
				Class clazz = Class.forName(className);
				selector = (TimeZoneSelector) clazz.newInstance();
				selector.setName(selectorName);
			} catch (ClassNotFoundException exception) {
				throw new Error(TimeZoneSelectionAlgorithm.logger.error(
						5,
						new Object[] { exception.getMessage() }));
			} catch (IllegalAccessException exception) {
				throw new Error(TimeZoneSelectionAlgorithm.logger
						.error(5,
								new Object[] { exception.getMessage() }));
			} catch (InstantiationException exception) {
				throw new Error(TimeZoneSelectionAlgorithm.logger
						.error(5,
								new Object[] { exception.getMessage() }));
			}
			selectorMap.put(selectorName, selector);
			TimeZoneSelectionAlgorithm.logger.debug1(new StringBuffer()
					.append("Selector <").append(selectorName).append(
							"> implemented by <").append(className).append(
							">").toString());
		}

		return selectorMap;
	}

	/**
	 * This returns false when the feature is disabled or the configuration lookup fails. Malformed
	 * selector properties throw an Error instead of returning false.
	 */
	private boolean loadAlgorithmConfig() {
		ConfigurationManager manager = ConfigurationManagerFactory
				.getInstance();
		URLPropertiesConfiguration config = null;
		Properties props = null;
		try {
			config = (URLPropertiesConfiguration) manager.lookup(
					"adapter", "timezone");

			props = config.getProperties();
			PropertiesHelper propHelper = new PropertiesHelper(props, PREFIX);
			// The option is off unless "com.caldazo.timezone.enabled" is set to true.
			boolean enabled = propHelper.getBoolean(ENABLED, false);
			if (!enabled) {
				TimeZoneSelectionAlgorithm.logger
						.trace(6);
				return false;
			}
			// Will we store localized timezones directly with timeZone sign?
			this.storeCoreTimezone = propHelper.getBoolean(STORECORE, false);
			// Load algorithm definitions steering the timeZones selection
			java.util.Map selectorMap = this.loadSelectorImplementations();

			// Crea un array
			SelectorGroup[] groups = new SelectorGroup[TimeZoneSelectionAlgorithm.MAX_GROUPS];
			java.util.Map groupMap = new java.util.HashMap();
			String fullPropertyName = null;
			String val = null;
			for (java.util.Iterator it = props.keySet().iterator(); it
					.hasNext();) {
				fullPropertyName = (String) it.next();
				// The value is read through config rather than props. Keys without the selection
				// prefix are skipped below.
				val = config.getProperty(fullPropertyName);

				if (!fullPropertyName
						.startsWith(TimeZoneSelectionAlgorithm.SELECTION_PREFIX)) {
					continue;
				}

				String name = 	fullPropertyName
						.substring(TimeZoneSelectionAlgorithm.SELECTION_PREFIX
								.length());
				if (name.startsWith(GROUP)) {
					String priorityStr = name.substring(GROUP.length());
					int priority;
					try {
						priority = Integer.parseInt(priorityStr);
					} catch (NumberFormatException ex) {
						throw new Error(logger.error(
								8,
								new Object[] { fullPropertyName, priorityStr }));
					}
					// A group value must be "systemgroup", "contractualgroup" or
					// "breakdowngroup<d>" with d between 0 and MAX_BREAKDOWN_DIMENSIONS (0..1).
					// Any other value stops the load with an Error.
					if (val.startsWith(GROUP_BREAKDOWN_PREFIX)) {
						String breakdownDimensionStr = val
								.substring(GROUP_BREAKDOWN_PREFIX.length());
						int breakdownDimension;
						try {
							breakdownDimension = Integer
									.parseInt(breakdownDimensionStr);
						} catch (NumberFormatException ex) {
							throw new Error(
									logger
											.error(
													10,
													new Object[] {
															fullPropertyName,
															breakdownDimensionStr }));
						}

						if (breakdownDimension < 0
								|| breakdownDimension > MAX_BREAKDOWN_DIMENSIONS) {
							throw new Error(
									logger
											.error(
													10,
													new Object[] {
															fullPropertyName,
															breakdownDimensionStr }));
						}
					} else if ((val.compareTo(GROUP_SYSTEM)) != 0
							&& (val.compareTo(GROUP_CONTRACTUAL) != 0)) {
						throw new Error(logger.error(
								9,
								new Object[] { fullPropertyName, val }));
					}

					SelectorGroup group = (SelectorGroup) groupMap.get(val);
					if (group == null) {
						group = new SelectorGroup(priority, val);
						groupMap.put(val, group);
					} else {
						// Group and selector properties arrive in hash order, so a group created
						// earlier by a selector property gets its priority here.
						group.priority = priority;
					}

				} else {
					int pos = name.indexOf('.');
					if (pos == -1) { // Properties without grouping data are rejected
						throw new Error(
								logger
										.error(
												7,
												new Object[] { fullPropertyName,
														val }));
					}
					String groupName = name.substring(0, pos); // The groupName is the part of the property name before the first '.'

					// This property contains the timezone selection data and
					// its name must be composed of the group name + "." +
					// "timezone" + <priority>
					SelectorGroup group = (SelectorGroup) groupMap
							.get(groupName);
					if (group == null) {
						// All the selectors belong to a group
						group = new SelectorGroup(0, groupName);
						// We create a map of groups associated with the unique
						// name
						groupMap.put(groupName, group);
					}

					String selectorPriorityStr = name.substring(pos + 1);
					if (!selectorPriorityStr.startsWith(TIMEZONE)) {
						throw new Error(
								logger
										.error(
												7,
												new Object[] { fullPropertyName,
														val }));
					} else {
						String priorityStr = selectorPriorityStr
								.substring(TIMEZONE.length());
						int priority;
						try {
							priority = Integer.parseInt(priorityStr);
						} catch (NumberFormatException ex) {
							throw new Error(
									logger
											.error(
													8,
													new Object[] {
															fullPropertyName,
															val }));
						}
						// Selector definitions are keyed "<group>.<value>" in
						// selectors.properties. A property "selection.systemgroup.timezone0=x"
						// looks up "systemgroup.x".
						String selectorLookup = new StringBuffer().append(
								groupName).append(".").append(val).toString();
						TimeZoneSelector selector = (TimeZoneSelector) selectorMap
								.get(selectorLookup);
						if (selector == null) {
							throw new Error(
									logger
											.error(
													12,
													new Object[] {
															fullPropertyName,
															val }));
						}
						// The number after "timezone" is used directly as an array index, so it
						// must lie between 0 and MAX_SELECTORS_PER_GROUP - 1 (0..9), or an
						// ArrayIndexOutOfBoundsException is thrown. A later property with the same
						// group and number replaces the earlier selector.
						group.selectors[priority] = selector;
					}
				}
			}

			// Now group the selectors

			for (java.util.Iterator it = groupMap.values().iterator(); it
					.hasNext();) {
				SelectorGroup group = (SelectorGroup) it.next();
				// A group priority indexes groups[], so it must lie between 0 and MAX_GROUPS - 1
				// (0..9). Two groups with the same priority overwrite each other here, and only
				// one survives.
				groups[group.priority] = group;
			}

			java.util.ArrayList selectors = new java.util.ArrayList();

			// The final order is group priority first, then selector priority within the group.
			// For example, group0 timezone0, then group0 timezone3, then group1 timezone0. Empty
			// slots are skipped.
			for (int i = 0; i < groups.length; i++) {
				SelectorGroup group = groups[i];
				if (group != null) {
					for (int j = 0; j < group.selectors.length; j++) {
						if (group.selectors[j] != null) {
							selectors.add(group.selectors[j]);
							if (logger.isDebug1On()) {
								logger.debug1(new StringBuffer().append(
										"Selector <").append(
										group.selectors[j].getClass().getName())
										.append(">").toString());
							}
						}
					}
				}
			}

			this.sequence = (TimeZoneSelector[]) selectors
					.toArray(new TimeZoneSelector[selectors.size()]);
			return true; // initialisation was OK!

		} catch (CTException ex) {
			logger
					.error(1,
							new Object[] { ex.getMessage() });
			return false; // initialisation was NOT OK!
		}

	}

	/**
	 * Selectors are tried in sequence order, and the first non-null result wins. If none matches,
	 * a warning is logged and null is returned.
	 */
	public TimeZone deduceTimeZone(com.caldazo.sm.shared.interfaces.resource.Resource res) {
		// If there is 1st solution, returns.
		for (int i = 0; i < this.sequence.length; i++) {
			TimeZone tz = this.sequence[i].getTimeZone(res);
			if (tz != null) {
				if (logger.isDebug4On()) {
					logger.debug4(new StringBuffer().append(
							"Chose timezone <").append(tz.getFullName())
							.append("> for resource <").append(res.getName())
							.append("> from selector <").append(
									this.sequence[i].getName()).append(">")
							.toString());
				}
				return tz;
			}
		}
		logger.warn(13,
				new Object[] { res.getName() });
		return null;
	}

	public TimeZone deduceTimeZone(
			com.caldazo.sm.shared.interfaces.indicator.Indicator ind) {
		for (int i = 0; i < this.sequence.length; i++) {
			TimeZone tz = this.sequence[i].getTimeZone(ind);
			if (tz != null) {
				if (logger.isDebug4On()) {
					logger.debug4(new StringBuffer().append(
							"Chose timezone <").append(tz.getFullName())
							.append("> for KQI <").append(
									ind.getDisplayName()).append(
									"> from selector <").append(
									this.sequence[i].getName()).append(">")
							.toString());
				}
				return tz;
			}
		}
		logger.warn(14,
				new Object[] { ind.getDisplayName() });
		return null;
	}

	/**
	 * This method stores the logical time zone id of an indicator if it changed.
	 * 
	 * The logical time zone Id is the id asociated to the region
	 * of the topological element of the KQI, and relates the time of
	 * that region independently of the DST
	 * 
	 * If that timezone is not stored, we store it, and we return it
	 * 
	 * It returns the timezone to be used, mapped by the storeCoreTimeZone flag
	 * 
	 * @param ind
	 * @param d
	 * @return updated timezone
	 */
	public Integer updateTimeZone(
			com.caldazo.sm.shared.interfaces.indicator.Indicator ind, Date d) {

		// Returns the logical <TimeZone> chosen by the configured selectors
		TimeZone logTz = this.deduceTimeZone(ind);
		if (logTz == null) {
			return ind.getTimezone();
		}
		
		// Returns the concrete <TimeZone> (logical TZ with DST) for the given date
		TimeZone actTz = logTz.getTimeZone(d);
		
		// Returns the Internal Numeric ID that represents the <TimeZone> entity
		int actTzId = actTz.getID();
		
		// encode the DST state of the core time zone into the id
		if (this.storeCoreTimezone()) {
			// The sign carries the core zone's DST state: id 5 is stored as -5 while the core zone
			// is in DST. Readers must take the absolute value to get the id back.
			actTzId = this.encodeServerTimezone(actTzId, d.getTime());
		}
		
		// Nothing to persist if the timezone is unchanged
		Integer currTzInt = ind.getTimezone();		
		// The comparison uses the encoded id, so a change in the core DST state alone counts as a
		// change and is persisted.
		if (currTzInt != null) {
			int currTz = currTzInt.intValue();
			if (actTzId == currTz) {						
				if (logger.isDebug4On()) {
					logger.debug4(new StringBuffer().append("deduced timezone for KQI <").append(ind.getName()).append("> unchanged").toString());
				}
				return currTzInt;
			}
		}
		Map attrs = new HashMap();		
		KQIKey key = ((KQIIndicatorKeyImpl) ind.getIndicatorKey()).getKQIKey();		
		KQIValue theKqiValue = this.kqiManager.getKQIFromKey(key);
		// The cached KQI is updated before persisting. If persisting fails, only a warning is
		// logged and the new id is still returned, so the cache and storage can differ.
		theKqiValue.setTimezone(new Integer(actTzId)); // update the cached KQI
		attrs.put(KQIConstants.TIMEZONE_ID, new Integer(actTzId));
		try {
			this.kqiManager.persistKQIAttributes(key, attrs);
		} catch (Exception e) {
			// recoverable error...
			logger.warn(2,
					new Object[] { ind.getName(), e.getMessage() });
		}
		return new Integer(actTzId);
	}

	
	/**
	 * This negates the id when the core time zone is in DST at time d (milliseconds since the
	 * epoch), and otherwise returns it unchanged.
	 */
	public int encodeServerTimezone(int tzId, long d) {
		TimeZone servTz = this.getCoreTimeZone(d);
		if (servTz.isDst()) {
			return (tzId * -1);
		} else {
			return tzId;
		}

	}


	/**
	 * The caches of all selectable time zones are refreshed for date d.
	 */
	public void updateCaches(Date d) {

		TimeZone[] tzs = this.tzLookup.getSelectableTimeZones();
	
		// Updating the cache is an internal thing in TimeZone, but we must call it to update.
		for (int i = 0; i < tzs.length; i++) {
			tzs[i].updateCache(d);
		}
	}

	/**
	 * This resolves the logical core time zone to the concrete zone, including DST, for time d in
	 * epoch milliseconds.
	 */
	public TimeZone getCoreTimeZone(long d) {

		// we obtain the logical time zone
		TimeZone tz = this.tzLookup.getCoreTimeZone();
		// we deduce the real (phyisical) one for a given date
		return tz.getTimeZone(d);
	}

	public TimeZone getCoreTimeZone(Date d) {

		// we obtain the logical time zone
		TimeZone tz = this.tzLookup.getCoreTimeZone();
		// we deduce the real (phyisical) one for a given date
		return tz.getTimeZone(d.getTime());
	}	

	public boolean storeCoreTimezone() {
		return this.storeCoreTimezone;
	}

	/**
	 * The resource is loaded through ResourceStreamLoader. A missing resource or a read failure
	 * throws an Error. The stream is not closed here.
	 */
	private java.util.Properties getProperties(String resource) {
		ResourceStreamLoader resourceStreamLoader = new ResourceStreamLoader();
		java.io.InputStream stream = resourceStreamLoader
				.getResourceAsStream(resource);
		if (stream == null) {
			throw new Error(logger.error(3,
					new Object[] { resource }));
		}
		java.util.Properties properties = new java.util.Properties();
		try {
			properties.load(stream);
		} catch (IOException exception) {
			throw new Error(logger.error(4,
					new Object[] { resource }));
		}

		return properties;
	}

}
