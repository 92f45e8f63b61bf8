/*
 * Holds one shared set of two-way lookups between attribute text and typed values: day and month
 * names to Calendar constants, conditional level texts to ordinals, and strings to operators, KQI
 * units, threshold types and condition types. The static block fills every table once, at class
 * load. Day and month use switch statements for the reverse direction, levels use a second map,
 * and operators and units use their own text. Unknown strings or int codes give null.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.slm.sla.common.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.assess.ConditionalLevelLoader;
import com.caldazo.slm.sla.common.spi.transfer.ConditionType;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdType;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a singleton containing a set of mappers from String objects to various enumerated
 * types, and vice-versa. The String maps are filled from fixed values, the ConditionalLevelLoader,
 * the operators and the supported KQI units.
 * 
 * This is a singleton pattern, so the AttributeMapper is constructed immediately. Note that any
 * failure by the ConditionalLevelLoader is fatal.
 */
public class AttributeMapper
{
  /**
   * Created before the static maps and block below are initialised; this works only because the
   * constructor touches none of them.
   */
  private static final AttributeMapper instance = new AttributeMapper();
  
  private static final Map<String, Integer> dayOfWeekToIntMap = new HashMap<String, Integer>();
  private static final Map<String, Integer> monthToIntMap = new HashMap<String, Integer>();
  /**
   * Filled together with the map below from the same levels, so each text and ordinal map to each
   * other; if a text or ordinal repeats, the later level wins.
   */
  private static final Map<String, Integer> conditionalLevelToIntMap = new HashMap<String, Integer>();
  
  private static final Map<Integer, String> conditionalLevelToStringMap = new HashMap<Integer, String>();

  private static final Map<String, KqiUnitTypes> kqiUnitToKqiUnitMap = new HashMap<String, KqiUnitTypes>();
  private static final Map<String, ThresholdType> thresholdTypeToTypeMap = new HashMap<String, ThresholdType>();
  private static final Map<String, ConditionType> conditionTypeToTypeMap = new HashMap<String, ConditionType>();
  private static final Map<String, Operator> operatorToOperatorMap = new HashMap<String, Operator>();
  
  static
  {

    // Keys match exactly, case included; "Every Day" maps to the sentinel -1, outside Calendar's
    // SUNDAY (1) to SATURDAY (7).
    dayOfWeekToIntMap.put("Monday",     Calendar.MONDAY);
    dayOfWeekToIntMap.put("Tuesday",    Calendar.TUESDAY);
    dayOfWeekToIntMap.put("Wednesday",  Calendar.WEDNESDAY);
    dayOfWeekToIntMap.put("Thursday",   Calendar.THURSDAY);
    dayOfWeekToIntMap.put("Friday",     Calendar.FRIDAY);
    dayOfWeekToIntMap.put("Saturday",   Calendar.SATURDAY);
    dayOfWeekToIntMap.put("Sunday",     Calendar.SUNDAY);
    dayOfWeekToIntMap.put("Every Day",  -1);
    

    // Calendar months start at zero, so "01" gives JANUARY (0) and "12" gives DECEMBER (11); "All"
    // uses the sentinel -1.
    monthToIntMap.put("01", Calendar.JANUARY);
    monthToIntMap.put("02", Calendar.FEBRUARY);
    monthToIntMap.put("03", Calendar.MARCH);
    monthToIntMap.put("04", Calendar.APRIL);
    monthToIntMap.put("05", Calendar.MAY);
    monthToIntMap.put("06", Calendar.JUNE);
    monthToIntMap.put("07", Calendar.JULY);
    monthToIntMap.put("08", Calendar.AUGUST);
    monthToIntMap.put("09", Calendar.SEPTEMBER);
    monthToIntMap.put("10", Calendar.OCTOBER);
    monthToIntMap.put("11", Calendar.NOVEMBER);
    monthToIntMap.put("12", Calendar.DECEMBER);
    monthToIntMap.put("All", -1);
    
    // Any exception from the loader here stops class initialisation, so every later use of
    // AttributeMapper fails too.
    List<ConditionalLevel> conditionalLevels = ConditionalLevelLoader.getInstance()
        .getConditionalLevels();
    Iterator<ConditionalLevel> cli = conditionalLevels.iterator();

    while (cli.hasNext())
    {
      ConditionalLevel cl = cli.next();
      conditionalLevelToIntMap.put(cl.getConditionalText(), cl.getOrdinal());
      conditionalLevelToStringMap.put(cl.getOrdinal(), cl.getConditionalText());
    }

    for (Operator operator : Operator.LT)
    {
      operatorToOperatorMap.put(operator.getShortName(), operator);
    }
    
    // Units are keyed by toString, the same text getUnit(KqiUnitTypes) returns, so the two unit
    // lookups round-trip.
    List<KqiUnitTypes> units = KqiUnitTypes.getSupportedUnits();
    KqiUnitTypes unitType = null;
    
    for (int loopIndex = 0; loopIndex < units.size(); loopIndex++)
    {
      unitType = (KqiUnitTypes)units.get(loopIndex);
      kqiUnitToKqiUnitMap.put(unitType.toString(), unitType);
    }
    
    // Only FIXED, ADAPTIVE, PRIMARY and ADDITIONAL are registered; any other string gives null
    // from the two type lookups.
    thresholdTypeToTypeMap.put(ThresholdType.FIXED.toString(), ThresholdType.FIXED);
    thresholdTypeToTypeMap.put(ThresholdType.ADAPTIVE.toString(), ThresholdType.ADAPTIVE);
    
    conditionTypeToTypeMap.put(ConditionType.PRIMARY.toString(), ConditionType.PRIMARY);
    conditionTypeToTypeMap.put(ConditionType.ADDITIONAL.toString(), ConditionType.ADDITIONAL);
  }

