package com.caldazo.gui.application.view;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * A detail view whose data is loaded in the background: between <code>start</code> and
 * <code>stop</code> it shows a busy indicator instead of its content.
 */
public abstract class CTAsyncDetailView extends CTDetailView {

  private final CardLayout cards = new CardLayout();
  private final CTPanel holder = new CTPanel(cards);
  private final CTPanel content = new CTPanel(new BorderLayout());
  private final CTProgressCircle circle = new CTProgressCircle(Color.blue);

  public CTAsyncDetailView() {
    super();
    CTPanel busy = new CTPanel(new FlowLayout(FlowLayout.CENTER, 6, 40));
    busy.add(circle);
    busy.add(new CTLabel("..."));
    // A card layout first shows the card added first, so the view starts on its content.
    holder.add(content, "content");
    holder.add(busy, "busy");
    // The inherited pane is used directly, because getContentPane is overridden to return the
    // inner content panel.
    super.getContentPane().add(holder, BorderLayout.CENTER);
  }

  /**
   * Subclasses add their content here, inside the card that the busy indicator replaces.
   */
  public Container getContentPane() {
    return content;
  }

  /**
   * Shows the busy indicator while the data loads.
   */
  public void start() {
    // The circle runs only while its card is shown; stop halts it again.
    circle.start();
    cards.show(holder, "busy");
  }

  /**
   * Shows the content again.
   */
  public void stop() {
    circle.stop();
    cards.show(holder, "content");
  }
}
