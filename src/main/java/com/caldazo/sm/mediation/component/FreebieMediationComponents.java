/*
 * Serves as the factory behind MediationComponents: each getter returns a new anonymous provider,
 * and each provider method builds new component instances, most of which are handed this object so
 * they can reach its configuration, time converter, loggers and audit utility. The state they
 * share is fixed or lazily built here: configuration items set by the constructor, a settable time
 * converter, a one-entry logger cache, a single audit utility and an injected KPI persistence
 * access. Some provider methods return null where no implementation is supplied. The FTP getters
 * wire chains in which a detector produces raw data that flows through preprocessors into a
 * collector and on to its listener.
 */
package com.caldazo.sm.mediation.component;

import com.caldazo.log.logger.GenericLogger;
import com.caldazo.sm.mediation.collector.cmdline.CmdLineCollectorImpl;
import com.caldazo.sm.mediation.collector.sqladapter.SQLCollectorImpl;
import com.caldazo.sm.mediation.collector.sqladapter.SQLDiffCollector;
import com.caldazo.sm.mediation.configuration.FTPDetectorBuilder;
import com.caldazo.sm.mediation.configuration.MediationConfigurationItems;
import com.caldazo.sm.mediation.detector.QueryDetector;
import com.caldazo.sm.mediation.parser.CSVParser;
import com.caldazo.sm.mediation.pipe.CSVWriter;
import com.caldazo.sm.mediation.segment.FileNamePreprocessor;
import com.caldazo.sm.mediation.segment.IdPreprocessor;
import com.caldazo.sm.mediation.spi.AuditUtility;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.ConfigurationItems;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.batch.BatchProcessors;
import com.caldazo.sm.mediation.spi.batch.GenericBatchProcessor;
import com.caldazo.sm.mediation.spi.bootstrap.DataSources;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.collector.Collectors;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.GenericCollector;
import com.caldazo.sm.mediation.spi.collector.QueryCollector;
import com.caldazo.sm.mediation.spi.collector.SynchronousCollector;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollector;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.detector.Detectors;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceModules;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.parser.Parsers;
import com.caldazo.sm.mediation.spi.pipe.FileWriter;
import com.caldazo.sm.mediation.spi.pipe.Pipes;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerators;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessor;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessors;
import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.relation.Relations;
import com.caldazo.sm.mediation.spi.transformer.CountRecorder;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformer;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformerConfiguration;
import com.caldazo.sm.mediation.spi.transformer.SimpleFilter;
import com.caldazo.sm.mediation.spi.transformer.Splitter;
import com.caldazo.sm.mediation.spi.transformer.StatefullFilter;
import com.caldazo.sm.mediation.spi.transformer.TimeIntervalRecorder;
import com.caldazo.sm.mediation.spi.transformer.Transformers;
import com.caldazo.sm.mediation.spi.transformer.Transposer;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerators;
import com.caldazo.sm.mediation.transformer.CountRecorderImpl;
import com.caldazo.sm.mediation.transformer.DataProcessor;
import com.caldazo.sm.mediation.transformer.FieldFilter;
import com.caldazo.sm.mediation.transformer.TimeIntervalRecorderImpl;
import com.caldazo.sm.mediation.transformer.TransposerImpl;
import com.caldazo.sm.mediation.transformer.UniqueFieldFilter;
import com.caldazo.sm.mediation.utilities.DbAuditUtility;
import com.caldazo.sm.mediation.utilities.RawDataTimeSlicerImpl;
import com.caldazo.sm.mediation.utilities.detector.diff.DataManagerPreprocessor;
import com.caldazo.sm.mediation.utilities.executor.AgentCmdLineExecutor;
import com.caldazo.sm.mediation.utilities.executor.CmdLineExecutor;
import com.caldazo.sm.mediation.utilities.trigger.timer.FixedDelayTimerTriggerGenerator;
import com.caldazo.sm.mediation.utilities.trigger.timer.FixedRateTimerTriggerGenerator;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides SM implementation of mediation components.
 */
public class FreebieMediationComponents implements MediationComponents {
	/**
	 * Null when the object is built with no arguments or a null array; getConfigurationItems then
	 * returns null to every component that asks.
	 */
	private final MediationConfigurationItems mediationConfigurationItems;
	/**
	 * Stays null until setTimeConverter is called, so components should obtain it only after setup
	 * has assigned it.
	 */
	private TimeConverter timeConverter;
	/**
	 * Untyped cache from logger name to log4j Logger, filled lazily by getLogger.
	 */
	private Map loggers = new HashMap();
	/**
	 * Built on first use inside the synchronized getAuditUtility and reused for every later call.
	 */
	private DbAuditUtility auditUtility;
	/**
	 * Assigned only by the three-argument constructor; with the other constructors the KPI
	 * persistence provider hands out null.
	 */
	private KPIPersistenceAccessImpl kpiPersistAccessImpl;
	
