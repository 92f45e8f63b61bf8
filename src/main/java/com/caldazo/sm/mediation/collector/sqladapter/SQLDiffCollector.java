package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.QueryCollector;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.detector.AbstractDetector;
import com.caldazo.sm.mediation.spi.pipe.FileWriter;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.TimeIntervalRecorder;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.Triggerable;

import java.io.File;
import java.util.Date;

/**
 * The SQL collector that extracts data every time it is triggered. 
 * 
 * It runs the SQL queries every time the trigger fires and produces
 * a file only if some data has been recorded. The class is a detector
 * used as an AutonomousCollector, with an open interface to access
 * details about its behaviour. 
 *
 * This is also the place to set a filename: after extracting the raw
 * data, the output (CSV) file is renamed and posted to the listener.
 */

public class SQLDiffCollector extends AbstractDetector 
    implements AutonomousCollector, Triggerable {

    protected final CTLogger trace;
    protected final String id;
    protected final TimeConverter timeConverter;
    protected final TimeIntervalRecorder recorder;
    protected final FileWriter saver;
    protected final SQLCollector sql;

    protected int dateIndex;
    protected String queryName = "default";
    protected RelationDefinition relation;
/*--------------------------- Constructors ------------------------------*/
    public SQLDiffCollector(MediationComponents components) {
        this(components, null);
    }

    /**
     * The constructor.
     */
    public SQLDiffCollector(MediationComponents components,
                            TriggerGenerator trigger) {

        this.trace = LoggingManager.getLogger(getClass());
        // The id and the query name both come from the generic collector configuration.
        this.id = components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig().getId();
        this.recorder = components.getTransformers().getTimeIntervalRecorder();
        this.sql = components.getCollectors().getSQLCollector();
        this.timeConverter = components.getTimeConverter();

        ConfigurationItem config = components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig();
        // The configured query name is stored in the field and used for output filenames.
        this.queryName = config.getString("query");
        this.relation = sql.getQuery(queryName);
        // Construction fails early when the configured query is unknown to the SQL collector.
        if (relation == null) {
            throw new IllegalStateException("Query not found: " + queryName);
        }
        if (trigger == null) {
            // Without an explicit trigger a fixed-delay timer drives collection.
            super.setTriggerGenerator(components.getTriggerGenerators().getFixedDelayTimerTriggerGenerator());
        } else {
            super.setTriggerGenerator(trigger);
        }

        this.saver = components.getPipes().getCSVWriter();
        // The CSV writer gets the query relation so its columns match the query output.
        this.saver.setRelation(relation);
    }

    public RelationDefinition getQuery() {
        return relation;
    }

/*--------------------------- Overriden Methods --------------------------*/

    public void trigger(Trigger context) {
        // The run start time becomes the file modification time, not the time the file was
        // produced.
        Date run = new Date();
        try {
            sql.process();
        } catch (BatchProcessor.BatchProcessingException ex) {
            trace.error(ex);
            // A batch failure is rethrown unchecked, so this trigger run ends without posting a
            // file.
            throw new RuntimeException(ex.getMessage());
        }
        TimeInterval timeInterval = null;
        // A file is posted only when the recorder has counted data from this run.
        if (recorder.getCount() > 0) {
            timeInterval = recorder.getTimeInterval();
            String filename = QueryCollector.get3GPPFilename(timeInterval, queryName);
            File file = new File(filename);
            File tmpFile = saver.getFile();
            // The rename result is not checked; listener is notified with the new name either way.
            tmpFile.renameTo(file);
            LocalFileData rawData = new LocalFileData(filename); 
            rawData.setLastModificationTime(run);
            rawData.setLocalTimeInterval(timeInterval);
            // The listener is the one setListener gave the detector.
            listener.newData(rawData);
        } else {
            trace.debug1("No data");
        }
    }

    public String getId() {
        return id;
    }
}
