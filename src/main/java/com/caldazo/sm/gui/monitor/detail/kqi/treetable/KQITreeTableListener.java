/*
 * Handles mouse presses on the KQI tree table. Each press on a single selected row rebuilds a
 * Context from that row's evaluated KQI and the table's contract, and creates a fresh set of menu
 * items from it. A right click then shows those items in a popup, while a left double click runs a
 * default action chosen by two preference integers. The menu-item fields are shared between the
 * methods: performDefaultAction clicks items that initializeContext built earlier in the same
 * press, so initializeContext must run first. Rows that do not hold a KQI entity get a smaller
 * category popup instead.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.historical.menu.HistoricalMenu;
import com.caldazo.sm.gui.monitor.detail.kqi.KQIBundle;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.detail.resource.ResourceMenuItem;
import com.caldazo.sm.gui.monitor.detail.rule.RuleMenuItem;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.report.config.ReportGUIMenuItem;
import com.caldazo.sm.gui.monitor.report.connection.ReportService;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.entity.ReportDescriptor;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;
import com.caldazo.sm.gui.monitor.treetable.NodeMenuItem;
import com.caldazo.sm.gui.monitor.util.PopupHelper;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.report.om.ReportKey;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Registers itself with ContractPreference when constructed, so preference changes update the
 * default-action fields while the table is open.
 */
final class KQITreeTableListener extends MouseAdapter implements PreferenceListener
{
	/**
	 * Table this listener serves; while it is null, mousePressed does nothing.
	 */
	private KQITreeTable table = null;// parent
	
    /**
     * Loaded once, when the class loads; used as the title of the popup for KQI rows.
     */
    private static final String KQI_TITLE =
    	KQIBundle.getUILocalResource().loadString("popup.header.kqi");
    
    /**
     * Title of the popup shown for rows that are not KQI entities, such as category nodes.
     */
    private static final String CATEGORY_TITLE =
    	KQIBundle.getUILocalResource().loadString("popup.header.category");
	
	/**
	 * Replaced on every press of an evaluated KQI row, and replaced again by addSnapshotMenuItem
	 * for combined models; the combined branch of performDefaultAction both tests it and clicks
	 * it.
	 */
	private DrilldownMenuItem drilldownMenuItem = null;
	
	private DiagnoseMenuItem diagnoseMenuItem = null;
	
	// Item du menu popup
	
	private HistoricalMenu historicalMenuItem = null;
	private HistoricalMenu clauseHistoricalMenuItem = null;

	private ReportMenu reportMenuItem = null;
	private ReportGUIMenuItem reportGUIMenuItem = null;
	
	private KQIModelMenuItem kqiModelMenuItem = null;
	
	private ResourceMenuItem resourceMenuItem = null;
	
	private RuleMenuItem ruleMenuItem = null;

	/**
	 * Stays -1 until preferenceChanged runs. The combined branch maps 1 to drill down, 4 to
	 * diagnose and 2 to the KQI model item; any other value, -1 included, opens the default
	 * report.
	 */
	private int defaultCombinedAction = -1;
	/**
	 * 1 opens the KQI model item; any other value opens the default report.
	 */
	private int defaultSimpleAction = -1;
	
	/** Constructeur */
	public KQITreeTableListener(KQITreeTable table)
	{
		this.table = table;
        ContractPreference p = ContractPreference.get();
        p.register(this);
        // Reads the preferences right away, so the actions hold configured values rather than -1
        // before the first change notification.
        preferenceChanged();    // initialisation

	}

	/**
	 * Evenement souris, decide quoi faire en fonction du boutton
	 * 
	 */
	public void mousePressed(MouseEvent event)
	{
		int index = -1;
		// The selected row index is assigned inside the test; with no selection it is -1 and the
		// press is ignored.
		if(table != null && (index = table.getSelectedRow()) > -1)
		{
			// Runs on every press, before the button is checked, so the menu-item fields always
			// belong to the row just pressed when a double click uses them.
			initializeContext(index,event);
			if(SwingUtilities.isRightMouseButton(event))
				handleRightClick(index,event);// popup menu
			else
			if(SwingUtilities.isLeftMouseButton(event))
				if(event.getClickCount() == 2)
				{
					if(Trace.isDebug1On())
						Trace.debug1("trying to start default report");
					// Only a left double click reaches this; single left clicks build the context
					// and stop there.
					performDefaultAction(index,event);	// action par defaut
				}	
		}
	}

