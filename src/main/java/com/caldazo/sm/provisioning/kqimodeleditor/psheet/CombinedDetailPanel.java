/*
 * Shows a combined KQI model's calculation: a read-only, syntax-highlighted formula area at the
 * top, and below it a result-weight label and a sortable table of the formula's variables. The
 * constructor builds this layout once. initialize then sets renderers on the Weight and Model
 * columns, fills the variable table through KqiConstituentFormatter, sets the formula text from
 * the extracted computation and shows the result weight text from AggregationUtils.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.editor.CTSyntaxTextArea;
import com.caldazo.gui.editor.FormulaTokenMarker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiConstituentFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.PercentCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.VariableTableModel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregationUtils;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Shows the calculation formula and the formula variables of a combined KQI model.
 */
public final class CombinedDetailPanel extends CTPanel {
  private TableView variableTable;
  private CTSyntaxTextArea formulaTextPane = null;
  /**
   * Starts as a single space so the label has text, and therefore a row height, in the two-row
   * grid before initialize sets the real weight text.
   */
  private CTLabel weight=new CTLabel(" ");

  public CombinedDetailPanel() {
    initComponents();
  }

  private void initComponents() {
	setLayout(new BorderLayout(4, 0));
    
    formulaTextPane = new CTSyntaxTextArea();

      /** **** calculation **********************************************   */

      CTPanel calculationPanel = new CTPanel ();
      calculationPanel.setLayout(new BorderLayout (0, 2) );
      calculationPanel.setBorder(new EmptyBorder(new Insets(2, 0, 0, 0)));

      calculationPanel.add(new CTLabel("Calculation formula:"), BorderLayout.NORTH);

      CTScrollPane scrollPane = new CTScrollPane();
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // BorderLayout gives the NORTH region its preferred height, so this size fixes the formula
      // area at 100 pixels tall, and longer formulas scroll.
      scrollPane.setPreferredSize(new Dimension(100, 100));

      formulaTextPane.setEditable(false);
      formulaTextPane.setTokenMarker(new FormulaTokenMarker());
      scrollPane.setViewportView(formulaTextPane);
      calculationPanel.add(scrollPane, BorderLayout.CENTER);

      add(calculationPanel, BorderLayout.NORTH);

      /** **** variableTable **********************************************   */

      variableTable = new TableView();
      CTPanel formulaPanel = new CTPanel ();
      formulaPanel.setLayout(new BorderLayout (0, 2));
      formulaPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
      
      // The two-row grid puts the result-weight label above the caption of the variable table.
      CTPanel tmp=new CTPanel(new GridLayout(2,1,10,10));
      tmp.add(weight);
      tmp.add(new CTLabel("Formula variables:"));
      formulaPanel.add(tmp, BorderLayout.NORTH);
      // Reuses the scrollPane variable for the variable table; the formula pane was already added
      // to its own panel.
      scrollPane = new CTTableScrollPane();
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setMaximumSize(null);

      VariableTableModel md = new VariableTableModel();
      variableTable.setModel(md);
      new CTSortTableManager(variableTable, md);
      variableTable.setPreferredScrollableViewportSize(null);
      variableTable.getTableHeader().setReorderingAllowed(false);
      scrollPane.setViewportView(variableTable);
      formulaPanel.add(scrollPane, BorderLayout.CENTER);

      add(formulaPanel, BorderLayout.CENTER);
  }

  /**
   * Fills the variable table, the formula text and the result weight from the model.
   * 
   * @param value the combined KQI model to show
   */
  public void initialize(CombinedKqiModelValue value) {
    TableColumn column;
    

	// JTable.getColumn finds columns by header identifier, so VariableTableModel must define
	// Weight and Model columns, or this throws IllegalArgumentException. Each call installs fresh
	// renderers and replaces the earlier ones.
	column = variableTable.getColumn("Weight");
    column.setCellRenderer(new PercentCellRenderer());
	column = variableTable.getColumn("Model");
    column.setCellRenderer(new KqiModelCellRenderer());
    
    DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
    KqiConstituentFormatter.format(model, value);

    // If extraction fails, the formula area keeps its earlier text (empty on the first call), and
    // the result weight below is still updated.
    try
    {
      CombinedComputation computation = value.extractComputation();
      formulaTextPane.setText(computation.getFormula());
    }
    catch (Exception e)
    {
    }
    String res=AggregationUtils.getResultWeightText(value);
	weight.setText(res);
  }
}
