/*
 * Tree table for the resource view, built on MonitorTreeTable with single-row selection and a
 * ResourceTableListener for popups. refresh validates the model, so severities are recomputed
 * before the base refresh runs. preferenceChanged picks the renderer for ServiceQualityCell
 * columns and pushes the current colours into the chart and pie renderers, then fires a structure
 * change.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.contract.treetable.ServiceQualityChartRenderer;
import com.caldazo.sm.gui.monitor.contract.treetable.ServiceQualityPieRenderer;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;

import java.awt.Color;

public final class ResourceTreeTable extends MonitorTreeTable {
    private ResourceTreeTableModel modelTmp = null;
    private ServiceQualityChartRenderer chartRenderer = null;
    private ServiceQualityPieRenderer pieRenderer = null;
    
    /**
     * Create resource-tree-table.
     * @param model Model for this tree-table.
     */
    public ResourceTreeTable(ResourceTreeTableModel model) {
    	super(model);
    	
        // 0 is ListSelectionModel.SINGLE_SELECTION, which fits the listener's check for exactly
        // one selected row.
        setSelectionMode(0);
        // preferenceChanged runs here before modelTmp is assigned, so it must not depend on that
        // field.
        preferenceChanged();
        this.modelTmp = model;
        addMouseListener(new ResourceTableListener(this));

        RefreshManager.getInstance().unregister(this);
    }

    /**
     * Validate and refresh.
     */
    @Override
	public void refresh() {
        // Skips model validation when no model has been stored yet.
        if (this.modelTmp != null) {
            modelTmp.validate();
        }
        super.refresh();
    }  
    
	/**
	 * Reacts to changes in user preferences.
	 */
	 @Override
	public void preferenceChanged() {
		super.preferenceChanged();
		
		int mode = ContractPreference.get().getInteger("ServiceQualityDecorator");
		// The renderers are created on the first call only, so each joins tableThemeUsers once,
		// however often preferences change.
		if (this.chartRenderer == null) {
			this.chartRenderer = new ServiceQualityChartRenderer();
			this.tableThemeUsers.add(this.chartRenderer);
		}
		if (this.pieRenderer == null) {
			this.pieRenderer = new ServiceQualityPieRenderer();
			this.tableThemeUsers.add(this.pieRenderer);    		
		}
		
		// Modes 2 to 5 choose the icon, colour, chart or pie renderer. Any other value leaves the
		// current default renderer in place.
		switch (mode) {
			case 2: {
				setDefaultRenderer(ServiceQualityCell.class, iconRenderer);
				break;
			}
			case 3: {
				setDefaultRenderer(ServiceQualityCell.class, colorRenderer);
				break;
			}
			case 4: {
				setDefaultRenderer(ServiceQualityCell.class, this.chartRenderer);
				break;
			}
			case 5: {
				setDefaultRenderer(ServiceQualityCell.class, this.pieRenderer);
				break;
			}
		}
		
		// The colours go to both renderers whatever the mode, so a later switch to chart or pie
		// shows the current colours.
		TablePreference p = TablePreference.get();
		Color color = p.getColor("ClearColor");
		this.chartRenderer.setClearColor(color);
		this.pieRenderer.setClearColor(color);
		color = p.getColor("IndeterminateColor");
		this.chartRenderer.setIndeterminateColor(color);
		this.pieRenderer.setIndeterminateColor(color);
		color = p.getColor("WarningColor");
		this.chartRenderer.setWarningColor(color);
		this.pieRenderer.setWarningColor(color);
		color = p.getColor("ViolationColor");
		this.chartRenderer.setViolationColor(color);
		this.pieRenderer.setViolationColor(color);

		fireTreeTableStructureChanged();
	}

}
