/*
 * Stand-in for Oracle's object types on MariaDB (see Driver), as far as the SLA and SLAT
 * procedures use them: an SQLData parameter goes to MariaDB as JSON text {"t": type, "a":
 * [the attributes its writeSQL writes]} (arrays as JSON arrays, times as epoch milliseconds),
 * arrays come from Connection.createArrayOf (ObjectArray), a cursor out-parameter (Oracle's
 * REF CURSOR, -10) is bound as a null IN value and answered by the result set of the procedure,
 * and objects read from such rows are rebuilt with readSQL through the connection's type map.
 */
package oradialect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class ObjectTypes {

    /** Returned by the hooks when the call is not theirs. */
    static final Object NONE = new Object();

    private static final int CURSOR = -10;

    /** The type map of each connection (MariaDB's connection keeps none). */
    private static final Map<ConnectionHandler, Map<String, Class<?>>> TYPE_MAPS =
        Collections.synchronizedMap(new WeakHashMap<ConnectionHandler, Map<String, Class<?>>>());

    /** The cursor parameters of each callable statement. */
    private static final Map<StatementHandler, Set<Integer>> CURSORS =
        Collections.synchronizedMap(new WeakHashMap<StatementHandler, Set<Integer>>());

    private ObjectTypes() {
    }

    static Map<String, Class<?>> typeMap(ConnectionHandler connection) {
        Map<String, Class<?>> map = TYPE_MAPS.get(connection);
        if (map == null) {
            map = new HashMap<String, Class<?>>();
            TYPE_MAPS.put(connection, map);
        }
        return map;
    }

    /** getTypeMap, setTypeMap and createArrayOf of a connection. */
    @SuppressWarnings("unchecked")
    static Object connection(ConnectionHandler connection, String name, Object[] args) {
        if (name.equals("getTypeMap") && args == null) {
            return new HashMap<String, Class<?>>(typeMap(connection));
        }
        if (name.equals("setTypeMap")) {
            TYPE_MAPS.put(connection, new HashMap<String, Class<?>>((Map<String, Class<?>>) args[0]));
            return null;
        }
        if (name.equals("createArrayOf")) {
            return new ObjectArray((String) args[0], (Object[]) args[1], typeMap(connection));
        }
        return NONE;
    }

    /** Binding object types, cursors and reading a cursor, on a statement. */
    static Object statement(StatementHandler statement, Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (args == null || args.length == 0 || !(args[0] instanceof Integer)) {
            return NONE;
        }
        Integer index = (Integer) args[0];
        Map<String, Class<?>> map = typeMap(statement.connection);
        // No real cursor out-parameter is registered: the index is remembered and bound as a null
        // INTEGER IN value, and a later getObject on that index answers with the procedure's
        // result set instead.
        if (name.equals("registerOutParameter") && ((Integer) args[1]) == CURSOR) {
            cursors(statement).add(index);
            return setter(statement, proxy, "setNull", int.class, index, Types.INTEGER);
        }
        if ((name.equals("setObject") && (args[1] instanceof SQLData || args[1] instanceof ObjectArray))
                || (name.equals("setArray") && args[1] instanceof ObjectArray)) {
            return setter(statement, proxy, "setString", String.class, index, json(args[1], map));
        }
        // Object and array parameters travel as JSON text, so their nulls are bound as VARCHAR
        // nulls, not STRUCT or ARRAY ones.
        if (name.equals("setNull") && (((Integer) args[1]) == Types.STRUCT || ((Integer) args[1]) == Types.ARRAY)) {
            return setter(statement, proxy, "setNull", int.class, index, Types.VARCHAR);
        }
        if (name.equals("getObject") && args.length == 1 && cursors(statement).contains(index)) {
            // The cursor is the result set of the last statement the call was split into, not an
            // out-parameter value; it is null when that statement gave no result set.
            ResultSet rows = statement.targets.get(statement.targets.size() - 1).getResultSet();
            return rows == null ? null : Rows.cursor(rows, map);
        }
        return NONE;
    }

    private static Set<Integer> cursors(StatementHandler statement) {
        Set<Integer> set = CURSORS.get(statement);
        if (set == null) {
            set = new HashSet<Integer>();
            CURSORS.put(statement, set);
        }
        return set;
    }

    private static Object setter(StatementHandler statement, Object proxy, String name, Class<?> type,
            Integer index, Object value) throws Throwable {
        Method method = java.sql.PreparedStatement.class.getMethod(name, int.class, type);
        return statement.invoke(proxy, method, new Object[] {index, value});
    }

    // ---- JSON text of values --------------------------------------------------------------

    static String json(Object value, Map<String, Class<?>> map) throws SQLException {
        StringBuilder out = new StringBuilder();
        write(value, map, out);
        return out.toString();
    }

    static void write(Object value, Map<String, Class<?>> map, StringBuilder out) throws SQLException {
        if (value == null) {
            out.append("null");
        } else if (value instanceof SQLData) {
            SQLData data = (SQLData) value;
            ObjectOutput attributes = new ObjectOutput(map);
            data.writeSQL(attributes);
            out.append("{\"t\":");
            string(typeName(data, map), out);
            out.append(",\"a\":");
            write(attributes.values, map, out);
            out.append('}');
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(first ? "" : ",");
                first = false;
                string(entry.getKey().toString(), out);
                out.append(':');
                write(entry.getValue(), map, out);
            }
            out.append('}');
        } else if (value instanceof ObjectArray) {
            write(java.util.Arrays.asList(((ObjectArray) value).elements), map, out);
        } else if (value instanceof Object[]) {
            write(java.util.Arrays.asList((Object[]) value), map, out);
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object element : (List<?>) value) {
                out.append(first ? "" : ",");
                first = false;
                write(element, map, out);
            }
            out.append(']');
        } else if (value instanceof java.util.Date) {
            out.append(((java.util.Date) value).getTime());
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            string(value.toString(), out);
        }
    }

    /** The type map's name for the object's class, else the name the object gives. */
    private static String typeName(SQLData data, Map<String, Class<?>> map) throws SQLException {
        for (Map.Entry<String, Class<?>> entry : map.entrySet()) {
            if (entry.getValue() == data.getClass()) {
                return entry.getKey();
            }
        }
        return data.getSQLTypeName();
    }

    private static void string(String text, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    /** Parses JSON text: maps, lists, strings, Long or BigDecimal numbers, booleans, null. */
    static Object parse(String text) throws SQLException {
        int[] at = {0};
        return parse(text, at);
    }

    private static Object parse(String text, int[] at) throws SQLException {
        skip(text, at);
        if (at[0] >= text.length()) {
            throw new SQLException("Bad JSON: " + text);
        }
        char c = text.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> object = new LinkedHashMap<String, Object>();
            at[0]++;
            skip(text, at);
            while (text.charAt(at[0]) != '}') {
                String key = (String) parse(text, at);
                skip(text, at);
                at[0]++; // ':'
                object.put(key, parse(text, at));
                skip(text, at);
                if (text.charAt(at[0]) == ',') {
                    at[0]++;
                    skip(text, at);
                }
            }
            at[0]++;
            return object;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<Object>();
            at[0]++;
            skip(text, at);
            while (text.charAt(at[0]) != ']') {
                list.add(parse(text, at));
                skip(text, at);
                if (text.charAt(at[0]) == ',') {
                    at[0]++;
                }
                skip(text, at);
            }
            at[0]++;
            return list;
        }
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (at[0]++; text.charAt(at[0]) != '"'; at[0]++) {
                char d = text.charAt(at[0]);
                if (d == '\\') {
                    char e = text.charAt(++at[0]);
                    if (e == 'u') {
                        s.append((char) Integer.parseInt(text.substring(at[0] + 1, at[0] + 5), 16));
                        at[0] += 4;
                    } else {
                        s.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                    }
                } else {
                    s.append(d);
                }
            }
            at[0]++;
            return s.toString();
        }
        int start = at[0];
        while (at[0] < text.length() && ",]} \t\r\n".indexOf(text.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = text.substring(start, at[0]);
        if (word.equals("null")) {
            return null;
        }
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        try {
            BigDecimal number = new BigDecimal(word);
            // Whole numbers without exponent come back as Long and the rest as BigDecimal: "12"
            // gives 12L, while "12.0" and "1e3" give BigDecimal, so readObject on a whole-number
            // attribute gives Long where Oracle's driver gives BigDecimal for NUMBER; a whole
            // number past the long range makes longValueExact throw, reported as Bad JSON value.
            return number.scale() <= 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0
                ? (Object) Long.valueOf(number.longValueExact()) : number;
        } catch (RuntimeException e) {
            throw new SQLException("Bad JSON value " + word);
        }
    }

    private static void skip(String text, int[] at) {
        while (at[0] < text.length() && Character.isWhitespace(text.charAt(at[0]))) {
            at[0]++;
        }
    }

    /**
     * A parsed value as the application reads it: an object through the type map (by its name,
     * else by its name without schema), a list as an ObjectArray.
     */
    @SuppressWarnings("unchecked")
    static Object value(Object parsed, Map<String, Class<?>> map) throws SQLException {
        if (parsed instanceof Map && ((Map<String, Object>) parsed).containsKey("t")) {
            Map<String, Object> object = (Map<String, Object>) parsed;
            String type = (String) object.get("t");
            Class<?> type_class = mapped(type, map);
            if (type_class == null) {
                throw new SQLException("No type map entry for " + type);
            }
            try {
                Constructor<?> constructor = type_class.getDeclaredConstructor();
                constructor.setAccessible(true);
                SQLData data = (SQLData) constructor.newInstance();
                data.readSQL(new ObjectInput((List<Object>) object.get("a"), map), type);
                return data;
            } catch (SQLException e) {
                throw e;
            } catch (Exception e) {
                throw new SQLException("Cannot read " + type + " as " + type_class.getName(), e);
            }
        }
        if (parsed instanceof List) {
            return new ObjectArray(null, ((List<?>) parsed).toArray(), map);
        }
        return parsed;
    }

    private static Class<?> mapped(String type, Map<String, Class<?>> map) {
        Class<?> found = map.get(type);
        if (found == null) {
            // A name not in the map is retried by its part after the last dot, ignoring case, so
            // "S.RULE_T" finds a key "rule_t" or "X.Rule_T"; the first such entry in the map's
            // iteration order wins.
            String bare = type.substring(type.lastIndexOf('.') + 1);
            for (Map.Entry<String, Class<?>> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key.substring(key.lastIndexOf('.') + 1).equalsIgnoreCase(bare)) {
                    return entry.getValue();
                }
            }
        }
        return found;
    }
}
