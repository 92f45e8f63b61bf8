package com.caldazo.persist.util;

import com.caldazo.lang.PHash;
import com.caldazo.lang.PHashFunction;
import com.caldazo.lang.PHashFunctionGen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Content whose values live in the bean fields of the subclass: a property NAME is read through
 * getName() and written through setName(value). The setters call registerProperty(NAME), and only
 * registered properties count as present. Names the bean has no accessors for are kept in the
 * map of the super class.
 */
public class BeanPersistentContent extends PersistentContent {

    private static final long serialVersionUID = -6329216960766102311L;

    /** Bean data per content class, built on first use. */
    private static final Map BEAN_DATA = new HashMap();

    /** The public methods of each content class by name/arity. */
    private static final Map ACCESSORS = new HashMap();

    /** Precomputed perfect hash functions per content class. */
    private static final Map HASHES = new HashMap();

    /** The registered (present) bean properties, in registration order. */
    protected Set properties = new LinkedHashSet();

    /**
     * The property names of a bean type with the accessor suffix each maps to, e.g. NAME to Name.
     */
    public static final class BeanData implements java.io.Serializable {

        private static final long serialVersionUID = 2876233059417525539L;

        private final Set names;
        private final Map suffixes;

        /**
         * The names are copied, so later changes to the found map do not reach this data.
         */
        BeanData(Map found, Object hash) {
            this.names = new HashSet(found.keySet());
            Map table = null;
            // The perfect hash table is used only when its keys cover every name found. Otherwise
            // a HashMap holds the suffixes, so a hash built for fewer names never loses one.
            if (hash instanceof PHashFunction
                    && new HashSet(Arrays.asList(((PHashFunction) hash).keys())).containsAll(this.names)) {
                table = new PHash((PHashFunction) hash);
            } else {
                table = new HashMap();
            }
            table.putAll(found);
            this.suffixes = table;
        }

        String lookup(Object name) {
            // Only collected names are answered, whatever the table would return for other keys.
            if (name == null || !this.names.contains(name)) {
                return null;
            }
            return (String) this.suffixes.get(name);
        }
    }

    public BeanPersistentContent() {
        super();
    }

    /**
     * Builds the bean data of a bean type.
     */
    public static BeanData buildBeanAttributeList(Class type) {
        return buildBeanAttributeList(new Class[] { type }, null);
    }

    /**
     * Builds the bean data of a bean type over a precomputed hash function of its names.
     */
    public static BeanData buildBeanAttributeList(Class type, Object hash) {
        return buildBeanAttributeList(new Class[] { type }, hash);
    }

    /**
     * Builds the bean data of several bean types together.
     */
    public static BeanData buildBeanAttributeList(Class[] types, Object hash) {
        // Null types are skipped. When types share a name, the suffix of the later type wins. An
        // empty array gives data where every lookup returns null.
        Map found = new HashMap();
        for (int i = 0; i < types.length; i++) {
            if (types[i] != null) {
                collect(types[i], found);
            }
        }
        return new BeanData(found, hash);
    }

    /**
     * Returns the perfect hash function over the property names of a content class, or null
     * when none can be built for it.
     */
    public static Object loadPrecomputedHash(Class type) {
        if (type == null) {
            return null;
        }
        // Built at most once per class. A null result is cached too, because the check uses
        // containsKey, so a class without getters is never rebuilt.
        synchronized (HASHES) {
            if (HASHES.containsKey(type)) {
                return HASHES.get(type);
            }
            Object hash = null;
            try {
                Map found = new HashMap();
                collect(type, found);
                if (!found.isEmpty()) {
                    PHashFunctionGen generator = new PHashFunctionGen();
                    Object[] names = found.keySet().toArray();
                    // Sorted so the generator gets the names in a fixed order rather than in
                    // HashMap order.
                    Arrays.sort(names);
                    for (int i = 0; i < names.length; i++) {
                        generator.add((String) names[i]);
                    }
                    hash = generator.getHash();
                }
            } catch (RuntimeException exception) {
                // A failing generator leaves no hash. The null is cached below, and BeanData then
                // falls back to a HashMap.
                hash = null;
            }
            HASHES.put(type, hash);
            return hash;
        }
    }

