/*
 * Wraps a JDBC connection so the singleton MonitoredConnectionManager can track when it was last
 * used and ping it once it has been idle too long. Statements created here are handed back inside
 * monitored wrappers that receive this connection. commit, rollback and getMetaData refresh the
 * activity time through the manager. close marks the wrapper failed, unregisters it and closes the
 * real connection. The manager's thread reads updated() and isFailed() to choose which connections
 * to ping, and calls setUpdate while holding its list lock.
 */
package com.caldazo.jdbc.connection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Wraps a Connection so that it can be monitored by the Connection Manager
 *
 */
public class MonitoredConnection implements Connection {
    /**
     * The wrapped connection; every pass-through method forwards to it, and the manager's ping
     * runs its query on it directly through getConnection.
     */
    private Connection c;
    /**
     * Milliseconds since the epoch of the last recorded activity, first set at construction. The
     * manager resets it on add, on update and after each ping. A connection is pinged once updated
     * <= now - timeout: with a 300000 ms timeout and updated at 10:00:00, it is first eligible at
     * 10:05:00.
     */
    private long updated = System.currentTimeMillis();
    /**
     * Reading instance() here initialises the manager class on first use, so its constructor reads
     * the configuration and may start the monitoring thread.
     */
    private final MonitoredConnectionManager manager = MonitoredConnectionManager.instance();
    /**
     * Set by close, and by the manager when a ping throws SQLException. The manager's loop skips
     * failed wrappers both when working out its next wait and when pinging.
     */
    private boolean failed;

    /**
     * Wraps the supplied Connection
     *
     * @param c Connection
     */
    public MonitoredConnection(Connection c) {
        this.c = c;
    }

    /**
     * Retrieves the original Connection object
     *
     * @return Connection
     */
    public Connection getConnection() {
        // Calls made on the returned object bypass this wrapper, so they never refresh the
        // activity time.
        return c;
    }

    /**
     * Return the lastUpdate time
     *
     * @return time last updated
     */
    public long updated() {
        return updated;
    }

    /**
     * Updates manager when a method is called.
     */
    public void update() {
        // Routing through the manager means the timestamp is written while holding the manager's
        // list lock, the same lock its thread uses to read the timestamps.
        manager.update(this);
    }

    /**
     * Updates the last update time. Used by the MonitoredConnectionManager.
     */
    public void setUpdate() {
        // The manager calls this while holding its list lock; calling it directly would change the
        // time without that lock.
        updated = System.currentTimeMillis();
    }

    /**
     * Plain delegations like this one do not count as activity. Only commit, both rollbacks,
     * getMetaData and update refresh the time.
     */
    public void clearWarnings()
            throws SQLException {
        c.clearWarnings();
    }

    public void close()
            throws SQLException {
        // Marked failed first, so a snapshot the manager's thread copied before the removal will
        // skip this wrapper instead of pinging it.
        failed = true;
        // Unregistering happens before the real close, so the wrapper leaves the watch list even
        // if c.close() throws.
        manager.remove(this);
        c.close();
    }

    public void commit()
            throws SQLException {
        // The time is refreshed before delegating, so it is updated even when the commit itself
        // throws.
        manager.update(this);
        c.commit();
    }

    public Statement createStatement()
            throws SQLException {
        Statement s = c.createStatement();
        // The wrapper receives this connection as well as the driver's statement; the same pattern
        // holds for every createStatement, prepareStatement and prepareCall overload below.
        return new MonitoredStatement<Statement>(this, s);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        Statement s = c.createStatement(resultSetType, resultSetConcurrency);
        return new MonitoredStatement<Statement>(this, s);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        Statement s = c.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        return new MonitoredStatement<Statement>(this, s);
    }

    public boolean getAutoCommit()
            throws SQLException {
        return c.getAutoCommit();
    }

    public String getCatalog()
            throws SQLException {
        return c.getCatalog();
    }

    public int getHoldability()
            throws SQLException {
        return c.getHoldability();
    }

    public DatabaseMetaData getMetaData()
            throws SQLException {
        // Metadata requests count as activity, unlike the other getters here.
        manager.update(this);
        return c.getMetaData();
    }

    public int getTransactionIsolation()
            throws SQLException {
        return c.getTransactionIsolation();
    }

    public Map<String, Class<?>> getTypeMap()
            throws SQLException {
        return c.getTypeMap();
    }

