// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Labels of a time scale: the format of the smallest auto unit of which 24 cover the range. */
public class IlvTimeStepsDefinition extends IlvDefaultStepsDefinition {

  private IlvTimeUnit[] units = {IlvTimeUnit.SECOND, IlvTimeUnit.MINUTE, IlvTimeUnit.HOUR,
      IlvTimeUnit.DAY, IlvTimeUnit.WEEK, IlvTimeUnit.MONTH, IlvTimeUnit.YEAR};
  double range = 0;

  public void setAutoUnits(IlvTimeUnit[] units) {
    this.units = units;
  }

  public String computeLabel(double value) {
    IlvTimeUnit unit = units[units.length - 1];
    for (int i = units.length - 1; i >= 0; i--)
      if (units[i].getMillis() * 24 >= range)
        unit = units[i];
    return new SimpleDateFormat(unit.getFormatString()).format(new Date((long) value));
  }
}
