/*
 * Base of SQL object types with a long id and a short operation code, serialised after BaseDBO's
 * attributes as id then operation. Subclasses read and write their own attributes after these two.
 */
package com.caldazo.db.persist.transfer;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * An object with an id and the operation the procedure is to do with it (2 create, 3 update).
 */
public class IdentifiableDBO extends BaseDBO {

    /**
     * Until setId, the full constructor or readSQL runs, writeSQL sends id -1 and operation 0.
     */
    private long id = -1L;
    private short operationType = 0;

    public IdentifiableDBO(String sqlTypeName) {
        super(sqlTypeName);
    }

    public IdentifiableDBO(String sqlTypeName, long id, short operationType) {
        super(sqlTypeName);
        this.id = id;
        this.operationType = operationType;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOperationType(short operationType) {
        this.operationType = operationType;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException {
        super.readSQL(stream, typeName);
        // A subclass calling super.readSQL first relies on these two being consumed here, in the
        // same order writeSQL writes them.
        this.id = stream.readLong();
        this.operationType = stream.readShort();
    }

    public void writeSQL(SQLOutput stream) throws SQLException {
        super.writeSQL(stream);
        stream.writeLong(this.id);
        stream.writeShort(this.operationType);
    }

    public String toString() {
        // The runtime class name is used, so subclasses print their own name without overriding
        // this.
        return this.getClass().getName() + "[id=" + this.id + ", operation=" + this.operationType + "]";
    }
}
