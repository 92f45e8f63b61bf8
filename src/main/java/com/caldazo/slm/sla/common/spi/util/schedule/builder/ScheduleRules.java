/*
 * Builds, once, a symmetric table that combines two schedule type indices into one result type,
 * and a map from schedule names to indices and bit flags. The constructor fills both from
 * ScheduleHelper's ordered descriptor list, and the static methods only read the singleton.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;

import java.util.HashMap;

public final class ScheduleRules {
    /**
     * Unset pairs read 0, and an index at or above 32 throws ArrayIndexOutOfBoundsException.
     */
    private final int rules[][] = new int[32][32];

    public final static int ANY = 0xFFFF;
    
    private final HashMap map = new HashMap();
    

    private static final ScheduleRules instance = new ScheduleRules();

    static class ScheduleRulesElement {
        String name;
        int    ndx;
        int    shifted;
    }

    private ScheduleRules() {
        // Seeds pair (1,1) even when no descriptor has index 1.
        setType(1, 1, 1);

        ScheduleHelper.ScheduleDescriptor[] names = ScheduleHelper.getInstance().getOrderedScheduleList();

        for (int i = 0; i<names.length; i++) {
            ScheduleHelper.ScheduleDescriptor dsc = names[i];
            ScheduleRulesElement se = new ScheduleRulesElement();
            se.name = dsc.getKey();
            Integer ndx = dsc.getIndex();
            se.ndx      = ndx.intValue();
            // One bit per index, e.g. index 3 gives 8.
            se.shifted  = 1 << se.ndx;
            map.put(se.name,se);
            setType(se.ndx,se.ndx, se.ndx);
            for (int j = i + 1;j < names.length;j++) {
                ScheduleHelper.ScheduleDescriptor other = names[j];
                int otherNdx = other.getIndex();
                // The earlier descriptor's index wins unless it is 1, and then the later one's
                // wins: (1,4) gives 4, (2,4) gives 2.
                setType(se.ndx,otherNdx,(se.ndx != 1) ? se.ndx : otherNdx);
            }
        }
    }

    public static int type(int type1,int type2) {
        return instance.rules[type1][type2];
    }

    private void setType(int type1,int type2,int resultType) {
        rules[type1][type2] = resultType;
        rules[type2][type1] = resultType;
    }

    public static int getScheduleType(String name) {
        ScheduleRulesElement element = (ScheduleRulesElement) instance.map.get(name);
        return (element == null) ? -1 : element.ndx;
    }

    public static int resolveScheduleQualifier(String name) {
        ScheduleRulesElement element = (ScheduleRulesElement) instance.map.get(name);
        // Unknown names give 0, so OR-ing the result into a mask adds nothing.
        return (element == null) ? 0 : element.shifted;
    }
}