	private void performDefaultAction(int index,MouseEvent event)
	{
		// Same guards as in handleRightClick: exactly one selected row, and the press must fall
		// within that row's vertical bounds.
		Rectangle rect = table.getCellRect(index,0,true);
		double min = rect.getMinY();
		double max = rect.getMaxY();
		double current = event.getY();
		int rowCount = table.getSelectedRowCount();
		
		if(rowCount != 1)
			return;

		// The bounds include cell spacing. For example, a row spanning y 32 to 48 accepts a press
		// at y 40, while a press in the empty area below the last row is ignored.
		if(current >= min && current <= max)
		{
			int indexColumn = table.convertColumnIndexToView(0);
			Object cell = table.getValueAt(index,indexColumn);
			Context ctx = null;
			
			// Rows that are not KQI entities, such as category nodes, have no default action.
			if(cell instanceof KQITableEntity && cell != null)
			{
				KQITableEntity kqiEntity = (KQITableEntity) cell;
				
				String model = kqiEntity.getKQI().getKQIModelName();
				if(model != null)
				{
					// KQI et contrat valide
					Object contractId = table.getContractId();
					ContractTableEntity contractEntity = MonitorContractCache.getInstance().getContractTableEntity(contractId);
					if(contractEntity != null)
					{
						if(cell instanceof EvaluatedKQITableEntity)
						{
							EvaluatedKQITableEntity tmp = (EvaluatedKQITableEntity) cell;
							// Builds the same context as initializeContext, but this instance is
							// used only by displayDefaultReport; the clicked items keep the
							// context they were built with.
							ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());
							Context.initialize(tmp.getContractedKQI(),ctx);
							ctx.setContext("kqiValue",new Double(tmp.getContractedKQI().getValue()));
							initializeContext(ctx,contractId);
							
							if(Trace.isDebug4On())
								Trace.debug4(ctx.toStringDebug());

							try
							{
								if (tmp.isCombined())
								{
									// When drill down is disabled for this context, the default
									// report opens whatever the preference says.
									if (drilldownMenuItem.testsForDisable(ctx))
									{     // cas ou le drill down est desactivé
										displayDefaultReport(ctx);
									}
									else
									{        // on applique les règles
										if (defaultCombinedAction == 1)
										{
											drilldownMenuItem.doClick();   // drill down
										}
										else
										{            // diagnostics
											if
											(
												defaultCombinedAction == 4
											)
											{
												diagnoseMenuItem.doClick();
											}
											else
											{                       // definition
												if
												(
													defaultCombinedAction ==
													2
												)
												{
													kqiModelMenuItem.doClick();
												}
												else
												{                    // report par default
													displayDefaultReport(ctx);
												}
											}
										}
									}
								}
								else
								{                                          // simple
									if(defaultSimpleAction == 1 )
									{
										kqiModelMenuItem.doClick();
									}
									else // report par default
									{
										displayDefaultReport(ctx);
									}
								}
							}
							catch(Exception e)
							{
								// Exceptions from the clicked items or from report viewing are
								// logged here and not passed back to the Swing event thread.
								Trace.error(e);
							}
							
							if(Trace.isDebug4On())
								Trace.debug4(ctx.toStringDebug());
						}
						else
						{
							if(Trace.isDebug1On())
								Trace.debug1("KQITreeTableList:not supported op for "+cell.getClass().getName());
						}
						
					}
					else
					{
						if(Trace.isDebug1On())
							Trace.debug1("no contract entity found :"+contractId);
					}
					
				}
				else
					if(Trace.isDebug1On())
						Trace.debug1("Invalid kqi model name");

			}// if cell
		}
	}
	
	/**
	 * Asks ReportService for the default reports matching the context and opens only the first
	 * one. Its key and name are placed in the context before viewReport is called with that
	 * context. When the list is null or empty, a message dialog names the context's "model" entry
	 * instead.
	 */
	private void displayDefaultReport(Context ctx)
	{
		List tmp = ReportService.getDefaultReports(ctx);
		if(tmp != null && tmp.size() > 0)
		{
			// il y a un report par default
			ReportDescriptor desc = (ReportDescriptor) tmp.get(0);
			ReportKey key = desc.getReportKey();
			String name = desc.getReportName();
			ctx.setContext("reportKey",key);
			ctx.setContext("reportName",name);
														
			if(Trace.isDebug1On())
				Trace.debug1("Viewing default report :"+ctx);
														
			ReportService.viewReport(ctx);
		}
		else
		{
			CTDesktopFrame desktopFrame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
			CTMessageDialog d = new CTMessageDialog(desktopFrame, false);
			d.showMessage("Report","No default report defined for model "+ctx.getContext("model"));		
															
			if(Trace.isDebug1On())
				Trace.debug1("No default report for model:"+ctx.getContext("model"));
		}
															
	}

	/**
	 * Ajoute le menu pour les snapshot  
	 * 
	 * @param menu au quelle on va ajouter les composants (element de menu)
	 * @param context contexte du KQI selectionne
	 */
	private void addSnapshotMenuItem(JPopupMenu menu,Context context)
	{
		// The "combinedModel" entry comes from the context. If it is absent or false, only the two
		// historical menus are added.
		Boolean tmp = (Boolean) context.getContext("combinedModel");
		if(Trace.isDebug4On())
			Trace.debug4("AddSnapshotMenu:"+tmp);

		if(tmp != null && tmp.booleanValue() == true)
		{
			// Drill down and diagnose are offered only for combined models. These new instances
			// replace the ones initializeContext created.
			menu.addSeparator();
	    	drilldownMenuItem = new DrilldownMenuItem(context);
	    	diagnoseMenuItem = new DiagnoseMenuItem(context);
	    	menu.add(drilldownMenuItem);
	    	menu.add(diagnoseMenuItem);
		}	    
	   
    	historicalMenuItem = new HistoricalMenu(context,false);
    	// The second historical menu is built with the flag set to true and is labelled "Clause
    	// Historical".
    	clauseHistoricalMenuItem = new HistoricalMenu(context,true);
    	clauseHistoricalMenuItem.setText("Clause Historical");
    	menu.add(historicalMenuItem);
    	menu.add(clauseHistoricalMenuItem);
	}// addSnapshot


	/** Injecte dans le context ce qui est intéressant et agrège le résultat dans un seul objet */
	private Context initializeContext(Context context,Object contractId)
	{
		// If the contract is not in the cache, the context comes back unchanged. Otherwise the SLA
		// name, customer name, SLA id and version id are added, with the version id boxed as a
		// Long.
		ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(contractId);		
		if(entity != null)
		{		
			SlaVersion sla = entity.getContract();
			String contractName = sla.getSlaName();
			String companyName = sla.getCustomer().getName();
			
			context.setContext("NameOfSLA",contractName);		
			context.setContext("customerName",companyName);
			context.setContext("slaId",sla.getSlaIdentifier());
			context.setContext("slaVersionId",new Long(sla.getVersionIdentifier()));
		}
		
		return context;		
	}
		
	/**
	 * Repeats handleRightClick's checks and builds the same kind of context. It only fills the
	 * menu-item fields, including drill down and diagnose, so that a double click can invoke them.
	 */
	private void initializeContext(int index,MouseEvent event)
	{
		Rectangle rect = table.getCellRect(index,0,true);
		double min = rect.getMinY();
		double max = rect.getMaxY();
		double current = event.getY();
		int rowCount = table.getSelectedRowCount();
		
		if(rowCount != 1)
			return;// only one row
	    // selected
		if(current >= min && current <= max)
		{

			int indexColumn = table.convertColumnIndexToView(0);
			Object cell = table.getValueAt(index,indexColumn);
			
			if(cell instanceof KQITableEntity && cell != null)
			{
				KQITableEntity kqiEntity = (KQITableEntity) cell;

				// KQI non vide
				String model = kqiEntity.getKQI().getKQIModelName();
				if(model != null)
				{
					// KQI et contrat valide
					Object contractId = table.getContractId();
					ContractTableEntity contractEntity = MonitorContractCache.getInstance().getContractTableEntity(contractId);
					
					
					if(contractEntity != null)
					{
						JPopupMenu menu = new JPopupMenu();
						PopupHelper.addTitleMenuItem(menu,KQI_TITLE);
						if(cell instanceof EvaluatedKQITableEntity)
						{
							EvaluatedKQITableEntity tmp = (EvaluatedKQITableEntity) cell;
							Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());
							Context.initialize(tmp.getContractedKQI(),ctx);
							ctx.setContext("kqiValue",new Double(tmp.getContractedKQI().getValue()));
							initializeContext(ctx,contractId);
							
							ReportContext.validate(ctx);

							if(Trace.isDebug4On())
								Trace.debug4(ctx.toStringDebug());

							reportMenuItem = new ReportMenu(ctx);
							
							reportGUIMenuItem = new ReportGUIMenuItem(model);
						
							kqiModelMenuItem = new KQIModelMenuItem(ctx);
							
							resourceMenuItem = new ResourceMenuItem(ctx);
							
							ruleMenuItem = new RuleMenuItem(ctx);

							// Created for every evaluated row, combined or not, so the combined
							// branch of performDefaultAction always finds drill down and diagnose
							// items for the current row.
							drilldownMenuItem = new DrilldownMenuItem(ctx);
							
							historicalMenuItem = new HistoricalMenu(ctx,false);
							clauseHistoricalMenuItem = new HistoricalMenu(ctx,true);

							diagnoseMenuItem = new DiagnoseMenuItem(ctx);

						}
					}
				}
				
			}
		}
		
	}

