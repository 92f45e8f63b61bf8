/*
 * Holds static helpers for historical queries. getMaxPeriod looks up the longest allowed period
 * once and caches it, checking the HISTORICAL_MAX_PERIOD system property first, then the
 * "rca.historical.maxperiod" setting, then the "2_MONTH" default. resolveResourceIds turns
 * resource labels and rollup levels into integer resource keys, matching each array index to the
 * base type of the resource type at that index.
 */
package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.ui.services.TinyLookupService;

import java.util.ArrayList;
import java.util.List;

public class HistoricalUtil {
	private static CTLogger log = LoggingManager.getLogger(HistoricalUtil.class);

	private HistoricalUtil() {
	};

	private static final String defaultMaxPeriod = "2_MONTH";

	/**
	 * Null until getMaxPeriod first runs; after that the cached value is returned without reading
	 * the property or configuration again.
	 */
	private static String maxPeriod = null;

	public static String getMaxPeriod() {
		if (maxPeriod == null) {

			// search system property
			maxPeriod = System.getProperty("HISTORICAL_MAX_PERIOD");
			if (maxPeriod == null) {

				// search configuration
				try {
					ConfigurationManager cm = ConfigurationManagerFactory
							.getInstance();
					URLPropertiesConfiguration props = (URLPropertiesConfiguration) cm
							.lookup("service/dom", "rca");
					maxPeriod = props.getProperty("rca.historical.maxperiod");
				} catch (CTException ex) {
					// do nothing
				}

			}

			// fall back to default value
			if (maxPeriod == null) {
				maxPeriod = defaultMaxPeriod;
				if (log.isDebug4On())
					log.debug1("Max period was set to default value " + maxPeriod);

			}
		}
		return maxPeriod;

	}

	public static int[] resolveResourceIds(String[] resources,
			String[] levelNames, String resourceType) {

		// Each name must match a level of the base type at the same index; if none matches, that
		// slot stays null and the overload below would dereference it.
		RollupLevel[] levels = new RollupLevel[levelNames.length];

		CachedResourceType crt = RTCache.getInstance().getResourceType(
				resourceType);

		for (int i = 0; i < levels.length; i++) {
			for (RollupLevel level : crt.getBaseTypes()[i].getLevels()) {
				if (level.getName().equals(levelNames[i])) {
					levels[i] = level;
					break;
				}
			}
		}

		return resolveResourceIds(resources, levels, resourceType);

	}

	public static int[] resolveResourceIds(String[] resources,
			RollupLevel[] resourceLevels, String resourceType) {

		// Labels and levels are paired by index, so lengths of 3 and 2 throw with the message "3
		// != 2".
		if (resources.length != resourceLevels.length) {
			throw new IllegalStateException(resources.length + " != "
					+ resourceLevels.length);

		}

		int length = resources.length;

		// Java zero-fills int arrays; later, zero marks the slots that still need a looked-up key.
		int[] resourceIds = new int[length]; // presumably 0

		CachedResourceType cachedType = RTCache.getInstance().getResourceType(
				resourceType);

		CachedResourceType[] baseTypes = cachedType.getBaseTypes();

		// once and for all
		List<TinyResource> toFill = new ArrayList<TinyResource>(length);
		TinyResource tr = null;

		for (int i = 0; i < length; i++) {

			// A level of 100 needs no lookup, because its key is the base type's total resource
			// key.
			if (resourceLevels[i].getLevel() == 100) {
				// 100% => a total
				resourceIds[i] = baseTypes[i].getTotalResourceKey();
			} else {
				tr = new TinyResource();
				tr.setUserLabel(resources[i]);
				tr.setResourceTypeKey(baseTypes[i].getKey());
				tr.setRollupId(resourceLevels[i].getId());
				toFill.add(tr);
			}

		}

		// All non-total resources are resolved in one fill call; if every level is 100, no lookup
		// is made.
		if (!toFill.isEmpty()) {
			TinyResource[] array = new TinyResource[toFill.size()];

			TinyLookupService lookup;
			lookup = (TinyLookupService) ServiceManager.getServiceManager()
					.lookupService(TinyLookupService.class);
			try {
				array = lookup.fill(toFill.toArray(array), null);
			} catch (OMException e) {
				log.error(e);
				// A lookup failure, or a result whose size differs from the request, returns null
				// instead of a partial array.
				return null;
			}

			if (array == null || array.length != toFill.size()) {
				log.error(new IllegalStateException(toFill.size() + " != "
						+ (array == null ? null : array.length)));
				return null;
			}

			int j = 0;

			// Zero slots are filled in queue order. For levels [100, x, y], slot 0 takes the total
			// key, and slots 1 and 2 take array[0] and array[1].
			for (int i = 0; i < length; i++) {
				if (resourceIds[i] == 0) {
					resourceIds[i] = array[j++].getResourceKey();
				}
			}
		}

		return resourceIds;
	}

}
