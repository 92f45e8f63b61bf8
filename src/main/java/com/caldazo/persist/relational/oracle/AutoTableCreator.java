/*
 * Checks that a named relation of the mapping has a matching table, and builds the table when it
 * does not. validate first looks the relation up in the mapping, then hands a RelationValidator to
 * a MetaDataManager over the set connection. On a mismatch it either fails or, when the property
 * allows, calls createTable. createTable turns the relation into table and index SQL through two
 * formatting visitors, runs them on one statement, and then commits, or rolls back on failure.
 * setGenericConnection must be called before validate.
 */
package com.caldazo.persist.relational.oracle;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.metadata.MetaDataManager;
import com.caldazo.jdbc.metadata.validator.RelationValidator;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.oracle.sql.FormatIndexCreateSQL;
import com.caldazo.oracle.sql.FormatTableCreateSQL;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.relational.PersistentMapping;

import java.sql.Statement;

/**
 * Checks the relations of a mapping against the tables of the database; a missing or different
 * table is created from its relation when the system property autoCreateDbSchema is true, else
 * reported. The same check as com.caldazo.db.oracle.tools.AutoTableCreator, over the relations
 * of com.caldazo.jdbc.
 */
public class AutoTableCreator {

    /**
     * Used only to log the generated table and index SQL, at debug2 level.
     */
    protected CTLogger category = LoggingManager.getLogger(this.getClass());

    private final PersistentMapping mapping;
    private final boolean autoCreate;
    /**
     * Null until setGenericConnection is called, and validate refuses to run without it; this
     * class never releases it.
     */
    private GenericPoolConnection connection = null;

    public AutoTableCreator(PersistentMapping mapping) throws PersistenceException {
        if (mapping == null) {
            throw new PersistenceException("The persistent mapping is null.");
        }
        this.mapping = mapping;
        // Boolean.getBoolean is true only when the property is set to "true" in any case; it is
        // read once here, so changing the property later does not affect this instance.
        this.autoCreate = Boolean.getBoolean("autoCreateDbSchema");
    }

    public void setGenericConnection(GenericPoolConnection connection) {
        this.connection = connection;
    }

    /**
     * Checks the table of a relation, creating it when allowed.
     */
    public void validate(String name) throws PersistenceException {
        if (this.connection == null) {
            throw new PersistenceException("No connection is set.");
        }
        Relation relation = this.mapping.lookupRelation(name);
        if (relation == null) {
            throw new PersistenceException("The relation " + name + " is not declared.");
        }
        try {
            RelationValidator validator = new RelationValidator(relation);
            // The validator is handed over through accept, and isMatching then holds its verdict
            // on the table against the relation.
            new MetaDataManager(this.connection).accept(validator);
            if (validator.isMatching()) {
                return;
            }
            if (!this.autoCreate) {
                throw new PersistenceException(relation.getFullName() + ": Table not present or field names do not match");
            }
            this.createTable(relation);
        } catch (PersistenceException exception) {
            // Rethrown unwrapped so that the not-declared and mismatch messages reach the caller
            // as they are, while any other failure is wrapped below.
            throw exception;
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * Both visitors walk the relation before any SQL runs, so a formatting error leaves the
     * database untouched.
     */
    private void createTable(Relation relation) throws Exception {
        FormatTableCreateSQL table = new FormatTableCreateSQL();
        relation.accept(table);
        FormatIndexCreateSQL indexes = new FormatIndexCreateSQL();
        relation.accept(indexes);
        Statement statement = this.connection.getStatement();
        try {
            String sql = table.format();
            if (this.category.isDebug2On()) {
                this.category.debug2("Table creation SQL : " + sql);
            }
            statement.executeUpdate(sql);
            // The index SQL is split because each executeUpdate runs one statement; for "CREATE
            // INDEX A ...;CREATE INDEX B ...;" the split gives two parts and only those two
            // non-blank parts run.
            String[] parts = indexes.format().split(";");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    if (this.category.isDebug2On()) {
                        this.category.debug2(parts[i].trim());
                    }
                    statement.executeUpdate(parts[i].trim());
                }
            }
            // The commit comes only after the table and every index have been created.
            this.connection.commit();
        } catch (Exception exception) {
            // Any failure rolls back, and the statement is still closed in the finally block
            // before the exception propagates.
            this.connection.rollback();
            throw exception;
        } finally {
            statement.close();
        }
    }
}
