/*
 * Finds the context definition file set up for one adapter and reads that file's table names.
 * getContextdefFile scans every datasource configuration for one whose adaptername equals the
 * given name. It follows that entry's collector setting to a collector configuration and returns
 * its contextdef filename. parse feeds that file to a SAX reader whose Broker registers a Table
 * handler, and each table element adds to the shared tables list. A missing configuration, an
 * unreadable file or an empty result prints a fatal message and ends the process with status 1.
 */
package com.ibm.sa.atk.partmnt;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class ConfigAccess {
	private String adapterName = null;
	
	private static CTLogger trace = LoggingManager.getLogger(ConfigAccess.class);
	
	/**
	 * Filled only by Table.handleStart while parse runs, and returned by parse as this same list.
	 */
	private ArrayList<String> tables = new ArrayList<String>();
	
	public ConfigAccess(String adapterName) {
		this.adapterName = adapterName;
	}

	/**
	 * Retrieve the context definition filename from the collector configuration of this adapter.
	 * @return The name of the context definition file.
	 */
	private String getContextdefFile() {
		try {
			ConfigurationManager cfgmgr = ConfigurationManagerFactory.getInstance();
			List<String> fileNames = cfgmgr.listNames("adapter/datasource");
			for (String fileName : fileNames) {
				try {
					URLPropertiesConfiguration fileCfg = (URLPropertiesConfiguration) cfgmgr.lookup("adapter/datasource", fileName);
					PropertiesHelper helper = new PropertiesHelper(fileCfg.getProperties(), "com.caldazo.sm.adapter.datasource", fileName);
					// A datasource file without adaptername reads as "" here, so it cannot match a
					// non-empty adapter name.
					if (helper.getString("adaptername", "").equals(adapterName)) {
						// When the datasource names no collector, the collector configuration is
						// looked up under the adapter name itself.
						String collectorFileName = helper.getString("collector", adapterName);
						URLPropertiesConfiguration collectorCfg = (URLPropertiesConfiguration) cfgmgr.lookup("adapter/collector", collectorFileName);
						PropertiesHelper collectorHelper = new PropertiesHelper(collectorCfg.getProperties(), "com.caldazo.sm.adapter.collector", collectorFileName);
						return collectorHelper.getFilename("contextdef", true);
					}
				}
				catch (Exception ex) {
					// A datasource file that fails to load or read is logged and skipped, so the
					// scan goes on to the next file.
					trace.error(1, new Object[] { fileName, ex.getMessage() });
				}
			}
		}
		catch (Exception ex) {
			System.out.println(trace.fatal(2, new Object[] { ex.getMessage() }));
			System.exit(1);
		}
		
		// Reached only when no datasource matched, because a match returns and any outer failure
		// exits first; the return below is never reached at run time.
		System.out.println(trace.fatal(3, new Object[] { adapterName }));
		System.exit(1);
		return null;
	}
	
	public ArrayList<String> parse() {
		String file = getContextdefFile();
		
		try {
			// The "file:" prefix turns the plain path into a URL for the reader.
			XMLReader.parse("file:" + file, new Broker(), null);
		}
		catch (FileNotFoundException ex) {
			System.out.println(trace.fatal(4, new Object[] { file, ex.getMessage() }, ex));
			System.exit(1);
		}
		catch (ParsingException ex) {
			System.out.println(trace.fatal(5, new Object[] { file, ex.getMessage() }, ex));
			System.exit(1);
		}
		
		// An empty list is fatal, so rename is never started with nothing to do.
		if (tables.size() == 0) {
			System.out.println(trace.fatal(6, new Object[] { file }));
			System.exit(1);
		}
		
		return tables;
	}
	
	/**
	 * SAX broker for XML configuration file.
	 */
	private final class Broker extends GenericSAXBroker {
		
		private Broker() throws ParsingException {
			addGenericSAXElement(new Table());
		}
		
	}
	
	/**
	 * Collects the names of "_TMP" tables, without that suffix.
	 */
	private final class Table extends GenericSAXElement {
		private Table() {
			super("table");
		}
		
		public void handleStart(GenericSAXBroker broker, Attributes attributes) {
			String name = attributes.getValue("name");
			if (name == null) {
				return;
			}
			
			// This uses the last "_TMP" anywhere in the name, not only at its end: "ORDERS_TMP"
			// and "ORDERS_TMP_X" both give "ORDERS". A name starting with "_TMP" gives 0 and is
			// skipped.
			int ndx = name.lastIndexOf("_TMP");
			if (ndx > 0) {
				tables.add(name.substring(0, ndx));
			}
		}
	}

}
