/*
 * Maps an integer column to instances of a class set through setClass. Each read reflectively
 * calls that class's static getEnumeration(int), and each write stores an instance as its
 * getOrdinal() value. setClass must run before any read, because getEnum dereferences clazz. clone
 * lets one configured descriptor be duplicated and each copy pointed at its own class. Lookup and
 * invocation failures are logged under code 275 and yield null rather than an exception.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.custom.TranslationAware;
import com.caldazo.log.manager.LoggingManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public final class EnumDescriptor extends TypeDescriptor implements TranslationAware {
    /**
     * Class whose static getEnumeration(int) turns stored ints into instances; set per descriptor
     * by setClass.
     */
    private Class clazz = null;

    // Parameter types of the int-argument getEnumeration lookup method
    private static final Class[] INTEGER_ARG = new Class[]{int.class};

    public EnumDescriptor() {
    }

    public final Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        // obj must be a Number; its int value is resolved, e.g. Integer 3 through
        // getEnumeration(3).
        return getEnum(((java.lang.Number) obj).intValue());
    }

    public final Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        int val = rs.getInt(column);
        if (rs.wasNull())
            return null;
        return getEnum(val);
    }

    /**
     * Only a typeDefault already set is returned; s is never parsed, so the result is null unless
     * typeDefault was set elsewhere.
     */
    public final Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0)
            return typeDefault;

        typeDefault = null;
        return typeDefault;
    }

    private com.caldazo.util.Enum getEnum(int val) {
        Method m = null;
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones,
            // and the lookup is repeated on every call.
            m = clazz.getDeclaredMethod("getEnumeration", INTEGER_ARG);
            // setAccessible is needed when either the method or clazz is not public; without it
            // invoke would throw IllegalAccessException.
            if (!isPublic(clazz, m)) {
                m.setAccessible(true);  // allow calling a non-public lookup method
            }
        } catch (NoSuchMethodException e) {
            LoggingManager.getLogger(getClass()).error(275, e);
            return null;
        }

        try {
            // The receiver is null because getEnumeration is invoked as a static method; the int
            // is boxed for invoke.
            return (com.caldazo.util.Enum) m.invoke(null, new Integer(val));
        } catch (final IllegalArgumentException e) {
            LoggingManager.getLogger(getClass()).error(275, e);
        } catch (final InvocationTargetException e) {
            LoggingManager.getLogger(getClass()).error(275, e);
        } catch (final IllegalAccessException e) {
            LoggingManager.getLogger(getClass()).error(275, e);
        }

        // Every failure path after a successful lookup ends here with null once the error is
        // logged.
        return null;

    }

    public final void setClass(Class aClass) {
        clazz = aClass;
    }

    public final Object clone() {
        EnumDescriptor clone = null;
        try {
            clone = (EnumDescriptor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Unable to clone EnumDescriptor object");
        }

        // These assignments copy the inherited descriptor settings onto the clone; clazz is not
        // reassigned here, so setClass is how a clone gets its own class.
        clone.typeName = this.typeName;
        clone.typeSQLName = this.typeSQLName;
        clone.typeSQLCode = this.typeSQLCode;
        clone.typeDefault = this.typeDefault;
        clone.acceptableTypes = this.acceptableTypes;
        clone.hasPrecision = this.hasPrecision;
        return clone;
    }

    public final String formatForSQLStatement(Object obj) {
        if (obj == null)
            return "NULL";

        if (obj instanceof List) {
            List v = (List) obj;
            int cntUsing = v.size();
            int cntUsing1 = cntUsing - 1;
            StringBuffer usingBuf = new StringBuffer();

            Object elem = null;
            for (int x = 0; x < cntUsing; x++) {
                elem = v.get(x);
                if (elem == null)
                    usingBuf.append("NULL");
                else {
                    // List elements must be Enum instances, each written as its ordinal: ordinals
                    // 2 and 5 around a null give 2,NULL,5.
                    usingBuf.append(Integer.toString(((com.caldazo.util.Enum) elem).getOrdinal()));
                }

                if (x != cntUsing1)
                    usingBuf.append(",");
            }

            return usingBuf.toString();
        } else {
            return Integer.toString(((com.caldazo.util.Enum) obj).getOrdinal());
        }
    }

    /**
     * True only when both the member and its declaring class are public.
     */
    private boolean isPublic(Class clazz, Member member) {
        return (Modifier.isPublic(member.getModifiers())
                && Modifier.isPublic(clazz.getModifiers()));
    }


    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // getInt gives 0 for an SQL NULL and wasNull is not checked here, so NULL is looked up as
        // 0.
        int val = stmt.getInt(paramIndex);
        return getEnum(val);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else {
            // Writes the ordinal, the same int getTypedResult later passes back to getEnumeration.
            int val = ((com.caldazo.util.Enum) obj).getOrdinal();
            ps.setInt(paramIndex, val);
        }

        return true;
    }
}
