/*
 * Dialog, parented to the desktop frame, that asks the user to choose between a threshold variable
 * and a resource variable. show centers it and resets the choice to -1 before displaying it. Each
 * button records its type and hides the dialog, so a caller reads getSelectedType after the dialog
 * closes and gets -1 unless a button was pressed during that showing. initComponent must run
 * before the first showing, because it builds the buttons.
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTWindowHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VariableTypeSelectorDialog extends CTDialog {
	private CTButton thresholdButton;
	private CTButton resourceButton;
	// 0 = threshold variable, 1 = resource variable, -1 = nothing chosen
	private int selectedType = 0;

	/**
	 * Drops the base dialog's logo panel and fixes the size at 265x100 pixels.
	 */
	public VariableTypeSelectorDialog() {
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		remove(getLogoPanel());
		this.setSize(new Dimension(265, 100));
		this.setResizable(false);
	}

	public void initComponent() {
		CTPanel buttonPanel = new CTPanel();
		// 10dlu margins surround two 75dlu button columns with a 5dlu gap; the buttons sit in
		// columns 2 and 4 of the middle row, between two 15dlu rows.
		FormLayout layout = new FormLayout(
				"10dlu, 75dlu, 5dlu, 75dlu, 10dlu", "15dlu, pref, 15dlu");
		PanelBuilder pBuilder = new PanelBuilder(layout, buttonPanel);
		CellConstraints cc = new CellConstraints();

		thresholdButton = new CTButton(VariableEditorBundle
				.getString("editor.dialog.type.threshold.button.text"));
		thresholdButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectedType = 0;
				VariableTypeSelectorDialog.this.setVisible(false);
			}
		});
		resourceButton = new CTButton(VariableEditorBundle
				.getString("editor.dialog.type.resource.button.text"));
		resourceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectedType = 1;
				VariableTypeSelectorDialog.this.setVisible(false);
			}
		});
		//add buttons to the panel
		pBuilder.add(thresholdButton, cc.xy(2, 2));
		pBuilder.add(resourceButton, cc.xy(4, 2));
		this.getContentPane().add(buttonPanel, BorderLayout.CENTER);
		this.setTitle(VariableEditorBundle
				.getString("editor.dialog.type.title.text"));
	}

	public int getSelectedType() {
		return selectedType;
	}

	public void show() {
		CTWindowHelper.centerOnScreen(this);
		// The reset must come before super.show; otherwise the default 0 would read as a threshold
		// choice even if no button was pressed.
		selectedType = -1;
		super.show();
	}

}
