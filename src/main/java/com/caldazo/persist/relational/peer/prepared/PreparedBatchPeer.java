/*
 * Persists contents through one connection with autocommit off. insert, update and delete by
 * content each build SQL text from the fields the content holds. prepare caches one
 * BatchPreparedUpdateProcedure per distinct text, and modify then binds the content through a
 * ContentParameterFinder and counts the row twice, per statement in batched and in total in
 * pending. Sending and committing follow from those two counts. Reads and filter deletes run plain
 * statements on the same connection. When a flush fails, discard clears every batch and rolls back
 * the whole uncommitted transaction.
 */
package com.caldazo.persist.relational.peer.prepared;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.procedure.BatchPreparedUpdateProcedure;
import com.caldazo.jdbc.procedure.Parameter;
import com.caldazo.jdbc.procedure.Parameters;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.BatchablePeer;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PeerRegistry;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.ContentParameterFinder;
import com.caldazo.persist.relational.procedure.ProcedureType;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.Contents;
import com.caldazo.persist.util.PersistentContents;
import com.caldazo.transaction.common.TransactionException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A peer that writes through prepared statements with bound parameters, one statement per SQL
 * text, added to JDBC batches. A statement's batch is sent once it holds driverThreshold rows;
 * every batch is sent and committed once threshold writes are pending, or on flushBatchPeer.
 * The sessions sharing a peer take its monitor for each call.
 */
public class PreparedBatchPeer implements PersistentPeer, BatchablePeer {

    /**
     * Used when the short constructor or the factory's two-argument constructor is used.
     */
    public static final int DEFAULT_THRESHOLD = 100;
    public static final int DEFAULT_DRIVER_THRESHOLD = 100;

    /**
     * Logs read and filter SQL at debug3 and each batched row at debug4.
     */
    protected CTLogger category = LoggingManager.getLogger(this.getClass());
    /**
     * Owned by this peer from construction until close releases it.
     */
    protected GenericPoolConnection connection = null;
    /**
     * Resolves persistent names to relations and content factories, built from the mapping passed
     * in.
     */
    protected PeerRegistry registry = null;
    protected int threshold = DEFAULT_THRESHOLD;
    protected int driverThreshold = DEFAULT_DRIVER_THRESHOLD;

    /** The prepared statements by SQL text, in the order they were first used. */
    protected final Map procedures = new LinkedHashMap();
    /** Rows added to the batch of each statement and not yet sent. */
    protected final Map batched = new HashMap();
    /** Writes not yet committed. */
    protected int pending = 0;

    /**
     * Uses 100 for both thresholds.
     */
    public PreparedBatchPeer(GenericPoolConnection connection, PersistentMapping mapping)
            throws PeerException {
        this(connection, DEFAULT_THRESHOLD, DEFAULT_DRIVER_THRESHOLD, mapping);
    }

    public PreparedBatchPeer(GenericPoolConnection connection, int threshold, int driverThreshold,
            PersistentMapping mapping) throws PeerException {
        if (connection == null) {
            throw new PeerException("The connection is null.");
        }
        if (mapping == null) {
            throw new PeerException("The persistent mapping is null.");
        }
        this.connection = connection;
        // Autocommit is off so that writes stay open until flushBatchPeer commits them or discard
        // rolls them back.
        this.connection.setAutoCommit(false);
        this.registry = new PeerRegistry(mapping);
        // A zero or negative value becomes 1, so each write is then sent or committed at once and
        // no count can stay below its threshold forever.
        this.threshold = Math.max(1, threshold);
        this.driverThreshold = Math.max(1, driverThreshold);
    }

    // ----------------------------------------------------------------- reading

    public synchronized Contents find(String persistentName, FilterExpression filter) throws PersistenceException {
        Relation relation = this.registry.lookupRelation(persistentName);
        // SELECT * returns every column, and select maps each column by its label.
        StringBuffer sql = new StringBuffer("SELECT * FROM ").append(relation.getFullName());
        String scope = this.getFilter(filter);
        // An empty scope adds no WHERE clause, so the query reads every row of the table.
        if (scope.length() != 0) {
            sql.append(" WHERE ").append(scope);
        }
        if (this.category.isDebug3On()) {
            this.category.debug3(sql.toString());
        }
        return this.select(relation, sql.toString(), this.registry.getContentFactory(persistentName));
    }

