package com.caldazo.gui.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A status bar: a status message, a progress circle and optional components.
 */
public class CTProgressStatusBar extends JPanel {

  private final CTStatus status = new CTStatus();
  /**
   * It stays blank until startProgress.
   */
  private final CTProgressCircle circle = new CTProgressCircle(Color.blue);

  public CTProgressStatusBar() {
    this(new JComponent[0]);
  }

  /**
   * @param components components shown on the right of the bar
   */
  public CTProgressStatusBar(JComponent[] components) {
    super(new BorderLayout());
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    // A null array adds nothing.
    for (int i = 0; components != null && i < components.length; i++)
      right.add(components[i]);
    // The circle is added last, so it sits at the far right after the extra components.
    right.add(circle);
    add(status, BorderLayout.CENTER);
    add(right, BorderLayout.EAST);
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }

  /** Shows an information message. */
  public void setText(String text) {
    status.setStatus(text, CTStatus.INFORMATION);
  }

  /** Shows a message of the given kind (see {@link CTStatus}). */
  public void setStatus(String text, int kind) {
    status.setStatus(text, kind);
  }

  public void startProgress() {
    circle.start();
  }

  public void stopProgress() {
    circle.stop();
  }
}
