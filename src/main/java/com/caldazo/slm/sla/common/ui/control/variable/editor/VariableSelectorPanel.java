/*
 * Shows a titled, single-selection list of variable edit states for an SLA and lets the user add
 * and remove entries from a toolbar. setSlaBase rebuilds the list from the SLA, threshold
 * variables first and then resource variables, and resets the shared static id counter so that
 * entries added later get positive ids. The panel also listens to a text document and copies that
 * document's full text into the name of the selected entry. initComponent must run after
 * construction and before setSlaBase, because setSlaBase enables or disables the remove button
 * that initComponent creates.
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.util.unit.ValueUnitTransformer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

public class VariableSelectorPanel extends CTTitlePanel implements DocumentListener {
	private SlaBase sla;
	private DefaultListModel listModel;
	private CTList variableListDisplay;
	private CTButton addVariableButton;
	private CTButton removeVariableButton;
	private CTScrollPane variableListScrollPane;
	private VariableTypeSelectorDialog typeSelector;
	/**
	 * Static, so one map is shared by every panel; each constructor call and each
	 * setResourceTypeNames call replaces it for all of them.
	 */
	private static HashMap resourceTypeNames = null;
	/**
	 * Static counter shared by every instance: setSlaBase resets it, and addVariableEditState
	 * hands out its value as the next id and then increments it.
	 */
	static int variableId = 0;
	private CTPanel content;

	public VariableSelectorPanel() {
		super(CTIcon.getIcon("icon.pieChart"),
				VariableEditorBundle.getString("selector.label.text"));
		listModel = new DefaultListModel();
		variableListDisplay = new CTList(listModel);
		variableListDisplay.setCellRenderer(VariableEditState
				.getRenderer());
		content = new CTPanel(new BorderLayout());
		resourceTypeNames = new HashMap();
	}

	/**
	 * Builds the list area, the type dialog and the add/remove toolbar; the remove button stays
	 * null until this runs.
	 */
	public void initComponent() {
		content.add(layoutListPanel(), BorderLayout.CENTER);
		this.setContent(content);		
		typeSelector = new VariableTypeSelectorDialog();
		typeSelector.initComponent();
		//make toolbar
		CTToolBar tb = new CTToolBar();
		addVariableButton = new CTButton();
		addVariableButton.setIcon(CTIcon.getIcon("icon.new"));
		addVariableButton.setToolTipText(VariableEditorBundle
				.getString("selector.button.add.tooltip"));
		addVariableButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				VariableSelectorPanel.this.addClicked();
			}
		});
		removeVariableButton = new CTButton();
		removeVariableButton.setIcon(CTIcon.getIcon("icon.delete"));
		removeVariableButton.setToolTipText(VariableEditorBundle
				.getString("selector.button.remove.tooltip"));
		removeVariableButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				VariableSelectorPanel.this.removeClicked();
			}
		});
		tb.add(addVariableButton);
		tb.add(removeVariableButton);
		this.setToolBar(tb);
		
	}

	public void setSlaBase(SlaBase s) {
		sla = s;
		int varCount = 0;
		// Starting at -1 gives loaded entries the ids -1, -2, -3 in list order; e.g. with two
		// threshold variables and one resource variable loaded, the counter ends at 2 + 1 + 1 = 4,
		// so the next added entry gets id 4.
		variableId = -1;
		listModel.removeAllElements();
		if (sla != null) {
			//do threshold variable tab navigation list
			if (sla.getThreshVarNames() != null) {
				List slaVarNames = sla.getThreshVarNames();
				Iterator i = slaVarNames.iterator();
				while (i.hasNext()) {
					String nextName = (String) i.next();
					ThresholdValue tv = sla.getThreshVarValue(nextName);
					// Names whose value lookup returns null are skipped and are not counted in
					// varCount.
					if (tv != null) {
						//variables loaded from the SLA get negative ids; type 0 is a threshold variable
						VariableEditState ves = new VariableEditState(
								nextName, variableId--,
								0);						
						//showing threshold in provision unit
						ves.setThresholdValue(new Double(ValueUnitTransformer.transferToProvision(tv
								.getValue(), tv.getUnit())));	
						ves.setThresholdValueUnit(tv.getUnit());
						ves.setDescription(tv.getDescription());
						listModel.addElement(ves);
						varCount++;
					}

				}
			}

			//do the resource variable tab navigation list
			if (sla.getResourceVarNames() != null) {
				List slaVarNames = sla.getResourceVarNames();
				Iterator i = slaVarNames.iterator();
				while (i.hasNext()) {
					String nextName = (String) i.next();
					ResourceManagementNode rmn = sla
							.getResourceVarValue(nextName);
					if (rmn != null) {
						//variables loaded from the SLA get negative ids; type 1 is a resource variable
						VariableEditState ves = new VariableEditState(
								nextName, variableId--,
								1);
						// The resource node's children, not the node itself, become the entry's
						// resource nodes.
						ves.setResourceNodes(rmn.getChildren());
						listModel.addElement(ves);
						varCount++;
					}
				}

			}
		}
		//now, let's enable or disable some buttons
		if (varCount > 0)
			removeVariableButton.setEnabled(true);
		else
			removeVariableButton.setEnabled(false);

		//Initialize the next variableId
		variableId = varCount + 1;
	}

	/**
	 * Selects the entry at the highest index, which is the last one added, rather than index 0;
	 * does nothing when the list is empty.
	 */
	public void selectFirstEntry() {
		if (listModel.getSize() > 0)
			variableListDisplay.setSelectedIndex(listModel.getSize() - 1);
	}
	/**
	 * Both scrollbars are always shown and the viewport prefers 80x150 pixels; single selection
	 * means getSelectedValue refers to exactly one entry.
	 */
	private Component layoutListPanel() {
		variableListScrollPane = new CTScrollPane(variableListDisplay,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		variableListScrollPane.getViewport().setPreferredSize(
				new Dimension(80, 150));
		variableListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableListScrollPane.setBorder(BorderFactory.createEmptyBorder());
		return variableListScrollPane;
	}

	/**
	 * The default name's number comes from the list size plus one, not from the id; e.g. with 3
	 * entries the pattern receives "4" while the id is whatever the counter holds. The new entry
	 * is selected and scrolled into view, and remove is enabled.
	 */
	private void addVariableEditState(int type) {
		int varCount = listModel.getSize();
		String newVariableName = MessageFormat.format(VariableEditorBundle
				.getString("selector.variable.defaultName"), String
				.valueOf(varCount + 1));
		VariableEditState editState = new VariableEditState(null, variableId,
				type);
		editState.setName(newVariableName);
		variableId++;
		listModel.addElement(editState);
		variableListDisplay.setSelectedIndex(listModel.getSize() - 1);
		variableListDisplay.ensureIndexIsVisible(variableListDisplay
				.getSelectedIndex());
		removeVariableButton.setEnabled(true);
	}

	/**
	 * Selection moves to the previous entry, or stays at index 0 when the first entry is removed;
	 * e.g. removing index 3 selects index 2. With nothing selected, nothing is removed.
	 */
	private void removeSelectedVariableState() {
		int selectedIndex = variableListDisplay.getSelectedIndex();
		int newSelectedIndex = -1;
		if (selectedIndex > -1
				&& variableListDisplay.getModel().getSize() > 0) {
			if (selectedIndex == 0) {
				newSelectedIndex = 0;
			} else {
				newSelectedIndex = selectedIndex - 1;
			}
			VariableEditState clo = (VariableEditState) listModel
					.getElementAt(selectedIndex);
			listModel.remove(selectedIndex);
			variableListDisplay.setSelectedIndex(newSelectedIndex);
		}
		// Disables remove once the list is empty, so the button is enabled only while entries
		// exist.
		if (listModel.getSize() == 0)
			removeVariableButton.setEnabled(false);
	}

	public void addClicked() {
		//new variables are always threshold variables
		addVariableEditState(0);
	}

	public void removeClicked() {
		removeSelectedVariableState();
	}

	/**
	 * The listener is registered on the inner list, so it sees selection changes made by the user
	 * and those made by the add, remove and select methods.
	 */
	public void addListSelectionListener(ListSelectionListener lse) {
		variableListDisplay.addListSelectionListener(lse);
	}

	/**
	 * All three document callbacks do the same thing: the whole current text replaces the selected
	 * entry's name on every edit.
	 */
	public void changedUpdate(DocumentEvent de) {
		modifySelectedVariableName(getDocumentEventText(de));

	}

	public void removeUpdate(DocumentEvent de) {
		modifySelectedVariableName(getDocumentEventText(de));

	}

	public void insertUpdate(DocumentEvent de) {
		modifySelectedVariableName(getDocumentEventText(de));

	}

	/**
	 * Reads the full document rather than just the changed range; if reading throws, the empty
	 * string is returned instead.
	 */
	private String getDocumentEventText(DocumentEvent de) {
		String docText = "";
		Document d = de.getDocument();
		try {
			docText = d.getText(0, d.getLength());
		} catch (Exception e) {
		}
		return docText;
	}

	/**
	 * The entry is changed in place, which the list model does not announce, so the cell width is
	 * reset and the list is repainted by hand. The width is the renderer's preferred width plus 6
	 * pixels, or the panel's width if that step throws.
	 */
	private void modifySelectedVariableName(String name) {
		VariableEditState ves = (VariableEditState) variableListDisplay
				.getSelectedValue();
		if (ves != null) {
			ves.setName(name);
			Dimension d = VariableEditState.getRenderer()
					.getPreferredSize();
			try {
				variableListDisplay.setFixedCellWidth(6 + (int) d.getWidth());
				
			} catch (Exception ex) {
				variableListDisplay.setFixedCellWidth(this.getWidth());
			}
			variableListDisplay.repaint();
		}

	}

	/**
	 * Returns the live model field itself, so callers see later additions and removals.
	 */
	public ListModel getListModel() {
		return listModel;
	}

	public void setSelectedVariableEditState(VariableEditState ves) {
		variableListDisplay.setSelectedValue(ves, true);
	}

	public void setResourceTypeNames(HashMap rtNames) {
		resourceTypeNames = rtNames;
	}

}
