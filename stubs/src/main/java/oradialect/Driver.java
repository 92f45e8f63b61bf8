/*
 * Stand-in for Oracle's SQL dialect on MariaDB: a JDBC driver for URLs jdbc:oradialect://host:port/db?...
 * that opens the MariaDB connection jdbc:mariadb://host:port/db?... (the connection files set
 * sql_mode=ORACLE there) and hands every statement on to it after rewriting the Oracle constructs
 * MariaDB does not parse (Rewriter). Oracle itself can't be had here.
 */
package oradialect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public final class Driver implements java.sql.Driver {

    static final String PREFIX = "jdbc:oradialect:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties with = new Properties();
        with.putAll(info);
        // a MERGE runs as a multi-table UPDATE, which MariaDB's bulk batch protocol refuses
        with.putIfAbsent("useBulkStmts", "false");
        Connection target = DriverManager.getConnection("jdbc:mariadb:" + url.substring(PREFIX.length()), with);
        return (Connection) ConnectionHandler.wrap(Connection.class, new ConnectionHandler(target));
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
