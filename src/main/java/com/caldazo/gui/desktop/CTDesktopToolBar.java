package com.caldazo.gui.desktop;

import com.caldazo.gui.control.CTToolBar;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The tool bar area of the desktop: the application launcher bar, then the tool bars of an
 * application.
 */
public class CTDesktopToolBar extends CTToolBar {

  /**
   * Left-aligned with no gaps so application tool bars sit side by side; not opaque so the tool
   * bar shows through.
   */
  private final JPanel applicationBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

  public CTDesktopToolBar() {
    super();
    applicationBars.setOpaque(false);
  }

  /**
   * Adds the desktop's launcher bar (first) and the area of the application tool bars.
   */
  void setLauncherBar(JToolBar launcher) {
    // Removing the panel keeps its children, so application tool bars survive when a new launcher
    // bar is set.
    removeAll();
    // Without a launcher bar no separator is added.
    if (launcher != null) {
      add(launcher);
      addSeparator();
    }
    add(applicationBars);
  }

  /**
   * Adds a tool bar of the application.
   */
  public void addApplicationToolBar(JToolBar bar) {
    bar.setFloatable(false);
    bar.setBorderPainted(false);
    applicationBars.add(bar);
    revalidate();
    repaint();
  }

  /**
   * Removes the application's tool bars.
   */
  public void removeAllApplicationToolBars() {
    applicationBars.removeAll();
    revalidate();
    repaint();
  }
}
