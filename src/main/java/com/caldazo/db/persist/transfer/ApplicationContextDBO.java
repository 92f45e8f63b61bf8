/*
 * Carries a service id to and from the database as an SQL object of type SQL_TYPE_NAME. The id is
 * serialised after the base class's attributes and before nothing else.
 */
package com.caldazo.db.persist.transfer;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * The calling service passed to the procedures.
 */
public class ApplicationContextDBO extends BaseDBO {

    public static final String SQL_TYPE_NAME = "application-context";

    private int serviceId;

    /**
     * A no-argument constructor lets a type map create the object before readSQL fills it; until
     * then serviceId is 0.
     */
    public ApplicationContextDBO() {
        super(SQL_TYPE_NAME);
    }

    public ApplicationContextDBO(int serviceId) {
        super(SQL_TYPE_NAME);
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException {
        super.readSQL(stream, typeName);
        // Reads must follow writeSQL's order and the SQL type's attribute order, or values shift
        // between attributes.
        this.serviceId = stream.readInt();
    }

    public void writeSQL(SQLOutput stream) throws SQLException {
        super.writeSQL(stream);
        stream.writeInt(this.serviceId);
    }

    public String toString() {
        return "ApplicationContextDBO[serviceId=" + this.serviceId + "]";
    }
}