/********************************* PREFERENCES *******************************************************/

	public void preferenceChanged()                    // pour la classe PreferenceListener
	{
		// Both values are read under fixed string keys; see the action fields for how each integer
		// is used.
		ContractPreference p = ContractPreference.get();
		defaultCombinedAction = p.getInteger("Default Combined Model Action");
		defaultSimpleAction = p.getInteger("Default Simple Model Action");
    }

/******************************** MENU POPUP ********************************************/
	
	/**
	 * Construction du popup
	 * 
	 * @param index Selected row
	 * @param event souris
	 */
	private void handleRightClick(int index,MouseEvent event)
	{
		// Runs after initializeContext on the same press. It builds its own context and new item
		// instances, and these are the ones that appear in the popup.
		Rectangle rect = table.getCellRect(index,0,true);
		double min = rect.getMinY();
		double max = rect.getMaxY();
		double current = event.getY();
		int rowCount = table.getSelectedRowCount();
		
		if(rowCount != 1)
			return;// only one row
	    // selected
		if(current >= min && current <= max)
		{

			int indexColumn = table.convertColumnIndexToView(0);
			Object cell = table.getValueAt(index,indexColumn);
			
			if(cell instanceof KQITableEntity && cell != null)
			{
				KQITableEntity kqiEntity = (KQITableEntity) cell;

				// KQI non vide
				String model = kqiEntity.getKQI().getKQIModelName();
				if(model != null)
				{
					// KQI et contrat valide
					Object contractId = table.getContractId();
					ContractTableEntity contractEntity = MonitorContractCache.getInstance().getContractTableEntity(contractId);
					
					
					if(contractEntity != null)
					{
						JPopupMenu menu = new JPopupMenu();
						PopupHelper.addTitleMenuItem(menu,KQI_TITLE);
						if(cell instanceof EvaluatedKQITableEntity)
						{
							EvaluatedKQITableEntity tmp = (EvaluatedKQITableEntity) cell;
							Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());
							Context.initialize(tmp.getContractedKQI(),ctx);
							ctx.setContext("kqiValue",new Double(tmp.getContractedKQI().getValue()));
							initializeContext(ctx,contractId);
							
							ReportContext.validate(ctx);

							if(Trace.isDebug4On())
								Trace.debug4(ctx.toStringDebug());

							reportMenuItem = new ReportMenu(ctx);
							
							reportGUIMenuItem = new ReportGUIMenuItem(model);
						
							kqiModelMenuItem = new KQIModelMenuItem(ctx);
							
							resourceMenuItem = new ResourceMenuItem(ctx);
							
							ruleMenuItem = new RuleMenuItem(ctx);
							
							// Popup order: report menus, separator, model and resource items,
							// separator, rule item, then the snapshot items.
							menu.add(reportMenuItem);
							menu.add(reportGUIMenuItem);
							menu.addSeparator();
							menu.add(kqiModelMenuItem);
							
							menu.add(resourceMenuItem);					
							
							menu.addSeparator();
							menu.add(ruleMenuItem);
							
							addSnapshotMenuItem(menu,ctx);
						}
						else
						{
							if(Trace.isDebug1On())
								Trace.debug1("KQITreeTableList:not supported op for "+cell.getClass().getName());
						}
						// Shown even for KQI entities that are not evaluated, in which case the
						// popup holds only its title.
						menu.show(table,event.getX(),event.getY());
					}
					else
					{
						if(Trace.isDebug1On())
							Trace.debug1("KQI treetableListener: cannot find contract "+contractId);
					}
				}
				
			}
			else
			{

				// Reached when the first-column cell is not a KQI entity, for example a category
				// node. The popup acts on the tree's current selection path.
				JPopupMenu menu = new JPopupMenu();

				PopupHelper.addTitleMenuItem(menu,CATEGORY_TITLE);

				TreePath path = table.getTree().getSelectionPath();

				menu.add(new NodeMenuItem(table,path,true));

				menu.show(table,event.getX(),event.getY());

			}// if cell
		}
		
	}
}
