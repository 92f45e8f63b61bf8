/*
 * Builds one shared registry that maps weight unit integer codes to names and display texts. The
 * registry is filled once, when the class initialises. The private constructor first loads the
 * predefined units from a resource bundle, seeded with the not-set code named "n/a". It then
 * appends customer units listed in configuration. Both passes reject a code or name that is
 * already registered, so customer units cannot replace predefined ones. Lookups by name or code
 * throw IllegalArgumentException when nothing matches, whereas the display lookup returns null.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public final class WeightUnit {
  
  public final static String WEIGHT_NA_TEXT = "n/a";
  
  private final static String CUSTOMER_LIST = "customer.unit.list";
  private final static String TEXT_SUFFIX = ".text";
  private final static String ENUM_SUFFIX = ".enum";
  private final static String DISPLAY_SUFFIX = ".display";
  
  /**
   * Created eagerly, so an IllegalArgumentException raised while loading units reaches callers as
   * an ExceptionInInitializerError the first time the class is used.
   */
  private static WeightUnit instance = new WeightUnit();
  private Map enumToString = new HashMap();
  private Map stringToEnum = new HashMap();
  private Map enumToDisplay = new HashMap();
  private CTLogger logger = LoggingManager.getLogger(this
                          .getClass());
  /**
   * The name must match the registered text exactly, and that text was trimmed at registration;
   * for example, "n/a" resolves to WEIGHT_UNIT_NOT_SET.
   */
  public int getUnitEnumValue(String unitName){
    if (unitName == null){
      throw new IllegalArgumentException(
              "Unit name cannot be null");
    }
    Integer tmp = (Integer) stringToEnum.get(unitName);
    if (tmp == null){
      throw new IllegalArgumentException(
              "Failed to resolve unit name:" + unitName);
    }
    return tmp.intValue();
  }
  
  /**
   * Returns an appropriate String to display to the user for the given enum 
   * value
   * @param enumvalue a weight unit enum value
   * @return A string which is an appropriate description for the given enum value
   */
  public String getDisplayName(int enumvalue){
    // Does no check, so an unregistered code yields null instead of an exception, unlike
    // getUnitName.
    return (String) enumToDisplay.get(new Integer(enumvalue));
  }
  
  public String getUnitName(int unit){
    Object tmp = enumToString.get(new Integer(unit));
    if (tmp ==  null){
      throw new IllegalArgumentException(
        "failed to resolve weight unit" + unit);
    }
    return (String) enumToString.get(new Integer(unit));
  }
  
  public static WeightUnit getInstance(){
    return instance;
  }
  
  private WeightUnit(){
    initializePredefinedUnits();
    initializeCustomerUnits();
  }
  
  /**
   * Each unit takes three bundle keys: a base key whose value is the unit name, base plus ".enum"
   * holding the integer code, and base plus ".display" holding the display text. A missing
   * companion key makes getString throw MissingResourceException, and a non-numeric code makes
   * parseInt throw NumberFormatException.
   */
  private void initializePredefinedUnits(){
    ResourceBundle messages = ResourceBundle.getBundle(
          "resources.sm.kqims.om.kqimodel.unit.weightunit");
    Enumeration keys = messages.getKeys();
    
    /* Add in the key to Null Unit - Not Set
     */
    String key;
    Integer value;
    String display;
    
    // Seeded before the loop, so the duplicate checks below also reject bundle entries that reuse
    // the not-set code or the name "n/a".
    enumToDisplay.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET,
        WEIGHT_NA_TEXT);
    enumToString.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET,
        WEIGHT_NA_TEXT);
    stringToEnum.put(WEIGHT_NA_TEXT,
        KqiModelConstants.WEIGHT_UNIT_NOT_SET);
    
    /*
     * search through the keys and extract all available unit information
     */
    while (keys.hasMoreElements()){
      String name = (String)keys.nextElement();
      // Keys containing either suffix anywhere are skipped, so each unit is handled once, from its
      // base key.
      if (name.indexOf(ENUM_SUFFIX) != -1){ //the enum entry
        continue;
      }
      if (name.indexOf(DISPLAY_SUFFIX) != -1){ //the display entry
        continue;
      }
      key = messages.getString(name).trim();
      String enumtxt = 
        messages.getString(name + ENUM_SUFFIX);
      display = messages.getString(name + DISPLAY_SUFFIX).trim();
      value = new Integer(Integer.parseInt(enumtxt));
      // Both texts are limited to 40 characters after trimming; a 41-character display text fails
      // here, before the duplicate checks run.
      if (display.length() > 40){
        throw new IllegalArgumentException(
          key + "unit display text is too long:" + display);
      }
      if (key.length () > 40){
        throw new IllegalArgumentException(
          key +"unit text is too long:" + key);
      }
      if (enumToString.containsKey(value)){
        if (logger.isDebug1On()){
          logger.debug1("Duplicate enum:" + value);
        }
        throw new IllegalArgumentException(
            "Duplicate enum:" + value
        );
      }
      if (stringToEnum.containsKey(key)){
        if (logger.isDebug1On()){
          logger.debug1("Duplicate name:" + key);
        }
        throw new IllegalArgumentException(
            "Duplicate name:" + key
        );
      }
      if (logger.isDebug1On()){
        StringBuffer buffer = new StringBuffer();
        buffer.append("Adding weight unit: key=");
        buffer.append(key);
        buffer.append(" enum=");
        buffer.append(value);
        buffer.append(" display=");
        buffer.append(display);

        logger.debug1(buffer.toString());
      }
      // All three maps are written together, so code-to-name, name-to-code and code-to-display
      // stay consistent.
      enumToString.put(value, key);
      stringToEnum.put(key, value);
      enumToDisplay.put(value, display);
    }
  }
  
  /*
   * Initializes the customer specific unit types 
   */
  private void initializeCustomerUnits(){
    
    try {
      ConfigurationManager manager =
        ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration conf =
        (URLPropertiesConfiguration) manager.lookup(
          "service/dom",
          "weightunit");
      
      // The list is split on whitespace; a token such as "stone" reads "stone.enum" and
      // "stone.text".
      String list = conf.getProperty(CUSTOMER_LIST,null);
      if (list != null){
        StringTokenizer tokens = new StringTokenizer(list);
        while (tokens.hasMoreTokens()){
          String token = tokens.nextToken();
          
          String enumText = conf.getProperty( token + ENUM_SUFFIX);
          String text = conf.getProperty(token + TEXT_SUFFIX);
          // A token missing either property is skipped without any message.
          if (enumText != null && text != null){
            // The code text is not trimmed, unlike the name, so surrounding spaces make parseInt
            // throw.
            Integer val = new Integer(Integer.parseInt(enumText));
            text = text.trim();
            if (enumToString.containsKey(val) ){
              if (logger.isDebug1On()){
                logger.debug1(
                      "Duplicate enum:" + val);
              }
              throw new IllegalArgumentException(
                  "Duplicate enum:" + val
              );
            }
            if (stringToEnum.containsKey(text)){
              if (logger.isDebug1On()){
                logger.debug1(
                        "Duplicate name:" + text);
              }
              throw new IllegalArgumentException(
                  "Duplicate name:" + text
               );
            }
            // Here the length check comes after the duplicate checks, the reverse of the
            // predefined pass.
            if (text.length() > 40){
              throw new IllegalArgumentException(
                  "custom unit name too long:" + text);
            }
            if (logger.isDebug1On()){
              logger.debug1(
                "Adding weight unit:" + text + " " + val);
            }
            enumToString.put(val, text);
            stringToEnum.put(text, val);
            // Customer units have no separate display text, so the name is used as the display
            // text.
            enumToDisplay.put(val, text);
          }
          
          
        }
      }
    } catch (ConfigurationException e) {
      // Configuration failures are logged and not rethrown, so the registry keeps whatever units
      // were registered before the failure.
      logger.error(e);
    } catch (CTException e) {
      logger.error(e);
    }
  }
  
  /**
   * Includes the not-set code; the iteration order is unspecified because the backing map is a
   * HashMap.
   */
  public Iterator getSupportedEnums(){
    return enumToString.keySet().iterator();
  }
  
  public Iterator getSupportedNames(){
    return stringToEnum.keySet().iterator();
  }
}
