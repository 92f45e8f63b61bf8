package com.caldazo.gui.wizard;

import com.caldazo.gui.wizard.spi.CTWizardPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The steps of a wizard, in the order of their ranks.
 */
public class CTDefaultWizardPanelModel {

  private final List steps = new ArrayList();

  /**
   * Adds a step.
   *
   * @param title the title of the step
   * @param panel the step
   * @param rank the position of the step (lower first)
   */
  public void addWizardPanel(String title, CTWizardPanel panel, int rank) {
    // The entries are {title, panel, rank}; the getters below rely on these positions.
    steps.add(new Object[] {title, panel, Integer.valueOf(rank)});
    // The sort is stable, so equal ranks keep the order they were added in. Ranks added as 20, 10,
    // 10 give the two 10s first, then 20.
    Collections.sort(steps, new Comparator() {
      public int compare(Object a, Object b) {
        return ((Integer) ((Object[]) a)[2]).compareTo((Integer) ((Object[]) b)[2]);
      }
    });
  }

  public int getWizardPanelCount() {
    return steps.size();
  }

  public CTWizardPanel getWizardPanel(int index) {
    // Indexes follow rank order and shift whenever a lower-ranked step is added.
    return (CTWizardPanel) ((Object[]) steps.get(index))[1];
  }

  public String getWizardPanelTitle(int index) {
    return (String) ((Object[]) steps.get(index))[0];
  }
}
