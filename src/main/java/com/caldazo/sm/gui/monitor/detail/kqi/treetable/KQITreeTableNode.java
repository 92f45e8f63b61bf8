/*
 * Wraps a KQITableEntity as a node of the filtered tree. At construction it looks up the KQI model
 * in KQIModelManager to choose between the combined and simple icons. Filtering keeps the node
 * when its contracted KQI state equals the tested Integer.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import javax.swing.Icon;

public final class KQITreeTableNode extends FilteredTableEntityNode {

    private static Icon iconCombined = MonitorTreeTableRenderer.getInstance().kqi;
    private static Icon iconSimple   = MonitorTreeTableRenderer.getInstance().kpi;
    /**
     * Starts as true, so a KQI with a null model name or a model missing from the cache shows the
     * combined icon.
     */
    private boolean isCombined=true;

    public KQITreeTableNode(KQITableEntity entity) {
        super(entity);
        String model = entity.getKQI().getKQIModelName();
        if (model != null) {
            CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
            if (info != null) {
                isCombined = info.isCombined();
            }
        }
    }

    public Icon getIcon() {
        return isCombined?iconCombined:iconSimple;
    }

    public void validate() {
        entity.validate();
    }

    public KQI getKQI() {
        return ((KQITableEntity)entity).getKQI();
    }
    //------------------------------------------------------------------------------	
    public boolean applyFilterTest(Object testableObject){
    	// The argument must be an Integer and the entity an EvaluatedKQITableEntity, otherwise a
    	// ClassCastException is thrown. A state of 3 passes only a test value of 3.
    	int permittedState = ((Integer)(testableObject)).intValue();
    	return (permittedState == ((EvaluatedKQITableEntity)this.getTableEntity()).getContractedKQI().getState());
    
    }
}