	/**
	 * Every logger lookup resolves to this single name, whatever name the caller passes.
	 */
	private static final String ADAPTER_LOGGER = "AdapterLogger";

	/**
	 * Equivalent to passing a null argument array, which leaves the configuration items null.
	 */
	public FreebieMediationComponents() {
		this(null);
	} 
	
	/**
	 * A non-null array, even an empty one, is parsed into a MediationConfigurationItems; only null
	 * skips it.
	 */
	public FreebieMediationComponents(String[] args) {
		if (args == null) {
			mediationConfigurationItems = null;
		} else {
			mediationConfigurationItems = new MediationConfigurationItems(args);
		}
	} 
	
	/**
	 * Runs the one-argument constructor first so the final configuration field is assigned before
	 * the persistence access is stored.
	 */
	public FreebieMediationComponents(String[] args, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
		this(args);
		this.kpiPersistAccessImpl = kpiPersistAccessImpl;
	} 
	
	/**
	 * @return Collector implementation
	 */
	public Collectors getCollectors() {
		
		// No instance is cached: each call yields a new provider, and each of its methods builds a
		// new collector graph.
		return new Collectors() {

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getFtpCollector()
			 */
			public SynchronousCollector getFtpCollector() {
				// No synchronous FTP collector is supplied, so callers receive null.
				return null;
			}

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getFtpDiffCollector()
			 */
			public AutonomousCollector getFtpDiffCollector() {
				// Builds the chain detector, then diff preprocessor, then collector; the detector
				// starts with a fixed-delay trigger generator, which setTriggerGenerator on the
				// returned wrapper can replace.
				final Detector ftpDetector = getDetectors().getFtpDetector();
				ftpDetector.setTriggerGenerator(getTriggerGenerators().getFixedDelayTimerTriggerGenerator());
				final RawDataPreprocessor diffDetector = getRawDataPreprocessors().getDiffPreprocessor();
				diffDetector.setInputRawDataGenerator(ftpDetector);
				final GenericCollector collector = new GenericCollector(FreebieMediationComponents.this);
				collector.setInputRawDataGenerator(diffDetector);

				// The wrapper sends lifecycle, trigger, resume time and id calls to the head of
				// the chain and only the listener to its tail, so data runs detector, diff
				// preprocessor, collector, listener.
				return new AutonomousCollector() {

					public void setTriggerGenerator(TriggerGenerator triggerGenerator) {
						ftpDetector.setTriggerGenerator(triggerGenerator);
					}

					public void trigger(Trigger trigger) {
						ftpDetector.trigger(trigger);
					}

					public void setListener(RawDataListener listener) {
						collector.setListener(listener);
					}

					public void setResumeTime(Date resumeTime) {
						ftpDetector.setResumeTime(resumeTime);
					}

					public void start() {
						ftpDetector.start();
					}

					public void stop() {
						ftpDetector.stop();
					}

					public String getId() {
						return ftpDetector.getId();
					}
				};
			}

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getSQLCollector()
			 */
			public SQLCollector getSQLCollector() {
				return new SQLCollectorImpl(FreebieMediationComponents.this);
			}

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getSQLDiffCollector()
			 */
			public AutonomousCollector getSQLDiffCollector() {
				return new SQLDiffCollector(FreebieMediationComponents.this);
			}
			
			public AutonomousCollector getSQLQueryCollector() {
				// A query detector supplies the triggering side and a query collector the fetching
				// side; the collector needs its SQL utility set before GenericAutonomousCollector
				// combines the two.
				Detector detector = new QueryDetector(FreebieMediationComponents.this);
				QueryCollector collector = new QueryCollector(FreebieMediationComponents.this);
				collector.setCollectorUtility(getSQLUtility());
				
				return new GenericAutonomousCollector(detector, collector);
			}
			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getSQLDiffCollector(com.caldazo.sm.mediation.spi.trigger.TriggerGenerator)
			 */
			public AutonomousCollector getSQLDiffCollector(TriggerGenerator trigger) {
				// Same as the no-argument variant, but the caller picks the trigger generator
				// instead of SQLDiffCollector choosing its own.
				return new SQLDiffCollector(FreebieMediationComponents.this, trigger);
			}

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getCmdLineCollector()
			 */
			public CmdLineCollector getCmdLineCollector() {
				// Commands run through a local executor here, while the proxy variant below routes
				// them through an agent executor that is given this object.
				CmdLineExecutor executor = new CmdLineExecutor();
				return new CmdLineCollectorImpl(FreebieMediationComponents.this, executor);
			}

			/* (non-Javadoc)
			 * @see com.caldazo.sm.mediation.spi.collector.Collectors#getCmdLineCollectorProxy()
			 */
			public CmdLineCollector getCmdLineCollectorProxy() {
				AgentCmdLineExecutor executor 
					= new AgentCmdLineExecutor(FreebieMediationComponents.this);
				return new CmdLineCollectorImpl(FreebieMediationComponents.this, executor);
			}
			
			public CollectorUtility getSQLUtility() {
				// The same class as getSQLCollector, returned through its CollectorUtility view; a
				// new instance is built per call.
				return new SQLCollectorImpl(FreebieMediationComponents.this);
			}		
		};
	} 

