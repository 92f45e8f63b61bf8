/*
 * Builds a monitor panel that shows up to three contract tree tables (internal, external and
 * provider), stacked vertically. Construction sets the three visibility flags and creates a
 * ContractPanelController. It then builds all three tables, registers their controllers with it,
 * lays out only the flagged ones, and tells the controller which tables are visible. reinitialize
 * repeats the layout and visibility steps with new flags; the tables are built once and reused.
 * getDescriptor captures the current title, flags and visible keys, so the descriptor constructor
 * can rebuild an equivalent panel.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.plaf.basic.CTSplitpaneUI;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTable;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTableController;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTableModel;
import com.caldazo.sm.gui.monitor.panel.MonitorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class ContractPanel extends MonitorPanel {

	private static final long serialVersionUID = 3546081371622879538L;

	/**
	 * Localized name of the default panel, and the identifier the two-flag constructor uses.
	 * ContractPanelController.addSlas copies newly discovered (non-resync) SLAs only into a panel
	 * whose identifier equals this text.
	 */
	public static final String  DEFAULT        = ContractBundle.getUILocalResource().loadString("tab.default");

	/**
	 * Pixel offset of every split pane divider, used for the two-table split and for both levels
	 * of the three-table split.
	 */
	private static final int DIVIDER_LOCATION = 150;

	/**
	 * Title panels start empty; createMonitorTables gives them their table and localized title,
	 * and every relayout reuses them.
	 */
	private CTTitlePanel panelExternal         = new CTTitlePanel("");
	private CTTitlePanel panelInternal         = new CTTitlePanel("");
	private CTTitlePanel panelProvider     = new CTTitlePanel("");

	/**
	 * Visibility flags that choose which title panels getDisplayedPanels returns and which tables
	 * the controller treats as visible.
	 */
	private boolean containExternal = false;
	private boolean containInternal = false;
	private boolean containServiceProvider = false;

	public ContractPanel(String identifier, boolean internal, boolean external, boolean provider) {
		super();
		containInternal = internal;
		containExternal = external;
		containServiceProvider = provider;
		// The controller must exist before guiInit, because createMonitorTables casts
		// this.controller to register each table controller with it.
		this.controller = new ContractPanelController(identifier, this);
		guiInit();
	}

	public ContractPanel(boolean internal, boolean external, boolean provider) {
		super();

		containInternal = internal;
		containExternal = external;
		containServiceProvider = provider;
		this.controller = new ContractPanelController(DEFAULT, this);

		guiInit();
	}

	public ContractPanel(ContractPanelDescriptor desc) {
		super();

		containExternal = desc.isExternal();
		containInternal = desc.isInternal();
		containServiceProvider = desc.isThirdParty();
		ContractPanelController ctrl = new ContractPanelController(desc.getTitle(), this);
		this.controller = ctrl;
		// Keys are set before guiInit, so the controller already holds its resync filter;
		// addTableEntitiesContext accepts only contracts whose business key is in this list.
		ctrl.setContractIds(desc.getSlaBusinessKeys());

		guiInit();
	}

	/**
	 * The keys come from the visible tables' models rather than from the filter set at
	 * construction, so a descriptor records what is shown now.
	 */
	protected ContractPanelDescriptor getDescriptor() {
		String title = controller.getIdentifier();
		List ids = ((ContractPanelController)controller).getSlaBusinessKeys();
		return new ContractPanelDescriptor(title, containInternal, containExternal, containServiceProvider, ids);
	}

	protected Set<String> getServiceNames() {
		return ((ContractPanelController)controller).getServiceNames();
	}


	/**
	 * Only the layout and the controller's visible list change; the three tables and their
	 * contents stay as built.
	 */
	protected void reinitialize(boolean internal, boolean external, boolean provider) {

		containExternal = external;
		containInternal = internal;
		containServiceProvider = provider;

		ArrayList displayed = getDisplayedPanels();

		// The container is invalidated before its children are replaced and revalidated
		// afterwards, so Swing lays out the new split panes.
		invalidate();

		createTableContainers(displayed);

		revalidate();

		ContractPanelController contrl = (ContractPanelController)this.controller;
		contrl.resetVisibleTables(internal, external, provider);
	}

	/**
	 * Initialise the GUI
	 */
	private void guiInit() {
		this.setLayout(new BorderLayout());

		Border out = BorderFactory.createEmptyBorder(6,6,6,6);
		this.setBorder(out);

		// Order matters: this registers each table controller with the panel controller, and
		// resetVisibleTables below fills its visible list from those registered controllers.
		createMonitorTables();


		ArrayList displayed = getDisplayedPanels();

		createTableContainers(displayed);

		ContractPanelController contrl = (ContractPanelController)this.controller;
		contrl.resetVisibleTables(containInternal, containExternal, containServiceProvider);

	}

	/**
	 * @return Returns the displayed contract view for the panel.
	 */
	private ArrayList getDisplayedPanels() {
		// The order internal, external, provider sets top-to-bottom placement; for example, with
		// only the internal and provider flags set, internal is on top and provider below.
		ArrayList result = new ArrayList();

		if (containInternal) {
			result.add(panelInternal);
		}

		if (containExternal) {
			result.add(panelExternal);
		}

		if (containServiceProvider) {
			result.add(panelProvider);
		}

		return result;
	}

	/**
	 * Creates all the contract tables with titles.
	 */
	private void createMonitorTables(){

		CTUILocalResource res = ContractBundle.getUILocalResource();
		String rootInternal = res.loadString("table.root.internal");
		String rootExternal = res.loadString("table.root.external");
		String rootProvider = res.loadString("table.root.provider");

		String internalHeader = res.loadString("table.header.internal");
		String externalHeader = res.loadString("table.header.external");
		String providerHeader = res.loadString("table.header.provider");

		String columnContract = res.loadString("table.column.contract");
		String columnAggregate = res.loadString("table.column.aggregate");
		String columnIndividual = res.loadString("table.column.individual");
		String columnAlarm = res.loadString("table.column.alarm");

		// All three models share these four column names.
		String names[] = {columnContract,
				columnAggregate,
				columnIndividual,
				columnAlarm};


		ContractTreeTableModel internalModel = new ContractTreeTableModel(names, rootInternal);
		// This table gets type 0 and the other two tables get 1 and 2; addTreeTableController
		// files controllers as internal, external or provider by table types 0, 1 and 2. Each
		// anonymous subclass returns its own context name.
		ContractTreeTable internalTable = new ContractTreeTable(internalModel, 0){
			public String getContextName() {
				return "ContractPanel_INTERNAL_SLA";
			}
		};
		ContractTreeTableController controllerInternal = internalTable.getTreeTableController();
		// Each table controller is linked to its view, its model and the panel controller as
		// parent.
		controllerInternal.setView(internalTable);
		controllerInternal.setModel(internalModel);

		ContractPanelController contrl = (ContractPanelController)this.controller;
		contrl.addTreeTableController(internalTable.getTreeTableController());
		controllerInternal.setParentController((ContractPanelController)this.controller);

		CTTableScrollPane tmp = new CTTableScrollPane(internalTable);

		CTTableScrollPane.addHideShowCorner(tmp, internalTable);
		tmp.setViewportBorder(null);
		tmp.setBorder(BorderFactory.createEmptyBorder());

		panelInternal.setContent(tmp);
		panelInternal.setTitle(internalHeader);


		ContractTreeTableModel externalModel = new ContractTreeTableModel(names, rootExternal);
		ContractTreeTable externalTable = new ContractTreeTable(externalModel, 1){
			public String getContextName() {
				return "ContractPanel_EXTERNAL_SLA";
			}
		};
		ContractTreeTableController controllerExternal = externalTable.getTreeTableController();
		controllerExternal.setView(externalTable);
		controllerExternal.setModel(externalModel);

		ContractPanelController contrlE = (ContractPanelController)this.controller;
		contrlE.addTreeTableController(externalTable.getTreeTableController());
		controllerExternal.setParentController((ContractPanelController)this.controller);

		CTTableScrollPane tmp2 = new CTTableScrollPane(externalTable);
		CTTableScrollPane.addHideShowCorner(tmp2, externalTable);
		tmp2.setBorder(BorderFactory.createEmptyBorder());

		panelExternal.setContent(tmp2);
		panelExternal.setTitle(externalHeader);


		ContractTreeTableModel providerModel = new ContractTreeTableModel(names, rootProvider);
		ContractTreeTable tableProvider = new ContractTreeTable(providerModel, 2){
			public String getContextName() {
				return "ContractPanel_THIRD_PARTY_SLA";
			}
		};
		ContractTreeTableController controllerProvider = tableProvider.getTreeTableController();
		controllerProvider.setView(tableProvider);
		controllerProvider.setModel(providerModel);

		ContractPanelController contrlP = (ContractPanelController)this.controller;
		contrlP.addTreeTableController(tableProvider.getTreeTableController());
		controllerProvider.setParentController((ContractPanelController)this.controller);

		CTTableScrollPane tmp3 = new CTTableScrollPane(tableProvider);
		CTTableScrollPane.addHideShowCorner(tmp3, tableProvider);
		tmp3.setBorder(BorderFactory.createEmptyBorder());

		panelProvider.setContent(tmp3);
		panelProvider.setTitle(providerHeader);

		panelInternal.setSelected(false);
		panelExternal.setSelected(false);
		panelProvider.setSelected(false);
	}

	/**
	 * Creates the container groups for the various contract tables.
	 */
	private void createTableContainers(ArrayList tables) {
		// removeAll runs first, so a relayout from reinitialize replaces the old split panes
		// instead of adding new ones beside them.
		this.removeAll();

		CTPanel rootContainer = new CTPanel(new BorderLayout());
		// With no flags set, no case matches and an empty container is added.
		switch (tables.size()) {
		case 1:
			rootContainer.add((Component)tables.get(0));
			break;
		case 2:
			CTSplitPane panel = new CTSplitPane();
			panel.setUI(new CTSplitpaneUI());
			panel.setBorder(null);
			panel.setOrientation(CTSplitPane.VERTICAL_SPLIT);
			panel.setTopComponent((Component)tables.get(0));
			panel.setBottomComponent((Component)tables.get(1));
			rootContainer.add(panel);

			panel.setDividerLocation(DIVIDER_LOCATION);
			panel.setContinuousLayout(false);
			break;
		// Three tables nest a second vertical split as the bottom of the first. With all flags
		// set, internal is on top, then external, then provider, and each divider sits 150 px from
		// the top of its own split.
		case 3:
			CTSplitPane mainPanel = new CTSplitPane();
			mainPanel.setUI(new CTSplitpaneUI());
			CTSplitPane subPanel = new CTSplitPane();
			subPanel.setUI(new CTSplitpaneUI());

			mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			subPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

			mainPanel.setOrientation(CTSplitPane.VERTICAL_SPLIT);
			subPanel.setOrientation(CTSplitPane.VERTICAL_SPLIT);

			mainPanel.setTopComponent((Component)tables.get(0));
			mainPanel.setBottomComponent(subPanel);
			subPanel.setTopComponent((Component)tables.get(1));
			subPanel.setBottomComponent((Component)tables.get(2));
			rootContainer.add(mainPanel);

			mainPanel.setDividerLocation(DIVIDER_LOCATION);
			subPanel.setDividerLocation(DIVIDER_LOCATION);

			mainPanel.setContinuousLayout(false);
			subPanel.setContinuousLayout(false);
			break;
		}
		this.add(rootContainer);
	}

	public void refresh() {
	}

}
