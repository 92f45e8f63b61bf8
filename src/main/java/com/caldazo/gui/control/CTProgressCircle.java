/*
 * Paints a ring of twelve spokes that a Swing timer advances ten times a second, with the current
 * spoke opaque and older ones fading. start and stop switch both the timer and the running flag.
 * While stopped nothing is painted, so the component is empty space of its 16 by 16 preferred
 * size.
 */
package com.caldazo.gui.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small spinning circle telling that work is in progress.
 */
public class CTProgressCircle extends JComponent {

  private static final int STEPS = 12;

  private final Color color;
  private final Timer timer;
  private int step = 0;
  private boolean running = false;

  /**
   * @param color the colour of the spokes
   */
  public CTProgressCircle(Color color) {
    this.color = color;
    setPreferredSize(new Dimension(16, 16));
    setMinimumSize(new Dimension(16, 16));
    // The Swing timer fires on the event thread, so step changes and repaints stay on the painting
    // thread.
    timer = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        step = (step + 1) % STEPS;
        repaint();
      }
    });
  }

  /** Starts spinning. */
  public void start() {
    running = true;
    timer.start();
    repaint();
  }

  /** Stops spinning and clears the circle. */
  public void stop() {
    running = false;
    timer.stop();
    repaint();
  }

  protected void paintComponent(Graphics g) {
    if (!running)
      return;
    // Painting uses a copy of the graphics so the hint and stroke set here do not carry into other
    // painting.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int size = Math.min(getWidth(), getHeight());
    double cx = getWidth() / 2.0, cy = getHeight() / 2.0, r = size / 2.0 - 1;
    g2.setStroke(new BasicStroke(Math.max(1f, size / 8f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    for (int i = 0; i < STEPS; i++) {
      // age counts how many ticks ago spoke i was current; adding STEPS keeps it non-negative,
      // e.g. step 1 and i 3 give (1-3+12)%12 = 10.
      int age = (step - i + STEPS) % STEPS;
      // Alpha falls from 255 for the current spoke to 255 - 11*200/12 = 72 for the oldest, with
      // integer division.
      int alpha = 255 - age * 200 / STEPS;
      g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
      double a = 2 * Math.PI * i / STEPS;
      // Each spoke runs from half the radius out to the radius.
      g2.drawLine((int) (cx + Math.cos(a) * r / 2), (int) (cy + Math.sin(a) * r / 2),
          (int) (cx + Math.cos(a) * r), (int) (cy + Math.sin(a) * r));
    }
    g2.dispose();
  }
}
