/*
 * Builds the wizard panel where a combined KQI model's parameters, weights and formula are edited
 * and then stored back into the model value held by the wizard data model. Each table row is one
 * parameter, with five columns: name, model (a CachedKQIModel or a plain name string), Double
 * weight, temporal aggregation name and resource aggregation name. display fills the table, the
 * formula text and the two weight combos from the extracted CombinedComputation, and resets the
 * dirty flag. Buttons, the popup menu and the parameter dialog change the rows through
 * addPerformed, updatePerformed, deletePerformed and addParameterActionPerformed, and each change
 * sets dirty. validate rebuilds a CombinedComputation from the table only when dirty, checks that
 * the weights add up to 1, sets the weight formula and unit, stores the computation and then
 * compiles the formula.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.VisitException;
import com.caldazo.compiler.formula.gui.DoubleVariable;
import com.caldazo.compiler.formula.gui.FormulaEditorDialog;
import com.caldazo.compiler.formula.gui.FormulaPattern;
import com.caldazo.compiler.formula.gui.UIFormulaCompiler;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.editor.CTSyntaxTextArea;
import com.caldazo.gui.editor.FormulaTokenMarker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.PercentCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.VariableTableModel;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MaximumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MeanPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.MinimumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.ProductPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.SumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMaximumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMeanPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedMinimumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.patterns.WeightedSumPattern;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.dialog.CreateCombinedKqiDialog;
import com.caldazo.sm.provisioning.ui.table.TableView;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class describe the panel for building the parameter list and formulas of the CombinedKqiModel.
 * 
 */
public final class CombinablePanel extends CTPanel
{
    /**
     * Formula patterns passed unchanged to the formula editor dialog on every edit, in this order,
     * including the null entry.
     */
    private static final FormulaPattern[] patterns = {
                    new MeanPattern(), new ProductPattern(), 
                    new SumPattern(), new MinimumPattern(), 
                    new MaximumPattern(), null, 
                    new WeightedMeanPattern(), new WeightedSumPattern(), 
                    new WeightedMinimumPattern(), new WeightedMaximumPattern(),
                    
    };

    /**
     * Set by each row change, by a formula edit and by the combo listeners. validate stores a
     * computation only while this is true.
     */
    private CTLogger logger = LoggingManager.getLogger(this.getClass());
	// Determine if the dialog is dirty or not
	private boolean dirty = false;

	// Keep a reference on the data model object
	private CTWizardDataModel dataModel = null;

	// --- Section Button Panel Control declaration
	private CTButton editFormulaButton = new CTButton();
	/**
	 * Buttons are created here, and editFormulaButton is replaced in initComponents, so listeners
	 * must be added only after that.
	 */
	private CTButton addButton = new CTButton();
	private TableView variableTable = new TableView();
	private CTButton deleteButton = new CTButton();
	private CTButton updateButton = new CTButton();
	private CTButton evenWeightButton = new CTButton();
	private CTSyntaxTextArea formulaTextPane;

	// Parameter Popup Menu
	private JPopupMenu popupMenu;

	// Parameter add/update dialog
	private CreateCombinedKqiDialog combinedKqiDialog = null;

	/**
	 * Its selected WeightItem's enumValue picks the weight formula in validate, and value 0 also
	 * disables weightSource.
	 */
	private WeightCombo weightCombo = new WeightCombo();
	private WeightSourceCombo weightSource    = new WeightSourceCombo();
    /**
     * A MessageFormat pattern, formatted with the rejected parameter name as argument 0.
     */
    private static final String ILLEGAL_PARAMNAME 
        = WizardBundle.getString("error.combined.param.illegalname");
    /**
     * Looked up once in the constructor. It resolves model names to CachedKQIModel objects for
     * column 1, and a miss leaves the plain name in the cell.
     */
    private KQICacheService cacheService = null;

	// Popup Menu Listener
	class PopupListener extends MouseAdapter {
		/**
		 * The popup shared by every PopupListener. Its child indexes must match the order in which
		 * createPopup adds New, Edit and Delete.
		 */
		private JPopupMenu popup = null;
		private TableView vt = null;
		/**
		 * Indexes of the menu items in the order createPopup adds them: New at 0, Edit at 1,
		 * Delete at 2.
		 */
		private final static int NEW_MENU    = 0;
		private final static int EDIT_MENU   = 1;
		private final static int DELETE_MENU = 2;
		
		PopupListener(JPopupMenu popupMenu, TableView variableTable) {
			popup = popupMenu;
			vt = variableTable;
		}

		/**
		 * Both press and release are checked because Swing reports isPopupTrigger on either event,
		 * depending on the platform.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Only New is enabled when no row is selected, and only Edit and Delete otherwise. The
		 * popup opens at the click point inside the component that received the click.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				if (vt.getSelectedRow() == -1) {
					showPopupWithNew();
				} else {
					showPopupWithEditAndDelete();
				}
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		private void showPopupWithNew() {
			popup.getComponent(NEW_MENU).setEnabled(true);
			popup.getComponent(EDIT_MENU).setEnabled(false);
			popup.getComponent(DELETE_MENU).setEnabled(false);
		}

		private void showPopupWithEditAndDelete() {
			popup.getComponent(NEW_MENU).setEnabled(false);
			popup.getComponent(EDIT_MENU).setEnabled(true);
			popup.getComponent(DELETE_MENU).setEnabled(true);
		}
	}

	/**
	 * Creates the CombinablePanel creating all constants and UI Widgets
	 *  
	 */
	public CombinablePanel() {		
		// The service must be found before initComponents, because the table renderer and every
		// later row fill read cacheService.
		ServiceManager mgr = ServiceManager.getServiceManager();
		cacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);
		
