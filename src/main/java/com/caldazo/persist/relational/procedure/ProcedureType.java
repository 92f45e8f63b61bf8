package com.caldazo.persist.relational.procedure;

/**
 * The kind of change a prepared statement makes to a row.
 */
public final class ProcedureType {

    /**
     * Fixed instances compared by identity; the name is only used in log lines.
     */
    public static final ProcedureType INSERT = new ProcedureType("INSERT");
    public static final ProcedureType UPDATE = new ProcedureType("UPDATE");
    public static final ProcedureType DELETE = new ProcedureType("DELETE");

    private final String name;

    private ProcedureType(String name) {
        this.name = name;
    }

    /**
     * The name appears in the debug line of each batched write.
     */
    public String toString() {
        return this.name;
    }
}
