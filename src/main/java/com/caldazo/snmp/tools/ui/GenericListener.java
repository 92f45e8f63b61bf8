package com.caldazo.snmp.tools.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds a listener that calls a public method of a target object when one
 * method of the listener interface is called; the other listener methods do
 * nothing. The target method takes the same parameters as the listener method.
 */
public final class GenericListener
{
    private GenericListener()
    {
    }

    /**
     * @param listenerInterface the listener interface, e.g. <code>ActionListener.class</code>
     * @param listenerMethodName the listener method to forward, e.g. "actionPerformed"
     * @param target the object handling the event
     * @param targetMethodName the public method of the target called with the event
     * @return a proxy implementing the listener interface
     */
    public static Object create(Class listenerInterface, String listenerMethodName,
                                final Object target, String targetMethodName)
    {
        // The first listener method with this name is taken. For an overloaded name, the one
        // picked depends on the order getMethods returns.
        final Method listenerMethod = findMethod(listenerInterface, listenerMethodName);
        final Method targetMethod;
        try
        {
            // The target method must be public and take exactly the listener method's parameter
            // types. Inherited public methods count too.
            targetMethod = target.getClass().getMethod(targetMethodName, listenerMethod.getParameterTypes());
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException("no public method " + targetMethodName + " in " + target.getClass().getName());
        }

        InvocationHandler handler = new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                // The proxy's equals, hashCode and toString also arrive here. They are answered by
                // identity, so the same proxy can be found and removed again in a listener list.
                if (method.getDeclaringClass() == Object.class)
                {
                    String name = method.getName();
                    if (name.equals("equals"))
                    {
                        return Boolean.valueOf(proxy == args[0]);
                    }
                    if (name.equals("hashCode"))
                    {
                        return Integer.valueOf(System.identityHashCode(proxy));
                    }
                    return "GenericListener[" + targetMethod.getName() + "]";
                }
                // Both name and parameter types must match, so another overload of the same name
                // does nothing.
                if (method.getName().equals(listenerMethod.getName())
                    && java.util.Arrays.equals(method.getParameterTypes(), listenerMethod.getParameterTypes()))
                {
                    try
                    {
                        return targetMethod.invoke(target, args);
                    }
                    catch (InvocationTargetException e)
                    {
                        // Rethrows what the target threw, not the reflection wrapper around it.
                        throw e.getTargetException();
                    }
                }
                return null;
            }
        };
        return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] { listenerInterface }, handler);
    }

    private static Method findMethod(Class listenerInterface, String name)
    {
        Method[] methods = listenerInterface.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].getName().equals(name))
            {
                return methods[i];
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + listenerInterface.getName());
    }
}
