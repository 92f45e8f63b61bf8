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
            for (Rewriter.Part part : parts) {
                Object[] with = args.clone();
                with[0] = part.sql;
                statements.add((Statement) call(target, method, with));
            }
            Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
            return wrap(type, new StatementHandler(this, statements, parts));
        }
        if (name.equals("nativeSQL")) {
            return Rewriter.rewrite((String) args[0], this).get(0).sql;
        }
        if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
            return proxy;
        }
        return call(target, method, args);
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
