package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.cache.CalculationService;

import java.awt.BorderLayout;

/**
 * Shows either the aggregate or the combined calculation details of a KQI model.
 */
public final class CalculationDetailPanel extends CTPanel  {
	private CTLogger log =LoggingManager.getLogger(this.getClass());
	
    /**
     * Creates a new CalculationDetailPanel object.
     */
    public CalculationDetailPanel() {
     
    }

    /**
     * Replaces the content with the detail panel matching the model's formula.
     * 
     * @param value the combined KQI model to show
     */
    public void initialize(CombinedKqiModelValue value) {
    	// Clears the previous detail panel, so calling initialize again replaces the content
    	// instead of stacking a second panel.
    	removeAll();
		setLayout(new BorderLayout());
		
    	try {
			String form = value.extractComputation().getFormula();
			CalculationService srv = CalculationService.getInstance();
			CalculationItem item = srv.getCalculationItem(form);
			
			// Only a formula that is found in the cache and marked as an aggregation gets the
			// aggregate view. Unknown formulas fall through to the combined view.
			if ((item != null) && (item.isAggregation())) {
				AggregateDetailPanel panel = new AggregateDetailPanel();
				panel.initialize(value);
				add(panel,BorderLayout.CENTER);
			} else  {
				CombinedDetailPanel panel = new CombinedDetailPanel();
				panel.initialize(value);
				add(panel,BorderLayout.CENTER);
			}

    	}catch (OMException any) {
    		log.error(any);
    	}
		
    	repaint();
    }
}
