/*
 * Stand-in for Oracle's object types on MariaDB (see ObjectTypes): result sets: the rows of an
 * array, and a procedure's result set answering a cursor, whose JSON objects are read
 * through the type map.
 */
package oradialect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Map;

final class Rows {

    private Rows() {
    }

    /** The rows given, read by index: next, getObject, close. */
    static ResultSet of(final List<Object[]> rows) {
        return (ResultSet) ConnectionHandler.wrap(ResultSet.class, new InvocationHandler() {
            private int row = -1;

            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals("next")) {
                    return ++row < rows.size();
                }
                // Close and free mark nothing closed, so reads after close still return rows,
                // where a JDBC result set throws SQLException.
                if (name.equals("close") || name.equals("free")) {
                    return null;
                }
                if (name.equals("getObject") && args != null && args.length == 1 && args[0] instanceof Integer) {
                    return rows.get(row)[(Integer) args[0] - 1];
                }
                throw new SQLFeatureNotSupportedException("ResultSet." + name + " of an array");
            }
        });
    }

    /**
     * MariaDB's result set, with getObject reading a JSON object column through the type map. Its
     * getStatement is null: Oracle gives a cursor a statement of its own, so the caller closing it
     * does not close the procedure's statement, which the connection keeps for its next call.
     */
    static ResultSet cursor(final ResultSet rows, final Map<String, Class<?>> map) {
        return (ResultSet) ConnectionHandler.wrap(ResultSet.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("getStatement")) {
                    return null;
                }
                Object value = ConnectionHandler.call(rows, method, args);
                if (method.getName().equals("getObject") && args.length == 1 && value instanceof String
                        && ((String) value).startsWith("{\"t\"")) {
                    return ObjectTypes.value(ObjectTypes.parse((String) value), map);
                }
                return value;
            }
        });
    }
}
