package com.caldazo.persist.spooler;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * A prepared insert statement of a spooler: its SQL text, the types of its parameters, and the
 * identifier the spooler gives it when it is registered.
 */
public class SpoolerContext {

    protected final Relation relation;
    protected final int rowsPerRecord;
    /**
     * Index i of the types array gives the type of parameter i + 1 of this SQL.
     */
    protected String insertPreparedStatementStr = null;
    protected TypeDescriptor[] insertPreparedStatementTypes = new TypeDescriptor[0];
    /**
     * Stays -1 until registered. setIdentifier is package-private so only the Spooler assigns it.
     */
    protected int identifier = -1;

    /**
     * @param relation the relation written, null for a statement of no one relation.
     * @param rowsPerRecord the rows the statement writes per record.
     */
    public SpoolerContext(Relation relation, int rowsPerRecord) {
        this.relation = relation;
        this.rowsPerRecord = rowsPerRecord;
    }

    /**
     * Weights the record in the spooler's queued-row count against batchThreshold.
     */
    int getRowsPerRecord() {
        return this.rowsPerRecord;
    }

    public void setInsertPreparedStatementStr(String sql) {
        this.insertPreparedStatementStr = sql;
    }

    public String getInsertPreparedStatementStr() {
        return this.insertPreparedStatementStr;
    }

    public void setInsertPreparedStatementTypes(TypeDescriptor[] types) {
        this.insertPreparedStatementTypes = types;
    }

    public TypeDescriptor[] getInsertPreparedStatementTypes() {
        return this.insertPreparedStatementTypes;
    }

    public int getIdentifier() {
        return this.identifier;
    }

    void setIdentifier(int identifier) {
        this.identifier = identifier;
    }
}