  /**
   * Private, so getInstance gives the only object; every lookup actually reads static state.
   */
  private AttributeMapper()
  {
    super();
  }
  
  /**
   * Get the Singleton instance to the AttributeMapper object
   * @return the single instance of <code>AttributeMapper</code>
   */
  public static AttributeMapper getInstance()
  {
    return instance;
  }

  //
  // Int to String
  //

  public String getDayOfWeek(int i)
  {
    String returnValue = null;
    
    // Reverse of dayOfWeekToIntMap, kept as a switch; e.g. Calendar.MONDAY (2) gives "Monday", and
    // any value other than -1 or 1 to 7 gives null.
    switch(i)
    {
      case -1:
      {
        returnValue = "Every Day";
        break;
      }
      case Calendar.MONDAY:
      {
        returnValue = "Monday";
        break;
      }
      case Calendar.TUESDAY:
      {
        returnValue = "Tuesday";
        break;
      }
      case Calendar.WEDNESDAY:
      {
        returnValue = "Wednesday";
        break;
      }
      case Calendar.THURSDAY:
      {
        returnValue = "Thursday";
        break;
      }
      case Calendar.FRIDAY:
      {
        returnValue = "Friday";
        break;
      }
      case Calendar.SATURDAY:
      {
        returnValue = "Saturday";
        break;
      }
      case Calendar.SUNDAY:
      {
        returnValue = "Sunday";
        break;
      }
    }
    
    return returnValue;
  }
  
  public String getMonth(int i)
  {
    String returnValue = null;
    
    // Reverse of monthToIntMap; e.g. 2 (Calendar.MARCH) gives "03", and values outside -1 to 11
    // give null.
    switch(i)
    {
      case -1:
      {
       returnValue = "All";
        break;
      }
      case Calendar.JANUARY:
      {
        returnValue = "01";
        break;
      }
      case Calendar.FEBRUARY:
      {
        returnValue = "02";
        break;
      }
      case Calendar.MARCH:
      {
        returnValue = "03";
        break;
      }
      case Calendar.APRIL:
      {
        returnValue = "04";
        break;
      }
      case Calendar.MAY:
      {
        returnValue = "05";
        break;
      }
      case Calendar.JUNE:
      {
        returnValue = "06";
        break;
      }
      case Calendar.JULY:
      {
        returnValue = "07";
        break;
      }
      case Calendar.AUGUST:
      {
        returnValue = "08";
        break;
      }
      case Calendar.SEPTEMBER:
      {
        returnValue = "09";
        break;
      }
      case Calendar.OCTOBER:
      {
        returnValue = "10";
        break;
      }
      case Calendar.NOVEMBER:
      {
        returnValue = "11";
        break;
      }
      case Calendar.DECEMBER:
      {
        returnValue = "12";
        break;
      }
    }
    
    return returnValue;
  }
  
  /**
   * Reads the map built at class load, so only ordinals of levels loaded then resolve.
   */
  public String getConditionalLevel(int i)
  {
    return conditionalLevelToStringMap.get(i);
  }
  
  /**
   * Needs a non-null operator; the text is the same short name getOperator(String) uses as its
   * key.
   */
  public String getOperator(Operator i)
  {
    return i.getShortName();
  }

  //
  // String to int
  //
  
  public Integer getDayOfWeek(String s)
  {
    // Returns null for an unknown name, so callers must check before unboxing the Integer.
    return dayOfWeekToIntMap.get(s);
  }
  
  public Integer getMonth(String s)
  {
    return monthToIntMap.get(s);
  }
  
  public Integer getConditionalLevel(String s)
  {
    return conditionalLevelToIntMap.get(s);
  }
  
  public Operator getOperator(String s)
  {
    return operatorToOperatorMap.get(s);
  }
  
  public KqiUnitTypes getUnit(String s)
  {
    return kqiUnitToKqiUnitMap.get(s);
  }
  
  public String getUnit(KqiUnitTypes i)
  {
    return i.toString();
  }
  
  public ThresholdType getThresholdType(String s)
  {
    return thresholdTypeToTypeMap.get(s);
  }
  
  public ConditionType getConditionType(String s)
  {
    return conditionTypeToTypeMap.get(s);
  }
}
