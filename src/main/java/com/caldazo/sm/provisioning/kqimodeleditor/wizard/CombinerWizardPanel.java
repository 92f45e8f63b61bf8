/*
 * Provides a wizard step where the user picks a calculation type from a combo box and edits a
 * combined KQI model in one of two center panels. Items marked as aggregation get the aggregation
 * panel, and all other items get the combinable panel. The combo's item listener swaps the center
 * component whenever an item is selected. display() hands the data model to both panels, selects
 * the item that matches the stored formula, and fills whichever panel is shown after that.
 * Validation for next, back and finish is delegated to the panel that is shown. getDefault()
 * returns one shared instance.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.cache.CalculationService;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregationPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.CalculationCombo;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.CombinablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;

public final class CombinerWizardPanel extends CTWizardPanel {
  /** logger */
  private CTLogger log = LoggingManager.getLogger(getClass());

  /** singleton */
  public static CombinerWizardPanel singleton = null;

  /**
   * Starting center panel, and the one used for non-aggregation items and for models with no
   * formula.
   */
  private CombinablePanel combinable = new CombinablePanel();
  private AggregationPanel aggregation = new AggregationPanel();
  /**
   * Calculation type chooser; its selection decides which center panel is shown.
   */
  private CalculationCombo comb = new CalculationCombo();
  /**
   * Holds the label and comb; it has to be added back at NORTH on every swap because removeAll
   * drops it.
   */
  private CTPanel chooserPanel = null;

  private CombinerWizardPanel() {
    if (log.isDebug1On()) {
      log.debug1("creating a new combiner wizard panel...");
    }
    initComponents();
  }

  /** get singleton */
  public static CombinerWizardPanel getDefault() {
    // Created on the first call and returned by every later call.
    if (singleton == null) {
      singleton = new CombinerWizardPanel();
    }
    return singleton;
  }

  private boolean isAggregationDisplayed() {
    // Whether aggregation sits among this panel's descendants is the only record of the current
    // mode; no separate flag is kept.
    return isAncestorOf(aggregation);
  }

  private void displayAggregation() {
    // The current selection is passed on even when aggregation is already shown, so moving between
    // two aggregation items updates it without rebuilding the layout.
    aggregation.select((CalculationItem)comb.getSelectedItem());
    if (!isAggregationDisplayed()) {
      removeAll();
      setLayout(new BorderLayout());
      add(chooserPanel, BorderLayout.NORTH);
      add(aggregation, BorderLayout.CENTER);
    }
    revalidate();
    repaint();
  }

  private void displayCombinable() {
    if (isAggregationDisplayed()) {
      removeAll();
      setLayout(new BorderLayout());
      add(chooserPanel, BorderLayout.NORTH);
      add(combinable, BorderLayout.CENTER);
      repaint();
    }
    revalidate();
  }

  private void initComponents() {
    chooserPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
    chooserPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    comb.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          CalculationItem it = (CalculationItem)event.getItem();
          if (it != null) {
            boolean agg = it.isAggregation();
            if (agg) {
              // display an aggregation panel
              displayAggregation();
            } else {
              // display a combinable panel
              displayCombinable();
            }
          }
        }
      }
    });
    chooserPanel.add(new CTLabel(WizardBundle.getString("wizard.calculation.type")));
    chooserPanel.add(comb);
    // Fixes the width at 200 pixels and keeps the combo's own preferred height.
    comb.setMinimumSize(new Dimension(200, (int)comb.getPreferredSize().getHeight()));
    comb.setPreferredSize(new Dimension(200, (int)comb.getPreferredSize().getHeight()));
    setLayout(new BorderLayout());
    add(chooserPanel, BorderLayout.NORTH);
    add(combinable, BorderLayout.CENTER);
  }

  public void display(CTWizardDataModel wizardDataModel) {
    // Both panels receive the model up front, so whichever one ends up shown already has it.
    combinable.setDataModel(wizardDataModel);
    aggregation.setDataModel(wizardDataModel);
    Object tmp = wizardDataModel.getUserObject();
    // A null user object also fails instanceof and throws here.
    if (! (tmp instanceof CombinedKqiModelValue)) {
      throw new IllegalArgumentException("Invalid model.");
    }
    CombinedKqiModelValue kmv = (CombinedKqiModelValue)tmp;
    try {
      CombinedComputation cp = kmv.extractComputation();
      String formula = cp.getFormula();
      if (formula != null) {
        CalculationService srv = CalculationService.getInstance();
        CalculationItem it = srv.getCalculationItem(formula);
        if (it == null) {
          throw new IllegalArgumentException("Invalid formula type.");
        }
        // comb's item listener can swap the center panel on this selection, so the check below
        // sees the panel shown after it.
        comb.setSelectedItem(it);
        // display fields
        if (!isAggregationDisplayed()) {
          combinable.display(wizardDataModel);
        } else {
          aggregation.select((CalculationItem)comb.getSelectedItem());
          aggregation.display(wizardDataModel);
        }
      } else {
        // With no formula stored, the combinable fields are filled and comb keeps its current
        // selection.
        combinable.display(wizardDataModel);
      }
    } catch (OMIllegalStateException e) {
      // Extraction failure is only logged; the panels keep the new model but no fields are filled.
      log.error(e);
    }
  }


  public boolean canFinish() {
    // Finishing is offered from this step, but the result still has to pass validateFinish.
    return true;
  }

  protected boolean validate(List list) {
    // Only the panel currently shown is checked; the hidden one's entries are ignored.
    if (isAggregationDisplayed()) {
      return aggregation.validate(list);
    } else {
      return combinable.validate(list);
    }
  }

  public boolean validateNext(List list) {
    // Next, back and finish all run the same check.
    return validate(list);
  }

  public boolean validateBack(List list) {
    return validate(list);
  }

  public boolean validateFinish(List list) {
    return validate(list);
  }

}
