/*
 * Builds a Swing panel for choosing resources from two Glazed Lists event lists: one holds
 * available resources and one holds chosen resources. Available entries flow from selectEventList
 * through a name-sorted list, a combo filter and a text filter into the left table. Chosen entries
 * flow from selectedEventList through a name-sorted list and a type combo filter into a second
 * table. The constructor creates both base lists before init() runs, because init() wraps them.
 * Callers feed data through addToSelectList and reach the chosen resources through
 * getSelectedList, and the views re-sort and re-filter as those lists change.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.resname;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextFilterList;

import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ComboFilterList;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.TypeComboFilter;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select.SelectResourceTable;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select.SelectResourceTableFormat;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected.SelectedResourceTable;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected.SelectedResourceTableFormat;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

class ResourceChooserPanel extends CTPanel {

	public static final int RESOURCE_NAME_MAX_LENGTH = 128;

	private CTComboBox filterBox = null;

	protected JTextField findTextField = null;

	protected CTButton addResourceButton = null;

	protected CTTextField addResourceTextField = null;

	protected CTButton defineButton = null;

	protected CTButton undefineButton = null;

	protected CTTable selectTable = null;

	/**
	 * Raw list of available resources that every left-hand view derives from, so entries are added
	 * here rather than to the table model.
	 */
	protected EventList selectEventList = null;

	protected EventSelectionModel selectEventModel = null;

	private EventTableModel selectTableModel = null;

	/**
	 * Type filter over the sorted chosen list that supplies the type combo box at the top and
	 * feeds both the right table model and its selection model.
	 */
	protected TypeComboFilter resourceTypeFilterList = null;

	protected CTTable selectedTable = null;

	protected EventList selectedEventList = null;

	protected EventSelectionModel selectedEventModel = null;

	private EventTableModel selectedTableModel = null;

	protected ResourceChooserPanel() {
		super(new BorderLayout());
		// Both base lists must exist before init(), since every sorted and filtered wrapper built
		// there takes one of them as its source.
		this.selectEventList = new BasicEventList();
		this.selectedEventList = new BasicEventList();
		init();
	}

	/**
	 * Returns the unsorted, unfiltered base list, so callers see every chosen resource regardless
	 * of the type combo, and edits made to it propagate up to the right table.
	 */
	protected EventList getSelectedList() {
		return this.selectedEventList;
	}

	protected void addToSelectList(List list) {
		// The table model is assigned partway through init(), so a call made before then silently
		// drops the list; afterwards the entries pass through sorting and both filters into the
		// left table.
		if (this.selectTableModel != null) {
			this.selectEventList.addAll(list);
		}
	}

	public void init() {

		final CTUILocalResource bundle = ResourceChooserBundle
				.getUILocalResource();

		final CellConstraints cc = new CellConstraints();

		// Sorting sits closest to the base list, so both filters above it receive entries already
		// ordered by ResourceListEntity.compareTo.
		final SortedList selectSortedList = new SortedList(this.selectEventList,
				new ResourceNameComparator());

		final ComboFilterList comboFilterList = new ComboFilterList(
				selectSortedList);

		// This is the last stage of the left chain, so typed text narrows only what the combo
		// filter already let through.
		final TextFilterList textFilterList = new TextFilterList(comboFilterList);

		final SortedList sortedSelectedList = new SortedList(
				this.selectedEventList, new ResourceNameComparator());

		this.resourceTypeFilterList = new TypeComboFilter(sortedSelectedList);

		// A two-row grid places the type combo on row 1 and the show filter combo on row 3, each
		// after its label in column 2.
		final CTPanel comboPanel = new CTPanel(new FormLayout(
				"2px, pref, 5px, pref", "pref, 5px, pref, 5px"));

		comboPanel.add(new CTLabel(bundle
				.loadString("chooser.resource.combobox.type.label")), cc.xy(2,
				1));

		comboPanel
				.add(this.resourceTypeFilterList.getComboBox(), cc.xy(4, 1));

		this.filterBox = comboFilterList.getComboBox();
		// A fixed preferred size of 200x22 keeps the show combo's width from following its
		// contents.
		this.filterBox.setPreferredSize(new Dimension(200, 22));

		comboPanel.add(new CTLabel(bundle
				.loadString("chooser.resource.filter.show.label")), cc.xy(2, 3));

		comboPanel.add(this.filterBox, cc.xy(4, 3));

		final CTPanel leftPane = new CTPanel(new BorderLayout());

		leftPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createEtchedBorder(),
						BorderFactory.createEmptyBorder(0, 4, 2, 4)), bundle
				.loadString("chooser.resource.selection.border.title")));

		// The model reads the fully filtered list rather than selectSortedList, so row indexes
		// follow the visible, filtered order.
		this.selectTableModel = new EventTableModel(textFilterList,
				new SelectResourceTableFormat());

		this.selectTable = new SelectResourceTable(this.selectTableModel);
		// disable column selection
		this.selectTable.setColumnSelectionAllowed(false);
		this.selectTable.setCellSelectionEnabled(false);
		this.selectTable.setRowSelectionAllowed(true);
		this.selectTable.getTableHeader().setReorderingAllowed(false);

		// Header clicks change the order of selectSortedList, and the new order flows up through
		// both filters to the table; no reference is kept because the constructor call alone
		// attaches it to the table.
		new TableComparatorChooser(this.selectTable, // table to apply changes
				// to
				selectSortedList, // sorted list we need to change
				true); // true means multicolumn

		// This is built on the same textFilterList as the table model so selection indexes line up
		// with table rows.
		this.selectEventModel = new EventSelectionModel(textFilterList);
		this.selectTable.setSelectionModel(selectEventModel
				.getListSelectionModel());
		this.selectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final CTPanel tablePanel = new CTPanel(new BorderLayout());

		tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createEtchedBorder(),
						BorderFactory.createEmptyBorder(0, 4, 2, 4)), bundle
				.loadString("chooser.resource.selected.border.title")));

		// The right table model and its selection model both read resourceTypeFilterList, so rows
		// and selection indexes stay aligned when the type combo hides entries.
		this.selectedTableModel = new EventTableModel(resourceTypeFilterList,
				new SelectedResourceTableFormat());

		this.selectedTable = new SelectedResourceTable(this.selectedTableModel);

		this.selectedEventModel = new EventSelectionModel(
				this.resourceTypeFilterList);
		this.selectedTable.setSelectionModel(this.selectedEventModel
				.getListSelectionModel());
		this.selectedTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		new TableComparatorChooser(this.selectedTable, // table to apply changes
				// to
				sortedSelectedList, // sorted list we need to change
				true);// allows multiple column sortings

		final CTScrollPane rightScrollPane = new CTDVScrollPane(
				this.selectedTable);
		rightScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		final CTScrollPane leftScrollPane = new CTDVScrollPane(this.selectTable);
		leftScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		final CTPanel leftInput = new CTPanel();

		leftInput.setLayout(new FormLayout("0px, pref, 4px, pref:grow",
				"4px, 25px"));

		leftInput.add(new CTLabel(bundle
				.loadString("chooser.resource.filter.find.label")), cc.xy(2, 2));

		// The text field comes from the filter list itself, so typing in it filters the left table
		// without any listener added here.
		this.findTextField = textFilterList.getFilterEdit();

		leftInput.add(this.findTextField, cc.xy(4, 2));

		leftPane.setMinimumSize(new Dimension(200, 100));
		leftPane.add(leftScrollPane, BorderLayout.CENTER);
		leftPane.add(leftInput, BorderLayout.SOUTH);

		final CTPanel controlPanel = new CTPanel(new FormLayout(
				"4px, center:pref, 4px", "pref:grow, pref, 5px, pref, pref:grow"));

		// Both arrow buttons, the add field and the add button start disabled; this class never
		// enables them, and subclasses reach them through protected fields.
		this.defineButton = new CTButton();
		defineButton.setEnabled(false);
		this.defineButton.loadResources("gui/monitor/sqm/ResourceChooser",
				"chooser.resource.define");
		this.defineButton.setPreferredSize(new Dimension(30, 30));
		controlPanel.add(this.defineButton, cc.xy(2, 2));

		this.undefineButton = new CTButton();
		undefineButton.setEnabled(false);
		this.undefineButton.loadResources("gui/monitor/sqm/ResourceChooser",
				"chooser.resource.undefine");
		this.undefineButton.setPreferredSize(new Dimension(30, 30));
		controlPanel.add(this.undefineButton, cc.xy(2, 4));

		final CTPanel rightInput = new CTPanel();

		rightInput.setLayout(new FormLayout("0px, pref:grow, 4px, pref",
				"4px, 25px"));

		final CTSizeDocument resourceAddDoc = new CTSizeDocument();
		// The document is given RESOURCE_NAME_MAX_LENGTH (128) as its size constraint before the
		// add field is built on it.
		resourceAddDoc.setSizeConstraint(RESOURCE_NAME_MAX_LENGTH);

		this.addResourceTextField = new CTTextField(resourceAddDoc, "",
				SwingConstants.CENTER);
		addResourceTextField.setEnabled(false);
		rightInput.add(this.addResourceTextField, cc.xy(2, 2));

		this.addResourceButton = new CTButton(bundle
				.loadString("chooser.resource.selected.button.add"));
		this.addResourceButton.setEnabled(false);
		rightInput.add(this.addResourceButton, cc.xy(4, 2));

		leftScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// The grey line border goes on the scroll pane and the table's own border is cleared, so
		// each table shows a single outline.
		this.selectTable.setBorder(BorderFactory.createEmptyBorder());

		rightScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.selectedTable.setBorder(BorderFactory.createEmptyBorder());

		// Only the combo grid at the top and the left pane in the center are placed on this
		// panel's BorderLayout.
		add(comboPanel, BorderLayout.NORTH);
		add(leftPane, BorderLayout.CENTER);
	}

	public CTTable getResourceSelectTable() {
		return selectTable;
	}

	public CTTable getResourceSelectedTable() {
		return selectedTable;
	}

	public void cleanUp() {
	}
}
