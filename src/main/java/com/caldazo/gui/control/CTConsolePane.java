package com.caldazo.gui.control;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A scrolled, read-only text console that lines are appended to.
 */
public class CTConsolePane extends JScrollPane {

  private final JTextArea area = new JTextArea();

  public CTConsolePane() {
    super();
    area.setEditable(false);
    area.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
    setViewportView(area);
  }

  /**
   * Appends a line; may be called from any thread.
   */
  public void println(final String line) {
    Runnable r = new Runnable() {
      public void run() {
        area.append(line + "\n");
        // Moving the caret to the end keeps the newest line in view.
        area.setCaretPosition(area.getDocument().getLength());
      }
    };
    // On the event thread the line is appended at once. Other threads queue it for that thread.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
