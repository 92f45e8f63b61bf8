/*
 * Displays a combined KQI model's aggregate computation: a top row with the formula's display
 * name, and an aggregate table in a scroll pane below. The model-based initialize extracts the
 * CombinedComputation and passes it to the computation-based initialize. That method fills the
 * table and then resolves the formula string to a display name through the CalculationService
 * singleton.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.cache.CalculationService;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregateTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

/**
 * Shows the aggregate formula and the aggregated models of a combined KQI model.
 */
public final class AggregateDetailPanel extends CTPanel {
  private AggregateTable table = new AggregateTable();
  private CTLogger logger = LoggingManager.getLogger(this.getClass());
  /**
   * Created by its field initializer before the constructor calls initComponents, which places it
   * in the top row; initialize later only changes its text.
   */
  private CTLabel formula = new CTLabel();
  /**
   * Creates a new AggregateDetailPanel object.
   */
  public AggregateDetailPanel() {
    initComponents();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    CTPanel  top = new CTPanel(new FlowLayout(FlowLayout.LEFT));
    CTLabel flabel =  new CTLabel(WizardBundle.getString("wizard.aggregate.label.formula"));
    top.add(flabel);
    top.add(formula);
    add(top, BorderLayout.NORTH);
    add(new CTTableScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * A null model is rejected with IllegalArgumentException. If extraction fails with
   * OMIllegalStateException, the error is logged and the table and label keep whatever they showed
   * before.
   */
  public void initialize(CombinedKqiModelValue model) {
    if (model == null) {
      throw new IllegalArgumentException("Model cannot be null.");
    }
    try {
      CombinedComputation cp = model.extractComputation();
      initialize(cp);
    } catch (OMIllegalStateException e) {
      logger.error(e);
    }
  }

  /**
   * The table is filled before the lookup. When no CalculationItem matches the formula string, the
   * label shows the raw formula after a fixed message, so an unmatched formula still appears on
   * screen.
   */
  public void initialize(CombinedComputation cp) {
    table.initialize(cp);
    
    String       form = cp.getFormula();
    CalculationService srv = CalculationService.getInstance();
    CalculationItem it = srv.getCalculationItem(form);

    if (it != null) {
      formula.setText(it.getFormulaName());
    } else {
      formula.setText("Unknown aggregate formula:" + form);
    }
  }
}
