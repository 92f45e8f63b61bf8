package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.Enum;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Typesafe enum of KQI window types. Each ordinal equals its *_INT constant and its index in
 * values.
 */
public final class WindowType extends Enum implements StringMarshallable {

  // integer constants for KqiWindowType
  public static final int FIXED_INT = 0;

  public static final int SLIDING_INT = 1;
  
  public static final int MONTHTODATE_INT = 2;
  
  public static final int WEEKTODATE_INT = 3;
  
  public static final int DAYTODATE_INT = 4;

  // string constants for KqiWindowType
  /**
   * fixed window type string
   */
  public static final String FIXED_STR = "Fixed";

  /**
   * sliding window type string
   */
  public static final String SLIDING_STR = "Sliding";
  
  /**
   * month-to-date window type string
   */
  public static final String MONTHTODATE_STR = "Month-to-date";
  
  /**
   * week-to-date window type string
   */
  public static final String WEEKTODATE_STR = "Week-to-date";
  
  /**
   * day-to-date window type string
   */
  public static final String DAYTODATE_STR = "Day-to-date";
  
  /**
   * List of supported window types
   */
  private static ArrayList supportedTypes = new ArrayList(1);

  /**
   * Map of Window Type name to type object
   */
  private static Map nameToTypeMap = new HashMap();
  
  private String key;
  
  private final static String resource =
    "resources/sm/kqims/om/kqimodel/windowtype/windowtype";
    
  private final static String periodicityParam =
    "com.caldazo.service.kqimodel.periodicity.";
  
  /**
   * Filled by initialise only for to-date types, keyed by the type key.
   */
  private static Map periodicityUnitMap = new HashMap();

  private WindowType(int ordinal, String key,LocalResource res)
  {
    super(ordinal, key, res);
    this.key = key;
  }
  
  // Static constants
  public static final WindowType FIXED = new WindowType(FIXED_INT,FIXED_STR,new LocalResource(resource));
  public static final WindowType SLIDING = new WindowType(SLIDING_INT,SLIDING_STR,new LocalResource(resource));
  public static final WindowType MONTHTODATE = 
    new WindowType(MONTHTODATE_INT,MONTHTODATE_STR,new LocalResource(resource));
  public static final WindowType WEEKTODATE = 
    new WindowType(WEEKTODATE_INT,WEEKTODATE_STR,new LocalResource(resource));
  public static final WindowType DAYTODATE = 
    new WindowType(DAYTODATE_INT,DAYTODATE_STR,new LocalResource(resource));

  /**
   *  Array of Window Types used by EnumIterator
   */
  private static final WindowType[] values = 
                         {FIXED,SLIDING,MONTHTODATE,WEEKTODATE,DAYTODATE};
  
  static{
    initialise();
  }
  
  public static final WindowType getWindowType(int value)
  {
    // An out-of-range value returns null rather than throwing.
    return ((value >= 0) && (value < values.length)) ? values[value] : null;
  }

  public static final WindowType getWindowType(String key)
  {
    // The key is matched exactly, e.g. "Month-to-date". Returns null for an unknown key, or if
    // initialise stopped before registering it.
    return (WindowType) nameToTypeMap.get(key);
  }
  public final String getKey()
  {
    return key;
  }

  /**
   * Returns the canonical constant, so a deserialised instance can be compared with ==.
   */
  public final Object readResolve() throws ObjectStreamException
  {
    return values[ordinal];
  }

  public final Iterator iterator()
  {
    return new EnumIterator(this, FIXED, values);
  }

  /**
   * returns List of supported types of Window Type.
   *   populates the list the first time called
   * @return List of supported types
   */
  public static synchronized List getSupportedTypes()
  {
    // The list is filled on the first call under the class lock. Callers receive the shared list
    // itself.
    if (supportedTypes.isEmpty())
    {
      supportedTypes.add(FIXED);
      supportedTypes.add(SLIDING);
      supportedTypes.add(MONTHTODATE);
      supportedTypes.add(WEEKTODATE);
      supportedTypes.add(DAYTODATE);
    }
    return supportedTypes;
  }
  
  /**
   * Indicates whether this WIndow Type is a to-date or not
   * @return <code>true</code> if the Window Type is a to-date,
   * else <code>false</code>
   */
  public boolean isToDate(){
    if (ordinal == MONTHTODATE_INT || 
      ordinal == WEEKTODATE_INT ||
      ordinal == DAYTODATE_INT){
      return true;
    }
    return false;
  }
  
  /**
   * Returns the Periodicity Unit for this Window Type
   * @return a {@link KqiPeriodicityUnits} instance
   */
  public KqiPeriodicityUnits getPeriodicityUnit(){
    // Returns null for Fixed and Sliding, and for to-date types whose configuration lookup failed.
    return (KqiPeriodicityUnits) periodicityUnitMap.get(getKey());
  }
  
  /**
   * Returns the period for this Window Type
   * @return the period for this Window Type
   * as an <code>Integer</code>, or <code>null</code>
   * if the Window Type does not have a period.  Currently
   * only to-date window types have a period.
   */
  public Integer getPeriodicity(){
    // A to-date window always spans one of its periodicity units.
    if (isToDate()){
      return new Integer(1);
    }
    return null;
  }
  
  //Marshalling defs
  public String marshal() throws OMIllegalStateException {
    return super.toString();
  }

  public Object unmarshal(String calcMethod)
    throws OMIllegalStateException, OMIllegalArgumentException {
    // Returns null for an unrecognised string rather than throwing.
    return getWindowType(calcMethod);
  }
  

  //Implementation
  private static void initialise(){
    
    try {
      ConfigurationManager manager =
        ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration conf =(URLPropertiesConfiguration)
        manager.lookup("service/dom",
          "kqimodel");
      // Each name is registered before its periodicity check, so an exception below leaves earlier
      // types still resolvable by name.
      for (int i = 0; i < values.length;i++){
        nameToTypeMap.put(values[i].getKey(),values[i]);
        if (values[i].isToDate()){
          // For example, MONTHTODATE reads
          // "com.caldazo.service.kqimodel.periodicity.month-to-date".
          String fullParam =
            periodicityParam + values[i].getKey().toLowerCase();
          String unitStr = conf.getProperty(fullParam);
          if (unitStr == null){
            // A missing, blank or unresolvable unit throws IllegalArgumentException. The catches
            // below do not handle it, so class initialisation fails.
            throw new IllegalArgumentException(
              "No periodicity unit configured for " + 
              values[i].getKey() + 
              " KQIs");
          }
          unitStr = unitStr.trim();
          if (unitStr.length() == 0){
            throw new IllegalArgumentException(
              "Invalid periodicity unit configured for " + 
              values[i].getKey() + 
              " KQIs");
          }
          KqiPeriodicityUnits unit =
            KqiPeriodicityUnits.resolveName(unitStr);
          if (unit == null){
            throw new IllegalArgumentException(
              "Invalid periodicity unit configured for " + 
              values[i].getKey() + 
              " KQIs");
          }
          periodicityUnitMap.put(values[i].getKey(), unit);
        }
      }
    } catch (ConfigurationException e) {
      CTLogger logger = LoggingManager.getLogger(WindowType.class);
      logger.error(e);
    } catch (CTException e) {
      CTLogger logger = LoggingManager.getLogger(WindowType.class);
      logger.error(e);
    }
  }
}
