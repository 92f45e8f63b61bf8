/*
 * Builds the wizard's panel: a bold title, a card layout with one card per step keyed by its
 * index, and Back, Next, Finish and Cancel buttons. Back, Next and Finish first ask the current
 * step to validate, collecting error messages into a list. They then either move with show or tell
 * the wizard to finish; Cancel needs no validation. show updates the title, lets the step display
 * the data model, switches the card, sets the buttons and fires a change event.
 */
package com.caldazo.gui.wizard;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * The view of a {@link CTDefaultWizard}: the step's title, the step, and Back, Next, Finish and
 * Cancel.
 */
public class CTWizardView extends CTPanel {

  private final CTDefaultWizard wizard;
  private final CTDefaultWizardPanelModel panelModel;
  private final CTWizardDataModel dataModel;
  private final CardLayout cards = new CardLayout();
  private final CTPanel stepArea = new CTPanel(cards);
  private final CTLabel stepTitle = new CTLabel();
  private final CTButton back = CTButtonHelper.createButton("back");
  private final CTButton next = CTButtonHelper.createButton("next");
  private final CTButton finish = CTButtonHelper.createButton("finish");
  private final CTButton cancel = CTButtonHelper.createButton("cancel");
  /**
   * Index of the step shown, -1 until the first call to show; currentPanel reads the step at this
   * index.
   */
  private int current = -1;

  CTWizardView(CTDefaultWizard wizard, CTDefaultWizardPanelModel panelModel, CTWizardDataModel dataModel) {
    super(new BorderLayout());
    this.wizard = wizard;
    this.panelModel = panelModel;
    this.dataModel = dataModel;
    stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD, 14f));
    stepTitle.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
        BorderFactory.createEmptyBorder(6, 8, 6, 8)));
    add(stepTitle, BorderLayout.NORTH);
    stepArea.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    // Card names are the step indices as strings, which show uses to pick the card.
    for (int i = 0; i < panelModel.getWizardPanelCount(); i++)
      stepArea.add(panelModel.getWizardPanel(i), String.valueOf(i));
    add(stepArea, BorderLayout.CENTER);

    back.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The step fills this list when it refuses to move; error shows the list only if something
        // was added.
        List messages = new ArrayList();
        if (currentPanel().validateBack(messages))
          show(current - 1);
        else
          error(messages);
      }
    });
    next.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List messages = new ArrayList();
        if (currentPanel().validateNext(messages))
          show(current + 1);
        else
          error(messages);
      }
    });
    finish.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List messages = new ArrayList();
        if (currentPanel().validateFinish(messages))
          CTWizardView.this.wizard.fireFinished();
        else
          error(messages);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CTWizardView.this.wizard.fireCancelled();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(back);
    group.addItem(next);
    group.addSeparator();
    group.addItem(finish);
    group.addSeparator();
    group.addItem(cancel);
    // The indices count the separators too, so 3 and 5 are finish and cancel, and the two
    // separators are left out.
    group.makeSameSize(new int[] {0, 1, 3, 5});
    commands.add(group);
    commands.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray),
        BorderFactory.createEmptyBorder(6, 6, 6, 6)));
    add(commands, BorderLayout.SOUTH);
  }

  /**
   * @return the wizard's data
   */
  public CTWizardDataModel getWizardDataModel() {
    return dataModel;
  }

  /**
   * @return the step shown, or -1 before the wizard starts
   */
  public int getCurrentStep() {
    return current;
  }

  private CTWizardPanel currentPanel() {
    return panelModel.getWizardPanel(current);
  }

  /**
   * Shows a step.
   */
  void show(int step) {
    // Out-of-range steps are ignored, so Back on the first step, Next on the last, or starting a
    // wizard with no steps leaves the view unchanged.
    if (step < 0 || step >= panelModel.getWizardPanelCount())
      return;
    current = step;
    stepTitle.setText(panelModel.getWizardPanelTitle(step));
    CTWizardPanel panel = currentPanel();
    // The step is filled from the data model before its card is shown.
    panel.display(dataModel);
    cards.show(stepArea, String.valueOf(step));
    back.setEnabled(step > 0);
    next.setEnabled(step < panelModel.getWizardPanelCount() - 1);
    // Finish is enabled on the last step or on any step that says it can finish. For example, with
    // 3 steps, step 2 always allows Finish while Next is off.
    finish.setEnabled(panel.canFinish() || step == panelModel.getWizardPanelCount() - 1);
    // Fired on every step change, including the first show from startWizard.
    wizard.fireChanged();
  }

  private void error(List messages) {
    // A refused move with no messages shows nothing. The title of the current step becomes the
    // error dialog's title.
    if (!messages.isEmpty())
      CTMessageDialog.createInstance(this, true).showErrorMessage(stepTitle.getText(), messages);
  }
}
