/*
 * Coordinates the three contract tree tables of one ContractPanel and connects them to the
 * monitor's SLA events. addTreeTableController files each table controller by type, and
 * resetVisibleTables builds the ordered visibleTables list. Search, copy, remove, key collection
 * and severity use only that list, while refresh, preferenceChanged and cleanup reach all three
 * tables. SLAs arrive through addSlas: resync entities are kept only if their business key is in
 * this panel's key list, and discovered ones go only to the panel whose identifier equals
 * ContractPanel.DEFAULT.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.SlaEntityListener;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTableController;
import com.caldazo.sm.gui.monitor.panel.MonitorPanelController;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ContractPanelController extends MonitorPanelController implements
		SlaEntityListener {
	private ImageIcon clearIcon = CTIcon.getIcon("icon.clear");

	private ImageIcon indIcon = CTIcon.getIcon("icon.indeterminate");

	private ImageIcon majorIcon = CTIcon.getIcon("icon.major");

	private ImageIcon minorIcon = CTIcon.getIcon("icon.minor");

	/* Category contain the various view type. */
	public static final String CATEGORY_CONTRACT = "SlaVersion";

	/* List of business keys that is associated with controller. */
	private List keys = new ArrayList();

	/**
	 * Replaced, not cleared, by resetVisibleTables and filled in internal, external, provider
	 * order from the three fields below, so those fields must be set before it is filled.
	 */
	protected List visibleTables = new ArrayList(5);

	/**
	 * Each is set by addTreeTableController for its table type and cleared by cleanup.
	 */
	private ContractTreeTableController external = null;

	private ContractTreeTableController internal = null;

	private ContractTreeTableController provider = null;

	public ContractPanelController(String identifier, ContractPanel panel) {
		super(panel, CATEGORY_CONTRACT, identifier);
		// This registration is undone in cleanup.
		Controller.getCtrl().register(this);
	}

	/**
	 * Enables row selection on every table already filed, whether visible or not.
	 */
	public void notifyContractLoaded() {
		if (external != null)
			external.getView().setRowSelectionAllowed(true);
		if (internal != null)
			internal.getView().setRowSelectionAllowed(true);
		if (provider != null)
			provider.getView().setRowSelectionAllowed(true);
	}

	public void setContractIds(List ids) {
		keys = ids;
	}

	public ContractPanelDescriptor getDescriptor() {
		return ((ContractPanel) view).getDescriptor();
	}

	/**
	 * Collects the identifiers of the contract panels in the parent's list whose visible tables
	 * include the given type, that is, panels for which supportCopyTableType is true.
	 */
	public Iterator getGroupIds(int filter) {
		Map values = parent.getControllerList(CATEGORY_CONTRACT);
		Iterator contrls = values.values().iterator();
		ContractPanelController tmp = null;
		ArrayList result = new ArrayList();
		while (contrls.hasNext()) {
			tmp = (ContractPanelController) contrls.next();
			if (tmp.supportCopyTableType(filter)) {
				result.add(tmp.getIdentifier());
			}
		}

		return result.iterator();
	}

	/**
	 * Lower numbers are more severe (see getSeverityIcon), so the minimum over the visible tables
	 * wins. Starting at 6 means a panel with no visible tables shows the indeterminate icon. For
	 * example, tables reporting 4 and 2 give 2, which maps to the major icon.
	 */
	private int getHighestSeverity() {
		int sev = 6;
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController controller = null;
		while (tables.hasNext()) {
			controller = (ContractTreeTableController) tables.next();
			int tmpSev = controller.getHighestSeverity();
			if (tmpSev < sev) {
				sev = tmpSev;
			}
		}
		return sev;
	}

	/**
	 * @return Returns the icon for the contract panel. The highest alarm
	 *         severity sublist.
	 */
	public Icon getPanelIcon() {
		int sev = getHighestSeverity();
		Icon icon = getSeverityIcon(sev);

		return icon;
	}

	private Icon getSeverityIcon(int severity) {

		// 1 and 2 map to major, 3 and 4 to minor, 5 to clear; 6 and any other value map to
		// indeterminate.
		switch (severity) {
		case 1:
		case 2:
			return majorIcon;
		case 3:
		case 4:
			return minorIcon;
		case 5:
			return clearIcon;
		case 6:
			return indIcon;
		default:
			return indIcon;
		}

	}

	/**
	 * Types other than 0, 1 and 2 are ignored, and a second controller of the same type replaces
	 * the first. Filing a controller here does not make its table visible; resetVisibleTables does
	 * that.
	 */
	protected final void addTreeTableController(ContractTreeTableController controller) {
		if (controller != null && visibleTables != null) {
			if (controller.getTableType() == 0)
				internal = controller;
			else if (controller.getTableType() == 1)
				external = controller;
			else if (controller.getTableType() == 2)
				provider = controller;
		}
	}

	/**
	 * Keeps only entities whose contract business key is in keys, packed at the front of an array
	 * the size of the input. For example, 3 entities with 2 matches pass [a, b, null]. Nothing is
	 * copied when there are no matches.
	 */
	protected void addTableEntitiesContext(TableEntity[] entities, int type) {
		if (entities == null)
			return;

		TableEntity target[] = new TableEntity[entities.length];
		int index = 0;
		ContractTableEntity contract = null;
		for (int count = 0; count < entities.length; count++) {
			contract = (ContractTableEntity) entities[count];
			if (contract != null
					&& keys.contains(contract.getContract().getBusinessKey())) {
				target[index] = contract;
				index++;
			}
		}
		if (index > 0)
			copyTableEntities(target, type);
	}

	/**
	 * All three table views are cleaned up, visible or not, since each was built with the panel.
	 * Afterwards the table fields are null, so refresh and preferenceChanged cannot run again.
	 */
	public void cleanup() {
		super.cleanup();
		if (Trace.isDebug1On()) {
			Trace.debug1("cleaning up contract panel:" + identifier);
		}
		Controller.getCtrl().unregister(this);
		view = null;
		external.getView().cleanup();
		internal.getView().cleanup();
		provider.getView().cleanup();
		external = null;
		internal = null;
		provider = null;
		return;
	}

	/**
	 * Only visible tables count, so a hidden table is never reported as a copy target.
	 */
	public boolean containTableType(int tableType) {
		Iterator controllers = visibleTables.iterator();
		ContractTreeTableController tableController = null;
		while (controllers.hasNext()) {
			tableController = (ContractTreeTableController) controllers.next();
			if (tableController.getTableType() == tableType) {
				return true;
			}
		}
		return false;
	}

	public boolean supportCopyTableType(int type) {
		return containTableType(type);
	}

	/**
	 * Only the first visible table of the given type receives the entities; if that type is
	 * hidden, they are dropped.
	 */
	public void copyTableEntities(TableEntity[] entities, int type) {
		Iterator controllers = visibleTables.iterator();
		ContractTreeTableController tableController = null;
		while (controllers.hasNext()) {
			tableController = (ContractTreeTableController) controllers.next();
			if (tableController.getTableType() == type) {
				tableController.addTableEntities(entities);
				return;
			}
		}
	}

	/**
	 * Reaches hidden tables as well as visible ones, so they are current when shown again.
	 */
	public void preferenceChanged() {
		external.getView().preferenceChanged();
		provider.getView().preferenceChanged();
		internal.getView().preferenceChanged();

		external.getView().refresh();
		internal.getView().refresh();
		provider.getView().refresh();
	}

	public void refresh() {
		external.getView().refresh();
		internal.getView().refresh();
		provider.getView().refresh();
	}

	/**
	 * The controller is unregistered from the parent while its identifier and tables change, then
	 * registered again with the new identifier. The visible list is reset here and again inside
	 * the panel's reinitialize.
	 */
	public void reinitialize(String identifierparam, boolean internalparam,
			boolean externalparam, boolean providerparam) {
		parent.unregister(this);

		identifier = identifierparam;

		resetVisibleTables(internalparam, externalparam, providerparam);
		((ContractPanel) view).reinitialize(internalparam, externalparam,
				providerparam);

		parent.register(this);
		refresh();

	}

	/**
	 * The list is cast to ArrayList and passed to every visible table; the refresh afterwards
	 * reaches all three tables.
	 */
	public void removeTableEntities(List contractIds) {
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController tableController = null;
		while (tables.hasNext()) {
			tableController = (ContractTreeTableController) tables.next();
			tableController.removeTableEntities((ArrayList) contractIds);
		}
		refresh();
	}

	/**
	 * Builds the key list from the visible tables' models, so keys of hidden tables are left out;
	 * the keys that filter resync entities stay as set.
	 */
	public List getSlaBusinessKeys() {

		if (Trace.isDebug1On()) {
			Trace.debug1("Get SLA Business keys:" + identifier);
		}
		// This local list shadows the keys field, and a key found in more than one table appears
		// more than once.
		List keys = new ArrayList();
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController controller = null;
		while (tables.hasNext()) {
			controller = (ContractTreeTableController) tables.next();
			keys.addAll(controller.getModel().getSlaBusinessKeys());
		}

		if (Trace.isDebug1On()) {
			Trace.debug1("Get SLA Business keys result:" + keys.toString());
		}

		return keys;
	}

	/**
	 * Using a set means a service name shared by several tables appears once.
	 */
	public Set<String> getServiceNames() {
		Set<String> result = new HashSet<String>();
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController controller = null;
		while (tables.hasNext()) {
			controller = (ContractTreeTableController) tables.next();
			result.addAll(controller.getModel().getServiceNames());
		}
		return result;
	}

	protected List getVisibletables() {
		return visibleTables;
	}

	/**
	 * The order matches ContractPanel.getDisplayedPanels, so list order is the top-to-bottom
	 * display order.
	 */
	protected void resetVisibleTables(boolean internalparam,
			boolean externalparam, boolean providerparam) {
		visibleTables = new ArrayList(5);
		if (internalparam) {
			visibleTables.add(internal);
		}

		if (externalparam) {
			visibleTables.add(external);
		}

		if (providerparam) {
			visibleTables.add(provider);
		}
	}

	public void removeSlas(List entities) {

		removeTableEntities(entities);
	}

	/**
	 * With resync set, entities are filtered through keys; otherwise only the default panel takes
	 * them, unfiltered, and other panels ignore them.
	 */
	public void addSlas(TableEntity[] contracts, int type, boolean resync) {
		if (resync) {

			if (Trace.isDebug4On()) {
				Trace.debug4("resync:" + identifier);
				Trace.debug4("Slas:" + contracts);
			}

			addTableEntitiesContext(contracts, type);
		} else {
			if (identifier.equals(ContractPanel.DEFAULT)) {

				if (Trace.isDebug4On()) {
					Trace.debug4("Discovery:" + identifier);
					Trace.debug4("Slas:" + contracts);
				}

				copyTableEntities(contracts, type);
			}
		}
	}

	/**
	 * One result set gathers hits from every visible table; null instead of an empty set means no
	 * match.
	 */
	public SearchResultSet search(StringCriteria criteria) {
		ContractResultSet set = new ContractResultSet(identifier);
		set.setContractPanelController(this);
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController controller = null;
		while (tables.hasNext()) {
			controller = (ContractTreeTableController) tables.next();
			controller.search(criteria, set);
		}
		if (set.getResultList().size() != 0) {
			return set;
		}
		return null;
	}

	public void selectNode(TableEntityNode node) {
		Iterator tables = visibleTables.iterator();
		ContractTreeTableController controller = null;
		while (tables.hasNext()) {
			controller = (ContractTreeTableController) tables.next();
			controller.selectNode(node);
		}
	}

}
