package com.caldazo.sm.rm.dom.resource.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration class which represent the possible custom attributes to assign
 * to a gi
 */
public class CustomAttrEnum implements Serializable {
    /**
     * Ordinal -1 marks the fallback returned by getCustomAttr for any number outside 0..4; its
     * config entry is empty.
     */
    public static final CustomAttrEnum INVALID   = new CustomAttrEnum(-1,
        "Invalid", "");
    
    /**customx is the common name of all the custom attributes.**/
    public static final CustomAttrEnum CUSTOM1  = new CustomAttrEnum(0,
        "Custom1", "com.caldazo.sm.rm.resource.attr.custom1");
    public static final CustomAttrEnum CUSTOM2  = new CustomAttrEnum(1,
        "Custom2", "com.caldazo.sm.rm.resource.attr.custom2");
    public static final CustomAttrEnum CUSTOM3  = new CustomAttrEnum(2,
        "Custom3", "com.caldazo.sm.rm.resource.attr.custom3");
    public static final CustomAttrEnum CUSTOM4  = new CustomAttrEnum(3,
        "Custom4", "com.caldazo.sm.rm.resource.attr.custom4");
    public static final CustomAttrEnum CUSTOM5  = new CustomAttrEnum(4,
            "Custom5", "com.caldazo.sm.rm.resource.attr.custom5");
    
    /**
     * Filled lazily by getSupportedUnits; the list returned is this shared instance, so callers
     * see and can alter the same object.
     */
    private static ArrayList supportedUnits = new ArrayList(1);

    private int     attr = -1;
    private String  description = "Invalid";
    private String  configEntry = "";

    /**
     * Constructor to generate the Enumeration Class
     * @param theAttr ordinal of the attribute
     * @param theDescription description of the attribute
     * @param theConfigEntry configuration entry holding the mapping
     */
    public CustomAttrEnum(int theAttr, String theDescription, String theConfigEntry) {
    	attr = theAttr;
    	description = theDescription;
    	configEntry = theConfigEntry; 
    }
    
    /**
     * overriding Object method
     */
    public boolean equals(Object obj) {
        // Equality rests on the ordinal alone; description and config entry are ignored. hashCode
        // is not overridden, so equal instances may hash differently.
        if (obj instanceof CustomAttrEnum) {
            if (((CustomAttrEnum)obj).attr == attr) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * getCustomAttr(int)
     * generate a CustomAttrEnum object from an int
     */
    public static CustomAttrEnum getCustomAttr(int num) {
        // Ordinals map one to one onto the constants: 0 gives CUSTOM1 and 4 gives CUSTOM5.
        // Negative or larger values give INVALID, never null.
        switch (num) {
            case 0: return CUSTOM1;
            case 1: return CUSTOM2;
            case 2: return CUSTOM3;
            case 3: return CUSTOM4;
            case 4: return CUSTOM5;
            default: return INVALID;
        }
    }

    /**
     * getSupportedUnits()
     */
    public static synchronized List getSupportedUnits() {
        // The emptiness check and the synchronized modifier together ensure the five entries are
        // added once, in ordinal order.
        if (supportedUnits.isEmpty()) {
            supportedUnits.add(CUSTOM1);
            supportedUnits.add(CUSTOM2);
            supportedUnits.add(CUSTOM3);
            supportedUnits.add(CUSTOM4);
            supportedUnits.add(CUSTOM5);
        }
        return supportedUnits;
    }

    public int getOrdinal() {
        return attr;
    }

    public String toString() {
        return description;
    }
    
    public String getConfigEntry() {
        return configEntry;
    }
    
}
