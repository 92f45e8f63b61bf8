package com.caldazo.sm.sqm.persist;

import com.caldazo.component.ComponentException;
import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.spooler.SpoolerContext;
import com.caldazo.persist.spooler.SpoolerHandler;
import com.caldazo.persist.spooler.SpoolerMap;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;
import com.caldazo.sm.sqm.util.UidGenerator;
import com.caldazo.util.PropertiesHelper;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class is used as a persistence manager of KQI indicators that are
 * persisted in the "kqi_value_tmp" table.
 */
public class RPKQIPersistenceManager implements BatchCommitActor,
        IndicatorReader {
    private final Persistence persistence;

    /**
     * Used to make this logging subsystem available through a CTLogger object.
     */
    private static final CTLogger trace = LoggingManager
            .getLogger(RPKQIPersistenceManager.class);

    private final UidGenerator keyGenerator = UidGenerator.getInstance();

    /**
     * The single SpoolerMap instance.
     */
    private final SpoolerMap persistMap;

    /**
     * The single SpoolerHandler created upon construction of this object.
     */
    private final SpoolerHandler handler;

    private final GenericConsumerPool consumerPool;

    private final ManagedThreadPool threadPool;

    /**
     * subscriber registration to kqi indicator
     */
    SubscriberRegistration subscriberRegistration;

    private static RPKQIPersistenceManager instance;

    final String RPKQITable; 

    // Should the String values be included in the persisted GI event?
    protected boolean persistGIString = false;

    protected boolean persistGIId = false;

    /**
     * Statement to commit
     */
    private final SpoolerContext[] commitStatements = new SpoolerContext[COMMIT_STATEMENTS.length];

    /**
     * Each statement becomes one context registered in the constructor and runs once per saved
     * batch, with no parameters, just before the commit. The staging rows go with the commit (as
     * from Oracle's temporary table), else the next batch copies them again.
     */
    private static final String[] COMMIT_STATEMENTS = {"INSERT INTO hst_kqivalue (SELECT * FROM kqi_value_tmp)",
        "DELETE FROM kqi_value_tmp"};

    /**
     * Empty, not null: the commit statements take no arguments.
     */
    private static final Object[] nullArg = new Object[0];

    /**
     * Empty for the same reason: the commit statements have no parameter types.
     */
    private static final TypeDescriptor[] nullTypes = new TypeDescriptor[0];

    /**
     * Default class constructor; used to get the singleton instance of this
     * class.
     * 
     * @throws RuntimeException
     *             if the class could not be instantiated
     */
    public RPKQIPersistenceManager() {

        ParameterManagerImpl paramManager = ParameterManagerImpl.getParameterManager();

        persistence = new Persistence("RPKQI", true);

        /**
         * create a new instance of a spooler map, using the new facility
         * created
         */
        persistMap = new SpoolerMap(persistence, keyGenerator);

        ComponentManager componentManager = ComponentManager.getInstance();

        // If no BatchCommitRegistration is available, this is only logged and construction goes on
        // without registering for batch commits.
        try {
            ((BatchCommitRegistration) componentManager
                    .getImplementation(BatchCommitRegistration.class)).registerNonEssential(this);
        } catch (ComponentException ce) {
            if (trace.isDebug1On())
                trace.debug1("No batch flushes activated");
        }

        /**
         * if the table is not known yet, derive its relation from the
         * KQI_TRANS_SNAP1 relation
         */
        RPKQITable = "KQI_VALUE_TMP";
        // The relation is derived only when the table is not yet known to persistence.
        if (persistence.lookupRelation(RPKQITable) == null) {
            Relation rp = persistence.getRelation("KQI_TRANS_SNAP1");

            // Construction fails if neither table is known.
            if (rp == null)
                throw new RuntimeException("Can't find the table: "
                        + RPKQITable);
            else {
                // A renamed copy is added, so the KQI_TRANS_SNAP1 relation keeps its own name.
                rp = (Relation) rp.clone();
                rp.setName(RPKQITable);
                persistence.addRelation(rp);
            }
        }

        /**
         * get the one single SpoolerHandler which handles all records
         * persisted
         */
        handler = persistMap.registerDirect(RPKQIContent.class, RPKQITable);

        // Any failure reading the GI settings aborts construction.
        try {
            ConfigurationManager cm = ConfigurationManagerFactory
                    .getInstance();

            URLPropertiesConfiguration gi = (URLPropertiesConfiguration) cm
                    .lookup("service", "dom/gi");

            Properties giProps = gi.getProperties();

            final PropertiesHelper propHelper = new PropertiesHelper(giProps,
                    "com.caldazo.gi");

            // Both flags stay false when the property is absent.
            persistGIString = propHelper.getBoolean(
                    "com.caldazo.gi.persist.rpkqi.string", false);
            persistGIId = propHelper.getBoolean(
                    "com.caldazo.gi.persist.rpkqi.id", false);

        } catch (Exception e) {
            throw new RuntimeException("Can't find GI configuration");
        }

        // Must be set before the addModel loop below, which calls addReader on it.
        subscriberRegistration = (SubscriberRegistration) componentManager
                .getImplementation(SubscriberRegistration.class);

        // Must exist before the addModel loop below, which joins consumers to it.
        consumerPool = new GenericConsumerPool();

        threadPool = new ManagedThreadPool("RPKQIPersistence", consumerPool,
                paramManager.getKQIPersistenceThreads(), trace);

        /**
         * register a reader for each promoted indicator class that is
         * persisted
         */
        IndicatorClassLookup indicatorClassLookup = (IndicatorClassLookup) componentManager
                .getImplementation(IndicatorClassLookup.class);
        Iterator indicatorClassesIterator = indicatorClassLookup
                .getPromotedClasses().iterator();
        while (indicatorClassesIterator.hasNext()) {
            IndicatorClass model = (IndicatorClass) indicatorClassesIterator
                    .next();

            addModel(model);

        }

        // add the really needed statements
        for (int i = 0; i < commitStatements.length; i++) {
            commitStatements[i] = new SpoolerContext(null, 1);
            commitStatements[i].setInsertPreparedStatementStr(COMMIT_STATEMENTS[i]);
            commitStatements[i].setInsertPreparedStatementTypes(nullTypes);
            // Contexts are registered before persistence.start() below.
            persistence.registerPersistenceContext(commitStatements[i]);
        }

        // Started only after every context above is registered.
        persistence.start();

        // Started last, once persistence is running.
        threadPool.start();

        /**
         * static reference to the singleton instance, to be used when invoking
         * static method 'persist'
         */

        instance = this;
    }

    /**
     * Returns the instance of this class which has been created by the
     * Component Manager
     * 
     * @return the singleton instance
     */
    public static RPKQIPersistenceManager getInstance() {
        // Null until a constructor has run to completion; each later construction replaces it.
        return instance;
    }

    /**
     * Hook on indicator classes that will have to be persisted; registers this
     * object as a reader of the class and adds the returned consumer to the
     * consumer pool.
     */
    public void addModel(IndicatorClass model) {
        // Classes that are not persisted get no reader.
        if (!model.isPersisted()) {
            return;
        }

        PoolableConsumer consumer = subscriberRegistration.addReader(model,
                this);

        // A null consumer leaves nothing to add to the pool.
        if (consumer == null) {
            return;
        }

        consumer.joinPool(consumerPool);

    }

    /**
     * Manages the batch execution
     */
    public void saveBatch(BatchData batch) throws BatchException {

        trace.trace("RPKQI manager saving the batch");

        /**
         * make sure Spooler has its records flushed before the commit below
         */
        persistence.flush2();

        /**
         * flush 'really needed statements' by appending them to the batch
         */
        try {
            // Runs after the flush above, so the copy into hst_kqivalue sees the rows just
            // flushed.
            for (int i = 0; i < commitStatements.length; i++)
                persistence.persistPreparedDirect(commitStatements[i]
                        .getIdentifier(), nullArg);
        } catch (SQLException e) {
            // On failure the exception is logged and rethrown unchecked, and the commit below is
            // skipped.
            trace.fatal(e);
            throw new RuntimeException(e);
        }

        persistence.commit();

        trace.trace("RPKQI manager saved the batch");

    }

    public void undoBatch(BatchData batch) throws BatchException {

        // Only flushes; the commit statements do not run and nothing is committed here.
        persistence.flush();

    }

    /**
     * Nothing to do here; the batch is saved in saveBatch.
     */
    public void processEndOfBatch(BatchData batch) {
    }

    /**
     * Hook on indicator; append the indicator to the table. Use the
     * indicator's key as primary key if it has one; if not create new key.
     */
    public void processIndicator(IndicatorSnapshot indicatorSnapshot) {
        // A snapshot key of null is replaced by a generated one.
        Object key = indicatorSnapshot.getSnapshotKey();

        if (key == null)
            key = keyGenerator.generateKey();

        handler
                .persistDirect(new RPKQIContent(indicatorSnapshot, key, this));

    }

    /**
     * Entry point for persistence. Does nothing but log a warning if the
     * singleton instance has not been created yet.
     */
    public static void persist(IndicatorSnapshot snapshot) {

        // Null until a constructor has completed, so early calls are dropped with a warning.
        if (instance == null) {
            trace
                    .warn("PersistenceManager not properly initialized; aborting persistence attempt of "
                            + snapshot);
            return;
        }

        instance.processIndicator(snapshot);

    }

}
