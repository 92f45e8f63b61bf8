package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.kqi.AggregatedKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.CombinedKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassLookup;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.kqi.MovingKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.PromotionKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.RunningKQIClass;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;

import java.util.Iterator;

/**
 * This class creates the <code>Computation</code> object for the different
 * <code>KQIClass</code> object available and tasks them to the
 * <code>Computation</code> thread pool.
 */

public class ComputationModule implements KQIClassResolver {

    /** Logger. */
    protected CTLogger category = LoggingManager.getLogger(ComputationModule.class);

    /** Thread pool used to assign batches to Computation object. */
    protected ManagedThreadPool threadPool = null;

    /** Consumer pool to allocate batches to different Computation objects. */
    protected GenericConsumerPool consumerPool = null;

    /**
     * Uses the default number of <code>Computation</code> threads (=3).
     *
     */
    public ComputationModule() {
        // Delegates to the sized constructor, so a default module runs three computation threads.
        this(3);
    }

    /**
     * Creates <code>Computation<code> threads to process incoming batches.
     *
     */
    public ComputationModule(int threadNb) {

        category = LoggingManager.getLogger(this.getClass());
        ComponentManager cm = ComponentManager.getInstance();

        /**
         * Creates a thread pool with a number of threads.
         */
        this.consumerPool = new GenericConsumerPool();
        // The consumer pool must exist before the thread pool, which is built around it to hand
        // batches to the computations that join it.
        this.threadPool = new ManagedThreadPool("ComputationModule", this.consumerPool, threadNb, category);

        /**
         * Component interface implementation (SqmSpecific).
         */
        KQIClassLookup kqiLookup = (KQIClassLookup) cm.getImplementation(KQIClassLookup.class);

        // All computations are created and joined to the consumer pool before the threads start,
        // so no batch is processed with only some computations registered.
        processKQIClasses(kqiLookup);

        /*
         * Perform processing on all incoming batches.
         */
        this.threadPool.start();
    }

    /**
     * Goes through available <code>KQIClass</code> objects to create a computation
     * object for each available <code>Indicator</code> object.
     */

    private void processKQIClasses(KQIClassLookup kqiLookup) {

        // Each class calls back into one of the process methods below through resolve, which
        // builds its computation.
        final Iterator iter = kqiLookup.getKQIClasses().iterator();

        while (iter.hasNext()) {
            final KQIClass kqiClass = (KQIClass) iter.next();

            // A failure on one class is logged and skipped, so the remaining classes still get
            // their computations.
            try {
                kqiClass.resolve(this);

            } catch (Exception e) {
                if (category.isDebug1On()) {
                    category.debug1("Unable to create computation for " + kqiClass);
                }

                // The stack trace is logged only at the highest debug level, even though it goes
                // out as an error.
                if (category.isDebug4On()) {
                    category.error(e);
                }
            }
        }
    }

    /**
     * Builds the batch bucket factory before the breakdown check, so an unknown instantiation
     * method throws even for classes that would be skipped.
     */
    private void createComputation(KQIClass kqiClass, IndicatorBucketFactory indicatorBucketFactory) {

        BatchBucketFactory batchBucketFactory = getBatchBucketFactory(kqiClass, indicatorBucketFactory);

        // Every class reaching this point is assumed to be an IndicatorClassImpl; any other type
        // throws ClassCastException, which processKQIClasses catches and logs.
        IndicatorClassImpl indicatorClass = (IndicatorClassImpl) kqiClass;

        if ((indicatorClass.getBreakdownResourceType() != null) && (indicatorClass.getBreakdownResource() == null)) {
            // a breakdown resource type without a resolved breakdown resource: no computation is created
            return;
        }

        Computation computation = new Computation(kqiClass, batchBucketFactory);

        // Joining the consumer pool is what makes this computation receive batches; nothing else
        // keeps a reference to it here.
        computation.joinPool(this.consumerPool);
    }

    private BatchBucketFactory getBatchBucketFactory(KQIClass kqiClass, IndicatorBucketFactory indicatorBucketFactory) {

        InstantiationMethod instantiationMethod = kqiClass.getInstantiationMethod();
        BatchBucketFactory batchBucketFactory = null;

        // Picks the batch bucket factory by instantiation method: per resource, per group or per
        // data source.
        if (instantiationMethod == InstantiationMethod.AtomicResource) {

            batchBucketFactory = new PerResourceBucketFactory(indicatorBucketFactory, kqiClass);

        } else if (instantiationMethod == InstantiationMethod.ResourceGroup) {

            batchBucketFactory = new PerGroupBucketFactory(indicatorBucketFactory, kqiClass);

        } else if (instantiationMethod == InstantiationMethod.DataSourceGroup) {

            batchBucketFactory = new PerDataSourceBucketFactory(indicatorBucketFactory, kqiClass);

        } else {
            // Thrown for a null or unhandled method; the caller logs it and skips this class.
            throw new RuntimeException("Unknown InstantiationMethod");
        }

        return batchBucketFactory;
    }

    /**
     * Creates a batch bucket factory for an indicator.
     *
     * @see com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver#processCombinedKQIClass(com.caldazo.sm.shared.interfaces.kqi.CombinedKQIClass)
     */
    public boolean processCombinedKQIClass(CombinedKQIClass combinedKQIClass) {
        IndicatorBucketFactory factory = new CombinationIndicatorBucketFactory(combinedKQIClass);

        createComputation(combinedKQIClass, factory);

        // Always reports the class as handled, even when createComputation skipped it for a
        // missing breakdown resource.
        return true;
    }

    /**
     * Creates a batch bucket factory for an indicator.
     *
     * @see com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver#processAggregatedKQIClass(com.caldazo.sm.shared.interfaces.kqi.AggregatedKQIClass)
     */
    public boolean processAggregatedKQIClass(AggregatedKQIClass aggregatedKQIClass) {
        IndicatorBucketFactory factory = new AggregationIndicatorBucketFactory(aggregatedKQIClass);

        createComputation(aggregatedKQIClass, factory);

        return true;
    }

    /**
     * Background processor for indicators of the type <em>RunningKQIClass</em>.
     */
    public boolean processRunningKQIClass(final RunningKQIClass kqiClass) {

        final IndicatorBucketFactory factory = new RunningIndicatorBucketFactory(kqiClass);

        createComputation(kqiClass, factory);
        return true;
    }

    /**
     * Background processor for indicators of the type <em>MovingKQIClass</em>.
     */
    public boolean processMovingKQIClass(final MovingKQIClass kqiClass) {
        final IndicatorBucketFactory factory = new MovingIndicatorBucketFactory(kqiClass);

        createComputation(kqiClass, factory);
        return true;
    }

    /**
     * Indicators of the type <em>PromotionKQIClass</em> are accepted
     * without creating a computation.
     */
    public boolean processPromotionKQIClass(final PromotionKQIClass kqiClass) {
        return true;
    }
}
