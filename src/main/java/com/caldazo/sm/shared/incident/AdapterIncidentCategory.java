package com.caldazo.sm.shared.incident;

import com.caldazo.sm.shared.interfaces.incident.IncidentCategory;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Fixed set of four categories; each ordinal is both its position in values and the int that gets
 * persisted.
 */
public class AdapterIncidentCategory
extends com.caldazo.util.Enum
implements IncidentCategory {

    // Category name //
    private String categoryName = null;

    // Possible Adapter Incident categories //

    public static final int ADAPTER_BROKEN = 0;
    public static final int BAD_DATA_FORMAT = 1;
    public static final int DATA_SOURCE_ERROR = 2;
    public static final int MISSING_DATA = 3;

    public static final AdapterIncidentCategory AdapterBroken = new AdapterIncidentCategory(ADAPTER_BROKEN, "Adapter Broken");
    public static final AdapterIncidentCategory BadDataFormat = new AdapterIncidentCategory(BAD_DATA_FORMAT, "Bad Data Format");
    public static final AdapterIncidentCategory DataSourceError = new AdapterIncidentCategory(DATA_SOURCE_ERROR, "Data Source Error");
    public static final AdapterIncidentCategory MissingData = new AdapterIncidentCategory(MISSING_DATA, "No data in batch");

    /**
     * The order must match the ordinal constants, because getIncidentCategory and readResolve
     * index this array by ordinal.
     */
    private static final AdapterIncidentCategory values[] = {
        AdapterIncidentCategory.AdapterBroken,
        AdapterIncidentCategory.BadDataFormat,
        AdapterIncidentCategory.DataSourceError,
        AdapterIncidentCategory.MissingData
    };

    /**
     * Creates a new adapter incident category
     * @param ordinal the category id
     * @param categoryName the name on the category
     */
    private AdapterIncidentCategory(int ordinal, String categoryName) {
        super(ordinal, categoryName);
        this.categoryName = categoryName;
    }

    /**
     * Returns the category associated with the specified value and
     * AdapterBroken if no matching category exists.
     * @param value the value representing the category
     * @return matching category or AdapterBroken
     */
    public static final AdapterIncidentCategory getIncidentCategory(int value) {
        // Values that are out of range, for example -1 or 4, map to AdapterBroken and do not
        // throw.
        if (value < 0 || value >= values.length) {
            return AdapterBroken;
        } else {
            return values[value];
        }
    }

    /**
     * Returns an iterator of the supported <code>AdapterIncidentCategory</code> values
     */
    public Iterator iterator() {
        return new EnumIterator(this, AdapterBroken, values);
    }

    /**
     * Returns the value of the incident category
     */
    public Object readResolve()
    throws ObjectStreamException {
        // Swaps a deserialised copy for the shared constant, so identity comparison with == keeps
        // working.
        return values[ordinal];
    }

    /**
     * Returns the name of the category
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns an integer representation of the category
     * @return int
     */
    public int toInt() {
        return ordinal;
    }
}