		initComponents();
	}

	private void createPopup() {
		popupMenu = new JPopupMenu();
		JMenuItem newMenuItem = new JMenuItem("New");
		JMenuItem editMenuItem = new JMenuItem("Edit");
		JMenuItem deleteMenuItem = new JMenuItem("Delete");

		newMenuItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				addPerformed();
			}
		});

		editMenuItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				updatePerformed();
			}
		});

		deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				deletePerformed();
			}
		});

		// The add order fixes the indexes NEW_MENU, EDIT_MENU and DELETE_MENU used by
		// PopupListener.
		popupMenu.add(newMenuItem);
		popupMenu.add(editMenuItem);
		popupMenu.add(deleteMenuItem);
	}

	// ---------------------------------------------------------------------------
	// initComponents
	// ---------------------------------------------------------------------------

	private void initComponents() {
		
		// The popup must exist before the PopupListeners below are built with a reference to it.
		createPopup();

		// Instantiates the listeners.
		ButtonListener buttonListener = new ButtonListener();

		// Create the panels
		CTPanel mainPanel = new CTPanel();
		CTPanel kqiSourcePanel = new CTPanel();
		CTPanel kqiTablePanel = new CTPanel();

		CTTableScrollPane variableScrollPane = new CTTableScrollPane(variableTable);
		// A listener on the scroll pane as well lets a right click on the empty area below the
		// rows open the popup, where usually no row is selected, so only New is enabled.
		variableTable.addMouseListener(new PopupListener(popupMenu,
				variableTable));
		variableScrollPane.addMouseListener(new PopupListener(popupMenu,
				variableTable));
		variableScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		CTPanel commandPanel = new CTPanel();
		CTPanel editButtonsPanel = new CTPanel();
		CTPanel weightButtonPanel = new CTPanel();
		CTPanel kqiFormulaPanel = new CTPanel();
		CTLabel formulaLabel = new CTLabel();
		CTScrollPane formulaScrollPane = new CTScrollPane();
		formulaTextPane = new CTSyntaxTextArea();
		CTPanel formulaLabelPanel = new CTPanel();
		CTPanel formulaCommandPanel = new CTPanel();
		editFormulaButton = new CTButton();

		setLayout(new BorderLayout(5, 8));

		mainPanel.setLayout(new BorderLayout(0, 8));
		mainPanel.setBorder(new EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
		kqiSourcePanel.setLayout(new BorderLayout(0, 8));
		kqiSourcePanel.setBorder(new CompoundBorder(new EtchedBorder(),
				new EmptyBorder(new java.awt.Insets(5, 5, 5, 5))));
		kqiTablePanel.setLayout(new BorderLayout());

		// A single model instance is shared by the table, the weight source combo and the sort
		// manager, so rows added later show up in all three.
		VariableTableModel md = new VariableTableModel();
		variableTable.setModel(md);
		weightSource.bindTo(md);
		
		// Adds sorting by header click. Column reordering is turned off so that the fixed column
		// indexes 0 to 4, used throughout, keep matching the view.
		new CTSortTableManager(variableTable,md);
		variableTable.getTableHeader().setReorderingAllowed(false);

		kqiTablePanel.add(variableScrollPane, BorderLayout.CENTER);
		kqiSourcePanel.add(kqiTablePanel, BorderLayout.CENTER);

		commandPanel.setLayout(new BorderLayout(0, 0));
		commandPanel.setMaximumSize(null);

		evenWeightButton.setMnemonic('E');
		evenWeightButton.setText("Even Weight");
		evenWeightButton.setEnabled(true);
		evenWeightButton.setPreferredSize(new java.awt.Dimension(100, 25));
		evenWeightButton.setMaximumSize(new java.awt.Dimension(100, 25));
		evenWeightButton.setMinimumSize(new java.awt.Dimension(100, 25));
		evenWeightButton.addActionListener(buttonListener);
		weightButtonPanel.add(evenWeightButton);
		addButton.setMnemonic('w');
		addButton.setText("New ...");
		addButton.setPreferredSize(new java.awt.Dimension(68, 25));
		addButton.setMaximumSize(new java.awt.Dimension(68, 25));
		addButton.setMinimumSize(new java.awt.Dimension(68, 25));
		addButton.addActionListener(buttonListener);
		editButtonsPanel.add(addButton);
		updateButton.setMnemonic('i');
		updateButton.setText("Edit ...");
		updateButton.setPreferredSize(new java.awt.Dimension(68, 25));
		updateButton.setMaximumSize(new java.awt.Dimension(68, 25));
		updateButton.setMinimumSize(new java.awt.Dimension(68, 25));
		updateButton.addActionListener(buttonListener);
		editButtonsPanel.add(updateButton);
		deleteButton.setMnemonic('l');
		deleteButton.setText("Delete");
		// Delete starts disabled and is enabled by ParameterListener once a row is selected. Edit
		// stays enabled and reports an error itself when nothing is selected.
		deleteButton.setEnabled(false);
		deleteButton.setPreferredSize(new java.awt.Dimension(68, 25));
		deleteButton.setMaximumSize(new java.awt.Dimension(68, 25));
		deleteButton.setMinimumSize(new java.awt.Dimension(68, 25));
		deleteButton.addActionListener(buttonListener);
		editButtonsPanel.add(deleteButton);

		commandPanel.add(weightButtonPanel, BorderLayout.WEST);
		commandPanel.add(editButtonsPanel, BorderLayout.EAST);
		kqiSourcePanel.add(commandPanel, BorderLayout.SOUTH);
		mainPanel.add(kqiSourcePanel, BorderLayout.CENTER);
		kqiFormulaPanel.setLayout(new BorderLayout());
		kqiFormulaPanel.setBorder(new CompoundBorder(new EtchedBorder(),
				new EmptyBorder(new java.awt.Insets(2, 5, 5, 5))));
		formulaLabelPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));
		formulaLabelPanel.setBorder(new EmptyBorder(new java.awt.Insets(2, 2, 2, 2)));
		formulaLabel.setVerticalAlignment(SwingConstants.TOP);
		formulaLabel.setText("Formula:");
		formulaLabel.setDisplayedMnemonic(70);
		formulaLabelPanel.add(formulaLabel);
		kqiFormulaPanel.add(formulaLabelPanel, BorderLayout.NORTH);
		formulaScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		formulaScrollPane.setPreferredSize(new java.awt.Dimension(470, 70));
		formulaScrollPane.setMinimumSize(null);
		// The formula is changed only through the formula editor dialog, never by typing here.
		formulaTextPane.setEditable(false);
		formulaTextPane.setTokenMarker(new FormulaTokenMarker()) ;
		formulaScrollPane.setViewportView(formulaTextPane);
		kqiFormulaPanel.add(formulaScrollPane, BorderLayout.CENTER);

		editFormulaButton.setMnemonic('D');
		editFormulaButton.setText("Edit ...");
		editFormulaButton.setPreferredSize(new java.awt.Dimension(68, 25));
		editFormulaButton.setMaximumSize(new java.awt.Dimension(68, 25));
		editFormulaButton.setMinimumSize(new java.awt.Dimension(68, 25));
		editFormulaButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						editFormulaButtonActionPerformed(evt);
					}
				});
		
		// Five columns (label, gap, combo, growing gap, button) and five rows. The components go
		// in rows 2 and 4, and rows 1, 3 and 5 are spacers.
		FormLayout fl       = new FormLayout("right:100px, 3px, 250px, 10px:grow, pref", "5px, pref, 5px, pref, 4px" );
		CellConstraints cc  = new CellConstraints();
		formulaCommandPanel.setLayout(fl);

		CTLabel cweight = new CTLabel("Combination Weight:");
		CTLabel wsource = new CTLabel("Weight Source:");
		formulaCommandPanel.add( cweight, cc.xy(1,2));
		formulaCommandPanel.add( weightCombo, cc.xy(3,2));
		formulaCommandPanel.add( editFormulaButton, cc.xy(5,2));
		      
		formulaCommandPanel.add( wsource, cc.xy(1,4));
		formulaCommandPanel.add( weightSource, cc.xy(3,4));
		kqiFormulaPanel.add(formulaCommandPanel, BorderLayout.SOUTH);

		mainPanel.add(kqiFormulaPanel, BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
		ListSelectionModel selectionModel = variableTable.getSelectionModel();
		// Single selection keeps getSelectedRow as the only row that update, delete and the
		// duplicate check in addParameterActionPerformed work on.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(new ParameterListener());

		// Columns are looked up by header text, so these must match the headers VariableTableModel
		// defines.
		TableColumn column = variableTable.getColumn("Model");
		column.setCellRenderer(new KqiModelCellRenderer());
		column = variableTable.getColumn("Weight");
		column.setCellRenderer(new PercentCellRenderer());

		weightCombo.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent event)
            {
                validateWeightSourceCombo();
            }});
		
		// Called once so the weight source state matches the initial weight combo selection before
		// any item event fires.
		validateWeightSourceCombo();
	}

	// The weight source is only selectable when a combination weight is chosen
	private   void  validateWeightSourceCombo()
	{
        // A null selection falls into the else branch and leaves the weight source enabled.
        WeightItem it = (WeightItem) weightCombo.getSelectedItem();
                    
        if ( it!=null && it.enumValue()==0)
        {
            weightSource.setEnabled(false);
            weightSource.setSelectedItem(null);
        }
        else
        {
            weightSource.setEnabled(true);
            // When no source is selected yet, the first model is chosen, so a weighting mode is
            // never left with an empty source unless the combo has no items.
            if ( weightSource.getSelectedItem()==null && weightSource.getItemCount()>0 )
                weightSource.setSelectedIndex(0);
        }
	}
	
	// ---------------------------------------------------------------------------
	// editFormulaButtonActionPerformed
	// ---------------------------------------------------------------------------

	private void editFormulaButtonActionPerformed(ActionEvent evt) {

		// Each row name becomes a variable, with a companion "<name>.weight" variable that holds
		// the row's current weight. A row "a" with weight 0.25 gives a and a.weight = 0.25.
		ArrayVariableBuilder builder = new ArrayVariableBuilder();
		DefaultTableModel model      = (DefaultTableModel) variableTable.getModel();
		int vars	 = model.getRowCount();
		for(int i = 0; i < vars; i++) {
			String variableName = model.getValueAt(i, 0).toString();
			builder.addVariable(variableName, new DoubleVariable());
			// Column 2 must hold a Number. Its double value becomes the weight variable's value.
			Number value = (Number) model.getValueAt(i, 2 );
			builder.addVariable(variableName + ".weight",
					new DoubleVariable(value.doubleValue()));
		}

		FormulaEditorDialog editor = FormulaEditorDialog.createInstance(this);

		// Returns true only when the user accepts the dialog. Only then are the new formula text
		// and the dirty flag applied.
		boolean res = editor.edit(builder, formulaTextPane.getText(), patterns);
		
		if ( res ){ 
		    dirty = true;
		
		    formulaTextPane.setText(editor.getFormula());
		}
	}

	/**
	 * Does nothing without a selected row. Removing a row does not change the other rows' weights,
	 * so validate may then report a sum other than 100 %.
	 */
	private final void deletePerformed() {
		DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
		int row = variableTable.getSelectedRow();
		if(row == -1)
			return;
		dirty = true;
		model.removeRow(row);
	}

	private final void updatePerformed() {
		int selectedRow = variableTable.getSelectedRow();
		// Shows an error and returns when no row is selected, before any dialog is created.
		if (selectedRow < 0) {
			CTMessageDialog
					.createInstance(this, true)
					.showErrorMessage("A row needs to be selected for edit.");
			return;
		}

		DefaultTableModel tableModel = (DefaultTableModel) variableTable
				.getModel();
		// Created on first use and reused for later edits, while addPerformed always creates a new
		// one.
		if (combinedKqiDialog == null) {
			combinedKqiDialog = new CreateCombinedKqiDialog(
					this, (KqiModelValue)getDataModel().getUserObject() );
		}
		combinedKqiDialog.setIsUpdate(true);

		// The model cell holds the plain model name on a cache miss
		
		Object ckqi = tableModel.getValueAt(selectedRow, 1 ); 
		String ckqiname = null;
		if ( ckqi instanceof String )
		    ckqiname = (String)ckqi;
		else
		{
		    CachedKQIModel m = (CachedKQIModel)ckqi;
		    ckqiname =m.getModelName();
		}

		// Column 2 is cast to Double and columns 3 and 4 to String. The dialog later calls back
		// addParameterActionPerformed with isUpdate set to true.
		combinedKqiDialog.populateFields(
				(String) tableModel.getValueAt(selectedRow, 0),  // par name
				ckqiname,         // kqimodel name
				(Double) tableModel.getValueAt(selectedRow, 2),   // weight
				(String) tableModel.getValueAt(selectedRow, 3),  // temporal
				(String) tableModel.getValueAt(selectedRow, 4)); // resource
		combinedKqiDialog.show();

	}

	private void addPerformed() {
		if (combinedKqiDialog != null) {
			combinedKqiDialog = null;
		}
		
		// A new dialog for each add, so no fields are carried over from an earlier edit.
		combinedKqiDialog = new CreateCombinedKqiDialog(this,
				(KqiModelValue)getDataModel().getUserObject() );
		combinedKqiDialog.setIsUpdate(false);
		combinedKqiDialog.show();
	}

	/**
	 * add a parameter to the table or change a parameter equation
	 */
	public void addParameterActionPerformed(String name, String kqiName, Double weight, String temporalAggregation, String resourceAggregation, boolean isUpdate) {
		
		// Empty or null aggregations are stored as the NotApplicable name, so columns 3 and 4
		// always hold a non-empty string.
		if (temporalAggregation == null || temporalAggregation.length() == 0) temporalAggregation = AggregationAlgorithm.NotApplicable.toString();
		if (resourceAggregation == null || resourceAggregation.length() == 0) resourceAggregation = AggregationAlgorithm.NotApplicable.toString();
		
		ArrayVariableBuilder builder = new ArrayVariableBuilder();
		// A fresh builder holds only its own functions, so this rejects a parameter name that
		// matches a built-in function name, which the formula could not use as a variable.
		if(builder.getFunction(name) != null)
        {
            CTMessageDialog.createInstance(this, true)
            .showErrorMessage(MessageFormat.format(ILLEGAL_PARAMNAME,name)); 
			return;
        }
	
		DefaultTableModel tableModel = (DefaultTableModel) variableTable.getModel();
		dirty = true;
		
		// On update, the row to change is the one still selected in the table. The dialog must be
		// called back while that selection holds.
		int selectedRow = variableTable.getSelectedRow();

		// A clash in either column aborts with an error before closeDialog runs, so the dialog
		// stays open for correction. For example, adding "A" when row 0 is named "a" fails, and
		// updating the selected row 0 to "a" passes.
		for (int i = 0; i < tableModel.getRowCount(); i++) 
		{
			String rowId = (String) tableModel.getValueAt(i, 0);
			Object ckqi = tableModel.getValueAt(i, 1 ); 
			String  rowKqiName = null;
            if ( ckqi instanceof String )
            {
                rowKqiName = (String)ckqi;
            }
            else
            {
                CachedKQIModel m = (CachedKQIModel)ckqi;
                rowKqiName = m.getModelName();
            }
			// Names and model names are compared without regard to case. On update, a match on the
			// selected row itself is allowed. A match on the selected row moves on to the next row,
			// so later rows are still checked in both columns.
			if (rowId.equalsIgnoreCase(name)) {
				if (!isUpdate || i != selectedRow) {
					CTMessageDialog.createInstance(this, true)
							.showErrorMessage("The name " + name + " already exists.");
					return;
				}
				continue;
			} else {
				if ( rowKqiName.equalsIgnoreCase(kqiName) ) {
					if (!isUpdate || i != selectedRow) {
						CTMessageDialog.createInstance(this, true)
							.showErrorMessage("The name "
									+ kqiName + " already exists.");
					return;
				    }
					continue;
				}
			}
		}

		// Modify the row or add a row
		combinedKqiDialog.closeDialog();
		
		
		
		// A model found in the cache goes into column 1 as a CachedKQIModel. Otherwise the name
		// string is stored, which the later code in this class accepts in both forms.
		CachedKQIModel kmv = cacheService.getCachedKQIModel( kqiName );
		Object kqiModel = null;
		if ( kmv == null )
		{
		    kqiModel = kqiName;
		}
		else
		{
		    kqiModel = kmv;
		}
		
		

		// Update overwrites all five cells of the selected row. Add appends a new row in the same
		// column order.
		if (isUpdate) 
		{
			tableModel.setValueAt(name, selectedRow, 0);
			tableModel.setValueAt(kqiModel, selectedRow, 1);
			tableModel.setValueAt(weight, selectedRow, 2);
			tableModel.setValueAt(temporalAggregation, selectedRow, 3);
			tableModel.setValueAt(resourceAggregation, selectedRow, 4);
		}
		else 
		{
			Object[] data = new Object[5];
			data[0] = name;
			data[1] = kqiModel;
			data[2] = weight;
			data[3] = temporalAggregation;
			data[4] = resourceAggregation;
			tableModel.addRow(data);
		}

		// Marks the wizard data model dirty as well as this panel's own flag. This relies on
		// setDataModel having been called, which display does.
		getDataModel().setDirty(true);
	}

	/**
	 * Gives each row weight 1/n. For 3 rows each gets 0.333…, whose sum passes the 0.00001
	 * tolerance in validate.
	 */
	private void setEvenWeights() {

		DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
		int mod = model.getRowCount();
		Double percent = null;
		// The zero case avoids dividing by zero. No row exists to take the value, so the loop does
		// not run.
		if (mod == 0) {
			percent = new Double(0.0);
		} else {
			double d = (double) (1.0 / (double) mod);
			percent = new Double(d);
		}
		for (int i = 0; i < mod; i++) {
			model.setValueAt(percent, i, 2);
		}
		dirty = true;
		// Clearing the selection switches the buttons back to add mode through ParameterListener.
		variableTable.clearSelection();
	}

	/**
	 * Returns the data model associated with the panel
	 * 
	 * @return the data model associated with the panel
	 */
	private CTWizardDataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Sets the data model which is used to display the information in the panel
	 * 
	 * @param dataModel
	 */
	public void setDataModel(CTWizardDataModel dataModel) {
		this.dataModel = dataModel;
	}

	/**
	 * Displays the formula content
	 *  
	 */
	public void display(CTWizardDataModel wizardDataModel) {
		// Reset first. The final assignment at the end of this method sets the real value after
		// the combos and rows have been filled.
		dirty = false;
		setDataModel(wizardDataModel);

		// populate fields from computation
		KqiModelValue details = (KqiModelValue)getDataModel().getUserObject();

		// These stay null if extraction fails, which sends the method into the else branch that
		// selects weight item 0.
		ComputationParameter compParam = null;
		ComputationParameter weightConstituent = null;
		String weightForm = null;

        CombinedComputation computation = null;
        
		// Any exception here is only logged. Rows added before the failure remain, and computation
		// may stay null.
		try  {
			computation = details.extractComputation();
			if ( logger.isDebug4On() )
			    logger.debug4("display: extracted computation:" + details.getComputation() );
			// Set computation parameters

			DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
			// Clear previous table data
			model.setRowCount(0);
			// One vector is created before the loop and used for each row added.
			Vector<Object> newRowVector = new Vector<Object>();

			compParam = null;
			ComputationParameter[] parameters = computation.getParameters();
            
			weightForm      = computation.getWeightFormula();
			if ( logger.isDebug4On() )
			{
			    logger.debug4("display: weight formula:" + details.getComputation());
			}
			
			// Null entries in the parameter array are skipped, so the row count can be smaller
			// than the array length.
			for (int i = 0; i < parameters.length; i++)
			{
				compParam = parameters[i];
				if (compParam != null) 
				{
					// Parameter Name
					newRowVector.addElement(compParam.getName());

					// Model Name
					String modelName = compParam.getModelName();
					// A cache hit stores the CachedKQIModel, and a miss stores the bare model
					// name.
					CachedKQIModel kmv = cacheService.getCachedKQIModel( modelName );
					if ( kmv != null )
					{
					    newRowVector.addElement( kmv );
					}
					else
					{
					    newRowVector.addElement(modelName);
					}
					
					// Weight
					double weight = compParam.getParameterWeight();
					newRowVector.addElement(new Double(weight));

					// temporal Aggregation
					Object check = compParam.getTemporalAggregation();
					// A missing aggregation is shown as the NotApplicable name, matching what
					// addParameterActionPerformed stores for empty input.
					if (check != null) 
					{
						newRowVector.addElement(compParam.getTemporalAggregation().readResolve());
					} else {
						newRowVector.addElement(AggregationAlgorithm.NotApplicable.toString());
					}

					// resource Aggregation
					check = compParam.getResourceAggregation();
					if (check != null) 
					{
						newRowVector.addElement(compParam.getResourceAggregation().toString());
					} 
					else
					{
						newRowVector.addElement(AggregationAlgorithm.NotApplicable.toString());
					}

					// Add row to table
					model.addRow(newRowVector);
                    
					// When several parameters are flagged, the last one wins.
					if(compParam.isWeightAttribute())
						weightConstituent   = compParam;

					if ( logger.isDebug4On() )
                        logger.debug4("display:"+compParam.getName() + " isWeightAttribute:" + compParam.isWeightAttribute() );
				}
			}
		} catch (OMIllegalStateException omise) {
		    logger.error(omise);
		}
		catch(Exception ex)
		{
		    logger.error(ex);
		}
		
		// A weighting mode is restored only when both a flagged parameter and a weight formula
		// exist. isWeightConstituentFormula chooses item 2 over item 1, and the source combo is
		// set to the flagged parameter's model.
		if ( weightConstituent!=null && weightForm!=null ) 
		{
            if ( logger.isDebug4On() )
                logger.debug4("display:weight constituent:" + weightConstituent );

		    String md           = weightConstituent.getModelName();
            boolean isWeight = AggregationUtils.isWeightConstituentFormula(weightForm);
            if ( logger.isDebug4On() )
                logger.debug4("display:is weight formula:" + isWeight );

            if ( isWeight )
		        weightCombo.selectWeightItem(2);
            else
                weightCombo.selectWeightItem(1);
		    weightSource.selectModel( md );
		}
		else 
		{
            if ( logger.isDebug4On() )
            {
                logger.debug4("display: weightConstituent:" + weightConstituent );
                logger.debug4("display: weight formula   :" + weightForm );
            }
		    // Item 0 is the no-weighting choice, which also disables and clears the source combo
		    // through its validate listener.
		    weightCombo.selectWeightItem(0);
        }
        
		// Set formula from computation to table and screen
		populateKqiFormulaData();

		// Leaves no row selected, so the buttons start in add mode.
		variableTable.clearSelection();
		
		// These listeners are added on each display call, so every later combo change sets dirty,
		// including the selections made by the next display.
		weightCombo.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent event)
            {
                dirty = true;
            }});

		// Uses the same dirty rule for the weight source combo.
		weightSource.addItemListener(new ItemListener(){

		   public void itemStateChanged(ItemEvent event)
		   {
		       dirty = true;
		   }});
		
		// The listeners of earlier displays set dirty while the combos and rows were filled; only
		// a stored formula shown otherwise (an empty one as "0") is to be stored without a change.
		dirty = computation != null && !formulaTextPane.getText().equals(computation.getFormula());
	}	// end of method display

	/**
	 * With no selection, Delete is disabled and the other controls stay enabled.
	 */
	private void switchToAddMode() {

		addButton.setEnabled(true);

		deleteButton.setEnabled(false);
		updateButton.setEnabled(true);
		formulaTextPane.setEnabled(true);
		editFormulaButton.setEnabled(true);
	}

	private void switchToUpdateMode() {
		addButton.setEnabled(true);
		deleteButton.setEnabled(true);
		updateButton.setEnabled(true);
		formulaTextPane.setEnabled(true);
		editFormulaButton.setEnabled(true);
	}

	/**
	 * Populate the combined KQI table and formula data using the formula from
	 * the KQIModel computation.
	 *  
	 */
	protected void populateKqiFormulaData() {

		// Rebuilds the table from scratch by removing rows from the last to the first, so the
		// indexes of the remaining rows do not shift during removal.
		DefaultTableModel model = (DefaultTableModel) variableTable.getModel();

		// Delete existing rows
		int size = model.getRowCount();
		for (int i = size - 1; i >= 0; i--) {
			model.removeRow(i);
		}

		// Set Parameters
		KqiModelValue details = (KqiModelValue)getDataModel().getUserObject();
        CombinedComputation computation = null;
		// An OMException is logged and leaves computation null, which the check below handles.
		try {
			computation = details.extractComputation();
		} catch (OMException e) {
			logger.error(e);
		}

		// An error is logged and the table and formula are left empty when no computation is found.
		if (computation == null){
			logger.error(111);
			formulaTextPane.setText("");
			return;
		}

		// Fills rows in the same five-column layout that display uses, with cache lookup for the
		// model and the NotApplicable name for missing aggregations.
		ComputationParameter   param = null;
		ComputationParameter[] parameters = computation.getParameters();
		String     modelName;
		double     weight;
		Object     element;
		CachedKQIModel kmv = null;
		
		for (int i = 0; i < parameters.length; i++) {
			param = parameters[i];
			if (param != null) 
			{
				Object[] row = new Object[5];
				row[0] = param.getName();
				modelName = param.getModelName();
				kmv = cacheService.getCachedKQIModel( modelName );
				if ( kmv != null )
				{
				    row[1] = kmv;
				}
				else
				{
				    row[1] = modelName;
				}
				weight = param.getParameterWeight();
				row[2] = new Double(weight);

				element = param.getTemporalAggregation();
				if (element != null) {
					row[3] = param.getTemporalAggregation().toString();
				} else {
					row[3] = AggregationAlgorithm.NotApplicable.toString();
				}

				element = param.getResourceAggregation();
				if (element != null) {
					row[4] = param.getResourceAggregation().toString();
				} else {
					row[4] = AggregationAlgorithm.NotApplicable.toString();
				}

				model.addRow(row);
			}
		}

		// This text is what the closing line of display compares against the stored formula.
		String formula = computation.getFormula();
		// An empty stored formula, or the literal text "null", is replaced by "0" and the panel is
		// marked dirty, so the next validate stores a compilable formula.
		if(formula == null || formula.length() == 0 || formula.equals("null")) {
			formula = "0";
			dirty=true;
		}
		
		formulaTextPane.setText(formula);
	}

	/**
	 * Compiles the formula against every row name and its ".weight" companion. Returns true on
	 * success. On failure it appends a fixed heading and then the detail message to list and
	 * returns false.
	 */
	private boolean validateFormula(String rawFormula, List list){

		ArrayVariableBuilder builder = new ArrayVariableBuilder();
		DefaultTableModel    model   = (DefaultTableModel) variableTable.getModel();
		int vars	 = model.getRowCount();
		
		// Column 0 is read with toString, so a null name cell would throw here.
		for(int i = 0; i < vars; i++) {
			String name = model.getValueAt(i, 0).toString();
			// Creates the variable
			builder.addVariable(name, new DoubleVariable());
			// Creates the weight variable
			builder.addVariable(name + ".weight", new DoubleVariable());
		}
		
		try
		{
			UIFormulaCompiler.compile(this, builder, rawFormula);
			return true; // No exception was thrown
		}catch(VisitException ex){
			logger.error(112);
			list.add("Formula Compilation Failed.");
			list.add(builder.getMessage(ex));
		}catch(Exception ex){
			logger.error(112);
			list.add("Formula Compilation Failed.");
			list.add(ex.getMessage());
		}

		return false;
	}

	/**
	 * Returns true without storing anything when not dirty. Errors are added to list as
	 * user-facing strings, and the first failing step returns false.
	 */
	public boolean validate(List list) {

		if(dirty) {

			KqiModelValue details = (KqiModelValue)getDataModel().getUserObject();
			
			CombinedComputation computation = new CombinedComputation();
			
			DefaultTableModel model = (DefaultTableModel) variableTable.getModel();

			// Check that weights add up to 100%
			if (model.getRowCount() != 0) {
				// Weights are fractions, so the sum must be 1 within 0.00001. Weights of 0.5 and
				// 0.3 give "not 80.0 %". An empty table skips this check.
				int size = model.getRowCount();
				double d = 0.0;
				for (int i = 0; i < size; i++) {
					d += ((Double) model.getValueAt(i, 2)).doubleValue();
				}
				if (Math.abs(d - 1.0) > .00001) {
					list.add("The sum of the weights must add up to 100 % not "
							+ (d * 100) + " %.");
					return false;
				}
			}

			// Each row becomes a new ComputationParameter, so the stored computation holds exactly
			// the rows in the table.
			int size   = model.getRowCount();
			ComputationParameter param = null;
			String weightSourceName = null;
			String weightParamName  = null;
			
			Object kqiModel;
			
			// weightSourceName stays null unless the weight combo asks for a weight formula, and
			// then no parameter is flagged as the weight attribute.
			if(weightCombo.generateWeightFormula())
			{
			 	weightSourceName = weightSource.getSelectedModel();
	            if ( logger.isDebug4On() )
	                logger.debug4("weight source should be set to:" + weightSourceName) ;
			}
			
			for (int i = 0; i < size; i++) {
				param = new ComputationParameter(model.getValueAt(i, 0)
						.toString());
				kqiModel = model.getValueAt(i, 1);
				
				String kqiModelName;
				// Column 1 may hold a cached model or a plain name. Either way the bare name is
				// stored.
				if ( kqiModel instanceof CachedKQIModel )
				    kqiModelName = ((CachedKQIModel)kqiModel).getModelName();
				else
				    kqiModelName = kqiModel.toString();
				param.setModelName(kqiModelName);
				
				// Every row whose model matches the selected source is flagged, and
				// weightParamName ends as the last matching row's name.
				if (  weightSourceName !=null && weightSourceName.equals(kqiModelName) )
				{
				    param.setWeightAttribute(true);
                    weightParamName = param.getName();
                    if ( logger.isDebug4On() )
                        logger.debug4("set weight attribute for :" + weightParamName +" " + kqiModelName) ;

				}
				else
				{
				    param.setWeightAttribute(false);
	                if ( logger.isDebug4On() )
	                    logger.debug4("not seting weight attribute:" + weightParamName +" " + kqiModelName) ;
				}
				
				// A non-Double weight cell falls back to 0.0 instead of stopping validation.
				try
				{
					Double val = (Double)model.getValueAt(i, 2);
					param.setParameterWeight(val.doubleValue()); 
				}
				catch(ClassCastException e)
				{
					e.printStackTrace();
					param.setParameterWeight(0.0);
				}
			
				// Put the temporal aggregation in the parameter
				String tmp = (String) model.getValueAt(i, 3);
				// Columns 3 and 4 hold algorithm names. Each is turned back into an
				// AggregationAlgorithm for the parameter.
				AggregationAlgorithm tmpalgo = AggregationAlgorithm.getAggregationAlgorithm(tmp);
				param.setTemporalAggregation(tmpalgo);
				
				// Put the resource aggregation in the parameter
				tmp = (String) model.getValueAt(i, 4);
				tmpalgo = AggregationAlgorithm.getAggregationAlgorithm(tmp);
				param.setResourceAggregation(tmpalgo);

				computation.putParameter(param);
			}
			// The formula text goes in unchanged and is compiled only after the store, by the last
			// call in this method.
			computation.setFormula(formulaTextPane.getText());
			
			// get weight model infor
            WeightItem it = (WeightItem)weightCombo.getSelectedItem();
            

            try
            {
                // Reset first so that every branch that sets no unit leaves the NOT_SET value.
                details.setWeightUnit(KqiModelConstants.WEIGHT_UNIT_NOT_SET);
                
                if ( it != null && weightSourceName!=null )
                {
                    // The source model must be in the cache because its unit types are read here.
                    // A miss adds an error and returns false before anything is stored.
                    CachedKQIModel m = cacheService.getCachedKQIModel(weightSourceName);
                    if ( m == null ) 
                    {
                        list.add("The following KQI Model for constituent does not exist:"+weightSourceName);
                        return false;
                    }

                    switch(it.enumValue())
                    {
                    // Item 0 means no weight formula, and the unit stays NOT_SET.
                    case 0:
                        computation.setWeightFormula(null);
                        break;
                    // Item 1 uses the weight parameter's name as the weight formula and takes the
                    // model's unit type.
                    case 1:
                        computation.setWeightFormula(weightParamName);
                        details.setWeightUnit(new Integer( m.getUnitType() ));
                        break;
                    // Item 2 uses the aggregated form of the weight parameter name and takes the
                    // model's weight unit type.
                    case 2:
                        computation.setWeightFormula( AggregationUtils.generateAggParamName(weightParamName) );
                        details.setWeightUnit(new Integer( m.getWeightUnitType() ));
                        break;
                    default:
                        break;
                    }
                }
                else
                {
                    if ( logger.isDebug1On() )
                        logger.debug1("resulting weight not set");
                    // With no selection or no source model, any earlier weight formula is cleared.
                    computation.setWeightFormula(null);
                }
            }
            catch ( OMException e )
            {
                list.add( e.getMessage() );
				return false;
            }
            
			try
			{
				// Stores into the user object of the wizard data model. A store failure is
				// reported through list and returns false.
				details.storeComputation(computation);
				logger.debug4("Computation Stored");
			}catch(OMException ex){
				list.add(ex.getMessage());
				return false;
			}

            if (logger.isDebug1On())
                logger.debug1("Weight formula ="+computation.getWeightFormula());
			// The result of the compile decides the return value, so a formula that does not
			// compile gives false after the computation has already been stored.
			return validateFormula(formulaTextPane.getText(), list);
		}
		return true;
	}

	// Switches the button states according to the table selection
	private final class ParameterListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			// Under single selection the array has zero or one entry. Empty selects add mode, and
			// any selection enables Delete.
			int[] selectedRows = variableTable.getSelectedRows();
			if (selectedRows.length == 0) {
				switchToAddMode();
			} else {
				switchToUpdateMode();
			}
		}
	}

	// Dispatches the button actions
	private final class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// One shared listener tells the buttons apart by event source. The popup menu items
			// call the same methods directly.
			if (evt.getSource().equals(addButton)) {
				addPerformed();
			} else if (evt.getSource().equals(updateButton)) {
				updatePerformed();
			} else if (evt.getSource().equals(deleteButton)) {
				deletePerformed();
			} else if (evt.getSource().equals(evenWeightButton)) {
				setEvenWeights();
			}
		}
	}

}
