/*
 * Opens a dialog listing the SLA clauses scoped to one service element of the SLA monitor's
 * service. selectionChanged enables the action only when exactly one canvas node is selected, the
 * model has an SLA version, and a service element carries the node's name, and it caches that
 * version and element in fields. handleAction works only from those cached fields. It takes the
 * indicator name of each of the element's items, collects the version's individual and aggregate
 * clause elements for those names, and keeps only the ones whose source equals the element's name.
 * It then shows both lists in a centered dialog.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.action;

import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.monitoring.dialog.ScopedKQIDialog;
import com.caldazo.sm.gui.monitor.detail.monitoring.model.SLAMonitorSDMModel;
import com.valvalia.sqm.svc.model.ui.SVCIcon;
import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMNode;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceElement;
import com.valvalia.sqm.svc.service.spi.ServiceElementItem;
import com.valvalia.sqm.svc.service.spi.ServiceIndicator;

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

public class SLAScopedKQIDialogAction extends AbstractCanvasAction {

	private static final long serialVersionUID = 9219105429423132786L;

	private IlvDiagrammer diagrammer;

	/**
	 * Set by selectionChanged; the early exits before the model lookup only disable the action and
	 * leave this field and serviceElement as they were.
	 */
	private SlaVersion slaVersion;

	private ServiceElement serviceElement;

	/**
	 * Default constructor
	 * 
	 * @param diagrammer
	 */
	public SLAScopedKQIDialogAction(IlvDiagrammer diagrammer) {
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

		// The selection iterator is copied into a list so its size can be checked.
		List<Object> selectedItems = new ArrayList<Object>();
		Iterator iter = diagrammer.getSelectedObjects();

		while (iter.hasNext()) {
			selectedItems.add(iter.next());
		}

		// No selection or a multiple selection disables the action.
		if (selectedItems.size() != 1) {
			setEnabled(false);
			return;
		}

		Object object = selectedItems.get(0);

		if (!(object instanceof SVCCanvasSDMNode)) {
			setEnabled(false);
			return;
		}

		// The cast requires the engine's model to be an SLAMonitorSDMModel.
		SLAMonitorSDMModel model = (SLAMonitorSDMModel) diagrammer.getEngine()
				.getModel();

		slaVersion = model.getSlaVersion();

		if (slaVersion == null) {
			setEnabled(false);
			return;
		}

		SVCCanvasSDMNode node = (SVCCanvasSDMNode) object;

		String elementName = node.getName();
		Service service = model.getService();
		List<ServiceElement> entityElements = service.getServiceElements();
		// Elements are matched by exact name; with duplicate names the first one in list order is
		// used.
		serviceElement = getServiceElement(entityElements, elementName);
		setEnabled(serviceElement != null);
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

		// Returns quietly when no usable selection has been cached.
		if (slaVersion == null) {
			return;
		}

		if (serviceElement == null) {
			return;
		}

		List<String> kqiModelNames = getKQIModelNames(serviceElement);

		Context ctx = Context.buildContext(Controller.getCtrl()
				.getApplicationFrame());

		ScopedKQIDialog dialog = (ScopedKQIDialog) DetailDialogFactory
				.getInstance().getDetailPanel(
						slaVersion.getSlaIdentifier(),
						14, ctx);

		dialog.setName(serviceElement.getName());

		List<SlaClauseElement> clauseElements = new ArrayList<SlaClauseElement>();

		for (String name : kqiModelNames) {
			clauseElements.addAll(slaVersion.getClauseElementList()
					.getIndivisualClauseElement(name));
		}

		dialog.setIndividualClauseElements(getFilteredCaluseElements(
				serviceElement.getName(), clauseElements));

		// A fresh list is used so the one already passed to the dialog is not changed.
		clauseElements = new ArrayList<SlaClauseElement>();

		for (String name : kqiModelNames) {
			clauseElements.addAll(slaVersion.getClauseElementList()
					.getAggregateClauseElement(name));
		}

		dialog.setAggregationClauseElements(getFilteredCaluseElements(
				serviceElement.getName(), clauseElements));

		dialog.getInternalFrame().center();
		dialog.getInternalFrame().show();
	}

	/**
	 * Returns the service element.
	 * 
	 * @param entityElements
	 * @param name
	 * @return service element
	 */
	private ServiceElement getServiceElement(
			List<ServiceElement> entityElements, String name) {

		for (ServiceElement serviceElement : entityElements) {

			if (serviceElement.getName().equals(name)) {
				return serviceElement;
			}

		}

		return null;
	}

	/**
	 * Returns the kqi model names.
	 * 
	 * @param serviceElement
	 * @return kqi model names
	 */
	private List<String> getKQIModelNames(ServiceElement serviceElement) {
		// Adds one name per item, duplicates included; two items with indicator A yield [A, A],
		// and A's clauses are then collected twice.
		List<String> kqimodelNames = new ArrayList<String>();
		List<ServiceElementItem> serviceElementItems = serviceElement
				.getServiceElementItems();
		for (ServiceElementItem serviceElementItem : serviceElementItems) {
			ServiceIndicator serviceIndicator = serviceElementItem
					.getServiceIndicator();
			kqimodelNames.add(serviceIndicator.getName());
		}
		return kqimodelNames;
	}

	/**
	 * Returns the filtered clause elements.
	 * 
	 * @param source
	 * @param clauseElements
	 * @return filtered clause elements
	 */
	private List<SlaClauseElement> getFilteredCaluseElements(String source,
			List<SlaClauseElement> clauseElements) {
		// Example: for source "E1" and clauses with sources E1, E2 and E1, two clauses are kept; a
		// clause with a null source never matches.
		List<SlaClauseElement> list = new ArrayList<SlaClauseElement>();
		for (SlaClauseElement slaClauseElement : clauseElements) {
			if (source.equals(slaClauseElement.getSource())) {
				list.add(slaClauseElement);
			}
		}
		return list;
	}

}
