/*
 * Translates between display strings and ints for days of the week and months, in both directions,
 * through four static maps filled once at class load. Days run from Sunday 1 to Saturday 7, and
 * months "01" to "12" map to 0 to 11. This is the same numbering as java.util.Calendar's
 * DAY_OF_WEEK and MONTH fields, and -1 stands for "Every Day" or "All". Callers reach the lookups
 * through the shared instance from getInstance, and a lookup of an unknown key returns null.
 */
package com.caldazo.service.schedule.provision.processor;

import java.util.HashMap;
import java.util.Map;

public class AttributeMapper {
    /**
     * Created eagerly; the maps are static, so the instance carries no state of its own.
     */
    private static final AttributeMapper instance = new AttributeMapper();

    /**
     * The maps are raw: keys are Strings or Integers with values of the other type, and each
     * lookup casts its result.
     */
    private static final Map dayOfWeekToIntMap = new HashMap();
    private static final Map dayOfWeekToStringMap = new HashMap();
    private static final Map monthToIntMap = new HashMap();
    private static final Map monthToStringMap = new HashMap();

    static {
        dayOfWeekToIntMap.put("Monday", new Integer(2));
        dayOfWeekToIntMap.put("Tuesday", new Integer(3));
        dayOfWeekToIntMap.put("Wednesday", new Integer(4));
        dayOfWeekToIntMap.put("Thursday", new Integer(5));
        dayOfWeekToIntMap.put("Friday", new Integer(6));
        dayOfWeekToIntMap.put("Saturday", new Integer(7));
        dayOfWeekToIntMap.put("Sunday", new Integer(1));
        dayOfWeekToIntMap.put("Every Day", new Integer(-1));

        dayOfWeekToStringMap.put(new Integer(2), "Monday");
        dayOfWeekToStringMap.put(new Integer(3), "Tuesday");
        dayOfWeekToStringMap.put(new Integer(4), "Wednesday");
        dayOfWeekToStringMap.put(new Integer(5), "Thursday");
        dayOfWeekToStringMap.put(new Integer(6), "Friday");
        dayOfWeekToStringMap.put(new Integer(7), "Saturday");
        dayOfWeekToStringMap.put(new Integer(1), "Sunday");
        // -1 means "Every Day" in both directions.
        dayOfWeekToStringMap.put(new Integer(-1), "Every Day");

        // Keys are two-digit strings, so "1" does not match and getMonth returns null for it.
        monthToIntMap.put("01", new Integer(0));
        monthToIntMap.put("02", new Integer(1));
        monthToIntMap.put("03", new Integer(2));
        monthToIntMap.put("04", new Integer(3));
        monthToIntMap.put("05", new Integer(4));
        monthToIntMap.put("06", new Integer(5));
        monthToIntMap.put("07", new Integer(6));
        monthToIntMap.put("08", new Integer(7));
        monthToIntMap.put("09", new Integer(8));
        monthToIntMap.put("10", new Integer(9));
        monthToIntMap.put("11", new Integer(10));
        monthToIntMap.put("12", new Integer(11));
        // "All" maps to -1 in both directions.
        monthToIntMap.put("All", new Integer(-1));

        monthToStringMap.put(new Integer(0), "01");
        monthToStringMap.put(new Integer(1), "02");
        monthToStringMap.put(new Integer(2), "03");
        monthToStringMap.put(new Integer(3), "04");
        monthToStringMap.put(new Integer(4), "05");
        monthToStringMap.put(new Integer(5), "06");
        monthToStringMap.put(new Integer(6), "07");
        monthToStringMap.put(new Integer(7), "08");
        monthToStringMap.put(new Integer(8), "09");
        monthToStringMap.put(new Integer(9), "10");
        monthToStringMap.put(new Integer(10), "11");
        monthToStringMap.put(new Integer(11), "12");
        monthToStringMap.put(new Integer(-1), "All");
    }

    private void AttributeMapper() {

    }

    public static AttributeMapper getInstance() {
        return instance;
    }

    /**
     * Returns null for any value other than 1 to 7 and -1, for example 0 or 8.
     */
    public String getDayOfWeek(int dwValue) {
        return (String) dayOfWeekToStringMap.get(new Integer(dwValue));

    }

    public String getMonth(int mValue) {
        return (String) monthToStringMap.get(new Integer(mValue));
    }

    /**
     * The match is exact and case-sensitive, so "monday" returns null.
     */
    public Integer getDayOfWeek(String dwValue) {
        return (Integer) dayOfWeekToIntMap.get(dwValue);
    }

    /**
     * Returns the zero-based month, so "03" gives 2; the result is an Integer so that an unknown
     * string can yield null.
     */
    public Integer getMonth(String mValue) {
        return (Integer) monthToIntMap.get(mValue);
    }
}
