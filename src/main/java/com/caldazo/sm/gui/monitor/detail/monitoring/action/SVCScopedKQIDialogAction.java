/*
 * Opens a dialog listing the SLA clauses for a service selected on the SVC monitor canvas.
 * selectionChanged caches the node's name and the monitored SLA version whose derived service
 * entity name equals it, and enables the action only when such a version exists. handleAction
 * finds the service with that name among the model's services and gathers the indicator names from
 * all of its elements' items. For each name it collects the version's individual and aggregate
 * clause elements, with no filtering by source. When no service matches, the dialog still opens
 * with both lists empty.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.monitoring.dialog.ScopedKQIDialog;
import com.caldazo.sm.gui.monitor.detail.monitoring.model.SVCMonitorSDMModel;
import com.valvalia.sqm.svc.model.ui.SVCIcon;
import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMNode;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceElement;
import com.valvalia.sqm.svc.service.spi.ServiceElementItem;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.event.ManagerSelectionChangedEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents clause detail dialog action.
 * 
 */

public class SVCScopedKQIDialogAction extends AbstractCanvasAction {

	private static final long serialVersionUID = 9219105429423132786L;

	private IlvDiagrammer diagrammer;

	/**
	 * This field and slaVersion are written by selectionChanged; its early exits only disable the
	 * action and leave both fields unchanged.
	 */
	private String serviceName;

	private SlaVersion slaVersion;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public SVCScopedKQIDialogAction(IlvDiagrammer diagrammer) {
		super(ActionBundle.ACTION_VIEW_CLAUSES, SVCIcon.getIcon("icon.pan")); //$NON-NLS-1$
		putValue(SHORT_DESCRIPTION, ActionBundle.ACTION_VIEW_CLAUSES);
		putValue(LONG_DESCRIPTION, ActionBundle.ACTION_VIEW_CLAUSES);
		setEnabled(false);
		this.diagrammer = diagrammer;
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(ManagerSelectionChangedEvent evt) {

		List<Object> selectedItems = new ArrayList<Object>();
		Iterator iter = diagrammer.getSelectedObjects();

		while (iter.hasNext()) {
			selectedItems.add(iter.next());
		}

		// Exactly one selected object is required; zero or several disable the action.
		if (selectedItems.size() != 1) {
			setEnabled(false);
			return;
		}

		Object object = selectedItems.get(0);

		if (!(object instanceof SVCCanvasSDMNode)) {
			setEnabled(false);
			return;
		}

		SVCCanvasSDMNode node = (SVCCanvasSDMNode) object;

		serviceName = node.getName();

		// The action is enabled only when a monitored SLA version maps to the node's name.
		slaVersion = getSlaVersion(serviceName);

		setEnabled(slaVersion != null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		handleAction();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleAction() {

		if (slaVersion == null) {
			return;
		}

		if (serviceName == null) {
			return;
		}

		// The cast requires an SVCMonitorSDMModel behind the diagrammer's engine.
		SVCMonitorSDMModel model = (SVCMonitorSDMModel) diagrammer.getEngine()
				.getModel();

		Context ctx = Context.buildContext(Controller.getCtrl()
				.getApplicationFrame());

		ScopedKQIDialog dialog = (ScopedKQIDialog) DetailDialogFactory
				.getInstance().getDetailPanel(
						slaVersion.getSlaIdentifier(),
						14, ctx);

		dialog.setName(serviceName);

		List<SlaClauseElement> indClauseElements = new ArrayList<SlaClauseElement>();
		List<SlaClauseElement> aggClauseElements = new ArrayList<SlaClauseElement>();

		// A missing service is not an error; the dialog then shows two empty lists.
		Service service = getService(model.getServices(), serviceName);

		if (service != null) {
			List<String> kqiModelNames = getKQIModelNames(service);
			// Example: names [K1, K2] add K1's individual clauses, then K2's, in that order.
			for (String name : kqiModelNames) {
				indClauseElements.addAll(slaVersion.getClauseElementList()
						.getIndivisualClauseElement(name));
			}
			for (String name : kqiModelNames) {
				aggClauseElements.addAll(slaVersion.getClauseElementList()
						.getAggregateClauseElement(name));
			}
		}

		dialog.setIndividualClauseElements(indClauseElements);
		dialog.setAggregationClauseElements(aggClauseElements);

		dialog.getInternalFrame().center();
		dialog.getInternalFrame().show();
	}

	/**
	 * Returns the sla version.
	 * 
	 * @param serviceName
	 * @return sla version
	 */
	private SlaVersion getSlaVersion(String serviceName) {
		List<SlaVersion> list = SlaManager.getInstance()
				.getMonitoredSlaVersions();
		for (SlaVersion slaVersion : list) {
			// Versions without a business key are skipped, since their name cannot be derived.
			if (slaVersion.getBusinessKey() == null) {
				continue;
			}
			String slaName = slaVersion.getBusinessKey().getSlaName();
			String customerName = slaVersion.getCustomer().getName();
			// The candidate name is built from the SLA name and customer name; the first version
			// in the manager's list that matches is returned.
			String name = ServiceHelperImpl.makeServiceEntityName(slaName,
					customerName);
			if (serviceName.equals(name)) {
				return slaVersion;
			}
		}
		return null;
	}

	/**
	 * Returns the service.
	 * 
	 * @param services
	 * @param serviceName
	 * @return service
	 */
	private Service getService(List<Service> services, String serviceName) {
		// Takes the first service whose name equals serviceName; a service with a null name never
		// matches.
		for (Service service : services) {
			if (serviceName.equals(service.getName())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * Returns the kqi model names.
	 * 
	 * @param service
	 * @return kqi model names
	 */
	private List<String> getKQIModelNames(Service service) {
		// Flattens the items of every element into one list, so an indicator used by several items
		// appears once for each item.
		List<String> kqiModelNames = new ArrayList<String>();
		List<ServiceElement> elements = service.getServiceElements();
		for (ServiceElement serviceElement : elements) {
			List<ServiceElementItem> items = serviceElement
					.getServiceElementItems();
			for (ServiceElementItem item : items) {
				kqiModelNames.add(item.getServiceIndicator().getName());
			}
		}
		return kqiModelNames;
	}
}
