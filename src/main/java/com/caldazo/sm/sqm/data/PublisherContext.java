/*
 * Turns incoming data rows for one relation into indicator snapshots. A row is copied into a
 * pooled message from the ring buffer and published to the PublisherQueue. translateResources then
 * maps each ResourceResolver to a Resource, taking the alias from the row, from the batch
 * constants or from a formula; it may auto-create a discoverable resource, drops resources whose
 * tags don't match, and expands groups. The chained PublisherProcessors are bound to this context
 * and driven by beginBatch, persist, processBatch, persistBatch and endBatch, while the index
 * getters expose the current message and the batch constants. setQueue must run before publish,
 * and beginBatch before publishSnapshot, because snapshots take their time slice from
 * currentBatch.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.component.ComponentManager;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.LongDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.publisher.PublisherData;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;
import com.caldazo.sm.sqm.data.process.Syntax;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.UnresolvedAliasRegister;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;
import com.caldazo.sm.sqm.util.RingBuffer;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 *
 * <p> Description : Each PublisherContext handles one (possibly) complex
 * indicator computation. </p>
 *
 */
public final class PublisherContext extends PublisherContextBase
    implements RingBuffer.Creator {

    /** the queue of pool objects */
    private final RingBuffer pool;

    /**
     * Every resource lookup, group list and auto-creation goes through this facade. The
     * constructor obtains it and turns a failure into an IllegalStateException.
     */
    private final ResourceManagerFacade facade;
    /**
     * Looked up once from the ComponentManager; publishSnapshot uses it to fetch or create the
     * indicator for each class and resource pair.
     */
    private final IndicatorCreator indicatorCreator;
    /**
     * Logger named after the relation. Debug output is only built after a level check, so message
     * strings cost nothing when the level is off.
     */
    private final AdapterLogger trace;

    private final Syntax syntax;
    /**
     * Message being worked on, set by translateResources and setCurrentMessage. getResource,
     * getResouceGroup, getGroupSize and getContextValue read from it and throw
     * NullPointerException if no message has been set yet.
     */
    private PublisherDataStruct currentMessage;

    /**
     * Variable context that translateResources passes to a resolver's formula for the three
     * computation sources.
     */
    private final ArrayVariableContext variables;

    /**
     * Injected through setQueue. publish and publishSnapshot both go through it, so neither works
     * before it is set.
     */
    PublisherQueue queue;

    /**
     * The publishers are chained in this array.
     */
    private final PublisherProcessor[] processors;

    /**
     * Position i here fills msg.resources[i] in translateResources.
     */
    final ResourceResolver[] resourceTypes;
    /**
     * For each entry, index points into msg.resources (the resource whose groups are wanted), and
     * the entry's own position i fills msg.groupResources[i].
     */
    final ResourceResolver[] resourceGroupTypes;

    // default attributes
    public static final String[] defaultAttrNames = {
            "STARTTIME", "ENDTIME", "DATASOURCE", "LOCATION", "BATCH",
            "SLMCOMPUTETIME", "BATCHTIME"
    };

    /**
     * Parallel to defaultAttrNames, one type per name: the three times are timestamps, DATASOURCE,
     * LOCATION and BATCH are strings, and BATCHTIME is a long.
     */
    public static final TypeDescriptor[] defaultAttrTypes = {
            new TimeStampDescriptor(), new TimeStampDescriptor(),
            new StringDescriptor(), new StringDescriptor(),
            new StringDescriptor(), new TimeStampDescriptor(),
            new LongDescriptor()
    };

    /**
     * Reset to zero by beginBatch and reported by getLineNumber and by the resolution debug
     * message.
     */
    int rowNumber = 0;
    /**
     * Set in the constructor; when non-null, publishSnapshot stamps each snapshot with the time
     * zone it returns.
     */
    private TimeZoneSelectionAlgorithm tzAlg = null;

    /**
     * Batch given to the last beginBatch. publishSnapshot reads its time slice and attaches it to
     * every snapshot.
     */
    private BatchData currentBatch;

    /**
     * Batch constants in the order of defaultAttrNames, filled by beginBatch and read by
     * BATCH-sourced resolvers and getDefaultValue.
     */
    private final Object[] batchData =
        new Object[defaultAttrNames.length];

	/**
	 * Collects aliases that failed to resolve. Each batch stage traces the collected aliases and
	 * then clears them.
	 */
	UnresolvedAliasRegister aliasRegister;
	
	
    /**
     * Binds each processor back to this context, sizes the message pool from the tuning
     * parameters, and looks up the indicator creator, logger, resource facade and time-zone
     * algorithm.
     */
    public PublisherContext(Relation relation,
        ResourceResolver[] resourceTypes,
        ResourceResolver[] resourceGroupTypes,
        PublisherProcessor[] processors, ArrayVariableContext variables,
        Syntax syntax) {

        super(relation);

		aliasRegister=new UnresolvedAliasRegister();
        this.resourceTypes = resourceTypes;
        this.resourceGroupTypes = resourceGroupTypes;
        this.processors = processors;
        this.variables = variables;
        this.syntax = syntax;

        // Processors are bound before anything else so that each can call back into this context.
        for (int i = 0; i < processors.length; i++) {
            processors[i].setContext(this);
        }

        ParameterManager pm = ParameterManagerImpl.getParameterManager();
        int queueSize = pm.getNumberOfKpiMessages();
        int queueThreshold = pm.getNumberOfKpiMessagesThreshold();

        // The pool takes its size and threshold from the parameter manager; passing this as the
        // Creator makes create() the factory for pooled messages.
        pool = new RingBuffer(queueSize, queueThreshold, this);

        ComponentManager cm = ComponentManager.getInstance();
        indicatorCreator =
            (IndicatorCreator)cm.getImplementation(
                IndicatorCreator.class);

        trace =
            LoggingManager.getAdapterLogger(
                getClass(), relation.getRelationName());

        try {
            facade =
                ResourceManagerFacade.getInstance();

        } catch (Exception ex) {
            // Construction fails outright: without the facade no resource can be resolved.
            throw new IllegalStateException(
                "Can't access resource manager: " + ex);
        }

        tzAlg = TimeZoneSelectionAlgorithm.getInstance();

    }

    /**
     * The pool's objects come from create(), so they are PublisherDataMessage instances and the
     * cast holds.
     */
    public PublisherData allocate() {
        return (PublisherData)pool.allocate();
    }

    public void publish(PublisherDataMessage message) {
        queue.publish(message);
    }

    /**
     * Handles one row: takes a pooled message, copies the row into it and hands it on through the
     * message's own publish.
     */
    public void process(Object[] dataRow) {
        PublisherData data = allocate();
        data.set(dataRow);
        data.publish();
    }

    /**
     * Nulls every row value, resource and group reference so that a pooled message holds nothing
     * from its last use, then returns it to the pool.
     */
    public void release(PublisherDataMessage data) {

        for (int i = 0; i < data.data.length; i++) {
            data.data[i] = null;
        }

        for (int i = 0; i < data.resources.length; i++) {
            data.resources[i] = null;
        }

        for (int i = 0; i < data.groupResources.length; i++) {
            data.groupResources[i] = null;
        }

        pool.release(data);
    }

    /**
     * RingBuffer callback; each new message is tied to this context.
     */
    public Object create() {
        return new PublisherDataMessage(this);
    }

    /**
     * Translate all resource types
     * @param msg
     */
    void translateResources(PublisherDataMessage msg) {
        // Set first so that the index getters reflect this message while its resources are
        // resolved.
        currentMessage = msg;

        for (int i = 0; i < resourceTypes.length; i++) {
            Object data = null;
            ResourceResolver res = resourceTypes[i];
            String resourceAlias;

            // extract the corresponding datum
            switch (res.source) {
                case AttributeMapping.CONTEXT :
                    data = msg.data[res.index];
                    break;

                case AttributeMapping.BATCH :
                    data = batchData[res.index];
                    break;

                case AttributeMapping.COMPUTATION :
                case AttributeMapping.DCOMPUTATION :
                case AttributeMapping.SCOMPUTATION :
                    data = res.formula.calculate(variables);
                    break;
            }

            // A null input leaves the slot null and moves on to the next resolver without a
            // lookup.
            if (data == null) {
                msg.resources[i] = null;
				
				if (trace.isDebug4On()) {
					trace.debug4(
						"Can't resolve resource "
							+ res.name
							+ ": input is null"
							+ " for line " + this.rowNumber
						);
				}
				continue;

            } else {
                // The alias is the datum's string form; for example, a Long 42 is looked up as
                // "42".
                resourceAlias = data.toString();
            }
            msg.resources[i] =
                facade.getResource(res.type, resourceAlias, res.qualifier);

            // Lookup failed. The alias is recorded for tracing; then, only for an unqualified type
            // that is discoverable, the resource is created and looked up again.
            if (msg.resources[i] == null) {
				
				// if an unresolved alias register was created we register the [alias](type,alias) cache to
				// be released in case of a new resource of the same type(type)
				if(aliasRegister!=null)
				{
					aliasRegister.registerAlias(res.type.getName(),resourceAlias);
				}
				
				if (res.qualifier != null || !res.type.isDiscoverable()) {
					// can't auto-discover
					continue;
				}

				// The creation result is not used; the re-query decides whether the slot gets
				// filled.
				autoCreateResource(res.type, resourceAlias);
				// re-query
				msg.resources[i] = facade.getResource(res.type, resourceAlias);
				if (msg.resources[i] == null) {
					// won't map
					continue;
				}
			}

            // check tags
            if (!res.tags.compatible(msg.resources[i].getTags())) {
                msg.resources[i] = null;
                continue;
            }
        }

        // translate groups
        for (int i = 0; i < resourceGroupTypes.length; i++) {
            ResourceResolver res = resourceGroupTypes[i];

            // A group entry depends on a resource from the first loop; if that resource is
            // unresolved, no groups are attached.
            Resource resource = msg.resources[res.index];
            if (resource == null) {
                continue;
            }

            List groups = facade.getGroupsList(resource, res.tags);

            // A null or empty group list leaves msg.groupResources[i] unchanged, which is null for
            // a message that came back through release.
            if (groups == null || groups.size() == 0) {
                continue;
            }

            msg.groupResources[i] =
                (Resource[])groups.toArray(new Resource[groups.size()]);
        }

    }

    /**
     * persists all the output tuples
     */
    void persist(PublisherDataMessage msg, Persistence persistence) {
        // Each processor handles the message in array order.
        for (int i = 0; i < processors.length; i++) {
            processors[i].processMessage(persistence, msg);
        }

    }

	
/*
 * flushes a batch
 */
void endBatch(Persistence persistence) {
	// Flushes the batch: unresolved aliases are traced and cleared first, then every processor
	// flushes to the persistence.
	if(aliasRegister!=null)
	{
		aliasRegister.traceAliases();
		aliasRegister.clearAliases();
	}

    for (int i = 0; i < processors.length; i++) {
        processors[i].flush(persistence);
    }
}


	/*
	 * processes a batch
	 */
	void processBatch(Persistence persistence) {
		// Same alias tracing and clearing as endBatch, then each processor processes its batch.
		if(aliasRegister!=null)
		{
			aliasRegister.traceAliases();
			aliasRegister.clearAliases();
		}

		for (int i = 0; i < processors.length; i++) {
			processors[i].processBatch(persistence);
		}
	}
	
	/*
	 * persists a batch
	 */
	void persistBatch(Persistence persistence,Map tableWrites) {
		// Same alias tracing and clearing, then each processor persists its batch, with
		// tableWrites passed through.
		if(aliasRegister!=null)
		{
			aliasRegister.traceAliases();
			aliasRegister.clearAliases();
		}

		for (int i = 0; i < processors.length; i++) {
			processors[i].persistBatch(persistence,tableWrites);
		}
	}

    /**
     * Starts a batch: records it, resets the row count, fills the batch constants, refreshes
     * time-zone caches and hands the constants to every processor.
     */
    void beginBatch(BatchData batch) {
        this.currentBatch = batch;
        this.rowNumber = 0;

        // use the batch to initialize constant data
        if (defaultAttrNames.length < 6) {
            throw new RuntimeException("Invalid set of default attributes");
        }

        // Slots 0 to 6 follow defaultAttrNames: start, end, data source name, location, batch id,
        // kickoff time, and slice length.
        batchData[0] =
            new Timestamp(batch.getTimeSlice().getStart().getTime());
        batchData[1] =
            new Timestamp(batch.getTimeSlice().getEnd().getTime());
        batchData[2] = batch.getDataSource().getName();
        batchData[3] = batch.getDataLocation();
        batchData[4] = batch.getBatchId();
        batchData[5] = new Timestamp(batch.getKickoffTime());
        // BATCHTIME is the slice length in milliseconds; a one-hour slice gives 3600000.
        batchData[6] = new Long(batch.getTimeSlice().getEnd().getTime()
		              - batch.getTimeSlice().getStart().getTime());

        // Caches are refreshed for the slice start before any processor sees the batch.
        TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance();
        if (tzAlg != null) {
            tzAlg.updateCaches(batch.getTimeSlice().getStart());
        }

        // Processors get the constants only after every slot has been filled.
        for (int i = 0; i < processors.length; i++) {
            processors[i].beginOfBatch(batchData);
        }

			if(aliasRegister!=null)
			{
				aliasRegister.clearAliases();
				// The batch name is the data source name, a space, then the start timestamp's
				// string form; it labels the unresolved aliases traced later.
				aliasRegister.setBatchName(batchData[2]+" "+batchData[0].toString());
			}
			
    }


    /**
     * Publishes one value for every main resource whose tags match the class tags, crossed with
     * every breakdown resource that maps to a class. For example, 2 compatible main resources and
     * 3 mapped breakdowns give 6 snapshots, and an unmapped breakdown gives fewer. currentBatch
     * must already be set.
     */
    public void publishSnapshot(IndicatorClass kpiClass, Resource[] main,
        Resource[] breakdown, Number value, Float accuracy, Double weight) {

        for (int i = 0; i < main.length; i++) {
            if (!kpiClass.getTags().compatible(main[i].getTags())) {
                if (trace.isDebug1On()) {
                    trace.debug1("Skip publishing - because of tags " +
						kpiClass.getBaseName() + "_" +
						main[i].getName());
                }
                continue;
            }

            for (int j = 0; j < breakdown.length; j++) {
                IndicatorClass instantiation =
                    BRClassMap.getClass(kpiClass, breakdown[j]);

                // A breakdown with no mapped class for this KPI class is skipped.
                if (instantiation == null) {
                    if (trace.isDebug4On()) {
                        trace.debug4("Skip publishing - no model " +
							kpiClass.getBaseName() + "_" +
							breakdown[j].getName());
                    }
                    continue;
                }

                Indicator indicator =
                    indicatorCreator.getOrCreateIndicator(
                        instantiation, main[i]);

                IndicatorSnapshotDetails snapshot;
                // A promoted class uses the single-argument constructor; any other class passes
                // null as the second argument.
                if (instantiation.isPromoted()) {
                    snapshot = new IndicatorSnapshotDetails(indicator);
                } else {
                    snapshot =
                        new IndicatorSnapshotDetails(indicator, null);
                }

                snapshot.setTimeInterval(currentBatch.getTimeSlice());
                snapshot.setValue(value);

                // Accuracy and weight are set only when they are given; null leaves the snapshot's
                // own value.
                if (accuracy != null) {
                    snapshot.setAccuracy(accuracy);
                }

                if (weight != null) {
                    snapshot.setWeight(weight);
                }

                if (tzAlg != null) {
                    Integer currentTz =
                        tzAlg.updateTimeZone(
                            indicator, currentBatch.getTimeSlice().getStart());
                    snapshot.setTimezone(currentTz);
                }

                snapshot.setBatch(currentBatch);
                if (trace.isDebug4On()) {
                    trace.debug4("Publishing " + snapshot);
                }
                // Snapshots bypass the message pool and go straight to the queue's router.
                this.queue.router.process(snapshot);
            }
        }
    }

    /**
     * Creates the resource or references an existing one through the facade. translateResources
     * ignores the result and looks the resource up again.
     */
    private final Resource autoCreateResource(ResourceType resourceType, String resourceAlias) {
      	return facade.createOrReferenceResource(resourceType, resourceAlias);
    }

    public final void registerPersistence(Persistence persistence) {
        for (int i = 0; i < processors.length; i++) {
            processors[i].register(persistence);
        }
    }

    /**
     * Always true, so rows are always produced for this context.
     */
    public boolean isActive() {
        return true;
    }


    void setQueue(PublisherQueue queue) {
        this.queue = queue;
    }

    /**
     * {@inheritDoc}
     */
    public final Object getDefaultValue(int index) {
        return batchData[index];
    }
    
    /**
     * {@inheritDoc}
     */
	public final Resource getResource(int index) {
        return currentMessage.resources[index];
	}

    /**
     * {@inheritDoc}
     */
    public final Resource[] getResouceGroup(int index) {
        return currentMessage.groupResources[index];
    }

    /**
     * {@inheritDoc}
     */
    public final int getGroupSize(int index) {
        // A missing group list counts as zero members rather than causing an error.
        Resource[] gr = currentMessage.groupResources[index];
        return gr == null ? 0 : gr.length;
    }

    /**
     * {@inheritDoc}
     */
    public Object getContextValue(int index) {
        return currentMessage.data[index];
    }

    /**
     * {@inheritDoc}
     */
    public final int getLineNumber() {
        return rowNumber;
    }

    /**
     * {@inheritDoc}
     */
    public final void setOrder(int newOrder) {

        // The order only ever rises. Processors are set one above the context; for example,
        // setOrder(3) gives the context 3 and the processors 4, and a later setOrder(2) does
        // nothing.
        if (newOrder <= order) {
            return;
        }

        this.order = newOrder;
        for (int i = 0; i < processors.length; i++) {
            processors[i].setOrder(newOrder + 1);
        }

    }

    /**
     * {@inheritDoc}
     */
    public final Syntax getSyntax() {
        return syntax;
    }

    /**
     * {@inheritDoc}
     */
    public final void setCurrentMessage(PublisherDataStruct msg) {
        this.currentMessage = msg;
    }

    /**
     * Names an attribute, its index in the data array, and a type drawn from the constants below.
     */
    public static final class AttributeMapping {

        /** the attribute name (for it's associated type */
        public final String name;

        /** index in the data array */
        public final int index;

        /** the type - a constant symbol */
        public final int type;

        public final boolean mandatory;

        /**
         * the type constants
         */
        public static final int GLOBAL = -1;
        /**
         * translateResources matches ResourceResolver.source against CONTEXT, BATCH, COMPUTATION,
         * DCOMPUTATION and SCOMPUTATION.
         */
        public static final int CONTEXT = 0;
        public static final int RESOURCE = 1;
        public static final int GROUPS = 2;
        public static final int GROUPVAL = 3;
        public static final int COMPUTATION = 4;
        public static final int CONCAT = 5;

        // group input id
        public static final int GIRES = 6;
        public static final int GIGRP = 7;
        public static final int GIGRPVAL = 8;
        public static final int CONST = 9;
        public static final int BATCH = 10;
        public static final int DCOMPUTATION = 11;
        public static final int SCOMPUTATION = 12;

        public AttributeMapping(String name, int index, int type, boolean mandatory) {
            this.name = name;
            this.index = index;
            this.mandatory = mandatory;
            this.type = type;
        }
    }

    /**
     * Describes one resource to resolve: where its alias comes from (source, with index or
     * formula), its type and qualifier, and the tags it must match.
     */
    public static final class ResourceResolver {
        public final String name;

        /** the associated resource type */
        public final ResourceType type;

        /** index in the data array */
        public final int index;

        /** the tags used to ensure resource compatibility */
        public final Tags tags;

        /** resource qualifier */
        public final String qualifier;
        /**
         * One of the AttributeMapping constants; for CONTEXT and BATCH, index selects the slot to
         * read.
         */
        public final int source;
        /**
         * Evaluated only when source is COMPUTATION, DCOMPUTATION or SCOMPUTATION.
         */
        public final Formula formula;

        public ResourceResolver(String name, ResourceType type,
            int index, Tags tags, String qualifier, int source, Formula f) {
            this.name = name;
            this.type = type;
            this.index = index;
            this.tags = tags;
            this.qualifier = qualifier;
            this.source = source;
            this.formula = f;
        }
    }
}