    /**
     * The where clause text of a filter, empty for no filter.
     */
    protected String getFilter(FilterExpression filter) throws PersistenceException {
        // Both a null filter and a filter formatting to null give an empty scope, which selects
        // every row or, in delete by filter, deletes every row.
        if (filter == null) {
            return "";
        }
        try {
            String scope = filter.format();
            return (scope == null) ? "" : scope.trim();
        } catch (FilterException exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * Runs a query and reads each row into a content of the factory; columns of the relation are
     * read as their field type.
     */
    protected Contents select(Relation relation, String sql, ContentFactory factory)
            throws PersistenceException {
        // The statement and the result set are closed in finally even when reading fails; the
        // close methods log instead of throwing, so the original exception still wins.
        Statement statement = this.getStatement();
        ResultSet results = null;
        try {
            results = statement.executeQuery(sql);
            ResultSetMetaData meta = results.getMetaData();
            int columns = meta.getColumnCount();
            PersistentContents contents = new PersistentContents();
            while (results.next()) {
                Content content = factory.makeContent();
                for (int i = 1; i <= columns; i++) {
                    String label = meta.getColumnLabel(i);
                    // A column the relation knows is stored under the field name and read as the
                    // field's type; any other column goes in under its upper-cased label as the
                    // driver's object, so label "cnt" becomes key "CNT".
                    FieldDescriptor field = relation.lookup(label);
                    if (field != null) {
                        content.put(field.getFieldName(), field.getTypedResult(label, results));
                    } else {
                        content.put(label.toUpperCase(), results.getObject(i));
                    }
                }
                contents.add(content);
            }
            return contents;
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        } finally {
            this.close(results);
            this.close(statement);
        }
    }

    protected Statement getStatement() throws PersistenceException {
        try {
            return this.connection.getStatement();
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * A null result set is ignored, and a failure on close is logged, not thrown.
     */
    public void close(ResultSet results) {
        if (results == null) {
            return;
        }
        try {
            results.close();
        } catch (SQLException exception) {
            this.category.error(exception);
        }
    }

    /**
     * A null statement is ignored, and a failure on close is logged, not thrown.
     */
    public void close(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException exception) {
            this.category.error(exception);
        }
    }

    // ----------------------------------------------------------------- writing

    public synchronized void insert(String persistentName, Content content) throws PersistenceException {
        Relation relation = this.registry.lookupRelation(persistentName);
        // With no skip, this is every relation field the content holds; an empty content is
        // rejected, not batched.
        List fields = this.present(relation, content, null);
        if (fields.isEmpty()) {
            throw new PersistenceException("Nothing to insert into " + relation.getFullName());
        }
        // For fields A and B this builds "INSERT INTO T (A,B) VALUES (?,?)". Contents holding
        // different field sets give different texts, and each text gets its own cached statement.
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(relation.getFullName()).append(" (");
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            FieldDescriptor field = (FieldDescriptor) fields.get(i);
            sql.append(i == 0 ? "" : ",").append(field.getFieldName());
            marks.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        // prepare must run first, because modify fails for any SQL text with no cached statement.
        this.prepare(sql.toString(), fields);
        this.modify(sql.toString(), content, ProcedureType.INSERT);
    }

    public synchronized void update(String persistentName, Content content) throws PersistenceException {
        Relation relation = this.registry.lookupRelation(persistentName);
        // Both a PKUID field in the relation and a PKUID value in the content are required, or
        // this throws.
        FieldDescriptor key = this.key(relation, content);
        List fields = this.present(relation, content, key.getFieldName());
        if (fields.isEmpty()) {
            // The key is left out of SET, so a content holding only its key makes no write and no
            // error.
            return;
        }
        StringBuffer sql = new StringBuffer("UPDATE ").append(relation.getFullName()).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(((FieldDescriptor) fields.get(i)).getFieldName()).append("=?");
        }
        sql.append(" WHERE ").append(key.getFieldName()).append("=?");
        // The parameters follow the placeholders, SET fields first and then the key, so for A and
        // B the text is "UPDATE T SET A=?,B=? WHERE PKUID=?".
        List parameters = new ArrayList(fields);
        parameters.add(key);
        this.prepare(sql.toString(), parameters);
        this.modify(sql.toString(), content, ProcedureType.UPDATE);
    }

    public synchronized void delete(String persistentName, Content content) throws PersistenceException {
        Relation relation = this.registry.lookupRelation(persistentName);
        List fields = null;
        // A PKUID value matches by key alone; otherwise every field the content holds is matched,
        // joined by AND, as in "DELETE FROM T WHERE A=? AND B=?".
        if (content.get(BasePersistent.PKUID) != null && relation.lookup(BasePersistent.PKUID) != null) {
            fields = new ArrayList();
            fields.add(relation.lookup(BasePersistent.PKUID));
        } else {
            fields = this.present(relation, content, null);
        }
        if (fields.isEmpty()) {
            throw new PersistenceException("No key to delete from " + relation.getFullName());
        }
        StringBuffer sql = new StringBuffer("DELETE FROM ").append(relation.getFullName()).append(" WHERE ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : " AND ").append(((FieldDescriptor) fields.get(i)).getFieldName()).append("=?");
        }
        this.prepare(sql.toString(), fields);
        this.modify(sql.toString(), content, ProcedureType.DELETE);
    }

    /**
     * Deletes the rows a filter selects; the batched writes are sent first so they come before.
     */
    public synchronized void delete(String persistentName, FilterExpression filter) throws PersistenceException {
        Relation relation = this.registry.lookupRelation(persistentName);
        StringBuffer sql = new StringBuffer("DELETE FROM ").append(relation.getFullName());
        String scope = this.getFilter(filter);
        if (scope.length() != 0) {
            sql.append(" WHERE ").append(scope);
        }
        // The batched rows are sent first, so the database sees them before this delete; they stay
        // uncommitted until the next flush.
        this.sendBatches();
        Statement statement = this.getStatement();
        try {
            if (this.category.isDebug3On()) {
                this.category.debug3(sql.toString());
            }
            statement.executeUpdate(sql.toString());
            // This counts the delete as one uncommitted write so that flushBatchPeer will commit
            // it, but it does not check threshold here.
            this.pending++;
        } catch (SQLException exception) {
            throw new PersistenceException(exception);
        } finally {
            this.close(statement);
        }
    }

    /**
     * Adds the row of a content to the batch of the prepared statement of an SQL text made by
     * insert, update or delete.
     */
    protected synchronized void modify(String sql, Content document, ProcedureType type) throws PersistenceException {
        // Every SQL text from insert, update and delete is prepared first, so a missing statement
        // means the text did not come from those methods.
        BatchPreparedUpdateProcedure procedure = (BatchPreparedUpdateProcedure) this.procedures.get(sql);
        if (procedure == null) {
            throw new PersistenceException("No prepared statement for " + sql);
        }
        if (this.category.isDebug4On()) {
            this.category.debug4(type + ": " + sql + " " + document);
        }
        try {
            // The finder supplies each parameter's value from the content by the parameter's name,
            // converted to its type code.
            procedure.execute(new ContentParameterFinder(document));
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
        Integer rows = (Integer) this.batched.get(procedure);
        int count = (rows == null) ? 1 : rows.intValue() + 1;
        // The count is per statement; with driverThreshold 100, the 100th row on one text sends
        // that batch, and send removes the entry so the next row counts from 1.
        this.batched.put(procedure, Integer.valueOf(count));
        this.pending++;
        // The statement's own batch is sent before the total check, so a full batch goes out even
        // when a flush follows.
        if (count >= this.driverThreshold) {
            this.send(procedure);
        }
        // pending counts across all statements; with both thresholds at 100 and two texts
        // alternating, each reaches 50 rows, pending reaches 100, and the flush sends both and
        // commits.
        if (this.pending >= this.threshold) {
            this.flushBatchPeer();
        }
    }

    public synchronized void flushBatchPeer() throws PersistenceException {
        // With nothing pending there is no commit, so repeated calls cost nothing.
        if (this.pending == 0) {
            return;
        }
        try {
            // pending is reset only after the commit succeeds; on any failure discard drops every
            // batch and rolls back, so rows batched earlier in this transaction are lost, and then
            // the error is rethrown.
            this.sendBatches();
            this.connection.commit();
            this.pending = 0;
        } catch (Exception exception) {
            this.discard();
            throw new PersistenceException(exception);
        }
    }

    /**
     * Not synchronized itself; flushBatchPeer takes the monitor.
     */
    public void executeCommit() throws TransactionException {
        try {
            this.flushBatchPeer();
        } catch (PersistenceException exception) {
            throw new TransactionException(exception);
        }
    }

    public synchronized void rollback() throws TransactionException {
        this.discard();
    }

    public synchronized void close() {
        // Closes every cached statement and releases the connection without a commit; Server.close
        // calls executeCommit on each peer before closing it.
        List all = new ArrayList(this.procedures.values());
        for (int i = 0; i < all.size(); i++) {
            ((BatchPreparedUpdateProcedure) all.get(i)).close();
        }
        this.procedures.clear();
        this.batched.clear();
        this.connection.release();
    }

    /**
     * The order the pending statements are sent in; subclasses may sort them.
     */
    protected List order(List pendingProcedures) {
        // Keeps first-use order, which the LinkedHashMap of procedures supplies.
        return pendingProcedures;
    }

    private void sendBatches() throws PersistenceException {
        // Only statements with rows still batched are sent, in first-use order before order() is
        // applied; a statement already sent at driverThreshold has no entry and is skipped.
        List waiting = new ArrayList();
        List all = new ArrayList(this.procedures.values());
        for (int i = 0; i < all.size(); i++) {
            if (this.batched.get(all.get(i)) != null) {
                waiting.add(all.get(i));
            }
        }
        waiting = this.order(waiting);
        for (int i = 0; i < waiting.size(); i++) {
            this.send((BatchPreparedUpdateProcedure) waiting.get(i));
        }
    }

    private void send(BatchPreparedUpdateProcedure procedure) throws PersistenceException {
        // The entry is removed before executeBatch, so a failed batch is not counted again; its
        // SQLException propagates wrapped.
        this.batched.remove(procedure);
        try {
            procedure.getStatement().executeBatch();
        } catch (SQLException exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * Every step runs even when one fails, because failures are logged; the statements stay cached
     * for reuse after the rollback.
     */
    private void discard() {
        List all = new ArrayList(this.procedures.values());
        for (int i = 0; i < all.size(); i++) {
            BatchPreparedUpdateProcedure procedure = (BatchPreparedUpdateProcedure) all.get(i);
            try {
                if (procedure.getStatement() != null) {
                    procedure.getStatement().clearBatch();
                }
            } catch (SQLException exception) {
                this.category.error(exception);
            }
        }
        this.batched.clear();
        this.pending = 0;
        try {
            this.connection.rollback();
        } catch (Exception exception) {
            this.category.error(exception);
        }
    }

    private void prepare(String sql, List fields) throws PersistenceException {
        // The cache is keyed by the exact SQL text, so a repeated text reuses its statement and
        // the fields passed in are ignored.
        if (this.procedures.containsKey(sql)) {
            return;
        }
        try {
            Parameters parameters = new Parameters();
            for (int i = 0; i < fields.size(); i++) {
                FieldDescriptor field = (FieldDescriptor) fields.get(i);
                // Parameters are added in the order of fields, which matches the order of the
                // placeholders in the text.
                parameters.add(new Parameter(field, field.getFieldType()));
            }
            this.procedures.put(sql, new BatchPreparedUpdateProcedure(this.connection, sql, parameters));
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * The fields of the relation the content holds, in relation order, but the one named skip.
     */
    private List present(Relation relation, Content content, String skip) {
        // The fields come in relation order; for relation (PKUID,A,B), a content holding B and
        // PKUID, and skip "PKUID", the result is [B]. A null skip excludes nothing, because
        // equalsIgnoreCase(null) is false.
        List fields = new ArrayList();
        FieldDescriptors all = relation.getFieldDescriptors();
        for (int i = 0; i < all.size(); i++) {
            FieldDescriptor field = all.get(i);
            String name = field.getFieldName();
            if (!name.equalsIgnoreCase(skip) && content.containsProperty(name)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private FieldDescriptor key(Relation relation, Content content) throws PersistenceException {
        FieldDescriptor key = relation.lookup(BasePersistent.PKUID);
        // Both the relation's PKUID field and the content's PKUID value are required before update
        // can build its WHERE clause.
        if (key == null || content.get(BasePersistent.PKUID) == null) {
            throw new PersistenceException("No PKUID to update " + relation.getFullName() + " by.");
        }
        return key;
    }

    /**
     * Sorts pending statements with a comparator over BatchPreparedUpdateProcedure.
     */
    static List sort(List procedures, java.util.Comparator comparator) {
        // Sorts in place and returns the same list; sendBatches passes a fresh list, so the
        // procedures map keeps its order.
        Collections.sort(procedures, comparator);
        return procedures;
    }
}
