// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.sdm;

import ilog.views.IlvManager;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Draws the engine's model: nodes as boxes (fill, icon, label, status badges), links as lines
 * (arrow when oriented). Click selects, drag moves nodes, zoom scales.
 */
public class IlvSDMView extends JComponent {

  /**
   * Every node is drawn here as a fixed 120 by 56 box with a fixed layout of icon, label, lines
   * and badges, unlike JViews Diagrammer, where the shape, size and look of each node come from
   * the style sheet.
   */
  public static final int NODE_W = 120;
  public static final int NODE_H = 56;
  private final IlvSDMEngine engine;
  private final IlvManager manager = new IlvManager();
  private final IlvSelectInteractor interactor = new IlvSelectInteractor();
  private final Set selection = new LinkedHashSet();
  private final Map icons = new HashMap();
  private double zoom = 1;
  private boolean grid = false;
  private Object dragged = null;
  private int lastX, lastY;

  public IlvSDMView(IlvSDMEngine engine) {
    this.engine = engine;
    setOpaque(true);
    setBackground(Color.white);
    setToolTipText("");
    MouseAdapter m = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e))
          return;
        Object o = nodeAt(e.getX(), e.getY());
        selection.clear();
        if (o != null)
          selection.add(o);
        dragged = o;
        lastX = e.getX();
        lastY = e.getY();
        manager.fireSelectionChanged(IlvSDMView.this);
        repaint();
      }

      public void mouseDragged(MouseEvent e) {
        IlvSDMModel model = engine.getModel();
        if (dragged == null || model == null)
          return;
        model.setObjectProperty(dragged, "x", new Double(number(dragged, "x") + (e.getX() - lastX) / zoom));
        model.setObjectProperty(dragged, "y", new Double(number(dragged, "y") + (e.getY() - lastY) / zoom));
        lastX = e.getX();
        lastY = e.getY();
        revalidate();
        repaint();
      }

      public void mouseClicked(MouseEvent e) {
        interactor.fireMouseClicked(e);
      }
    };
    addMouseListener(m);
    addMouseMotionListener(m);
  }

  public IlvManager getManager() {
    return manager;
  }

  public IlvSelectInteractor getInteractor() {
    return interactor;
  }

  public List getSelectedObjects() {
    return new ArrayList(selection);
  }

  public void selectAll() {
    selection.clear();
    for (Enumeration e = objects(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (!engine.getModel().isLink(o))
        selection.add(o);
    }
    manager.fireSelectionChanged(this);
    repaint();
  }

  public double getZoom() {
    return zoom;
  }

  public void setZoom(double zoom) {
    this.zoom = Math.max(0.1, Math.min(8, zoom));
    revalidate();
    repaint();
  }

  public boolean isGridVisible() {
    return grid;
  }

  public void setGridVisible(boolean grid) {
    this.grid = grid;
    repaint();
  }

  private Enumeration objects() {
    IlvSDMModel model = engine.getModel();
    return model == null ? new java.util.Vector().elements() : model.getObjects();
  }

  private double number(Object o, String p) {
    Object v = engine.getModel().getObjectProperty(o, p);
    return v instanceof Number ? ((Number) v).doubleValue() : 0;
  }

  /** The box of a node, in model coordinates. */
  public Rectangle getNodeBounds(Object node) {
    return new Rectangle((int) number(node, "x"), (int) number(node, "y"), NODE_W, NODE_H);
  }

  /** The box around every node, in model coordinates. */
  public Rectangle getContentBounds() {
    Rectangle r = null;
    for (Enumeration e = objects(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (!engine.getModel().isLink(o))
        r = r == null ? getNodeBounds(o) : r.union(getNodeBounds(o));
    }
    return r == null ? new Rectangle(0, 0, 1, 1) : r;
  }

  private Object nodeAt(int x, int y) {
    Object hit = null;
    for (Enumeration e = objects(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (!engine.getModel().isLink(o) && getNodeBounds(o).contains(x / zoom, y / zoom))
        hit = o;
    }
    return hit;
  }

  public String getToolTipText(MouseEvent e) {
    Object o = nodeAt(e.getX(), e.getY());
    return o == null ? null : (String) engine.getModel().getObjectProperty(o, "tooltip");
  }

  public Dimension getPreferredSize() {
    Rectangle r = getContentBounds();
    return new Dimension((int) ((r.x + r.width + 40) * zoom), (int) ((r.y + r.height + 40) * zoom));
  }

  private Image icon(URL url) {
    if (url == null)
      return null;
    Image i = (Image) icons.get(url);
    if (i == null) {
      i = new ImageIcon(url).getImage();
      icons.put(url, i);
    }
    return i;
  }

  protected void paintComponent(Graphics g0) {
    Graphics2D g = (Graphics2D) g0.create();
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (grid) {
      g.setColor(new Color(230, 230, 230));
      for (int x = 0; x < getWidth(); x += (int) Math.max(4, 20 * zoom))
        g.drawLine(x, 0, x, getHeight());
      for (int y = 0; y < getHeight(); y += (int) Math.max(4, 20 * zoom))
        g.drawLine(0, y, getWidth(), y);
    }
    g.scale(zoom, zoom);
    IlvSDMModel model = engine.getModel();
    if (model == null) {
      g.dispose();
      return;
    }
    List nodes = new ArrayList();
    for (Enumeration e = model.getObjects(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (!model.isLink(o)) {
        nodes.add(o);
        continue;
      }
      Object from = model.getFrom(o), to = model.getTo(o);
      if (from == null || to == null)
        continue;
      Rectangle a = getNodeBounds(from), b = getNodeBounds(to);
      Color c = (Color) model.getObjectProperty(o, "fill");
      g.setColor(c == null ? Color.darkGray : c);
      g.setStroke(new BasicStroke(1.5f));
      g.drawLine((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
      if (Boolean.TRUE.equals(model.getObjectProperty(o, "oriented"))) {
        double ang = Math.atan2(b.getCenterY() - a.getCenterY(), b.getCenterX() - a.getCenterX());
        double tx = b.getCenterX() - Math.cos(ang) * NODE_H / 2, ty = b.getCenterY() - Math.sin(ang) * NODE_H / 2;
        g.fillPolygon(new int[] {(int) tx, (int) (tx - 10 * Math.cos(ang - 0.4)), (int) (tx - 10 * Math.cos(ang + 0.4))},
            new int[] {(int) ty, (int) (ty - 10 * Math.sin(ang - 0.4)), (int) (ty - 10 * Math.sin(ang + 0.4))}, 3);
      }
    }
    for (int i = 0; i < nodes.size(); i++) {
      Object o = nodes.get(i);
      Rectangle r = getNodeBounds(o);
      Color fill = (Color) model.getObjectProperty(o, "fill");
      g.setColor(fill == null ? Color.lightGray : fill);
      g.fillRoundRect(r.x, r.y, r.width, r.height, 12, 12);
      g.setStroke(new BasicStroke(selection.contains(o) ? 3f : 1f));
      g.setColor(selection.contains(o) ? Color.blue : Color.darkGray);
      g.drawRoundRect(r.x, r.y, r.width, r.height, 12, 12);
      Image img = icon((URL) model.getObjectProperty(o, "icon"));
      if (img != null)
        g.drawImage(img, r.x + 4, r.y + 4, 24, 24, null);
      g.setColor(Color.black);
      String label = String.valueOf(model.getObjectProperty(o, "label"));
      g.drawString(label, r.x + 32, r.y + 20);
      List lines = (List) model.getObjectProperty(o, "lines");
      for (int k = 0; lines != null && k < lines.size(); k++)
        g.drawString(String.valueOf(lines.get(k)), r.x + 6, r.y + r.height + 14 + k * 14);
      List badges = (List) model.getObjectProperty(o, "badges");
      List values = (List) model.getObjectProperty(o, "badgeValues");
      for (int k = 0; badges != null && k < badges.size(); k++) {
        g.setColor((Color) badges.get(k));
        g.fillOval(r.x + 6 + k * 28, r.y + r.height - 20, 14, 14);
        g.setColor(Color.black);
        g.drawString(String.valueOf(values.get(k)), r.x + 22 + k * 28, r.y + r.height - 9);
      }
    }
    g.dispose();
  }
}
