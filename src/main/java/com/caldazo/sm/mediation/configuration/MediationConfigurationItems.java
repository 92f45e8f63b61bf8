/*
 * Builds every mediation configuration object for one adapter from a single data-source entry. The
 * constructor picks the adapter's data-source parameters by matching the application.name system
 * property, and every getter then routes through getConfigurationParameters. That method either
 * reuses those data-source parameters or follows a redirect to a separate entry in the component's
 * own subdirectory. The command-line arguments given at construction are passed into every item
 * created, and each call builds a fresh item from freshly resolved parameters. The anonymous
 * implementations read the outer fields, so they depend on the constructor having completed
 * without throwing.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.sm.mediation.collector.agent.MediationAgentConfigurationItem;
import com.caldazo.sm.mediation.collector.agent.ftp.MediationFTPAgentConfigurationItem;
import com.caldazo.sm.mediation.collector.cmdline.MediationCmdLineConfigurationItem;
import com.caldazo.sm.mediation.collector.ftp.MediationFTPConfiguration;
import com.caldazo.sm.mediation.collector.sqladapter.MediationSQLConfigurationItem;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.ConfigurationItems;
import com.caldazo.sm.mediation.spi.bootstrap.DataSourceTypeConfiguration;
import com.caldazo.sm.mediation.spi.collector.CollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.CollectorConfigurationItems;
import com.caldazo.sm.mediation.spi.collector.QueryConfiguration;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.agent.AgentConfigurationItems;
import com.caldazo.sm.mediation.spi.collector.agent.ftp.FTPAgentCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollectorConfiguration;
import com.caldazo.sm.mediation.spi.detector.DetectorConfigurationItems;
import com.caldazo.sm.mediation.spi.raw.PreprocessorConfigurationItems;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformerConfiguration;
import com.caldazo.sm.mediation.spi.transformer.TransformerConfigurationItems;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;
import com.caldazo.sm.mediation.spi.trigger.TriggerConfigurationItems;
import com.caldazo.sm.mediation.transformer.processor.MediationRelationTransformerConfigurationItem;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.sm.sqm.kpiprocessing.URLConfigurationDirectory;

import java.util.List;

public final class MediationConfigurationItems implements ConfigurationItems {
	private static final String ADAPTER = "adapter";
	private static final String DATASOURCETYPE = "datasourcetype";
	private static final String DATASOURCE = "datasource";
	private static final String PREPROCESSOR = "preprocessor";
	private static final String COLLECTOR = "collector";
	private static final String DETECTOR = "detector";
	private static final String TRIGGER = "trigger";
	private static final String TRANSFORMER = "transformer";
	private static final String AGENT = "agent";

	/**
	 * Key prefix for redirect properties; getConfigurationParameters appends a component name such
	 * as "collector" to it to find the redirect key.
	 */
	private static final String DATASOURCE_PREFIX = MediationConfigurationItem.getPrefix(DATASOURCE);	


	/**
	 * Adapter configuration directory; component subdirectories such as collector, trigger or
	 * agent are looked up under it when a redirect is present.
	 */
	private final ConfigurationDirectory adapterDir;
	/**
	 * The one data-source entry chosen for this adapter; it is both the default parameter source
	 * for every component and the holder of the redirect keys.
	 */
	private final ConfigurationParameters dataSourceConfig;
	/**
	 * Stays null when built with the no-argument constructor or with null args; items receive it
	 * unchanged either way.
	 */
	private String[] cmdLineArgs = null;

	/**
	 * Fails fast with a RuntimeException unless exactly one data-source entry names this adapter,
	 * so a constructed instance always has dataSourceConfig set.
	 */
	public MediationConfigurationItems() {
		ConfigurationDirectory root = URLConfigurationDirectory.getRoot();
		adapterDir = root.getConfigurationSubDirectory(ADAPTER);
		String adapterName = System.getProperty("application.name");

        //Obtencion ID del datasource del directorio del data source
        ConfigurationDirectory dataSourceDir = adapterDir.getConfigurationSubDirectory(DATASOURCE);
		List entries;
		// Selects the entries in the datasource subdirectory whose adaptername property equals the
		// application.name system property.
		entries = dataSourceDir.getConfigurationEntries("com.caldazo.sm.adapter.datasource.adaptername",adapterName);
		if (entries == null || entries.size() == 0) {
			throw new RuntimeException("No Data Source definition found for adapter <" + adapterName
				+ ">. Check $WMCROOT/conf/adapter/datasource configuration directory. " 
				+ "Expecting a file to contain com.caldazo.sm.adapter.datasource.adaptername=" + adapterName);
		}	
		else if (entries.size() != 1){
			// Builds the error text from the entry ids; for two entries with ids a and b the loop
			// yields "<a.properties;b.properties>", with the separator skipped after the last one.
			String listOfDataSourceCfg="<";
			ConfigurationParameters item = null;
			for (int i=0; i< entries.size(); i++){
				item = (ConfigurationParameters) entries.get(i);
				listOfDataSourceCfg=listOfDataSourceCfg.concat(item.getId());
				listOfDataSourceCfg=listOfDataSourceCfg.concat(".properties");
				if (i != entries.size()-1){
					listOfDataSourceCfg=listOfDataSourceCfg.concat(";");
				}
			}
			listOfDataSourceCfg=listOfDataSourceCfg.concat(">");
			throw new RuntimeException("Multiple Data Source definitions found for adapter <" + adapterName
				+ ">. Check content of the files " + listOfDataSourceCfg + 
				   " in the 'datasource' configuration directory.");
		}	
		else { 
			// The raw list holds ConfigurationParameters, so the single entry is cast.
			dataSourceConfig = (ConfigurationParameters) entries.get(0);
		}
	}


	/**
	 * Calls this() first so the data-source lookup and its validation run before the arguments are
	 * stored.
	 */
	public MediationConfigurationItems(String[] args) {
		this();
		if (args != null) {
			cmdLineArgs = new String[args.length];
			// Copies into a new array, so later writes to the caller's array do not change what
			// the items see.
			System.arraycopy(args,0,cmdLineArgs,0,args.length);
		}
		else {
			cmdLineArgs = null;
		}
	}
	
	public DataSourceTypeConfiguration getDataSourceTypeConfiguration() {
		// Create a "back stop" configuration for the old parameter using the data source configuration as a back stop
		MediationConfigurationItem regression = new MediationConfigurationItem(dataSourceConfig,DATASOURCE,cmdLineArgs);
		ConfigurationParameters parameters = getConfigurationParameters(DATASOURCETYPE);

		return new MediationDataSourceTypeConfiguration(parameters,DATASOURCETYPE,regression,cmdLineArgs);
	}
	
	public ConfigurationItem getDataSourceConfiguration() {
		return new MediationConfigurationItem(dataSourceConfig,DATASOURCE,cmdLineArgs);
	}
	
	/**
	 * Each collector getter resolves the collector parameters again at call time rather than
	 * caching them.
	 */
	public CollectorConfigurationItems getCollectorConfigurationItems() {
		return new CollectorConfigurationItems() {
			public ConfigurationItem getGenericCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				return new MediationConfigurationItem(parameters, COLLECTOR, cmdLineArgs);
			}

			public CollectorConfiguration getCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				return new MediationCollectorConfiguration(parameters, COLLECTOR, cmdLineArgs);
			}

			public FTPCollectorConfiguration getFTPCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				String dataSourceImplId = dataSourceConfig.getId();
				// The FTP configuration also receives the data-source id and the collector
				// subdirectory, in addition to the resolved parameters.
				return new MediationFTPConfiguration(parameters,COLLECTOR,dataSourceImplId,adapterDir.getConfigurationSubDirectory(COLLECTOR),cmdLineArgs);
			}

			public FTPMultiCollectorConfiguration getFTPMultiCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				String dataSourceImplId = dataSourceConfig.getId();
				// Builds the same MediationFTPConfiguration as getFTPCollectorConfig, which
				// implements both the single and the multi FTP interface.
				return new MediationFTPConfiguration(parameters,COLLECTOR,dataSourceImplId,adapterDir.getConfigurationSubDirectory(COLLECTOR),cmdLineArgs);
			}

			public QueryConfiguration getQueryConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				// No DataSource is passed here, so the query item is created with a null one.
				return new MediationQueryConfiguration(parameters, COLLECTOR, null, cmdLineArgs);
			}
			public SQLCollectorConfiguration getSQLCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				return new MediationSQLConfigurationItem(parameters, COLLECTOR, cmdLineArgs);
			}
			public CmdLineCollectorConfiguration getCmdLineCollectorConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(COLLECTOR);
				return new MediationCmdLineConfigurationItem(parameters, COLLECTOR, cmdLineArgs);
			}
		};
	}
	
	public DetectorConfigurationItems getDetectorConfigurationItems() {
	    return new DetectorConfigurationItems() {
            public ConfigurationItem getGenericDetectorParameters() {
                ConfigurationParameters parameters = getConfigurationParameters(DETECTOR);
                return new MediationConfigurationItem(parameters, DETECTOR, cmdLineArgs);
            }
            
        };
	}
	
    public PreprocessorConfigurationItems getPreprocessorConfigurationItems() {
        return new PreprocessorConfigurationItems() {

            public ConfigurationItem getGenericPreprocessorConfig() {
                ConfigurationParameters parameters = getConfigurationParameters(PREPROCESSOR);
                return new MediationConfigurationItem(parameters, PREPROCESSOR, cmdLineArgs);
            }
            
        };
    }
	
	public TriggerConfigurationItems getTriggerConfigurationItems() {
		return new TriggerConfigurationItems() {
			public TimerTriggerConfiguration getTimerTriggerConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(TRIGGER);
				return new MediationTimerTriggerConfiguration(parameters, TRIGGER, cmdLineArgs);
			}
		};
	}

	public AgentConfigurationItems getAgentConfigurationItems() {
		return new AgentConfigurationItems() {
			public AgentCollectorConfiguration getAgentConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(AGENT);
				return new MediationAgentConfigurationItem(parameters, AGENT, cmdLineArgs);
			}
			public FTPAgentCollectorConfiguration getFTPAgentConfig() {
				ConfigurationParameters parameters = getConfigurationParameters(AGENT);
				return new MediationFTPAgentConfigurationItem(parameters, AGENT, cmdLineArgs);
			}
		};
	}
	
	public TransformerConfigurationItems getTransformerConfigurationItems() {
		return new TransformerConfigurationItems() {
			public RelationTransformerConfiguration getRelationTransformerConfiguration() {
				ConfigurationParameters collectorParameters = getConfigurationParameters(COLLECTOR);
				// Collector parameters are wrapped as a backup item handed to the transformer item
				// alongside its own parameters.
				ConfigurationItem backup = new MediationConfigurationItem(collectorParameters, COLLECTOR, cmdLineArgs);	
				ConfigurationParameters transformerParameters = getConfigurationParameters(TRANSFORMER);					
				return new MediationRelationTransformerConfigurationItem(transformerParameters, TRANSFORMER, backup, cmdLineArgs);	
			}
		};
	}
	
	/**
	 * Resolves a component's parameters: for name "collector" it reads the property
	 * DATASOURCE_PREFIX + "collector" from the data-source entry. If that property is absent, the
	 * data-source entry itself is returned. If present, its value is the id of an entry in the
	 * adapter's "collector" subdirectory.
	 */
	ConfigurationParameters getConfigurationParameters(String name) {
		String param = DATASOURCE_PREFIX + name;
		// The null default makes a missing key the signal to use the data-source parameters
		// directly.
		String redirect = (String)dataSourceConfig.getProperties().getProperty(param,null);
		if (redirect == null) {
			return dataSourceConfig;
		}
		else {
			ConfigurationDirectory dir = adapterDir.getConfigurationSubDirectory(name);
			return dir.getConfigurationParameters(redirect);
		}
	}
}
