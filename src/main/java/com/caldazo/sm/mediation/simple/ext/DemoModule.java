/*
 * Replaces each trigger record with demo data built from the files in a fixed demo directory.
 * start requires application.name, builds the directory from WMCROOT and adapter.package, checks
 * it and caches its file list. newData then wraps the files and copies timing from the trigger.
 * start must run first, because newData reads the cached list.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.config.url.URLConfigurationManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.CompositeRawData;
import com.caldazo.sm.mediation.simple.raw.DemoRawData;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;

import java.io.File;
import java.util.HashMap;

public class DemoModule extends CollectorModule {

	private static final CTLogger trace = LoggingManager.getLogger(DemoModule.class);
	private File[] files;
		
	public boolean newData(LabelRawData rawData) {
		
		LabelRawData data;
		// A single file is forwarded as one DemoRawData; two or more become subsets of a
		// composite, keyed by absolute path, one entry per file.
		if (files.length == 1) {
			data = new DemoRawData();
			data.setId(files[0].getAbsolutePath());
		} else {
			CompositeRawData cdata = new CompositeRawData();
			HashMap<String, LabelRawData> subsets = new HashMap<String, LabelRawData>();
			for (int i = 0; i < files.length; i ++) {
				DemoRawData fileData = new DemoRawData();
				fileData.setId(files[i].getAbsolutePath());
				subsets.put(fileData.getId(), fileData);
			}
			cdata.setSubsets(subsets);
			data = cdata;
		}
		
		// Only the trigger's time interval and modification time carry over; its id is unused.
		data.setTimeInterval(rawData.getLocalTimeInterval());
		data.setLastModificationTime(rawData.getLastModificationTime());
		
		return next.newData(data);
	}
	
	public void start() {
		String adapterName = System.getProperty("application.name");
		if (adapterName == null) {
			throw new RuntimeException("application.name is not set");
		}
		
		String packageName = System.getProperty("adapter.package");
		if (packageName == null) {
			throw new RuntimeException("adapter.package is not set");
		}
	
		URLConfigurationManager configManager = new URLConfigurationManager();
		String wmcRoot = configManager.getEnvProperty("WMCROOT");
		// For example, WMCROOT /opt/w and adapter.package p give /opt/w/packages/p/demo/data.
		File demoDir = new File(wmcRoot + "/packages/" + packageName + "/demo/data");
		if (!demoDir.exists()) {
			throw new RuntimeException(trace.error(81, new Object[] { demoDir.getAbsolutePath() }));
		}
		if (!demoDir.isDirectory()) {
			throw new RuntimeException(trace.error(82, new Object[] { demoDir.getAbsolutePath() }));
		}
		// listFiles returns null when the directory can't be read, and an empty directory is
		// refused too, so newData never sees an empty array.
		files = demoDir.listFiles();
		if (files == null) {
			throw new RuntimeException(trace.error(83, new Object[] { demoDir.getAbsolutePath() }));
		}
		if (files.length == 0) {
			throw new RuntimeException(trace.error(84, new Object[] { demoDir.getAbsolutePath() }));
		}

		
		// The next module starts only after every check has passed.
		next.start();
	}
	
}
