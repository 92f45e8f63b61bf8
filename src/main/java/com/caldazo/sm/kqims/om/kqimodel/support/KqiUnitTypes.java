/*
 * Keeps a registry of KQI measurement units keyed by integer code. The static initializer first
 * loads predefined units from a resource bundle and then customer units from configuration. Both
 * fill four static maps that are kept in step: code to name, name to code, code to display text,
 * and code to unit object. Every instance reads the same shared maps, so any instance answers the
 * same lookups, and a unit's own state is only its code. getUnitType hands out the instances
 * stored in the map, which equal the constants below because equality is by code alone.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.marshal.Marshallable;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class KqiUnitTypes implements Serializable, Marshallable {
    /**
     * Code -1 marks "no unit"; getSupportedUnits leaves out any entry with this code.
     */
    private static final int INVALID_UNITTYPE = -1;

    public static final KqiUnitTypes INVALID = new KqiUnitTypes(INVALID_UNITTYPE);

    public static final KqiUnitTypes HOUR = new KqiUnitTypes(0);
    public static final KqiUnitTypes MINUTE = new KqiUnitTypes(1);
    public static final KqiUnitTypes SECOND = new KqiUnitTypes(2);
    public static final KqiUnitTypes MILLISECOND = new KqiUnitTypes(3);
    public static final KqiUnitTypes PERCENT = new KqiUnitTypes(4);
    public static final KqiUnitTypes KB_PER_S = new KqiUnitTypes(5);
    public static final KqiUnitTypes MICROSECOND = new KqiUnitTypes(6);
    public static final KqiUnitTypes BIT_PER_S = new KqiUnitTypes(7);
    public static final KqiUnitTypes BYTE_PER_S = new KqiUnitTypes(8);
    public static final KqiUnitTypes PACKET_PER_S = new KqiUnitTypes(9);
    public static final KqiUnitTypes FLOW_PER_S = new KqiUnitTypes(10);
    public static final KqiUnitTypes BIT = new KqiUnitTypes(11);
    public static final KqiUnitTypes KBIT = new KqiUnitTypes(12);
    public static final KqiUnitTypes BYTE = new KqiUnitTypes(13);
    public static final KqiUnitTypes KBYTE = new KqiUnitTypes(14);
    public static final KqiUnitTypes MBYTE = new KqiUnitTypes(15);
    public static final KqiUnitTypes GBYTE = new KqiUnitTypes(16);
    public static final KqiUnitTypes FRAME = new KqiUnitTypes(17);
    public static final KqiUnitTypes PACKET = new KqiUnitTypes(18);
    public static final KqiUnitTypes INDEX = new KqiUnitTypes(19);
    public static final KqiUnitTypes NB_SESSION = new KqiUnitTypes(25);
    public static final KqiUnitTypes NB_CALL = new KqiUnitTypes(26);
    public static final KqiUnitTypes NB_USER = new KqiUnitTypes(27);

    private static final String INVALID_TEXT = "invalid";
    /**
     * The value is a whitespace-separated list of tokens, and each token T must supply the
     * properties T.enum and T.text.
     */
    private static final String CUSTOMER_LIST = "customer.unit.list";
    private static final String TEXT_SUFFIX = ".text";
    private static final String ENUM_SUFFIX = ".enum";
    private static final String DISPLAY_SUFFIX = ".display";

    private static final Map enumToString = new HashMap();
    private static final Map stringToEnum = new HashMap();
    private static final Map enumToDisplay = new HashMap();
    private static final Map enumToUnit = new HashMap();
    static {
        initializePredefinedUnits();
        initializeCustomerUnits();
    }

    private static void initializePredefinedUnits() {
        // Each base key holds the unit text and has sibling keys base.enum (an integer code) and
        // base.display. A missing sibling makes getString throw MissingResourceException, and a
        // non-numeric code throws NumberFormatException; either one fails class initialization.
        ResourceBundle messages = ResourceBundle.getBundle("resources.sm.kqims.om.kqimodel.unit.weightunit");
        Enumeration keys = messages.getKeys();

        // initialise invalid unit
        enumToDisplay.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID_TEXT);
        enumToString.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID_TEXT);
        stringToEnum.put(INVALID_TEXT, KqiModelConstants.WEIGHT_UNIT_NOT_SET);
        enumToUnit.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID);
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            // Any key containing ".enum" or ".display" is treated as a sibling, not as a unit.
            if (name.indexOf(ENUM_SUFFIX) != -1 || name.indexOf(DISPLAY_SUFFIX) != -1) continue;
            String text = messages.getString(name);
            text = text.trim();
            String enumtxt = messages.getString(name + ENUM_SUFFIX);
            String display = messages.getString(name + DISPLAY_SUFFIX);
            display = display.trim();
            Integer value = new Integer(Integer.parseInt(enumtxt));
            // Both limits apply after trimming: a 41-character display text throws, and because
            // this runs during class initialization, the class cannot be used afterwards.
            if (display.length() > 40) {
                throw new IllegalArgumentException(text + "unit display text is too long:" + display);
            }
            if (text.length() > 40) {
                throw new IllegalArgumentException(text + "unit text is too long:" + text);
            }

            // Bundle duplicates are only logged and skipped, so the first one seen wins. Which one
            // is seen first depends on the order getKeys enumerates.
            if (!enumToString.containsKey(value)) {
                if (stringToEnum.containsKey(text)) {
                    CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
                    logger.debug1("Duplucate unit text: " + text);
                    continue;
                }

                enumToString.put(value, text);
                stringToEnum.put(text, value);
                enumToDisplay.put(value, display);
                enumToUnit.put(value, new KqiUnitTypes(value.intValue()));
            } else {
                CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
                if (logger.isDebug1On()) logger.debug1("Duplucate unit key: " + value);
            }
        }
    }

    /**
     * Customer units use their text as their display text too. Unlike bundle units, any clash in
     * code or name throws.
     */
    private static void initializeCustomerUnits() {
        try {
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration conf =
                (URLPropertiesConfiguration) manager.lookup("service/dom", "unit");
            String list = conf.getProperty(CUSTOMER_LIST, null);
            if (list != null) {
                StringTokenizer tokens = new StringTokenizer(list);

                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    String enumv = conf.getProperty(token + ENUM_SUFFIX);
                    String text = conf.getProperty(token + TEXT_SUFFIX);
                    // Tokens missing either property are skipped silently.
                    if (enumv == null || text == null) continue;
                    Integer val = new Integer(Integer.parseInt(enumv));
                    text = text.trim();
                    // IllegalArgumentException is not one of the exceptions caught below, so a
                    // duplicate code, duplicate name or over-long name escapes the static
                    // initializer.
                    if (!enumToString.containsKey(val)) {
                        if (!stringToEnum.containsKey(text)) {
                            if (text.length() <= 40) {
                                enumToString.put(val, text);
                                stringToEnum.put(text, val);
                                enumToDisplay.put(val, text);
                                enumToUnit.put(val, new KqiUnitTypes(val.intValue()));
                            } else {
                                throw new IllegalArgumentException(
                                    "custom unit name too long:" + text);
                            }
                        } else {
                            CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
                            if (logger.isDebug1On()) logger.debug1("Duplicate name:" + text);
                            throw new IllegalArgumentException("Duplicate name:" + text);
                        }

                    } else {
                        CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
                        if (logger.isDebug1On()) logger.debug1("Duplicate enum:" + val);
                        throw new IllegalArgumentException("Duplicate enum:" + val);
                    }
                }
            }
        } catch (ConfigurationException e) {
            CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
            logger.error(e);

        } catch (CTException e) {
            CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
            logger.error(e);
        }
    }

    /**
     * Matches exactly against the stored trimmed text, with case significant; null or unknown
     * names throw.
     */
    public int getUnitEnumValue(String unitName) {
        if (unitName == null) throw new IllegalArgumentException("Unit name cannot be null");

        Integer tmp = (Integer) stringToEnum.get(unitName);
        if (tmp == null) throw new IllegalArgumentException("Failed to resolve unit name:" + unitName);
        return tmp.intValue();

    }

    /**
     * Returns null for an unknown code, whereas getUnitName returns "invalid".
     */
    public String getDisplayName(int enumvalue) {
        return (String) enumToDisplay.get(new Integer(enumvalue));
    }

    public String getUnitName(int unit) {
        Object tmp = enumToString.get(new Integer(unit));
        return (tmp == null ? INVALID_TEXT : (String) tmp);
    }

    /**
     * Both iterators run over the shared static maps' key sets, in HashMap order.
     */
    public Iterator getSupportedEnums() {
        return enumToString.keySet().iterator();
    }

    public Iterator getSupportedNames() {
        return stringToEnum.keySet().iterator();
    }

    private static final long serialVersionUID = 7981817925421228199L;

    /**
     * Instances made with the public constructor keep -1 and so compare equal to INVALID.
     */
    private int unitType = INVALID_UNITTYPE;

    public KqiUnitTypes() {
        super();
    }

    private KqiUnitTypes(int unitType) {
        super();
        this.unitType = unitType;
    }

    /**
     * Equality is by unitType alone; hashCode is derived from unitType, so equal instances hash
     * alike.
     */
    public boolean equals(Object obj) {
        if (obj instanceof KqiUnitTypes && ((KqiUnitTypes) obj).unitType == unitType) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return unitType;
    }

    public String toString() {
        // Yields the registered text for this code, or "invalid" if no entry exists.
        return getUnitName(unitType);
    }

    /**
     * An unknown code yields INVALID instead of null.
     */
    public static KqiUnitTypes getUnitType(int value) {
        KqiUnitTypes ret = (KqiUnitTypes) enumToUnit.get(new Integer(value));
        return (ret == null ? INVALID : ret);
    }

    public Integer toInteger() {
        return new Integer(unitType);
    }

    /**
     * Builds a new list in map order that skips entries whose code is -1, including the INVALID
     * entry.
     */
    public synchronized static List getSupportedUnits() {
        ArrayList ret = new ArrayList(enumToUnit.values().size());
        Iterator it = enumToUnit.values().iterator();
        while (it.hasNext()) {
            KqiUnitTypes type = (KqiUnitTypes) it.next();
            if (type.unitType == INVALID.unitType) continue;
            ret.add(type);
        }
        return ret;
    }

}
