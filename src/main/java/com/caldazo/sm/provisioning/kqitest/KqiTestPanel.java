/*
 * Shows the KQI tree of a KqiTreeModel and lets the user set values and weights on leaf nodes to
 * try formulas. Selecting a node stores it in currentSelection and passes it to the
 * CombinablePanel; updateScreen then refills the lower detail area. With nothing selected or a
 * leaf selected, that area gets the no-detail panel; a combined node gets the aggregate panel or
 * the combination panel, chosen by its formula. Typing in the value or weight field writes the
 * number into the selected node and refreshes each node from it up to the root, so the tree
 * redraws.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.application.form.CTNoDetailPanel;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.sm.provisioning.cache.CalculationService;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.AggregateDetailPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** A panel to select and edit KQI instances */
public final class KqiTestPanel  extends CTPanel {
	private KqiTreeModel treeModel;
	/**
	 * Node chosen in the tree, or null; both document listeners write into it and rely on the
	 * fields being disabled whenever it is null.
	 */
	private KqiNode currentSelection = null;
	private CTLabel valueLabel;
	private CTLabel weightLabel;
	private CTPanel innerValuePanel;
	private NumericField valueTextField;
	private NumericField weightTextField;
	private CTTree kqiTree;
	/**
	 * Created in initComponents; the constructor calls setKqiTreeModel on it, so initComponents
	 * has to run first.
	 */
	private CombinablePanel combinable = null;
	private AggregateDetailPanel aggregate = null;
	/**
	 * Holds exactly one child at a time; updateScreen swaps it with removeAll followed by add.
	 */
	private CTPanel computationDetail = new CTPanel();
	private CTNoDetailPanel noComputationPanel = new CTNoDetailPanel();

	public KqiTestPanel(KqiTreeModel treeModelParam) {
		// initComponents creates combinable, the tree and both text fields; any call on them
		// before this line would throw NullPointerException.
		this.initComponents();
		treeModel = treeModelParam;
		combinable.setKqiTreeModel(treeModelParam);

		// Observe the value textfield to assign new values to the selected kqi
		valueTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				// Skips edits while the field is disabled, which covers the setText("") that
				// updateScreen runs for combined nodes; for a leaf the text is set while enabled,
				// so the shown value is written back into the node.
				if (!valueTextField.isEnabled())
					return;

				// After the new value is stored, reloadPath fires a change on every node from the
				// selection to the root so their rows redraw.
				currentSelection.setValue(valueTextField.getValue());
				treeModel.reloadPath(currentSelection);
			}

