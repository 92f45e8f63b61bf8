package com.caldazo.sm.sqm.data;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.sm.sqm.util.RelationDef;

import java.util.Map;

/**
 * Shared base for publisher contexts; open and close do nothing, and the batch lifecycle is left
 * to subclasses.
 */
public abstract class PublisherContextBase implements Publisher {

	 /** relation under whose control we're working */
	 protected final Relation relation;
	 
	 /** effective orderin the processor array */
	 int order = 0;
	 
	 PublisherContextBase(Relation relation) {
		 this.relation = relation;
	 }

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.publisher.Publisher#getRelation()
	 */
	public final RelationDefinition getRelation() {
		// A new wrapper on every call.
		return new RelationDef(relation);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.publisher.Publisher#open()
	 */
	public final void open() {
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.publisher.Publisher#close()
	 */
	public final void close() {
	}

	abstract void setQueue(PublisherQueue queue);

	abstract void beginBatch(BatchData batch);

	abstract void endBatch(Persistence persistence);

	abstract void processBatch(Persistence persistence);

	abstract void persistBatch(Persistence persistence,Map tableWrites);

	abstract void registerPersistence(Persistence persistence);

	/**
	 * @return false when rows for this context need not be produced
	 */
	public abstract boolean isActive();

    /**
     * used by the prioritizing facility
     * @param newOrder
     */
    public void setOrder(int newOrder) {
    }

    /**
     * used by the prioritizing facility
     * @return local order
     */
    public final int getOrder() {
        return order;
    }

    /**
     * @return the context relation
     */
    public final Relation getContextRelation() {
        return relation;
    }
	 

}
