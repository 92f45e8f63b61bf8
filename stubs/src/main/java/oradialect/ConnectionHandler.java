/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): the connection handed out. Its
 * statements rewrite their SQL (StatementHandler); its type map and arrays are ObjectTypes';
 * everything else goes to MariaDB's connection.
 */
package oradialect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

final class ConnectionHandler implements InvocationHandler, Rewriter.Dictionary {

    final Connection target;
    Connection proxy;
    /** Whether the open transaction has done more than read. */
    boolean written;

    ConnectionHandler(Connection target) {
        this.target = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        this.proxy = (Connection) proxy;
        String name = method.getName();
        Object typed = ObjectTypes.connection(this, name, args);
        if (typed != ObjectTypes.NONE) {
            return typed;
        }
        if (name.equals("createStatement")) {
            Statement statement = (Statement) call(target, method, args);
            return wrap(Statement.class, new StatementHandler(this, statement));
        }
        if (name.equals("prepareStatement") || name.equals("prepareCall")) {
            List<Statement> statements = new ArrayList<Statement>();
            List<Rewriter.Part> parts = Rewriter.rewrite((String) args[0], this);
            // Only names given as a String[] to a single INSERT get RETURNING. Keys asked for by
            // column index or by flag come from MariaDB, which gives only an AUTO_INCREMENT one.
            if (args.length == 2 && args[1] instanceof String[] && parts.size() == 1
                    && parts.get(0).sql.trim().toUpperCase().startsWith("INSERT")) {
                // Oracle hands back the named columns as generated keys, whatever fills them
                // (a sequence here); MariaDB only an AUTO_INCREMENT one: INSERT .. RETURNING
                statements.add(target.prepareStatement(parts.get(0).sql + " RETURNING " + String.join(", ", (String[]) args[1]),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
                return wrap(PreparedStatement.class, new StatementHandler(this, statements, parts, true));
            }
            for (Rewriter.Part part : parts) {
                Object[] with = args.clone();
                with[0] = part.sql;
                statements.add((Statement) call(target, method, with));
            }
            Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
            return wrap(type, new StatementHandler(this, statements, parts, false));
        }
        if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
            return proxy;
        }
        if (name.equals("commit") || name.equals("rollback") || name.equals("setAutoCommit")) {
            written = false;
        }
        return call(target, method, args);
    }

    /**
     * After statements ran: on Oracle a reader holds no lock, while MariaDB keeps a metadata lock
     * on each table a transaction read until it ends, which holds up another session's DDL on it.
     * So a transaction that has only read ends after each query (the sessions read committed rows,
     * as on Oracle, so this changes nothing they see).
     */
    void ran(List<Rewriter.Part> parts) throws SQLException {
        boolean reads = true;
        for (Rewriter.Part part : parts) {
            String sql = part.sql.trim().toUpperCase();
            // FOR UPDATE takes row locks, so such a query counts as a write and its transaction is
            // left open, as on Oracle.
            reads &= (sql.startsWith("SELECT") || sql.startsWith("WITH")) && !sql.contains("FOR UPDATE");
        }
        if (!reads) {
            written = true;
        } else if (!written && !target.getAutoCommit()) {
            target.commit();
        }
    }

    public List<String> columns(String table) throws SQLException {
        List<String> columns = new ArrayList<String>();
        Statement statement = target.createStatement();
        try {
            ResultSetMetaData meta = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns.add(meta.getColumnName(i));
            }
        } finally {
            statement.close();
        }
        return columns;
    }

    public List<String[]> references(String table) throws SQLException {
        List<String[]> references = new ArrayList<String[]>();
        PreparedStatement statement = target.prepareStatement("SELECT TABLE_NAME, CONSTRAINT_NAME"
            + " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS WHERE CONSTRAINT_SCHEMA = DATABASE()"
            + " AND LOWER(REFERENCED_TABLE_NAME) = LOWER(?)");
        try {
            statement.setString(1, table);
            ResultSet rows = statement.executeQuery();
            while (rows.next()) {
                references.add(new String[] {rows.getString(1), rows.getString(2)});
            }
        } finally {
            statement.close();
        }
        return references;
    }

    static Object wrap(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
