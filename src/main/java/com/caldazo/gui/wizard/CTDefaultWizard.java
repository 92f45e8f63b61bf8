/*
 * Ties a wizard view to its listeners. The view, built from the panel model and the data model,
 * calls the package-private fire methods when the user finishes, cancels or changes step. Each
 * fire method notifies a snapshot of the registered listeners.
 */
package com.caldazo.gui.wizard;

import com.caldazo.gui.wizard.event.CTWizardListener;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A wizard over the steps of a panel model, editing a data model.
 */
public class CTDefaultWizard implements CTWizard {

  private final CTWizardView view;
  private final List listeners = new ArrayList();

  public CTDefaultWizard(CTDefaultWizardPanelModel panelModel, CTWizardDataModel dataModel) {
    view = new CTWizardView(this, panelModel, dataModel);
  }

  public CTWizardView getWizardView() {
    return view;
  }

  /**
   * Shows the first step; show ignores the call if the panel model has no steps.
   */
  public void startWizard() {
    view.show(0);
  }

  public synchronized void addWizardListener(CTWizardListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeWizardListener(CTWizardListener listener) {
    listeners.remove(listener);
  }

  /**
   * Listeners are copied under the lock, so a listener can add or remove listeners while being
   * notified without disturbing the loop.
   */
  private synchronized List copy() {
    return new ArrayList(listeners);
  }

  void fireFinished() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((CTWizardListener) it.next()).wizardFinished(this);
  }

  void fireCancelled() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((CTWizardListener) it.next()).wizardCancelled(this);
  }

  void fireChanged() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((CTWizardListener) it.next()).wizardChanged(this);
  }
}
