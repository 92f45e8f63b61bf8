/*
 * Drives a two-step wizard as a user would. A name step stores the trimmed name in the shared data
 * model and refuses Next while the name is blank, and a confirm step shows that name and allows
 * Finish. The dialog is created and opened on the event thread, the test thread polls until
 * windows appear, and each click runs through SwingUtilities so the wizard's state changes only on
 * the event thread. A listener records how the wizard ended.
 */
package com.caldazo.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.wizard.event.CTWizardListener;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A two-step wizard in its modal dialog (as the KQI model editor creates a category): Next is
 * refused while the name is empty, then the wizard goes to the second step, back, forward again
 * and finishes with the name in its data. Needs a display (Xvfb): skipped when headless.
 */
public class WizardTest {

  /** Step 1: the name, kept in the wizard's data when leaving. */
  static class NameStep extends CTWizardPanel {
    final JTextField name = new JTextField(20);
    /**
     * Set by display; validateNext writes to it, so the step must be shown before Next is
     * validated.
     */
    CTWizardDataModel data;

    NameStep() {
      add(name);
    }

    public void display(CTWizardDataModel dataModel) {
      data = dataModel;
    }

    /**
     * A blank or all-space name adds a message and keeps the wizard on this step. Otherwise the
     * trimmed name, e.g. "Gold" for " Gold ", becomes the data's user object and the data is
     * marked dirty.
     */
    public boolean validateNext(List messages) {
      if (name.getText().trim().length() == 0) {
        messages.add("The name is missing");
        return false;
      }
      data.setUserObject(name.getText().trim());
      data.setDirty(true);
      return true;
    }

    public boolean validateBack(List messages) {
      return true;
    }

    public boolean validateFinish(List messages) {
      return false;
    }

    /**
     * This step never finishes, so Finish stays disabled on step 0.
     */
    public boolean canFinish() {
      return false;
    }
  }

  /** Step 2: shows what will be created. */
  static class ConfirmStep extends CTWizardPanel {
    final JLabel summary = new JLabel();

    ConfirmStep() {
      add(summary);
    }

    /**
     * Reads the user object each time the step is shown, so it reflects the name stored on leaving
     * step 1.
     */
    public void display(CTWizardDataModel dataModel) {
      summary.setText("Create category " + dataModel.getUserObject());
    }

    public boolean validateNext(List messages) {
      return true;
    }

    public boolean validateBack(List messages) {
      return true;
    }

    public boolean validateFinish(List messages) {
      return true;
    }

    public boolean canFinish() {
      return true;
    }
  }

  @Test(timeout = 60000)
  public void stepsThroughItsPages() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final NameStep nameStep = new NameStep();
    final ConfirmStep confirmStep = new ConfirmStep();
    final CTDefaultWizardPanelModel panels = new CTDefaultWizardPanelModel();
    // Added in reverse order: the third argument, not the call order, puts the name step first, as
    // the step 0 checks below expect.
    panels.addWizardPanel("Confirm", confirmStep, 2);
    panels.addWizardPanel("Category Name", nameStep, 1);
    final CTDefaultWizardDataModel data = new CTDefaultWizardDataModel();
    final CTDefaultWizard wizard = new CTDefaultWizard(panels, data);
    // One-element arrays let the event-thread code hand the dialog and the outcome back to the
    // test thread.
    final String[] ended = new String[1];
    final CTWizardDialog[] dialog = new CTWizardDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = CTWizardDialog.createInstance(null, wizard, true);
        wizard.startWizard();
        wizard.addWizardListener(new CTWizardListener() {
          public void wizardCancelled(CTWizard w) {
            ended[0] = "cancelled";
          }
          public void wizardFinished(CTWizard w) {
            ended[0] = "finished";
          }
          public void wizardChanged(CTWizard w) {
          }
        });
        dialog[0].setSize(450, 250);
        dialog[0].center();
      }
    });
    // invokeLater, not invokeAndWait, because showing a modal dialog blocks until it closes, which
    // would hold the test thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog[0].setVisible(true);
      }
    });
    while (!dialog[0].isShowing())
      Thread.sleep(50);
    CTWizardView view = wizard.getWizardView();
    AbstractButton back = find(view, "< Back");
    AbstractButton next = find(view, "Next >");
    AbstractButton finish = find(view, "Finish");
    assertEquals(0, view.getCurrentStep());
    assertFalse(back.isEnabled());
    assertFalse(finish.isEnabled());

    // no name: the step refuses Next and says why
    SwingUtilities.invokeLater(click(next));
    // Polls every 50 ms for the error dialog that the refused Next opens; the test's 60 s timeout
    // bounds the loop.
    CTMessageDialog error = null;
    while (error == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof CTMessageDialog && w.isShowing())
          error = (CTMessageDialog) w;
    }
    final CTMessageDialog shown = error;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        shown.closeDialog();
      }
    });
    assertEquals(0, view.getCurrentStep());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        nameStep.name.setText("Gold");
      }
    });
    SwingUtilities.invokeAndWait(click(next));
    assertEquals(1, view.getCurrentStep());
    assertEquals("Create category Gold", confirmStep.summary.getText());
    assertTrue(confirmStep.isShowing());
    // On the last step Next is disabled and Finish is enabled through canFinish.
    assertFalse(next.isEnabled());
    assertTrue(finish.isEnabled());
    SwingUtilities.invokeAndWait(click(back));
    assertEquals(0, view.getCurrentStep());
    assertTrue(nameStep.isShowing());
    SwingUtilities.invokeAndWait(click(next));
    SwingUtilities.invokeAndWait(click(finish));

    assertEquals("finished", ended[0]);
    assertFalse(dialog[0].isShowing());
    // Both values were written by NameStep.validateNext when Next succeeded.
    assertEquals("Gold", data.getUserObject());
    assertTrue(data.isDirty());
  }

  private static Runnable click(final AbstractButton button) {
    return new Runnable() {
      public void run() {
        button.doClick();
      }
    };
  }

  /**
   * Searches depth-first for the first button whose text matches exactly, or returns null.
   */
  private static AbstractButton find(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = find((Container) child, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }
}
