/*
 * Mouse listener that turns a right-click on a contracted-KQI row of the resource tree table into
 * a popup menu. mousePressed requires a selected row and the right button, then hands over to
 * handleRightClick. That method builds a Context from the KQI and its contract and fills the menu
 * with report, KQI model and historical entries. Combined KQIs also get drilldown and diagnose
 * items.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.historical.menu.HistoricalMenu;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.config.ReportGUIMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class ResourceTableListener extends MouseAdapter {
	  private ResourceTreeTable table = null;

	    public ResourceTableListener(ResourceTreeTable table) {
	        super();

	        this.table = table;
	    }

	    /**
	     * Check for right-click, add a report menu.
	     */
	    @Override
		public void mousePressed(MouseEvent e) {
	        if (table != null) {
	            int index = table.getSelectedRow();
	            if ((index > -1) && SwingUtilities.isRightMouseButton(e)) {
	                handleRightClick(index, e);
	            }
	        }
	    }

	    /**
	     * The menu opens only when exactly one row is selected and the pointer's y lies inside
	     * that row's rectangle. A right-click on another row while a different one is selected
	     * opens nothing.
	     */
	    private void handleRightClick(int index, MouseEvent e) {
	        Rectangle rect = table.getCellRect(index, 0, true);
	        double min = rect.getMinY();
	        double max = rect.getMaxY();
	        double current = e.getY();
	        int rowCount = table.getSelectedRowCount();

	        if (rowCount != 1) {
	            return;
	        }

	        if ((current >= min) && (current <= max)) {
	            // The column is found by its identifier, and Swing's getColumnIndex throws
	            // IllegalArgumentException if no column has it. The instanceof test relies on this
	            // column holding the node object, which ContractedKQINode.getValueAt returns for
	            // index 0.
	            int indexColumn = table.getColumnModel().getColumnIndex("Name");
	            Object cell = table.getValueAt(index, indexColumn);

	            if (cell instanceof ContractedKQINode) {
	                ContractedKQINode node = (ContractedKQINode) cell;
	                String model = node.getContractedKQI().getModelName();
	                if (model != null) {
	                    JPopupMenu menu = new JPopupMenu();
	                    Context context = Context.buildContext(Controller.getCtrl().getApplicationFrame());

	                    // The KQI data and the contract names go into the context before
	                    // ReportContext.validate runs and before any menu item is built from it.
	                    Context.initialize(node.getContractedKQI(), context);
	                    initializeContext(context, node.getContractId());

	                    ReportContext.validate(context);

	                    menu.add(new ReportMenu(context));
	                    menu.add(new ReportGUIMenuItem(model));
	                    menu.addSeparator();
	                    menu.add(new KQIModelMenuItem(context));
	                    menu.addSeparator();
	                    menu.add(new HistoricalMenu(context, false));
	                    
	                    // Drilldown and diagnose items come last, and only for combined KQIs whose
	                    // contract is still in the cache.
	                    addSnapshotMenuItem(menu, node, context);
	                    
	                    menu.show(table, e.getX(), e.getY());
	                }
	            }
	        }
	    }

	    /**
	     * Adds the SLA and customer names when MonitorContractCache has an entity for the id.
	     * Otherwise the context is returned unchanged.
	     */
	    private Context initializeContext(Context context, Object contractId) {
	        ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(
	                contractId);

	        if (entity != null) {
	            SlaVersion contract = entity.getContract();
	            String contractName = contract.getSlaName();
	            String customerName = contract.getCustomer().getName();

	            context.setContext("NameOfSLA", contractName);
	            context.setContext("customerName", customerName);
	        }

	        return context;
	    }

	    private void addSnapshotMenuItem(JPopupMenu menu, ContractedKQINode node, Context ctx) {
			Object contractId = node.getContractId();
	    	ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(contractId);
		    if ((entity != null) && (node.isCombined())) {	           
		          SlaVersion contract = entity.getContract();
		          ctx.setContext("slaId", contract.getSlaIdentifier());
		          // The version identifier and the KQI value are boxed because the context stores
		          // objects.
		          ctx.setContext("slaVersionId", new Long(contract.getVersionIdentifier()));		          
		          double tmp = node.getContractedKQI().getValue();
		          ctx.setContext("kqiValue", new Double(tmp));
		          menu.add(new DrilldownMenuItem(ctx));
		          menu.add(new DiagnoseMenuItem(ctx));
		    }
	    }

}
