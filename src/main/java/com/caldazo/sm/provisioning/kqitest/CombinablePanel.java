/*
 * Shows and edits the combination settings of the KQI tree node selected by the caller. It has a
 * single-selection table of constituent rows, a read-only formula view with a Modify button, and a
 * label for the result weight text. setCurrentNode stores the node and rebuilds every view through
 * populateKqiFormulaData. Cell edits and formula changes are written into that node's
 * KqiModelNode, and then treeModel.reloadPath refreshes the tree. setKqiTreeModel must therefore
 * be called before the user edits anything. The table and button are enabled only for non-leaf
 * nodes.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaEditorDialog;
import com.caldazo.compiler.formula.gui.FormulaPattern;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.editor.CTSyntaxTextArea;
import com.caldazo.gui.editor.FormulaTokenMarker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MaximumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MeanPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MinimumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.ProductPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.SumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMaximumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMeanPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMinimumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedSumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregationUtils;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public final class CombinablePanel extends CTPanel
{
  /**
   * Formula patterns offered by the editor dialog, in this order, for every panel instance; the
   * array is passed as is to FormulaEditorDialog.edit.
   */
  private final static FormulaPattern[] patterns = { new MeanPattern(), new ProductPattern(), new SumPattern(),
      new MinimumPattern(), new MaximumPattern(), null, new WeightedMeanPattern(), new WeightedSumPattern(),
      new WeightedMinimumPattern(), new WeightedMaximumPattern() };

  private com.caldazo.gui.editor.CTSyntaxTextArea formulaTextPane;
  private TableView variableTable;

  /**
   * Shared with the anonymous listeners below; both must be set before an edit finishes or the
   * listeners dereference null.
   */
  private KqiTreeModel treeModel = null;
  private KqiNode currentSelection = null;
  private com.caldazo.gui.control.CTButton editFormulaButton;
  private com.caldazo.gui.control.CTLabel weight;

  public CombinablePanel()
  {
    super();
    formulaTextPane = new CTSyntaxTextArea();
    variableTable = new TableView();
    weight = new CTLabel(" ");
    initComponents();
  }

  protected void setKqiTreeModel(KqiTreeModel treeModel)
  {
    this.treeModel = treeModel;
  }

  protected void setCurrentNode(KqiNode current)
  {
    currentSelection = current;
    populateKqiFormulaData();
  }

  private void initComponents()
  {
    setLayout(new java.awt.BorderLayout(0, 0));

    CTTableScrollPane variableScrollPane = new CTTableScrollPane(variableTable);
    variableTable.getTableHeader().setReorderingAllowed(false);
    VariableTableModel variableModel = new VariableTableModel();
    variableTable.setModel(variableModel);
    new CTSortTableManager(variableTable, variableModel);

    ListSelectionModel selectionModel = variableTable.getSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Columns are looked up by header text, so the names "Model" and "Weight" must match those
    // VariableTableModel reports.
    TableColumn column = variableTable.getColumn("Model");
    column.setCellRenderer(new KqiModelCellRenderer());
    column = variableTable.getColumn("Weight");
    column.setCellRenderer(new PercentCellRenderer());

    variableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    variableScrollPane.setMinimumSize(null);
    variableScrollPane.setMaximumSize(new Dimension(425, 70));

    formulaTextPane.setEditable(false);
    formulaTextPane.setTokenMarker(new FormulaTokenMarker());
    CTScrollPane formulaScrollPane = new CTScrollPane(formulaTextPane);

    final NumericField field = new NumericField(0, 20);
    DefaultCellEditor editor = new DefaultCellEditor(field)
    {
      // Returns the parsed number; if reading the field throws, the edit still completes with NaN
      // as the cell value.
      public Object getCellEditorValue()
      {
        try
        {
          return field.getValue();
        }
        catch (Exception e)
        {
          return new Double(Double.NaN);
        }
      }
    };

    // One numeric editor is registered for Double, Object and String columns, so whichever class a
    // column reports, its cells are edited through the same numeric field.
    variableTable.setDefaultEditor(Double.class, editor);
    variableTable.setDefaultEditor(Object.class, editor);
    variableTable.setDefaultEditor(String.class, editor);
    // Weights are written back on both stop and cancel, so the node's model always mirrors what
    // the table currently shows.
    editor.addCellEditorListener(new CellEditorListener()
    {
      @Override
      public void editingStopped(ChangeEvent e)
      {
        updateWeights();
      }

      @Override
      public void editingCanceled(ChangeEvent e)
      {
        updateWeights();
      }

      // Copies each row's column 2 weight into the model under its column 0 name. The casts
      // require column 0 to hold a String and column 2 a Double, which matches the rows
      // populateKqiFormulaData builds.
      public void updateWeights()
      {
        KqiModelNode kqiModel = currentSelection.getKqiModel();
        for (int i = 0; i < variableTable.getRowCount(); i++)
        {
          kqiModel.setParameterWeight((String) variableTable.getValueAt(i, 0),
              (Double) variableTable.getValueAt(i, 2));
          treeModel.reloadPath(currentSelection);
        }
      }
    });

    CTPanel kqiTablePanel = new CTPanel(new java.awt.BorderLayout());

    CTPanel kqiFormulaPanel = new CTPanel(new java.awt.BorderLayout(8, 4));
    CTLabel formulaLabel = new CTLabel();
    CTPanel formulaCommandPanel = new CTPanel();
    editFormulaButton = new CTButton();

    kqiTablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    kqiTablePanel.setPreferredSize(new java.awt.Dimension(400, 100));
    kqiTablePanel.add(variableScrollPane, java.awt.BorderLayout.CENTER);

    kqiFormulaPanel.add(formulaLabel, java.awt.BorderLayout.WEST);
    formulaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    formulaScrollPane.setPreferredSize(new java.awt.Dimension(200, 100));
    formulaScrollPane.setMinimumSize(null);
    formulaTextPane.setEditable(false);
    formulaTextPane.setTokenMarker(new FormulaTokenMarker());
    kqiFormulaPanel.add(formulaScrollPane, java.awt.BorderLayout.CENTER);

    kqiFormulaPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
    kqiFormulaPanel.setPreferredSize(new java.awt.Dimension(342, 70));

    formulaLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    formulaLabel.setText("Formula:");
    formulaLabel.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_F);

    formulaCommandPanel.setLayout(new java.awt.BorderLayout());
    formulaCommandPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
    editFormulaButton.setMnemonic('M');
    editFormulaButton.setText("Modify");
    editFormulaButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        editFormulaButtonActionPerformed(evt);
      }
    });

    formulaCommandPanel.add(editFormulaButton, java.awt.BorderLayout.NORTH);

    kqiFormulaPanel.add(formulaCommandPanel, java.awt.BorderLayout.EAST);

    CTPanel tmp = new CTPanel(new FlowLayout(FlowLayout.LEFT));
    tmp.add(weight);
    tmp.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 4));
    // The weight label goes at the bottom, the formula area in the centre and the parameter table
    // at the top.
    add(tmp, java.awt.BorderLayout.SOUTH);
    add(kqiFormulaPanel, java.awt.BorderLayout.CENTER);
    add(kqiTablePanel, java.awt.BorderLayout.NORTH);

    setBorder(new javax.swing.border.TitledBorder("Combination Parameters"));
  }

  /**
   * Declares every table row name and name + ".weight" as zero-valued variables so the editor can
   * resolve references; for rows "a" and "b" that gives a, a.weight, b and b.weight. Only when
   * edit returns true is the new formula shown, stored in the node's model and the tree path
   * reloaded.
   */
  private void editFormulaButtonActionPerformed(java.awt.event.ActionEvent evt)
  {
    final ArrayVariableBuilder builder = new ArrayVariableBuilder();
    String formula = formulaTextPane.getText();
    DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
    int vars = model.getRowCount();
    for (int i = 0; i < vars; i++)
    {
      String name = model.getValueAt(i, 0).toString();
      builder.addVariable(name, new DoubleVariable());
      builder.addVariable(name + ".weight", new DoubleVariable());
    }
    FormulaEditorDialog editor = FormulaEditorDialog.createInstance(this);
    if (editor.edit(builder, formula, patterns))
    {
      formulaTextPane.setText(editor.getFormula());
      currentSelection.getKqiModel().setFormula(editor.getFormula());
      treeModel.reloadPath(currentSelection);
    }
  }

  /**
   * Toggles the three editing controls together; the weight label stays enabled.
   */
  private void setCombinedEnabled(boolean enabled)
  {
    variableTable.setEnabled(enabled);
    editFormulaButton.setEnabled(enabled);
    formulaTextPane.setEnabled(enabled);
  }

  /**
   * Sets the enabled state, clears the formula text and the table, then refills them from the
   * current node's CombinedComputation. A null selection or null computation leaves both empty,
   * and the weight label then keeps its previous text.
   */
  protected void populateKqiFormulaData()
  {
    if (currentSelection != null && !currentSelection.isLeaf())
    {
      setCombinedEnabled(true);
    }
    else
    {
      // selection on Leaf
      setCombinedEnabled(false);
    }
    formulaTextPane.setText("");

    // remove previous entries
    DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
    int size = model.getRowCount();
    // Rows are removed from the last index down, so the indices still to be removed never shift.
    for (int i = size - 1; i >= 0; i--)
    {
      model.removeRow(i);
    }
    // rebuild table of parameters
    if (currentSelection != null)
    {
      CombinedComputation computation;
      try
      {
        // If fetching the computation throws, the trace is printed and the panel keeps the cleared
        // table and empty formula.
        computation = currentSelection.getKqiModel().getComputation();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }

      if (computation != null)
      {
        ComputationParameter[] param = computation.getParameters();
        for (int i = 0; i < param.length; i++)
        {
          // Row layout is name, model name, weight, temporal aggregation and resource aggregation;
          // updateWeights and the Modify handler read columns 0 and 2 by position.
          Object[] row = new Object[5];
          row[0] = param[i].getName();
          row[1] = param[i].getModelName();
          row[2] = new Double(param[i].getParameterWeight());
          row[3] = param[i].getTemporalAggregation();
          row[4] = param[i].getResourceAggregation();
          model.addRow(row);
        }

        String formula = computation.getFormula();
        // A missing or empty formula is displayed as "0".
        if (formula == null || formula.length() == 0) formula = "0";
        formulaTextPane.setText(formula);
        // The label text comes from AggregationUtils for the same computation and is refreshed
        // only on this path.
        String res = AggregationUtils.getResultWeightText(computation);
        weight.setText(res);
      }
      else
      {
        formulaTextPane.setText("");
      }
    }
    else
    {
      formulaTextPane.setText("");
    }
  }
}
