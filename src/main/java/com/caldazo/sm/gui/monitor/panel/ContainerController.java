package com.caldazo.sm.gui.monitor.panel;

import com.caldazo.sm.gui.monitor.contract.panel.ContractPanel;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelController;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelDescriptor;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.resource.panel.ResourcePanel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * This class allows to manage a Container view. It provides methods to add and remove MonitorPanel to the view.
 * 
 * 
 */
public final class ContainerController implements RefreshListener, PreferenceListener {
	/**
	 * Indicate to the caller that the asked panel already exist.
	 * 
	 * @see ContainerController#addMonitorPanel(MonitorPanel)
	 */
	public static final int ERROR_TAB_EXIST = 0;

	/**
	 * Indicates to the caller that the pannel was successfully added.
	 * 
	 * @see ContainerController#addMonitorPanel(MonitorPanel)
	 */
	public static final int TAB_ADDED = 1;

	/**
	 * An error occured when checking the identifer of the panel (maybe null or empty).
	 * 
	 * @see ContainerController#addMonitorPanel(MonitorPanel)
	 */
	public static final int ERROR_INVALID_TAB_NAME = 2;

	/**
	 * Controllers keyed by panel identifier; an identifier maps to at most one controller, and tab
	 * titles use the same identifier, so select() and containsIdentifier() agree.
	 */
	private Map controllers = new HashMap();

	private Container view = null;

	/**
	 * Builds a new instance of ContainerController.
	 * 
	 * @param container
	 *            the view to manage
	 * @see Container
	 */
	public ContainerController(Container container) {
		super();

		view = container;
		// The view is handed this controller before any tab exists, so panels added later can
		// reach it through the view.
		view.setController(this);
		// The wait cursor stays until notifyContractLoaded() resets it once contracts have been
		// loaded.
		view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Registration happens in the constructor, so refresh() can be called before initialize();
		// it then simply iterates an empty map.
		RefreshManager.getInstance().register(this);
	}

	public void initialize() {
		// Contract
		ContractPanel contract = new ContractPanel(true, true, true);
		// Return codes are ignored; a duplicate or empty identifier just leaves that panel out
		// after its controller is cleaned up.
		addMonitorPanel(contract);

		// Resources
		ResourcePanel resource = new ResourcePanel("Resources");
		addMonitorPanel(resource);
	}
	/**
	 * Get the service id for the configured panels.
	 * 
	 * @return a set containing that list of service ids.
	 */
	public Set<String> getServiceNames() {
		// Only contract panel controllers contribute service names; resource and other panels are
		// skipped, and duplicates collapse in the set.
		Iterator values = controllers.values().iterator();
		Set<String> result = new HashSet<String>();

		Object tmp = null;
		while (values.hasNext()) {
			tmp = values.next();
			if (tmp instanceof ContractPanelController) {
				ContractPanelController c = (ContractPanelController) tmp;
				result.addAll(c.getServiceNames());
			}
		}
		return result;
	}

	/**
	 * Gets the actual configuration, i.e all the pannel that will be stored.
	 * 
	 * @return a list of ContractPanelDescriptor containing the actual configuration
	 */
	public ArrayList getConfiguration() {
		// Order follows the HashMap, not the tab order, so a restored configuration may list
		// panels differently.
		Iterator values = controllers.values().iterator();
		Object tmp = null;

		ArrayList desc = new ArrayList();

		while (values.hasNext()) {
			tmp = values.next();
			if (tmp instanceof ContractPanelController) {
				ContractPanelController c = (ContractPanelController) tmp;
				desc.add(c.getDescriptor());
			}
		}

		return desc;
	}

