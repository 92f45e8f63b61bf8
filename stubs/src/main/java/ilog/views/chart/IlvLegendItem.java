// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/** An entry of a legend: a colour square and a label. */
public class IlvLegendItem extends JLabel {

  private final Color color;

  public IlvLegendItem(String label, Color color) {
    super(label);
    this.color = color;
    setIconTextGap(4);
    setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 14, 0, 4));
  }

  public String getLabel() {
    return getText();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(color);
    g.fillRect(2, (getHeight() - 10) / 2, 10, 10);
  }
}