    /**
     * Collects the public, non-static, no-argument, non-void methods named getX (except getClass)
     * or isX, of any return type. Key is the upper-cased suffix, e.g. getFirstName gives FIRSTNAME
     * to FirstName. Suffixes differing only in case, or getX beside isX, collapse to one key.
     */
    private static void collect(Class type, Map found) {
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getReturnType() == Void.TYPE) {
                continue;
            }
            String name = method.getName();
            String suffix = null;
            if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
                suffix = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2) {
                suffix = name.substring(2);
            }
            if (suffix != null) {
                found.put(suffix.toUpperCase(), suffix);
            }
        }
    }

    /**
     * The bean data of this content; subclasses return the one they built for their type.
     */
    public BeanData retrieveBeanAttributeData() {
        Class type = this.getClass();
        // Keyed by the runtime class, so each subclass gets its own data. It is built once under
        // the lock.
        synchronized (BEAN_DATA) {
            BeanData data = (BeanData) BEAN_DATA.get(type);
            if (data == null) {
                data = buildBeanAttributeList(type);
                BEAN_DATA.put(type, data);
            }
            return data;
        }
    }

    /**
     * Marks a bean property as present.
     */
    protected void registerProperty(String name) {
        this.properties.add(name);
    }

    public Object get(Object name) {
        String suffix = this.retrieveBeanAttributeData().lookup(name);
        if (suffix == null) {
            return super.get(name);
        }
        // A bean property that is not registered reads as null, whatever its field holds.
        if (!this.properties.contains(name)) {
            return null;
        }
        // getX is preferred over isX. If neither exists, invoke returns null.
        Method getter = this.accessor("get" + suffix, 0);
        if (getter == null) {
            getter = this.accessor("is" + suffix, 0);
        }
        return this.invoke(getter, null);
    }

    public Object put(String name, Object value) {
        String suffix = this.retrieveBeanAttributeData().lookup(name);
        // A bean name without a one-argument setX goes to the map of the super class.
        Method setter = (suffix == null) ? null : this.accessor("set" + suffix, 1);
        if (setter == null) {
            return super.put(name, value);
        }
        // Read before the setter runs. It is null when the property was not yet registered.
        Object previous = this.get(name);
        // Overloaded one-argument setters share one accessor key, and the last method getMethods
        // returned is used.
        this.invoke(setter, new Object[] { convert(value, setter.getParameterTypes()[0]) });
        // Registered after the call, so a setter that throws leaves the property absent.
        // Registered here as well, so a setter that skips registerProperty still counts.
        this.registerProperty(name);
        return previous;
    }

    public Object remove(Object name) {
        if (this.retrieveBeanAttributeData().lookup(name) == null) {
            return super.remove(name);
        }
        Object previous = this.get(name);
        // The bean field keeps its value. The property only stops being present, so get returns
        // null.
        this.properties.remove(name);
        return previous;
    }

    public boolean containsProperty(Object name) {
        return this.properties.contains(name) || super.containsProperty(name);
    }

    public Object[] keys() {
        // Bean properties come first in registration order, then map names in put order. A name in
        // both is listed once.
        Set all = new LinkedHashSet(this.properties);
        all.addAll(this.values.keySet());
        return all.toArray();
    }

    public int size() {
        // Counts the union, so a name present in both places counts once.
        return this.keys().length;
    }

    public void clear() {
        // Bean fields keep their values. They only stop being present.
        this.properties.clear();
        super.clear();
    }

    public Object clone() throws CloneNotSupportedException {
        BeanPersistentContent copy = (BeanPersistentContent) super.clone();
        // A new set, so registering on the copy leaves the original untouched. Bean fields are
        // copied shallowly by Object.clone.
        copy.properties = new LinkedHashSet(this.properties);
        return copy;
    }

    private Method accessor(String name, int arity) {
        Class type = this.getClass();
        // E.g. setName with one parameter is the key "setName/1".
        String key = name + '/' + arity;
        synchronized (ACCESSORS) {
            Map methods = (Map) ACCESSORS.get(type);
            if (methods == null) {
                methods = new HashMap();
                Method[] all = type.getMethods();
                for (int i = 0; i < all.length; i++) {
                    methods.put(all[i].getName() + '/' + all[i].getParameterTypes().length, all[i]);
                }
                ACCESSORS.put(type, methods);
            }
            return (Method) methods.get(key);
        }
    }

    private Object invoke(Method method, Object[] arguments) {
        // A null method gives null, as for a bean property without a getter.
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(this, arguments);
        } catch (InvocationTargetException exception) {
            // The setter's or getter's own exception is unwrapped into the message and kept as the
            // cause.
            Throwable cause = exception.getTargetException();
            throw new IllegalArgumentException(method.getName() + ": " + cause.getMessage(), cause);
        } catch (IllegalAccessException exception) {
            throw new IllegalArgumentException(method.getName() + ": " + exception.getMessage(), exception);
        }
    }

    /**
     * Converts a column value to the parameter type of a setter (numbers read back as BigDecimal,
     * SQL dates and timestamps).
     */
    private static Object convert(Object value, Class type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // Narrowing truncates: BigDecimal 3.7 gives Integer 3. For Boolean, 0.5 gives intValue 0,
        // hence false.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == Integer.TYPE) return Integer.valueOf(number.intValue());
            if (type == Long.class || type == Long.TYPE) return Long.valueOf(number.longValue());
            if (type == Double.class || type == Double.TYPE) return Double.valueOf(number.doubleValue());
            if (type == Float.class || type == Float.TYPE) return Float.valueOf(number.floatValue());
            if (type == Short.class || type == Short.TYPE) return Short.valueOf(number.shortValue());
            // Going through toString keeps the decimal text, so Double 0.1 gives BigDecimal 0.1
            // rather than its binary expansion.
            if (type == BigDecimal.class) return new BigDecimal(number.toString());
            if (type == Boolean.class || type == Boolean.TYPE) return Boolean.valueOf(number.intValue() != 0);
            if (type == String.class) return number.toString();
        }
        // The millisecond time is copied into the setter's Date class. An unlisted Date subclass
        // gets a plain java.util.Date.
        if (value instanceof java.util.Date && java.util.Date.class.isAssignableFrom(type)) {
            long time = ((java.util.Date) value).getTime();
            if (type == java.sql.Timestamp.class) return new java.sql.Timestamp(time);
            if (type == java.sql.Date.class) return new java.sql.Date(time);
            if (type == java.sql.Time.class) return new java.sql.Time(time);
            return new java.util.Date(time);
        }
        if (type == String.class) {
            return value.toString();
        }
        // Anything else passes unchanged. A mismatch, or null for a primitive parameter, makes
        // Method.invoke throw IllegalArgumentException.
        return value;
    }
}
