/*
 * Single-method contract for producing a new DatabaseSession instance on demand.
 */
package com.caldazo.db.jdbc.session;

public interface DatabaseSessionFactory {
    public DatabaseSession makeDatabaseSession();
}
