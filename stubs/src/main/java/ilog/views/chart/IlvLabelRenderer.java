// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.border.Border;

/** Draws a label: font, background (none when null), border. */
public class IlvLabelRenderer {

  private Font font = new Font("Dialog", Font.PLAIN, 10);
  private Color background = null;

  public void setFont(Font font) {
    this.font = font;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  private Border border = null;

  public void setBorder(Border border) {
    this.border = border;
  }

  public void paintLabel(Graphics2D g, String text, int x, int y, Color color) {
    g.setFont(font);
    if (background != null) {
      g.setColor(background);
      g.fillRect(x - 1, y - g.getFontMetrics().getAscent(), g.getFontMetrics().stringWidth(text) + 2,
          g.getFontMetrics().getHeight());
    }
    g.setColor(color);
    g.drawString(text, x, y);
    if (border != null)
      g.drawRect(x - 1, y - g.getFontMetrics().getAscent(), g.getFontMetrics().stringWidth(text) + 2,
          g.getFontMetrics().getHeight());
  }
}
