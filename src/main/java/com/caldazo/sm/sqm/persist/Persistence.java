/*
 * Spooler whose parameters come from PersistenceConfig and which attaches a BatchCleaner to its
 * session. Every relation fetched through getRelation is offered to the cleaner, so batch deletes
 * cover exactly the tables looked up so far.
 */
package com.caldazo.sm.sqm.persist;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.spooler.Spooler;

public final class Persistence extends Spooler {
        final BatchCleaner cleaner;

        public Persistence(String name, boolean forcedCommit) {
            super(name, new PersistenceConfig(name, forcedCommit));
            // Null when no batch registration is available, which getRelation checks before use.
            this.cleaner = BatchCleaner.createBatchCleaner(super.session);
        }

        public Persistence(String name) {
            super(name, new PersistenceConfig(name));
            this.cleaner = BatchCleaner.createBatchCleaner(super.session);
        }

        public Relation getRelation(String name) {
            Relation relation = super.getRelation(name);
            if (cleaner != null && relation != null) {
                cleaner.registerRelation(relation);
            }
            return relation;
        }
    }
