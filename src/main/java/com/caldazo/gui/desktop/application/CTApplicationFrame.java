package com.caldazo.gui.desktop.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;
import com.caldazo.gui.desktop.control.CTInternalFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A window of an application inside the desktop. A main window has its own menu bar and tool
 * bar, shown by the desktop frame while it is active; its child windows (details) share them.
 */
public class CTApplicationFrame extends CTInternalFrame {

  /** A window of which the application opens one only. */
  public static final int SINGLETON_FRAME = 0;

  /** A window of which the application may open many. */
  public static final int MULTIPLE_FRAME = 1;

  /** The children a window may have at most (property <code>com.caldazo.gui.maxchildren</code>). */
  private static final int MAX_CHILDREN = Integer.getInteger("com.caldazo.gui.maxchildren", 20).intValue();

  private final CTDesktopFrame desktopFrame;
  private final CTUIApplication application;
  private final CTApplicationFrame parentFrame;
  private final CTDesktopMenuBar menuBar;
  private final CTDesktopToolBar toolBar;
  private final List children = new ArrayList();
  /**
   * Stored for the application; the frame itself does not act on it.
   */
  private int singleton = MULTIPLE_FRAME;

  /**
   * Creates a main window of an application (see {@link CTDesktopFrame#buildApplicationFrame}).
   */
  public CTApplicationFrame(CTDesktopFrame desktopFrame, CTUIApplication application) {
    // A null application gives an empty title.
    this(desktopFrame, application, null, application == null ? "" : application.getTitle());
  }

  protected CTApplicationFrame(CTDesktopFrame desktopFrame, CTUIApplication application,
      CTApplicationFrame parentFrame, String title) {
    super(title);
    this.desktopFrame = desktopFrame;
    this.application = application;
    this.parentFrame = parentFrame;
    // A main window gets its own bars; a child shares its parent's, so activating a child shows
    // the same menus and tools. The child also takes the parent's icon when it has one.
    if (parentFrame == null) {
      menuBar = desktopFrame.createDesktopMenuBar();
      toolBar = desktopFrame.createDesktopToolBar();
    }
    else {
      menuBar = parentFrame.getDesktopMenuBar();
      toolBar = parentFrame.getDesktopToolBar();
      if (parentFrame.getFrameIcon() != null)
        setFrameIcon(parentFrame.getFrameIcon());
    }
    addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameActivated(InternalFrameEvent e) {
        // Activation puts this window's bars into the desktop frame.
        CTApplicationFrame.this.desktopFrame.showApplicationBars(CTApplicationFrame.this);
      }
      public void internalFrameClosed(InternalFrameEvent e) {
        // A closed child leaves its parent's list.
        if (CTApplicationFrame.this.parentFrame != null)
          CTApplicationFrame.this.parentFrame.children.remove(CTApplicationFrame.this);
        CTApplicationFrame.this.desktopFrame.applicationFrameClosed(CTApplicationFrame.this);
      }
      public void internalFrameClosing(InternalFrameEvent e) {
        // Only a main window restores the desktop bars on closing; children share its bars.
        if (CTApplicationFrame.this.parentFrame == null)
          CTApplicationFrame.this.desktopFrame.applicationFrameClosed(CTApplicationFrame.this);
      }
    });
  }

  /**
   * @return the application owning the window
   */
  public CTUIApplication getApplication() {
    return application;
  }

  /**
   * @return the window that opened this one, or null for a main window
   */
  public CTApplicationFrame getParentFrame() {
    return parentFrame;
  }

  /**
   * @return the menu bar shown while the application is active
   */
  public CTDesktopMenuBar getDesktopMenuBar() {
    return menuBar;
  }

  /**
   * @return the tool bar shown while the application is active
   */
  public CTDesktopToolBar getDesktopToolBar() {
    return toolBar;
  }

  public void setSingleton(int singleton) {
    this.singleton = singleton;
  }

  public int getSingleton() {
    return singleton;
  }

  /**
   * Creates a child window of this one (a detail window); add it with
   * {@link #addApplicationFrame(CTApplicationFrame, Integer)}.
   *
   * @param title the title of the child
   * @return the child
   */
  public CTApplicationFrame buildApplicationFrame(String title) {
    return new CTApplicationFrame(desktopFrame, application, this, title);
  }

  /**
   * Adds a child window to the desktop in the given layer, next to this window.
   */
  public void addApplicationFrame(CTApplicationFrame child, Integer layer) {
    // Counted before placing: the first child makes the size 1, offset 20, and lands 40 px right
    // and down of the parent; the tenth wraps to offset 0 and lands 20 px off.
    children.add(child);
    desktopFrame.addApplicationFrame(child, layer);
    // A child without a size gets 600 x 400.
    if (child.getWidth() == 0 || child.getHeight() == 0)
      child.setSize(600, 400);
    int offset = 20 * (children.size() % 10);
    // Negative parent coordinates count as 0, keeping the child on the pane.
    child.setLocation(Math.max(0, getX()) + offset + 20, Math.max(0, getY()) + offset + 20);
    child.setVisible(true);
    child.select();
  }

  /**
   * @return the number of open children
   */
  public int getChildrenCount() {
    // Closed children are pruned here before counting.
    for (Iterator it = children.iterator(); it.hasNext();)
      if (((CTApplicationFrame) it.next()).isClosed())
        it.remove();
    return children.size();
  }

  /**
   * @return the number of children the window may have at most
   */
  public int getMaxChildren() {
    // Read once from the system property, default 20; this class does not enforce it.
    return MAX_CHILDREN;
  }

  /**
   * Shows the window again (after it was hidden or iconified) and selects it.
   */
  public void display() {
    // A window not in any container is added to the desktop in the default layer.
    if (getParent() == null)
      desktopFrame.addApplicationFrame(this);
    setVisible(true);
    select();
  }

  /**
   * Centres the window in the desktop.
   */
  public void center() {
    JDesktopPane pane = desktopFrame.getDesktopPane();
    Dimension d = pane.getSize();
    // A maximised window is not moved. Otherwise a pane of 1000x700 and a window of 600x400 give
    // (200, 150); a window larger than the pane gets 0.
    if (isMaximum())
      return;
    setLocation(Math.max(0, (d.width - getWidth()) / 2), Math.max(0, (d.height - getHeight()) / 2));
  }
}
