package com.caldazo.compiler.formula.gui;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal dialog to write a formula over given variables: a ready-made pattern
 * can be taken as a start, a double click on a variable inserts its name, and
 * the formula is compiled (and computed on the variables' values) before it is
 * accepted. A compilation error is shown with its column.
 */
public final class FormulaEditorDialog extends JDialog {
	private static final long serialVersionUID = 4021568713402853711L;

	private final JTextArea formulaArea = new JTextArea(8, 50);
	private final JComboBox patternBox = new JComboBox();
	private final JList variableList = new JList();
	private final JLabel status = new JLabel(" ");
	private ArrayVariableBuilder builder;
	private boolean accepted;

	private FormulaEditorDialog(java.awt.Window owner) {
		// The dialog is application modal, so setVisible(true) in edit blocks until dispose is
		// called.
		super(owner, "Formula Editor", ModalityType.APPLICATION_MODAL);
		// Closing the window acts like Cancel: accepted stays false.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JButton use = new JButton("Use pattern");
		use.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				usePattern();
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Pattern:"));
		top.add(patternBox);
		top.add(use);

		variableList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a double click with a selected entry inserts a name.
				if (e.getClickCount() == 2 && variableList.getSelectedValue() != null) {
					// Inserts at the caret, replacing any selected text of the formula.
					formulaArea.replaceSelection(variableList.getSelectedValue().toString());
					formulaArea.requestFocusInWindow();
				}
			}
		});
		// The list width comes from this twelve-letter prototype, not from the actual variable
		// names.
		variableList.setPrototypeCellValue("MMMMMMMMMMMM");
		JScrollPane variables = new JScrollPane(variableList);
		variables.setBorder(BorderFactory.createTitledBorder("Variables"));

		JButton check = new JButton("Check");
		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				check();
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK accepts only a formula that compiles and computes. Otherwise the dialog stays
				// open and shows the error.
				if (check()) {
					accepted = true;
					dispose();
				}
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(check);
		buttons.add(ok);
		buttons.add(cancel);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(status, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.EAST);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(formulaArea), BorderLayout.CENTER);
		getContentPane().add(variables, BorderLayout.EAST);
		getContentPane().add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Creates an editor over the window of the given component.
	 */
	public static FormulaEditorDialog createInstance(Component parent) {
		// A null parent gives a dialog with no owner.
		return new FormulaEditorDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent));
	}

	/**
	 * Shows the editor and waits until it is closed.
	 * @param builder the variables (and functions) the formula may use
	 * @param formula the formula to start from
	 * @param patterns the ready-made formulas offered
	 * @return true if a formula that compiles was accepted; getFormula() then gives it
	 */
	public boolean edit(ArrayVariableBuilder builder, String formula, FormulaPattern[] patterns) {
		this.builder = builder;
		// Reset on every call, since one dialog can be edited again.
		this.accepted = false;
		formulaArea.setText(formula == null ? "" : formula);
		patternBox.setModel(new DefaultComboBoxModel(patterns));
		// Variable names are shown sorted, taken from the keys of the builder's variable map.
		variableList.setListData(new TreeSet(builder.getVariables().keySet()).toArray());
		status.setText(" ");
		pack();
		setLocationRelativeTo(getOwner());
		// Blocks here until OK or Cancel disposes the dialog; accepted is read only afterwards.
		setVisible(true);
		return accepted;
	}

	public String getFormula() {
		return formulaArea.getText();
	}

	private void usePattern() {
		// Returns null when no pattern is offered.
		FormulaPattern pattern = (FormulaPattern) patternBox.getSelectedItem();
		if (pattern == null)
			return;
		String formula = pattern.createFormula(builder);
		// The formula text is left as it was when the pattern cannot be built over these
		// variables.
		if (formula == null) {
			status.setText("The pattern " + pattern + " does not apply to these variables.");
			return;
		}
		formulaArea.setText(formula);
		status.setText(" ");
	}

	/** Compiles the formula and shows its value on the variables, or the error. */
	private boolean check() {
		try {
			Formula formula = UIFormulaCompiler.compile(this, builder, getFormula());
			// The formula is also computed on the builder's context, so the user sees its value.
			status.setText("Value: " + formula.calculate(builder.getContext()));
			return true;
		} catch (VisitException ex) {
			// A negative column means the error has no position; then only the message is shown.
			status.setText((ex.getColumn() < 0 ? "" : "Column " + ex.getColumn() + ": ") + builder.getMessage(ex));
			return false;
		}
	}
}
