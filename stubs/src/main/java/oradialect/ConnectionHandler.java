/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): the connection handed out. Its
 * statements rewrite their SQL (StatementHandler); everything else goes to MariaDB's connection.
 */
package oradialect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

final class ConnectionHandler implements InvocationHandler {

    final Connection target;
    Connection proxy;

    ConnectionHandler(Connection target) {
        this.target = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        this.proxy = (Connection) proxy;
        String name = method.getName();
        if (name.equals("createStatement")) {
            Statement statement = (Statement) call(target, method, args);
            return wrap(Statement.class, new StatementHandler(this, statement));
        }
        if (name.equals("prepareStatement") || name.equals("prepareCall")) {
            List<Statement> statements = new ArrayList<Statement>();
            List<Rewriter.Part> parts = Rewriter.rewrite((String) args[0]);
            for (Rewriter.Part part : parts) {
                Object[] with = args.clone();
                with[0] = part.sql;
                statements.add((Statement) call(target, method, with));
            }
            Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
            return wrap(type, new StatementHandler(this, statements, parts));
        }
        if (name.equals("nativeSQL")) {
            return Rewriter.rewrite((String) args[0]).get(0).sql;
        }
        if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
            return proxy;
        }
        return call(target, method, args);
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
