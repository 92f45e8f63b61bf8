/*
 * Turns raw KQI values into display text and unit labels. One instance is created when the class
 * loads, and it holds a shared NumberFormat and the unit label strings. Its constructor replaces
 * the built-in English labels with those from the Unit resource bundle. getCellValue looks up the
 * model's unit type through KQIModelManager and formats the value, scaling percentages by 100.
 * getUnitValue applies the same scaling to a plain number, and getUnitString maps a unit type code
 * to its label.
 */
package com.caldazo.sm.gui.cache.monitor.util;

import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class UnitRenderer
{
  private static UnitRenderer renderer = new UnitRenderer();
  /**
   * Default-locale number format shared by every call. Its fraction-digit setting persists from
   * one call to the next, so each formatting path sets it before formatting.
   */
  private NumberFormat format = NumberFormat.getNumberInstance();
  /** Unit type of percentage values */
  public static final int PERCENT_UNIT = 4;

  /**
   * English fallback labels; initialize overwrites all of them from the resource bundle.
   */
  private String BITS = "bits";
  private String BIT_PER_SECOND = "bit/s";
  private String BYTE = "byte";
  private String BYTE_PER_SECOND = "byte/s";
  private String FLOW_PER_SECOND = "flow/s";
  private String FRAME = "frame";
  private String GIGABYTE = "gbyte";
  private String HOUR = "hour";
  private String INDEX_COUNT = "index/count";
  private String KILOBIT = "kbit";
  private String KILOBYTE = "kbyte";
  private String KILO_BIT_PER_SECOND = "kb/s";
  private String MEGABYTE = "mbyte";
  private String MICRO_SECOND = "\u00b5" + "sec";
  private String MILLISECOND = "msec";
  private String MIN = "min";
  private String PACKET = "packet";
  private String PACKET_PER_SECOND = "packet/s";
  private String PERCENT = "%";
  private String SECOND = "sec";
  private String TRANSACTION = "transaction";
  private String TRANSACTION_PER_SECOND = "transaction/s";
  private String NB_SESSION = "# sessions";
  private String NB_CALL = "# calls";
  private String NB_USER = "# users";

  /**
   * Private Ctor
   */
  private UnitRenderer()
  {
    initialize();
  }

  /**
   * Return  an instance of UnitRenderer
   */
  public static UnitRenderer getInstance()
  {
    return renderer;
  }

  /**
   * Render the KQI Value to be shown in the various Screens.
   * @param model
   * @param rawValue
   * @return String
   */
  public String getCellValue(String model, double rawValue)
  {
    String result = null;
    final CachedKQIModel inf = KQIModelManager.getInstance().getKQIModel(model);
    // When no model is found, the value is shown unscaled with up to 3 fraction digits, the same
    // as for non-percent units.
    if(inf != null)
    {
      final int type = inf.getUnitType();

      switch(type)
      {
        // Example: unit type 4 with raw value 0.1234 scales to 12.34, which shows as "12.34" in an
        // English locale.
        case PERCENT_UNIT:
          format.setMaximumFractionDigits(2);
          result = format.format(rawValue * 100);
          break;
        default:
          // Example: 1234.56789 is rounded to 3 fraction digits and, with the grouping of an
          // English locale, shows as "1,234.568".
          format.setMaximumFractionDigits(3);
          result = format.format(rawValue);
          break;
      }
    }
    else
    {
      format.setMaximumFractionDigits(3);
      result = format.format(rawValue) + "";
    }
    return result;
  }

  /**
   * Convert the KQI Value into its unit; percentages are scaled by 100.
   * @param value
   * @param unitType
   * @return double
   */
  public double getUnitValue(double value, int unitType)
  {
    double result = value;
    switch(unitType)
    {
      // Example: 0.25 with unit type 4 returns 25.0. Every other unit type returns the value
      // unchanged.
      case PERCENT_UNIT:
        result = value * 100;
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * Maps codes 0 to 21 and 25 to 27 to labels; 22 to 24 and any other code give an empty string.
   * Code 4 matches PERCENT_UNIT, so percent values get the percent label.
   */
  public String getUnitString(int type)
  {
    switch(type)
    {
      case 0:
        return HOUR;
      case 1:
        return MIN;
      case 2:
        return SECOND;
      case 3:
        return MILLISECOND;
      case 4:
        return PERCENT;
      case 5:
        return KILO_BIT_PER_SECOND;
      case 6:
        return MICRO_SECOND;
      case 7:
        return BIT_PER_SECOND;
      case 8:
        return BYTE_PER_SECOND;
      case 9:
        return PACKET_PER_SECOND;
      case 10:
        return FLOW_PER_SECOND;
      case 11:
        return BITS;
      case 12:
        return KILOBIT;
      case 13:
        return BYTE;
      case 14:
        return KILOBYTE;
      case 15:
        return MEGABYTE;
      case 16:
        return GIGABYTE;
      case 17:
        return FRAME;
      case 18:
        return PACKET;
      case 19:
        return INDEX_COUNT;
      case 20:
        return TRANSACTION;
      case 21:
        return TRANSACTION_PER_SECOND;
      case 25:
        return NB_SESSION;
      case 26:
        return NB_CALL;
      case 27:
        return NB_USER;
      default:
        return "";
    }
  }

  private void initialize()
  {
    // getBundle throws MissingResourceException when the bundle cannot be found, and getString
    // does the same for an absent key. This runs from the constructor called by the static field
    // initializer, so either exception stops the class from initializing.
    final ResourceBundle messages = ResourceBundle.getBundle("resources.gui.monitor.text.Unit");
    if(messages == null)
    {
      return;
    }
    HOUR = messages.getString("unit.hour");
    MIN = messages.getString("unit.min");
    SECOND = messages.getString("unit.sec");
    MILLISECOND = messages.getString("unit.msec");
    PERCENT = messages.getString("unit.percent");
    KILO_BIT_PER_SECOND = messages.getString("unit.kilobit_per_sec");
    MICRO_SECOND = messages.getString("unit.microsec");
    BIT_PER_SECOND = messages.getString("unit.bit_per_sec");
    BYTE_PER_SECOND = messages.getString("unit.byte_per_sec");
    PACKET_PER_SECOND = messages.getString("unit.packet_per_sec");
    FLOW_PER_SECOND = messages.getString("unit.flow_per_sec");
    BITS = messages.getString("unit.bits");
    KILOBIT = messages.getString("unit.kbit");
    BYTE = messages.getString("unit.byte");
    KILOBYTE = messages.getString("unit.kbyte");
    MEGABYTE = messages.getString("unit.mbyte");
    GIGABYTE = messages.getString("unit.gbyte");
    FRAME = messages.getString("unit.frame");
    PACKET = messages.getString("unit.packet");
    INDEX_COUNT = messages.getString("unit.indexcount");
    TRANSACTION = messages.getString("unit.transaction");
    TRANSACTION_PER_SECOND = messages.getString("unit.transaction_per_sec");
    NB_CALL = messages.getString("unit.call");
    NB_USER = messages.getString("unit.user");
    NB_SESSION= messages.getString("unit.session");
  }

}
