/*
 * Base for each type in the dictionary. It holds the logical name, the SQL name and the SQL code,
 * and it turns values into SQL literal text. Subclasses must supply the conversions from raw and
 * ResultSet values, defaults and new instances. hasLength and hasPrecision default to false, and
 * parseLimitation ignores its input unless a subclass overrides these.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;

public abstract class TypeDescriptor
        implements TypeSQLDescriptor, TypeHandler {
    public static final String NULL = "NULL";
    protected String typeName = null;
    protected String typeSQLName = null;
    /**
     * Stays -1 only until the constructor stores the SQL code.
     */
    protected int code = -1;
    protected Object typeDefault = null;
    protected CTLogger category = null;

    public TypeDescriptor(String typeName, String typeSQLName, int code) {
        // The logger is bound to the runtime subclass, so its messages name the concrete type.
        this.category = LoggingManager.getLogger(getClass());
        this.typeName = typeName;
        this.typeSQLName = typeSQLName;
        this.code = code;
    }

    public abstract boolean isAcceptableType(int sqlType);

    public boolean hasLength() {
        return false;
    }

    public boolean hasPrecision() {
        return false;
    }

    public String formatForSQLStatement(Object value) {
        // A null value becomes the bare keyword NULL. Any other value becomes its toString text
        // with no quotes added, so the string abc yields abc.
        if (value == null) {
            return "NULL";
        }
        return value.toString();
    }

    /**
     * Accepts any limitation text, including null, without effect. LengthTypeDescriptor and
     * PrecisionTypeDescriptor override this.
     */
    public void parseLimitation(TypeLimitation manager, String limitation)
            throws TypeException {
    }

    public String getTypeName() {
        return this.typeName;
    }

    public abstract Object getTypedValue(Object value)
            throws TypeException;

    public abstract Object getTypedResult(int columnIndex, ResultSet resultSet)
            throws TypeException;

    public abstract Object getTypedResult(String columnName, ResultSet resultSet)
            throws TypeException;

    public String getTypeSQLName() {
        return this.typeSQLName;
    }

    public int getTypeSQLCode() {
        return this.code;
    }

    public abstract Object getTypeDefault(String value);

    public abstract Object newInstance()
            throws TypeException;
}