    public SQLWarning getWarnings()
            throws SQLException {
        return c.getWarnings();
    }

    public boolean isClosed()
            throws SQLException {
        return c.isClosed();
    }

    public boolean isReadOnly()
            throws SQLException {
        return c.isReadOnly();
    }

    public String nativeSQL(String sql)
            throws SQLException {
        return c.nativeSQL(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        CallableStatement st = c.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // Callable statements get their own wrapper type rather than the generic
        // MonitoredStatement.
        return new MonitoredCallableStatement(this, st);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        CallableStatement st = c.prepareCall(sql, resultSetType, resultSetConcurrency);
        return new MonitoredCallableStatement(this, st);
    }

    public CallableStatement prepareCall(String sql)
            throws SQLException {
        CallableStatement st = c.prepareCall(sql);
        return new MonitoredCallableStatement(this, st);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // Wraps with the PreparedStatement-typed monitored wrapper, so callers still receive a
        // PreparedStatement.
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, resultSetType, resultSetConcurrency);
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, autoGeneratedKeys);
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, columnIndexes);
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, columnNames);
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public PreparedStatement prepareStatement(String sql)
            throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        return new MonitoredPreparedStatement<PreparedStatement>(this, st);
    }

    public void releaseSavepoint(Savepoint savepoint)
            throws SQLException {
        c.releaseSavepoint(savepoint);
    }

    public void rollback()
            throws SQLException {
        // Like commit, the activity time is refreshed before the rollback is attempted.
        manager.update(this);
        c.rollback();
    }

    public void rollback(Savepoint savepoint)
            throws SQLException {
        manager.update(this);
        c.rollback(savepoint);
    }

    public void setAutoCommit(boolean autoCommit)
            throws SQLException {
        c.setAutoCommit(autoCommit);
    }

    public void setCatalog(String catalog)
            throws SQLException {
        c.setCatalog(catalog);
    }

    public void setHoldability(int holdability)
            throws SQLException {
        c.setHoldability(holdability);
    }

    public void setReadOnly(boolean readOnly)
            throws SQLException {
        c.setReadOnly(readOnly);
    }

    public Savepoint setSavepoint()
            throws SQLException {
        return c.setSavepoint();
    }

    public Savepoint setSavepoint(String name)
            throws SQLException {
        return c.setSavepoint(name);
    }

    public void setTransactionIsolation(int level)
            throws SQLException {
        c.setTransactionIsolation(level);
    }

    public void setTypeMap(Map<String, Class<?>> map)
            throws SQLException {
        c.setTypeMap(map);
    }

    public boolean isFailed() {
        // Read by the manager's thread without its list lock.
        return failed;
    }

    public void setFailed(boolean failed) {
        // The manager calls this with true after a failed ping. Setting it back to false makes the
        // connection eligible for pinging again.
        this.failed = failed;
    }

    public void abort(Executor executor) throws SQLException {
        // Abort does not touch the manager, so the wrapper stays in its list, with failed still
        // false, until the monitor loop sees isClosed() return true and removes it.
        c.abort(executor);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return c.createArrayOf(typeName, elements);
    }

    public Blob createBlob() throws SQLException {
        return c.createBlob();
    }

    public Clob createClob() throws SQLException {
        return c.createClob();
    }

    public NClob createNClob() throws SQLException {
        return c.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return c.createSQLXML();
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return c.createStruct(typeName, attributes);
    }

    public Properties getClientInfo() throws SQLException {
        return c.getClientInfo();
    }

    public String getClientInfo(String name) throws SQLException {
        return c.getClientInfo(name);
    }

    public int getNetworkTimeout() throws SQLException {
        return c.getNetworkTimeout();
    }

    public String getSchema() throws SQLException {
        return c.getSchema();
    }

    public boolean isValid(int timeout) throws SQLException {
        return c.isValid(timeout);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Answers only for the underlying connection; this wrapper's own type is not considered.
        return c.isWrapperFor(iface);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        c.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        c.setClientInfo(properties);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        c.setNetworkTimeout(executor, milliseconds);
    }

    public void setSchema(String schema) throws SQLException {
        c.setSchema(schema);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The request goes straight to the underlying connection, and whatever it returns is not
        // wrapped.
        return c.unwrap(iface);
    }
}
