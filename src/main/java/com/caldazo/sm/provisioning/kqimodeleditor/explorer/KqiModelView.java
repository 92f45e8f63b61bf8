/*
 * A read-only explorer panel for one KQI model, shown in a tabbed pane. The "Details" tab always
 * sits at index 0 and holds the description and characteristics table. Index 1 holds an optional
 * "Calculation" tab: either the formula-and-variables panel or the aggregate panel. display()
 * resolves the node's model through KQIModelService and fills the details. For combined models,
 * displayCombinedModelInfo() then swaps whichever panel occupies index 1. For other models that
 * slot is removed, so the pane never holds more than two tabs.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.editor.CTSyntaxTextArea;
import com.caldazo.gui.editor.FormulaTokenMarker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.cache.CalculationService;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiConstituentFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.ParameterTableModel;
import com.caldazo.sm.provisioning.kqimodeleditor.PercentCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.VariableTableModel;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.AggregateDetailPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregationUtils;
import com.caldazo.sm.provisioning.ui.explorer.Explorer;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerNode;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerView;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class KqiModelView extends CTPanel implements ExplorerView {
	/** the current node */
	private ExplorerNode currentNode = null;

	/** the text pane to display the model description */
	private JTextPane descriptionText;

	/** the table view, wrapping the table component */
	private TableView variableTable;

	/** the parameters table view, wrapping the table component */
	private TableView parameterTable;

	/** the tabbed pane itself */
	private JTabbedPane tabbedPane;

	/** the text pane used to display the formula */
	private CTSyntaxTextArea formulaTextPane;

	/** the panels that makes the tabbed pane */
	private CTPanel calculationTab, detailsTab;

    /** The log component */
	protected CTLogger category = LoggingManager.getLogger(getClass());

    /** The Aggregate panel */
    private AggregateDetailPanel aggregate = new AggregateDetailPanel();

    /**
     * Shows the result weight text computed in populateCalculationTab; it starts as a single space
     * until a combined model is displayed.
     */
    private CTLabel weight = new CTLabel(" ");

    /** kqi model service */
	private KQIModelService modelService = null;

    public KqiModelView() {
        ServiceManager mgr = ServiceManager.getServiceManager();
        modelService = (KQIModelService) mgr.lookupService(KQIModelService.class);

		// Must run before the renderer setup below, because variableTable is only created inside
		// initCalculationTab. The "Weight" and "Model" identifiers must match column names
		// produced by VariableTableModel.
		initComponent();

		/** Render for weight and model*/
		TableColumn column = variableTable.getColumn("Weight");
		column.setCellRenderer(new PercentCellRenderer());

		column = variableTable.getColumn("Model");
		column.setCellRenderer(new KqiModelCellRenderer());
	}

	private void initComponent() {
		tabbedPane = new JTabbedPane();
		setLayout(new BorderLayout());
		// The details tab is added first so it takes index 0. Both display() and
		// displayCombinedModelInfo() treat index 1 as the only replaceable slot.
		initDetailsTab();
		initCalculationTab();
		add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 4, 3));
	}

	private void initDetailsTab() {
		descriptionText = new JTextPane();
		parameterTable = new TableView();
		detailsTab = new CTPanel();
		detailsTab.setLayout(new BorderLayout(0, 8));
		detailsTab.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		CTScrollPane scrollPane = new CTScrollPane();
		CTPanel panel = new CTPanel();
		panel.setLayout(new BorderLayout(0, 2));
		panel.add(new CTLabel("Description:"), BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		descriptionText.setEditable(false);
		descriptionText.setFont(UIManager.getDefaults().getFont("Label.font"));
		scrollPane.setViewportView(descriptionText);
		panel.add(scrollPane, BorderLayout.CENTER);
		// The description sits in SOUTH with a fixed preferred height, so the characteristics
		// table in CENTER takes the remaining space.
		detailsTab.add(panel, BorderLayout.SOUTH);

		scrollPane = new CTTableScrollPane();
		panel = new CTPanel();
		panel.setLayout(new BorderLayout(0, 2));
		panel.add(new CTLabel("KQI Characteristics:"), BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setOpaque(false);
		ParameterTableModel md = new ParameterTableModel();
		parameterTable.setModel(md);
		/** Initialise the TableManager with a sorter */
		new CTSortTableManager(parameterTable, md);

		// disable the default maximum size
		parameterTable.setMaximumSize(null);
		// disable the default preferred scrollable viewport size
		parameterTable.setPreferredScrollableViewportSize(null);
		// disable column reordering
		parameterTable.getTableHeader().setReorderingAllowed(false);
		scrollPane.setViewportView(parameterTable);
		panel.add(scrollPane, BorderLayout.CENTER);
		detailsTab.add(panel, BorderLayout.CENTER);
		tabbedPane.addTab("Details", detailsTab);
		// This clears the border of the whole view, not of the details tab; the tabbed pane
		// carries its own empty border.
		setBorder(null);
	}

	private void initCalculationTab() {

		calculationTab = new CTPanel();
		formulaTextPane = new CTSyntaxTextArea();
		variableTable = new TableView();
		calculationTab.setLayout(new BorderLayout(0, 8));
		calculationTab.setBorder(new EmptyBorder(new Insets(15, 15, 15, 15)));

		CTPanel panel = new CTPanel();
		panel.setLayout(new BorderLayout(0, 2));
		CTScrollPane scrollPane = new CTScrollPane();
		panel.add(new CTLabel("Calculation formula:"), BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		formulaTextPane.setEditable(false);
		formulaTextPane.setTokenMarker(new FormulaTokenMarker());
		scrollPane.setViewportView(formulaTextPane);
		panel.add(scrollPane, BorderLayout.CENTER);
		calculationTab.add(panel, BorderLayout.NORTH);

		panel = new CTPanel();
		panel.setLayout(new BorderLayout(0, 2));
		scrollPane = new CTTableScrollPane();

        // A two-row grid puts the weight label directly above the "Formula variables:" caption.
        CTPanel tmp = new CTPanel(new GridLayout(2, 1, 10, 10));
        tmp.add(weight);

        tmp.add(new CTLabel("Formula variables:"));
		panel.add(tmp, BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// disable the default maximum size
		scrollPane.setMaximumSize(null);
		scrollPane.setOpaque(false);
		VariableTableModel md = new VariableTableModel();
		variableTable.setModel(md);
		/** Initialise the Table Manager with a sorter */
		new CTSortTableManager(variableTable, md);

		// disable the default preferred scrollable viewport size
		variableTable.setPreferredScrollableViewportSize(null);
		// disable column reordering
		variableTable.getTableHeader().setReorderingAllowed(false);
		scrollPane.setViewportView(variableTable);
		panel.add(scrollPane, BorderLayout.CENTER);
		calculationTab.add(panel, BorderLayout.CENTER);
		tabbedPane.addTab("Calculation", calculationTab);
	}

	/**
	 * Chooses which panel fills tab index 1 from the formula's CalculationItem. An aggregation
	 * formula selects the aggregate panel; a missing item or a non-aggregation formula selects
	 * calculationTab. With one tab the chosen panel is simply inserted; with two, the old index-1
	 * tab is removed first. For example, an aggregate model followed by a plain combined model
	 * gives count 2, so the aggregate panel is removed and calculationTab inserted. An OMException
	 * is logged and leaves the tabs unchanged.
	 */
	private void displayCombinedModelInfo(CombinedKqiModelValue kmv) {
	    try {
	        String form = kmv.extractComputation().getFormula();
	        CalculationItem item = CalculationService.getInstance().getCalculationItem(form);

	        if (item != null && item.isAggregation()) {
	            if (tabbedPane.getTabCount() == 1) {
	                tabbedPane.insertTab("Calculation", null, aggregate, null, 1);
	                aggregate.repaint();
	            } else {
	                tabbedPane.removeTabAt(1);
	                tabbedPane.insertTab("Calculation", null, aggregate, null, 1);
	                aggregate.repaint();
	            }
	            // The aggregate panel is filled only after it is in the pane;
	            // populateCalculationTab plays the same role on the other branch.
	            aggregate.initialize(kmv);

            } else {

    	        if (tabbedPane.getTabCount() == 1) {
    	            tabbedPane.insertTab("Calculation", null, calculationTab, null, 1);
        			calculationTab.repaint();
    	        } else {
    	            tabbedPane.removeTabAt(1);
    	            tabbedPane.insertTab("Calculation", null, calculationTab, null, 1);
        			calculationTab.repaint();
    	        }
    	        populateCalculationTab(kmv);
	        }
	    } catch (OMException e) {
	        category.error(e);
	    }
	}

	/**
	 * The node must be a KqiModelNode whose user object is a CachedKQIModel, or the casts throw.
	 * Any failure while fetching the model yields a null kmv. In that case the details show the
	 * placeholder description, and since null is not a CombinedKqiModelValue the second tab is
	 * dropped.
	 */
	public void display(Explorer explorer, ExplorerNode currentNode) {
	    KqiModelValue kmv;
	    CachedKQIModel cmk = (CachedKQIModel) ((KqiModelNode) currentNode).getUserObject();

	    try {
	        kmv = modelService.getKqiModel(cmk.getModelName());
	    } catch (Exception e) {
	        kmv =  null;
	    }

	    // Must be assigned before populateDetailsTab, which uses currentNode.toString() to build
	    // the placeholder description.
	    this.currentNode = currentNode;
	    populateDetailsTab(kmv);
	    tabbedPane.invalidate();

	    if (kmv instanceof CombinedKqiModelValue) {
	        displayCombinedModelInfo((CombinedKqiModelValue) kmv);
	    } else {
            // Non-combined models have no calculation view, so only the Details tab remains.
            if (tabbedPane.getTabCount() == 2) {
                tabbedPane.removeTabAt(1);
            }
	    }

		tabbedPane.revalidate();
        // Index 0 is never removed, so a selected component still exists after index 1 is removed.
        tabbedPane.getSelectedComponent().repaint();
	}

	/**
	 * Refills the characteristics table through KqiModelFormatter, even when kmv is null. The
	 * description falls back to the empty string when kmv is null or reading it throws. An empty
	 * description is replaced, for example by "<no description available for Latency>" when the
	 * node's text is Latency.
	 */
	private void populateDetailsTab(KqiModelValue kmv) {
		DefaultTableModel tableModel = (DefaultTableModel) parameterTable.getModel();
		KqiModelFormatter.format(tableModel, kmv);
		String description;
		try {
		    description = (kmv != null) ? kmv.getDescription() : "";
		} catch (Exception e) {
		    description = "";
		}

		if (description.length() == 0) {
			description = "<no description available for " + currentNode.toString() + ">";
		}

		descriptionText.setText(description);
	}

	/**
	 * Called only from displayCombinedModelInfo, which is why the cast to CombinedKqiModelValue
	 * below holds. If extracting the computation fails, the exception is swallowed and the formula
	 * pane keeps its previous text.
	 */
	private void populateCalculationTab(KqiModelValue kmv) {
		DefaultTableModel model = (DefaultTableModel) variableTable.getModel();
		KqiConstituentFormatter.format(model, kmv);

		try {
            CombinedComputation computation = kmv.extractComputation();
            formulaTextPane.setText(computation.getFormula());
		} catch (Exception e) { }

        String res = AggregationUtils.getResultWeightText((CombinedKqiModelValue) kmv);
        weight.setText(res);
	}

	/**
	 * Returns the node last passed to display(), or null before the first call.
	 */
	public ExplorerNode getNode() {
		return currentNode;
	}
}
