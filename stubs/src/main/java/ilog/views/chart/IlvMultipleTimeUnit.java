// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

public class IlvMultipleTimeUnit extends IlvTimeUnit {

  public IlvMultipleTimeUnit(IlvTimeUnit unit, int multiple) {
    super(unit.getMillis() * multiple, unit.getFormatString());
  }
}
