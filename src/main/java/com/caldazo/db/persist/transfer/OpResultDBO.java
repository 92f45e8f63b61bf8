/*
 * Maps an op-result SQL object: readSQL fills id, code and message in that order, and writeSQL
 * sends them back in the same order.
 */
package com.caldazo.db.persist.transfer;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * The outcome a bulk procedure reports for one object: its id, a result code and a message.
 */
public class OpResultDBO extends BaseDBO {

    public static final String SQL_TYPE_NAME = "op-result";

    private long id;
    private int code;
    private String message;

    /**
     * With no setters, the values come only from readSQL; a new instance writes id 0, code 0 and a
     * null message.
     */
    public OpResultDBO() {
        super(SQL_TYPE_NAME);
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException {
        super.readSQL(stream, typeName);
        this.id = stream.readLong();
        this.code = stream.readInt();
        // An SQL NULL message comes back as null, and toString then prints "null".
        this.message = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException {
        super.writeSQL(stream);
        stream.writeLong(this.id);
        stream.writeInt(this.code);
        stream.writeString(this.message);
    }

    public String toString() {
        return "OpResultDBO[id=" + this.id + ", code=" + this.code + ", message=" + this.message + "]";
    }
}
