/*
 * Loads SLA monitor settings once, when the class creates its single static instance, and serves
 * them through static getters. The discovery query size is read from the "slamonitor"
 * configuration under "service/dom", defaulting to 15. If the lookup throws CTException, the error
 * is logged and the field defaults stay in place.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Reads the SLA monitor configuration.
 * 
 */
public class SlaConfig {

    private static SlaConfig instance = new SlaConfig();

	private int discoverySize = 15;
	
	private int notMonitoredBehaviour = 0;

	private SlaConfig() {
		try {
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration conf = (URLPropertiesConfiguration) manager
		         .lookup("service/dom", "slamonitor");
		      String prop = conf.getProperty("slamonitor.discovery.query.size",
		          "15"); 
			// A non-numeric property value throws NumberFormatException, which the CTException
			// handler does not catch, so class initialization fails.
			discoverySize = Integer.parseInt(prop);

			// 0- keep state, 1 partial reset, 2 full reset
			notMonitoredBehaviour = 2;

			if (Trace.isDebug1On()) {
				Trace.debug1("SLA Config: discovery size:" + discoverySize);
				Trace.debug1("Sla Config: not monitored behaviour:");
				switch (notMonitoredBehaviour) {
				case (0): {
					Trace.debug1("--> keep state information");
					break;
				}
				case (1): {
					Trace.debug1("--> Partial reset of clause elements (state info)");
					break;
				}
				case (2): {
					Trace.debug1("--> Full reset of clause element");
					break;
				}
				}

			}

		} catch (CTException ex) {
			Trace.error(ex);
		}

	}

	public static int getDiscoveryQuerySize() {
		return instance.discoverySize;
	}

	public static int getNotMonitoredBehaviour() {
		return instance.notMonitoredBehaviour;
	}

}
