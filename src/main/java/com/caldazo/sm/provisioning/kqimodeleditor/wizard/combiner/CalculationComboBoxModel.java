package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.cache.CalculationService;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

/**
 * A Combobox model containing calculation functions.
 * These calculations may be restricted to non-rollup types.
 *
 */
public class CalculationComboBoxModel extends DefaultComboBoxModel {

    /**
     * When set, rollup calculation types are left out of the list.
     */
    private boolean noRollupOnly = true;
    /**
     * Creates a new instance of CalculationComboBoxModel.
     */
    public CalculationComboBoxModel(boolean noRollupOnly) {
        this.noRollupOnly = noRollupOnly;
        initialise();
    }
    
    private void initialise() {
        // Items are added in the order the service returns them.
        Iterator values = CalculationService.getInstance().getCalculationTypes();
        while (values.hasNext()) {
            CalculationItem item = (CalculationItem) values.next();
            if (noRollupOnly && item.isRollup()) {
               continue;
            }
            addElement(item);
        }
    }

}