	/**
	 * Sets the panels according to the configuration.
	 * 
	 * @param list
	 *            a list of Object containing the configuration that will be displayed. Object have to be an istance of
	 *            the ContractPanelDescriptor.
	 * @see ContractPanelDescriptor
	 */
	public void setConfiguration(final List list) {
		// Panels must be created on the event dispatch thread; invokeAndWait blocks the caller
		// until they are all added.
		if (SwingUtilities.isEventDispatchThread()) {
			addContractPanels(list);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						addContractPanels(list);
					}
				});
			} catch (InvocationTargetException e) {
				// Failures are only traced, so the caller cannot tell whether the configuration
				// was applied.
				Trace.error(e);
			} catch (InterruptedException interrupted) {
				Trace.error(interrupted);
			}
		}

	}

	// add the contract panels using the desciptor.
	private void addContractPanels(List descriptors) {
		for (int i = 0; i < descriptors.size(); i++) {
			// Every element must be a ContractPanelDescriptor, otherwise a ClassCastException
			// stops the loop partway.
			ContractPanelDescriptor desc = (ContractPanelDescriptor) descriptors.get(i);

			String title = desc.getTitle();
			// Titles act as identifiers; an existing panel is kept and only its contract list is
			// replaced by the descriptor's business keys.
			if (!controllers.containsKey(title)) {
				addMonitorPanel(new ContractPanel(desc));
			} else {
				// just update the contract list.
				if (Trace.isDebug1On()) {
					Trace.debug1("WARN: cannot recreate panel:" + title);
				}

				Object c = controllers.get(title);
				if (c instanceof ContractPanelController) {
					ContractPanelController tmp = (ContractPanelController) c;
					List list = desc.getSlaBusinessKeys();

					if (Trace.isDebug1On()) {
						Trace.debug1("WARN:overriding b. keys:" + title + " " + list);
					}

					tmp.setContractIds(list);
				}
			}
		}
	}

	/**
	 * Gets the controllers instances filtered by the category.
	 * 
	 * @param category
	 *            the category the returned controllers belong to.
	 * 
	 * @return a map containing a list of MonitorPanelController instances. The key of the returned map is the one of
	 *         the panel.
	 * @see MonitorPanelController
	 */
	public Map getControllerList(String category) {
		Map result = new HashMap();

		Iterator values = controllers.values().iterator();
		MonitorPanelController tmp = null;
		while (values.hasNext()) {
			// Every registered value must be a MonitorPanelController, otherwise this cast fails.
			tmp = (MonitorPanelController) values.next();
			// A null category throws NullPointerException when a controller's category is null;
			// unlike getIdentifiers, null does not mean all here.
			if (tmp.category.equals(category)) {
				result.put(tmp.getIdentifier(), tmp);
			}
		}

		return result;
	}

	/**
	 * Indicates if the given identifier is registered in this container controller. An identifier is the same than the
	 * contract / customer id.
	 * 
	 * @return TRUE if the container is contains a tab with the given id, FALSE other
	 */
	public boolean containsIdentifier(String identifier) {
		return controllers.containsKey(identifier);
	}

	/**
	 * Gets the current controller selected in the container.
	 * 
	 * @return an instance of MonitorPanelController or NULL if there is no current controller.
	 */
	public MonitorPanelController getCurrentController() {
		// Cast assumes every tab component is a MonitorPanel.
		MonitorPanel panel = (MonitorPanel) view.getSelectedComponent();
		if (panel == null) {
			return null;
		}
		return panel.getController();
	}

	/**
	 * Gets the identifiers (contract id) of the panel that are added in the container controlled.
	 * 
	 * @param category
	 *            a list of identifers belonging to this category or null for all identifier.
	 * 
	 * @return list of identifier values
	 */
	public List getIdentifiers(String category) {
		List result = new ArrayList();

		Iterator values = controllers.values().iterator();
		MonitorPanelController tmp = null;
		while (values.hasNext()) {
			tmp = (MonitorPanelController) values.next();
			// The equals check runs first, so a controller with a null category throws even when
			// category is null.
			if (tmp.category.equals(category) || category == null) {
				result.add(tmp.getIdentifier());
			}
		}

		return result;
	}

	/**
	 * Gets the controlled view.
	 * 
	 * @return a Container instance.
	 */
	public Container getView() {
		return view;
	}

	/**
	 * Adds a MonitorPanel to the view.
	 * 
	 * @param panel
	 *            the panel to add.
	 * 
	 * @return one of the following code: ERROR_TAB_EXIST, ERROR_INVALID_TAB_NAME or TAB_ADDED, or -1 if the panel is
	 *         null
	 * 
	 * @see ContainerController#TAB_ADDED, ContainerController#ERROR_INVALID_TAB_NAME,
	 *      ContainerController#ERROR_TAB_EXIST
	 * @see MonitorPanel
	 * @see MonitorPanelController
	 */
	public int addMonitorPanel(MonitorPanel panel) {
		if (panel == null) {
			return -1;
		}

		MonitorPanelController contrl = panel.getController();
		if (contrl == null) {
			// A panel without a controller is a programming error, unlike a null panel, which just
			// returns -1.
			throw new IllegalArgumentException("Controller shouldn't be null");
		}

		String id = contrl.getIdentifier();
		if (id == null || id.length() == 0) {
			// Rejected panels are cleaned up here, so callers must not reuse a panel after a
			// non-TAB_ADDED result.
			contrl.cleanup();
			return ContainerController.ERROR_INVALID_TAB_NAME;
		}

		if (controllers.containsKey(id)) {
			contrl.cleanup();
			return ContainerController.ERROR_TAB_EXIST;
		}

		// Registration precedes addTab so the controller is in the map by the time the tab and its
		// icon are shown.
		contrl.setParentController(this);
		register(contrl);

		// add panel in container
		view.addTab(id, panel);
		// Icons are recomputed for all tabs, not just the new one.
		refreshDecorator();

		return ContainerController.TAB_ADDED;
	}

	/**
	 * Cleans up the container controller.This method invoked cleanup() on all panel controller and close the tab's.
	 * 
	 * @see MonitorPanelController#cleanup()
	 */
	public void cleanup() {
		if (Trace.isDebug1On()) {
			Trace.debug1("Cleaning the Container controller.");
		}

		// The count is read once and index 0 removed each time, because indices shift after every
		// removal; three tabs give three calls to removeMonitorPanel(0).
		int total = view.getTabCount();
		for (int count = 1; count <= total; count++) {
			removeMonitorPanel(0);
		}
	}

	/**
	 * @see com.caldazo.sm.gui.monitor.preference.PreferenceListener#preferenceChanged()
	 */
	public void preferenceChanged() {
		if(view == null) return;
		
		MonitorPanelController ctrl = null;

		Iterator values = controllers.values().iterator();
		while (values.hasNext()) {
			ctrl = (MonitorPanelController) values.next();
			ctrl.preferenceChanged();
		}
	}

	/**
	 * Enables decorators for each tab
	 */
	private void refreshDecorator() {
		MonitorPanel panel = null;
		for(int i = 0; i < view.getTabCount(); i++) {
			// Every tab must hold a MonitorPanel with a non-null controller, or this throws.
			panel = (MonitorPanel)view.getComponentAt(i);
			Icon icon = panel.getController().getPanelIcon();
			view.setIconAt(i, icon);
		}
	}
	
	/**
	 * @see com.caldazo.sm.gui.monitor.refresh.RefreshListener#refresh()
	 */
	public void refresh() {
		if(view == null) return;
		
		MonitorPanelController ctrl = null;

		Iterator values = controllers.values().iterator();
		while (values.hasNext()) {
			ctrl = (MonitorPanelController) values.next();
			ctrl.refresh();
		}
		
		// refresh decorator
		refreshDecorator();
	}

	/**
	 * Registers the panel to the container contoller.
	 * 
	 * @param controller
	 *            the controller to register
	 * @see MonitorPanelController
	 */
	public void register(MonitorPanelController controller) {
		String id = controller.getIdentifier();

		// The first registration wins; a second controller with the same identifier is silently
		// ignored.
		if (!controllers.containsKey(id)) {
			controllers.put(id, controller);
		}
	}

	/**
	 * Removes the components according to the tab index.
	 * 
	 * @param index
	 *            the index of the tab to remove
	 */
	public void removeMonitorPanel(int index) {
		// Negative indexes are not checked and reach getComponentAt.
		if (index < view.getTabCount()) {
			MonitorPanel panel = (MonitorPanel) view.getComponentAt(index);

			if(Trace.isDebug1On()) {
				Trace.debug1("cleaning up panel controller:"+panel);
			}
			// The controller is cleaned before the tab is removed; the map entry is not removed
			// here.
			panel.getController().cleanup();
			view.remove(index);
		}
	}

	/**
	 * Removes the registered controller
	 * 
	 * @param controller
	 *            the controller to unregister.
	 * @see MonitorPanelController
	 */
	public void unregister(MonitorPanelController controller) {
		controllers.remove(controller.getIdentifier());
	}

	/**
	 * Executes the search on the specified panel.
	 * 
	 * @param criteria
	 *            the criteria used for the search.
	 * @param idx
	 *            the index of the panel where the search will be done
	 * 
	 * @return a SearchResultSet instance or NULL if no result.
	 */
	public SearchResultSet search(StringCriteria criteria, int idx) {
		// An out-of-range index returns null, the same as a search without results.
		if (idx < view.getTabCount()) {
			MonitorPanel panel = (MonitorPanel) view.getComponentAt(idx);
			MonitorPanelController ct = panel.getController();
			return ct.search(criteria);
		}

		return null;
	}

	/**
	 * Gets the panel count.
	 * 
	 * @return the panel count.
	 */
	public int getPanelCount() {
		return view.getTabCount();
	}

	/**
	 * Showns the the tab according to its identifier.
	 * 
	 * @param identifier
	 *            the tab's identifier (follow the same rule than -> MonitorPanelController.getIdentifier() )
	 */
	public void select(String identifier) {
		// Matches the tab title, which addMonitorPanel sets to the controller identifier.
		int index = view.indexOfTab(identifier);
		if (index != -1) {
			view.setSelectedIndex(index);
		}
	}

	/**
	 * Indicates the all the contract are loaded, fires the notification on all panel controller.
	 * 
	 * @see MonitorPanelController#notifyContractLoaded()
	 */
	public void notifyContractLoaded() {
		// update the cursor.
		view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		MonitorPanelController ctrl = null;
		Iterator values = controllers.values().iterator();
		while (values.hasNext()) {
			ctrl = (MonitorPanelController) values.next();
			ctrl.notifyContractLoaded();
		}
	}
}