	/**
	 * 
	 * @return Parser implementation
	 */
	public Parsers getParsers() {
		return new Parsers() {

			public Parser getCSVParser() {
				return new CSVParser(FreebieMediationComponents.this);
			}

			public Parser getCSVParser(RelationDefinition relation) {
				// Wraps a plain CSV parser with a relation transformer; the relation must be set
				// on the transformer before GenericParser combines them, so parsed rows are mapped
				// onto that relation.
				Parser parser = getCSVParser();
				RelationTransformer transformer = getTransformers().getRelationTransformer();
				transformer.setRelation(relation);
				return new GenericParser(parser, transformer);
			} 
		};
	} 

	/**
	 * @return a provider of configuration items for the mediation component
	 */
	public ConfigurationItems getConfigurationItems() {
		// May be null; see the no-argument constructor.
		return mediationConfigurationItems;
	}

	/**
	 * @return implementation of detectors
	 */
	public Detectors getDetectors() {
		return new Detectors() {
			// JMS and CORBA detectors are not provided and come back as null.
			public Detector getJMSDetector() {
				return null;
			}

			public Detector getCORBADetector() {
				return null;
			}

			public Detector getQueryDetector() {
				return new QueryDetector(FreebieMediationComponents.this);
			}

			public Detector getFtpDetector() {
				// This object is passed twice, once to build the builder and again to
				// buildDetector, so both can read its configuration.
				FTPDetectorBuilder builder = new FTPDetectorBuilder(FreebieMediationComponents.this);
				return builder.buildDetector(FreebieMediationComponents.this);
			}
		};
	}

	/**
	 * @return a provider of triggers
	 */
	public TriggerGenerators getTriggerGenerators() {
		return new TriggerGenerators(){

			public TriggerGenerator getFixedRateTimerTriggerGenerator() {
				// Variants without a configuration pass this object so the generator reads its own
				// settings; the overloads take an explicit TimerTriggerConfiguration instead.
				return new FixedRateTimerTriggerGenerator(FreebieMediationComponents.this);
			}

			public TriggerGenerator getFixedRateTimerTriggerGenerator(
					TimerTriggerConfiguration config) {
				return new FixedRateTimerTriggerGenerator(config);
			}

			public TriggerGenerator getFixedDelayTimerTriggerGenerator() {
				return new FixedDelayTimerTriggerGenerator(FreebieMediationComponents.this);
			}

			public TriggerGenerator getFixedDelayTimerTriggerGenerator(
					TimerTriggerConfiguration config) {
				return new FixedDelayTimerTriggerGenerator(config);
			}

		};
	} 

	/**
	 * Shared by every component that calls getTimeConverter; replacing it affects all of them.
	 */
	public void setTimeConverter(TimeConverter tc) {
		this.timeConverter = tc;
	} 

	public TimeConverter getTimeConverter() {
		return this.timeConverter;
	} 
	
	/**
	 * @return implementation of a provider of semantics of data relations
	 */
	public Relations getRelations() {
		return new Relations() {

			public RelationDefinition getRelation(String resource) {
				// A new builder parses the named resource on each call, so repeated lookups of one
				// resource parse it again.
				RelationDefBuilder builder = new RelationDefBuilder();
				return builder.parse(resource);
			}

		};
	}

	/**
	 * @return implementation of transformers
	 */
	public Transformers getTransformers() {
		return new Transformers(){

			public RelationTransformer getRelationTransformer() {
				// The four overloads all return a DataProcessor and differ only in where it gets
				// its configuration: this object, a typed configuration, a string or a single
				// configuration item.
				return new DataProcessor(FreebieMediationComponents.this);
			}

			public RelationTransformer getRelationTransformer(
					RelationTransformerConfiguration cfg) {
				return new DataProcessor(cfg);
			}

			public RelationTransformer getRelationTransformer(String cfg) {
				return new DataProcessor(cfg);
			}

			public RelationTransformer getRelationTransformer(ConfigurationItem cfg) {
				return new DataProcessor(cfg);
			}

			public SimpleFilter getSimpleFilter() {
				return new FieldFilter();
			}			

			public Splitter getSplitter() {
				// Fully qualified because the imported Splitter name refers to the interface being
				// returned.
				return new com.caldazo.sm.mediation.transformer.Splitter();
			}			
			
			public StatefullFilter getUniqueFieldFilter(boolean relationFree) {
				return new UniqueFieldFilter(relationFree);
			}
		
			public CountRecorder getCountRecorder() {
				return new CountRecorderImpl();
			}		
			
			public TimeIntervalRecorder getTimeIntervalRecorder() {
				return new TimeIntervalRecorderImpl();
			}		
			
			public Transposer getTransposer() {
				return new TransposerImpl(FreebieMediationComponents.this);
			}			
		};
	}