			public void insertUpdate(DocumentEvent e) {
				// Inserts and removals both go through changedUpdate, so each keystroke updates
				// the node.
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		});

		// Observe the weight textfield to assign new weight to the selected kqi
		weightTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				// This field is enabled only for a leaf that supports a weight, as decided in
				// setValueEnabled.
				if (!weightTextField.isEnabled())
					return;

				currentSelection.setWeightValue(weightTextField.getValue());
				treeModel.reloadPath(currentSelection);
			}

			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		});

		kqiTree.setCellRenderer(new KqiNodeRenderer());
		kqiTree.setModel(treeModel);

		kqiTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// getRowCount grows as rows expand, so the loop also reaches newly visible rows and opens
		// the whole tree.
		for (int i = 0; i < kqiTree.getRowCount(); i++)
			kqiTree.expandRow(i);

		// First call, with nothing selected, disables the inputs and shows the no-detail panel.
		updateScreen();
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() // GEN-BEGIN:initComponents
	{
		CTPanel mainPanel = new CTPanel();
		CTScrollPane kqiTreeScrollPane = new CTScrollPane();
		kqiTree = new CTTree();
		CTPanel innerMainPanel = new CTPanel();
		computationDetail.setLayout(new BorderLayout());
		combinable = new CombinablePanel();
		aggregate = new AggregateDetailPanel();
		// The no-detail and aggregate panels share a fixed 632x196 size, so swapping between them
		// keeps the detail area's size.
		noComputationPanel.setMinimumSize(new Dimension(632, 196));
		noComputationPanel.setPreferredSize(new Dimension(632, 196));
		aggregate.setMinimumSize(new Dimension(632, 196));
		aggregate.setPreferredSize(new Dimension(632, 196));
		aggregate.setBorder(BorderFactory.createTitledBorder("Combination Parameters"));
		CTPanel valuePanel = new CTPanel();
		valueLabel = new CTLabel();
		weightLabel = new CTLabel();
		valueTextField = new NumericField();
		weightTextField = new NumericField();

		setLayout(new BorderLayout(5, 8));

		mainPanel.setLayout(new BorderLayout());

		kqiTreeScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		kqiTree.setShowsRootHandles(true);
		// The placeholder root stays hidden, and root handles let the top KQI nodes be collapsed.
		kqiTree.setRootVisible(false);
		kqiTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				kqiTreeValueChanged(evt);
			}
		});

		kqiTreeScrollPane.setViewportView(kqiTree);

		mainPanel.add(kqiTreeScrollPane, BorderLayout.CENTER);

		innerMainPanel.setLayout(new BorderLayout(0, 5));

		innerMainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		innerMainPanel.add(computationDetail, BorderLayout.CENTER);

		valuePanel.setLayout(new BorderLayout());

		valuePanel.setBorder(new TitledBorder("KQI Value"));

		valueLabel.setText("Enter a value for the selected KQI:");

		weightLabel.setText("Enter a dynamic weight for the selected KQI:");

		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		weightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		valueLabel.setDisplayedMnemonic(KeyEvent.VK_W);

		valueTextField.setSelectionEnd(0);

		valueTextField.setSelectionStart(0);

		valueTextField.setCaretPosition(0);

		weightTextField.setSelectionEnd(0);

		weightTextField.setSelectionStart(0);

		weightTextField.setCaretPosition(0);

		innerValuePanel = new CTPanel();
		// Columns are a 3px margin, the label, a 5px gap, a growing field and a 3px margin; rows
		// are a margin, the value row, a gap, the weight row and a gap, so labels sit in column 2
		// and fields in column 4.
		FormLayout valueLayout = new FormLayout("3px, pref, 5px, pref:grow,3px", "3px,pref, 5px, pref, 5px");

		CellConstraints cc = new CellConstraints();
		innerValuePanel.setLayout(valueLayout);
		innerValuePanel.add(valueLabel, cc.xy(2, 2));
		innerValuePanel.add(valueTextField, cc.xy(4, 2));
		innerValuePanel.add(weightLabel, cc.xy(2, 4));
		innerValuePanel.add(weightTextField, cc.xy(4, 4));

		valuePanel.add(innerValuePanel, BorderLayout.NORTH);

		innerMainPanel.add(valuePanel, BorderLayout.NORTH);

		mainPanel.add(innerMainPanel, BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
	}// GEN-END:initComponents

	private void kqiTreeValueChanged(TreeSelectionEvent evt) // GEN-FIRST:event_kqiTreeValueChanged
	{
		// An empty selection and a null path both clear the selection and the combination panel.
		if (kqiTree.isSelectionEmpty()) {
			combinable.setCurrentNode(null);
			currentSelection = null;
		} else {
			TreePath path = kqiTree.getSelectionPath();
			if (path == null) {
				combinable.setCurrentNode(null);
				currentSelection = null;
			} else {
				// Each visible node is a KqiNode added by populate; the plain
				// DefaultMutableTreeNode root is hidden and cannot be selected.
				currentSelection = (KqiNode) path.getLastPathComponent();
				combinable.setCurrentNode((KqiNode) path.getLastPathComponent());
			}
		}

		updateScreen();
	} // GEN-LAST:event_kqiTreeValueChanged

	/** Updates all screen components */
	private void updateScreen() {
		// Can we edit value directly ?
		if (currentSelection == null) // No selection : no editing
		{
			setValueEnabled(false);
			computationDetail.removeAll();
			computationDetail.add(noComputationPanel, BorderLayout.CENTER);
			this.repaint();
			return;
		}

		// A leaf holds its own value, shown through Double.toString; for example 0.5 becomes
		// "0.5".
		if (currentSelection.isLeaf()) {
			setValueEnabled(true);
			valueTextField.setText(Double.toString(currentSelection.getValue()));
			weightTextField.setText(Double.toString(currentSelection.getWeightValue()));

			computationDetail.removeAll();
			computationDetail.add(noComputationPanel, BorderLayout.CENTER);
			this.repaint();
			return;
		}

		computationDetail.removeAll();

		// Aggregated computations get the aggregate panel, others the combination panel
		String fr = currentSelection.getKqiModel().getComputation().getFormula();
		// The formula string decides which editor fits; aggregated formulas get the aggregate
		// panel, initialized from the node's computation.
		if (CalculationService.getInstance().isAggregatedComputation(fr)) {
			computationDetail.add(aggregate, BorderLayout.CENTER);
			aggregate.initialize(currentSelection.getKqiModel().getComputation());
		} else {
			computationDetail.add(combinable, BorderLayout.CENTER);
			combinable.populateKqiFormulaData();
		}

		// Combined nodes have no directly entered value, so both inputs are turned off before
		// being blanked, which keeps the listeners from writing.
		setValueEnabled(false);

		valueTextField.setText("");
		weightTextField.setText("");

		// These branches change the child, so revalidate is added to lay out the new panel; the
		// earlier branches only repaint.
		this.repaint();
		this.revalidate();
	}



	/** Changes Value input enable state accordingly */
	private void setValueEnabled(boolean enabled) {
		// Everything is set to the requested state first; the weight controls are then overridden
		// below.
		valueLabel.setEnabled(enabled);
		valueTextField.setEditable(enabled);
		valueTextField.setEnabled(enabled);

		weightLabel.setEnabled(enabled);
		weightTextField.setEditable(enabled);
		weightTextField.setEnabled(enabled);
		innerValuePanel.setEnabled(enabled);
		if (currentSelection != null) {
			// Weight stays editable only for a leaf with supportWeight; any other case turns it
			// off, even when enabled is true.
			if (currentSelection.isLeaf() && currentSelection.supportWeight()) {
				weightLabel.setEnabled(true);
				weightTextField.setEditable(true);
				weightTextField.setEnabled(true);
			} else {
				weightLabel.setEnabled(false);
				weightTextField.setEditable(false);
				weightTextField.setEnabled(false);
			}
		} else {
			weightLabel.setEnabled(false);
			weightTextField.setEditable(false);
			weightTextField.setEnabled(false);
		}
	}

}
