// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.text.NumberFormat;

/** Labels of a numeric scale. */
public class IlvDefaultStepsDefinition {

  public boolean hasSubStep() {
    return true;
  }

  public int getSubStepCount() {
    return hasSubStep() ? 1 : 0;
  }

  public String computeLabel(double value) {
    return NumberFormat.getInstance().format(value);
  }
}
