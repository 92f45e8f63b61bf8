/*
 * Localized text for the monitoring views, read from the "gui/monitor/detail/monitoring/resources"
 * bundle through a single private instance. Every public constant is looked up once during class
 * initialization, so later changes to the bundle are not reflected in the constants.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.gui.util.CTUILocalResource;

public class MonitoringBundle extends CTUILocalResource 
{
	/**
	 * This field must stay declared above the constants. Static fields initialize in textual
	 * order, and each constant calls getString. If this line moved below them, getString would
	 * dereference a null bundle during class initialization.
	 */
	private static final MonitoringBundle bundle = new MonitoringBundle();
	public static final String GLOBAL_PANEL_TITLE = getString("global.panel.title");
	public static final String LOCAL_PANEL_TITLE = getString("local.panel.title");
	
	public static final String MONITOR_WORKER_LOADING = getString("monitor.worker.loading");
	public static final String MONITOR_WORKER_LOADING_COMPLETED = getString("monitor.worker.loading.completed");
	public static final String MONITOR_WORKER_REFRESHING = getString("monitor.worker.refreshing");
	public static final String MONITOR_WORKER_REFRESHING_COMPLETED = getString("monitor.worker.refreshing.completed");
	public static final String MONITOR_WORKER_REFRESHING_INCOMPLETED = getString("monitor.worker.refreshing.incompleted");
	
	public static final String MONITOR_WORKER_STOPPED = getString("monitor.worker.stopped");
	
	public static final String MONITOR_KQI_NAME= getString("monitor.kqi.name");
	public static final String MONITOR_KQI_VALUE= getString("monitor.kqi.value");
	public static final String MONITOR_KQI_COUNT= getString("monitor.kqi.count");
	public static final String MONITOR_KQI_START= getString("monitor.kqi.start");
	public static final String MONITOR_KQI_END= getString("monitor.kqi.end");
	public static final String MONITOR_KQI_CALC_USING_START= getString("monitor.kqi.calcUsingStrStart");
	public static final String MONITOR_KQI_CALC_USING_END= getString("monitor.kqi.calcUsingStrEnd");
	public static final String MONITOR_KQI_MAXIMUM= getString("monitor.kqi.fullAggName.Maximum");
	public static final String MONITOR_KQI_MINIMUM= getString("monitor.kqi.fullAggName.Minimum");
	public static final String MONITOR_KQI_AVERAGE= getString("monitor.kqi.fullAggName.Average");


	/**
	 * Private, so the static instance above is the only one.
	 */
	private MonitoringBundle()
	{
		super("gui/monitor/detail/monitoring/resources");
	}

	public static String getString(String key)
	{
		// A null key returns a fixed English placeholder instead of reaching the bundle; non-null
		// keys missing from the bundle are left to loadString.
		if(key==null)
		{
			return "Resource is missing.";
		}

		return bundle.loadString(key);
	}
}