	/**
	 * @return implementation of data source usage
	 */
	public DataSources getDataSources() {
		// Anonymous implementation that overrides nothing and adds no behaviour.
		return new DataSources(){
			
		};
	}

	/**
	 * @return implementation of batch processors
	 */
	public BatchProcessors getBatchProcessors() {
		return new BatchProcessors() {
			public BatchProcessor getCSVBatchProcessor() {
				return new GenericBatchProcessor(FreebieMediationComponents.this);
			}			
		};
	}

	/**
	 * @return implementation of data pipes
	 */
	public Pipes getPipes() {
		return new Pipes(){
			public FileWriter getCSVWriter() {
				return new CSVWriter(FreebieMediationComponents.this);
			}
		};
	}

	/**
	 * @return implementation of raw data preprocessors
	 */
	public RawDataPreprocessors getRawDataPreprocessors() {
		return new RawDataPreprocessors(){
			public RawDataPreprocessor getIdPreprocessor() {
				// Alias that always yields the 3GPP id preprocessor.
				return get3GPPIdPreprocessor();
			}

			public RawDataPreprocessor get3GPPIdPreprocessor() {
				return new IdPreprocessor(FreebieMediationComponents.this);
			}

			public RawDataPreprocessor getStartTimeIdPreprocessor() {
				return new FileNamePreprocessor(FreebieMediationComponents.this);
			}

			public RawDataTimeSlicer getRawDataTimeSlicer() {
				return new RawDataTimeSlicerImpl(FreebieMediationComponents.this);
			}

			public RawDataTimeSlicer getRawDataTimeSlicer(Parser parser) {
				// Same slicer as above, but given the parser to apply to the raw data it slices.
				return new RawDataTimeSlicerImpl(FreebieMediationComponents.this, parser);
			}

			public RawDataPreprocessor getDiffPreprocessor() {
				// The diff preprocessor is the one getFtpDiffCollector places between the FTP
				// detector and its collector.
				return new DataManagerPreprocessor(FreebieMediationComponents.this);
			}
		};
	}

	public RawDataGenerators getRawDataGenerators() {
		return new RawDataGenerators(){
			public RawDataGenerator getFTPRawDataGenerator() {
				// Reuses the whole FTP diff chain from getCollectors and puts an id preprocessor
				// on top; the caller receives the id preprocessor as the end of the chain to
				// listen on.
				RawDataGenerator ftpDiffCollector = getCollectors().getFtpDiffCollector();
				RawDataPreprocessor idPreprocessor = new IdPreprocessor(FreebieMediationComponents.this);
				idPreprocessor.setInputRawDataGenerator(ftpDiffCollector);
				return idPreprocessor;
			}
		};
	}

	public Logger getTraceAccess() {
		// Gives the same logger as getLogger with any argument.
		return getLogger(ADAPTER_LOGGER);
	} 

	public Logger getLogger(String name) {
		// The argument is overwritten, so getLogger("X") and getLogger("Y") both look up
		// "AdapterLogger" and the cache never holds more than one entry.
		name = ADAPTER_LOGGER;
		Logger logger = (Logger)loggers.get(name);
		// The first request fetches the logger from GenericLogger and stores it; later requests
		// are served from the map.
		if (logger == null) {
			logger = GenericLogger.getLogger(name);
			loggers.put(name, logger);
		} 
		return logger;
	} 

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.MediationComponents#getAuditUtility()
	 */
	public synchronized AuditUtility getAuditUtility() {
		// The method lock ensures concurrent first callers share a single DbAuditUtility rather
		// than each building one.
		if (auditUtility == null) {
			auditUtility = new DbAuditUtility();
		} 
		return auditUtility;
	}


	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.MediationComponents#getKPIPersistenceModules()
	 */
	public KPIPersistenceModules getKPIPersistenceModules(){
		return new KPIPersistenceModules(){

			public KPIPersistenceAccess getServiceassureKPIPersistenceAccess() {
				// Returns the instance given to the three-argument constructor, or null if another
				// constructor was used.
				return kpiPersistAccessImpl;
			}
		};
	}


}
