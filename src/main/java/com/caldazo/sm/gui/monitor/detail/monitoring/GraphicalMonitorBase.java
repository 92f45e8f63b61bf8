/*
 * Common base for diagram-based monitor canvases. It loads a fixed style sheet, asks the subclass
 * for an action builder, and wires that builder's actions into a vertical toolbar and a
 * right-click menu. Subclasses supply only the builder and the popup menu key. The base also saves
 * the diagram layout under the model's preference key. It passes refresh calls on to the model and
 * context changes on to the context-dependent actions.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.monitor.detail.monitoring.action.BaseMonitorActionBuilder;
import com.caldazo.sm.gui.monitor.detail.monitoring.model.GenericMonitorSDMModel;
import com.valvalia.sqm.svc.model.ui.SVCIcon;
import com.valvalia.sqm.svc.model.ui.editor.BaseCanvas;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutPersistenceManager;
import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.sdm.IlvSDMView;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.swing.IlvSimplePopupMenu;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public abstract class GraphicalMonitorBase extends BaseCanvas 
{
	
	private static final long serialVersionUID = 8047191625368556018L;
	private static final URL CSS;
	static { 	
		// Resolved through the system class loader, so the style sheet must be on the application
		// class path; CSS is null if the resource is not found.
		CSS =ClassLoader.getSystemResource("resources/gui/monitor/detail/monitoring/basic.css");
	}
	
	/**
	 * Set once in the constructor and read by both install methods and by fireContextChanged.
	 */
	protected BaseMonitorActionBuilder builder;

	public GraphicalMonitorBase(){
		super(CSS);
		IlvDiagrammer diagrammer = getDiagrammer();
		// getActionBuilder runs inside this constructor, before any subclass instance field is
		// initialized. Implementations may therefore rely only on their parameters, static members
		// and superclass state. builder must be assigned before installToolBar and
		// installContextMenu, because both dereference it.
		builder = getActionBuilder(diagrammer);
		installToolBar();
		installContextMenu(diagrammer);
	}
	
	public void saveLayout(){
		AbstractCanvasSDMModel model =  getModel();
		// Without a model there is no layout to save.
		if(model==null || !(model instanceof AbstractCanvasSDMModel))
			return;
		AbstractCanvasSDMModel model1  = (AbstractCanvasSDMModel)model;
		// The layout is stored under "MONITOR_TYPE", the same key that the SLAMonitorDetailPanel
		// worker reads back first.
		LayoutPersistenceManager.getManager().saveGlobalLayout(model1.getPreferenceKey(),"MONITOR_TYPE",getDiagrammer());
	}
	
	/**
	 * Refresh the model
	 */
	public void refreshModel(){
		// Other model types have no status refresh and are left untouched.
		if(getModel() instanceof GenericMonitorSDMModel){
			GenericMonitorSDMModel svcModel =  (GenericMonitorSDMModel)getModel();
			svcModel.refreshStatus();
		}
	}
	
	
	/**
	 * Returns the context used for the popup menu.
	 * @return the popup menu context key
	 */
	protected abstract String getPopUpContext();
	
	protected abstract BaseMonitorActionBuilder getActionBuilder(IlvDiagrammer diagrammer);

	/**
	 * Installs a context menu to the view
	 */
	protected void installContextMenu(IlvDiagrammer diagrammer) {
		// get the view and register it
		IlvSDMView view = diagrammer.getView();
		// Registers the view with the popup menu manager so the menu named below can be shown on
		// it.
		IlvPopupMenuManager.registerView(view);

		// create default context menu
		IlvSimplePopupMenu selectionOff = new IlvSimplePopupMenu();
		JMenu layoutMenu = new JMenu("Layout");
		layoutMenu.setIcon(SVCIcon.getIcon("icon.layout"));
		layoutMenu.add(new JMenuItem(builder.getHierachicalLayoutAction()));
		layoutMenu.add(new JMenuItem(builder.getTreeLayoutAction()));
		layoutMenu.add(new JMenuItem(builder.getGridLayoutAction()));

		selectionOff.add(new CTMenuItem(builder.getClauseDialogAction()));
		selectionOff.add(new CTMenuItem(builder.getClauseStatusAction()));
		selectionOff.add(new CTMenuItem(builder.getClausesAction()));
		selectionOff.addSeparator();
		selectionOff.add(layoutMenu);
		selectionOff.addSeparator();
		selectionOff.add(new CTMenuItem(builder.getSelectAllAction()));
		selectionOff.add(new CTMenuItem(builder.getGridAction()));
		selectionOff.add(new CTMenuItem(builder.getZoomInAction()));
		selectionOff.add(new CTMenuItem(builder.getZoomOutAction()));
		selectionOff.add(new CTMenuItem(builder.getFitToAction()));
		selectionOff.add(new CTMenuItem(builder.getResetZoomAction()));

		// The clause dialog action is added as a selection listener on the view's manager, so it
		// is told whenever the selection changes.
		view.getManager().addManagerSelectionListener(builder.getClauseDialogAction());
		// register menu and specify the menu is for current selection in
		// manager
		IlvPopupMenuManager.registerMenu(getPopUpContext(), selectionOff);
		// getPopUpContext must return the same value here as in the registration above, because
		// the view finds its menu by this name.
		view.getManager().setPopupMenuName(getPopUpContext());
	}

	/**
	 * Installs a toolbar to the view
	 */
	protected void installToolBar() {
		final JToolBar viewBar = new JToolBar(javax.swing.SwingConstants.VERTICAL);
		viewBar.setBorder(BorderFactory.createEtchedBorder());
		viewBar.setFloatable(false);
		final ButtonGroup group = new ButtonGroup();
		// Only the select action sits in the button group as a toggle; the other entries are plain
		// action buttons.
		viewBar.add(createJToggleButton(group, builder.getSelectAction()));
		viewBar.add(builder.getZoomInAction());
		viewBar.add(builder.getZoomOutAction());
		viewBar.add(builder.getFitToAction());
		viewBar.add(builder.getResetZoomAction());
		viewBar.add(builder.getPrintAction());
		add(viewBar, java.awt.BorderLayout.EAST);
	}

	/**
	 * Updates the context dependent actions on a change of context.
	 * 
	 * @param newModel the new model
	 */
	protected void fireContextChanged(AbstractCanvasSDMModel newModel) {
		// The superclass handles the change first. Then the grid, clauses and clause status
		// actions receive the new model; the other builder actions are not updated here.
		super.fireContextChanged(newModel);
		builder.getGridAction().contextChanged(newModel);
		builder.getClausesAction().contextChanged(newModel);
		builder.getClauseStatusAction().contextChanged(newModel);

	}

}
