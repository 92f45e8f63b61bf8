/*
 * Wraps any data object as a domain entity whose name, description and pie chart icon are fixed,
 * whatever the wrapped data holds.
 */
package com.caldazo.slm.sla.common.ui.control.variable.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

public class VariableDomainEntity extends CTDomainEntityAdapter {

    public VariableDomainEntity(Object data) {
        super(data);

        /*
         * customize entity properties
         */
        DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
        // Name and description are loaded by key from the detail view bundle, not read from the
        // wrapped data.
        setName(bundle.loadString("slac.attributes.label.entity.variable"));
        setDescription(bundle.loadString("slac.attributes.description.entity.variable"));
        setIcon(CTIcon.getIcon("icon.pieChartView"));

    }

}
