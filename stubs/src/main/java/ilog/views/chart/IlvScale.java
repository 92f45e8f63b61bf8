// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Font;

/** Title, labels and ticks of an axis. */
public class IlvScale {

  String title = null;
  int titleRotation = 0;
  Font titleFont = new Font("Dialog", Font.BOLD, 11);
  Font labelFont = new Font("Dialog", Font.PLAIN, 10);
  IlvDefaultStepsDefinition steps = new IlvDefaultStepsDefinition();
  boolean labelVisible = true;
  boolean majorTickVisible = true;
  boolean minorTickVisible = true;
  boolean skippingLabel = false;
  boolean category = false;
  int majorTickSize = 4;
  Color foreground = Color.black;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitleRotation(double degrees) {
    titleRotation = (int) degrees;
  }

  public void setTitleFont(Font font) {
    titleFont = font;
  }

  public void setLabelFont(Font font) {
    labelFont = font;
  }

  public void setStepsDefinition(IlvDefaultStepsDefinition steps) {
    this.steps = steps;
  }

  public void setSkippingLabel(boolean skipping) {
    skippingLabel = skipping;
  }

  public void setMajorTickSize(int size) {
    majorTickSize = size;
  }

  public void setCategory(boolean category) {
    this.category = category;
  }

  public void setMajorTickVisible(boolean visible) {
    majorTickVisible = visible;
  }

  public void setMinorTickVisible(boolean visible) {
    minorTickVisible = visible;
  }

  public void setLabelVisible(boolean visible) {
    labelVisible = visible;
  }

  public void setForeground(Color color) {
    foreground = color;
  }
}
