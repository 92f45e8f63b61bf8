/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): a Statement, PreparedStatement or
 * CallableStatement handed out. Plain statements rewrite each SQL text they are given; prepared
 * ones were rewritten when prepared, possibly into several MariaDB statements that run in turn,
 * each parameter set on every statement (and marker) that takes it.
 */
package oradialect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

class StatementHandler implements InvocationHandler {

    final ConnectionHandler connection;
    /** The MariaDB statements, in the order they run; the last one gives the results. */
    final List<Statement> targets;
    /** Per target, the parameter of the statement as written that each bind marker takes; null for a plain statement. */
    final List<Rewriter.Part> parts;
    /** An INSERT .. RETURNING: its rows are the generated keys. */
    private final boolean returning;
    private ResultSet keys;

    StatementHandler(ConnectionHandler connection, Statement statement) {
        this(connection, Collections.singletonList(statement), null, false);
    }

    StatementHandler(ConnectionHandler connection, List<Statement> targets, List<Rewriter.Part> parts, boolean returning) {
        this.connection = connection;
        this.targets = targets;
        this.parts = parts;
        this.returning = returning;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        Object typed = ObjectTypes.statement(this, proxy, method, args);
        if (typed != ObjectTypes.NONE) {
            return typed;
        }
        Statement last = targets.get(targets.size() - 1);
        if (name.equals("getConnection")) {
            return connection.proxy;
        }
        if (name.equals("executeBatch") || returning && name.startsWith("execute")) {
            connection.written = true;
        }
        if (parts == null && args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("execute") || name.equals("addBatch"))) {
            return runText(method, args);
        }
        if (parts != null && name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
            return bind(method, args);
        }
        if (returning && (name.equals("execute") || name.equals("executeUpdate")) && args == null) {
            keys = ((PreparedStatement) last).executeQuery();
            keys.last();
            int count = keys.getRow();
            keys.beforeFirst();
            return name.equals("execute") ? (Object) Boolean.FALSE : (Object) count;
        }
        if (returning && name.equals("getGeneratedKeys")) {
            return keys;
        }
        if (parts != null && name.startsWith("execute")) {
            Object result = run(method, args);
            connection.ran(parts);
            return result;
        }
        if (name.equals("addBatch") || name.equals("clearBatch") || name.equals("clearParameters")
                || name.equals("close") || name.equals("cancel") || name.startsWith("setQueryTimeout")) {
            for (Statement target : targets.subList(0, targets.size() - 1)) {
                ConnectionHandler.call(target, method, args);
            }
        }
        if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
            return proxy;
        }
        return ConnectionHandler.call(last, method, args);
    }

    /** setXxx(index, value...): on every statement and marker taking parameter index. */
    private Object bind(Method method, Object[] args) throws Throwable {
        int index = (Integer) args[0];
        // An index that no marker takes is silently ignored here, whereas JDBC throws SQLException
        // for a parameter index without a marker.
        for (int k = 0; k < targets.size(); k++) {
            int[] params = parts.get(k).params;
            for (int j = 0; j < params.length; j++) {
                if (params[j] == index) {
                    Object[] with = args.clone();
                    with[0] = j + 1;
                    ConnectionHandler.call(targets.get(k), method, with);
                }
            }
        }
        return null;
    }

    /** execute*() of a prepared statement: every statement in turn; update counts add up. */
    private Object run(Method method, Object[] args) throws Throwable {
        Object result = null;
        long count = 0;
        int[] counts = null;
        for (Statement target : targets) {
            result = ConnectionHandler.call(target, method, args);
            if (result instanceof Integer || result instanceof Long) {
                count += ((Number) result).longValue();
            } else if (result instanceof int[]) {
                int[] batch = (int[]) result;
                if (counts == null) {
                    counts = batch.clone();
                } else {
                    for (int i = 0; i < counts.length && i < batch.length; i++) {
                        counts[i] = counts[i] < 0 || batch[i] < 0 ? Statement.SUCCESS_NO_INFO : counts[i] + batch[i];
                    }
                }
            }
        }
        if (result instanceof Integer) {
            return (int) count;
        }
        if (result instanceof Long) {
            return count;
        }
        return counts != null ? counts : result;
    }

    /** execute*(sql...)/addBatch(sql) of a plain statement: the rewritten statements in turn. */
    private Object runText(Method method, Object[] args) throws Throwable {
        Statement target = targets.get(0);
        List<Rewriter.Part> rewritten = Rewriter.rewrite((String) args[0], connection);
        Object result = null;
        long count = 0;
        for (int k = 0; k < rewritten.size(); k++) {
            Object[] with = args.clone();
            with[0] = rewritten.get(k).sql;
            boolean lastPart = k == rewritten.size() - 1;
            result = lastPart || method.getName().equals("addBatch")
                ? ConnectionHandler.call(target, method, with) : Boolean.valueOf(target.execute(rewritten.get(k).sql));
            if (result instanceof Integer || result instanceof Long) {
                count += ((Number) result).longValue();
            } else if (!lastPart && !method.getName().equals("addBatch")) {
                count += Math.max(0, target.getUpdateCount());
            }
        }
        if (!method.getName().equals("addBatch")) {
            connection.ran(rewritten);
        }
        if (result instanceof Integer) {
            return (int) count;
        }
        return result instanceof Long ? (Object) count : result;
    }
}
