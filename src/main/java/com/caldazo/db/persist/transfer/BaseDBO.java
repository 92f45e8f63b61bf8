package com.caldazo.db.persist.transfer;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Base of the objects passed to and from the database procedures as SQL object types; the
 * subclasses read and write their own attributes after those of their super class.
 */
public class BaseDBO implements SQLData {

    private String sqlTypeName;

    public BaseDBO(String sqlTypeName) {
        this.sqlTypeName = sqlTypeName;
    }

    public String getSQLTypeName() throws SQLException {
        return this.sqlTypeName;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException {
        // After reading, getSQLTypeName gives the name the database passed, not the one given at
        // construction.
        this.sqlTypeName = typeName;
    }

    /**
     * The base writes no attributes; subclasses call it first and then write their own.
     */
    public void writeSQL(SQLOutput stream) throws SQLException {
    }
}
