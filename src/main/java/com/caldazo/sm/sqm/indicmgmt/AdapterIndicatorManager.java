/*
 * Makes KPIImpl instances on request; each one is built from an indicator class and its resources,
 * and creating this class registers it with the ComponentManager as the IndicatorCreator.
 */
package com.caldazo.sm.sqm.indicmgmt;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIImpl;

public class AdapterIndicatorManager implements IndicatorCreator {
    public AdapterIndicatorManager() {
	ComponentManager componentManager =  ComponentManager.getInstance();
	// Registration happens in the constructor, so creating one instance is enough to register it
	// under the IndicatorCreator interface.
	componentManager.register (IndicatorCreator.class, this);
    }
    
    //IndicatorCreator
    public Indicator getOrCreateIndicator(IndicatorClass indicatorClass, Resource[] resource) {
	// A new KPIImpl is built on every call, even for the same class and resources; nothing is
	// looked up or kept here.
	return new KPIImpl (indicatorClass, resource);
    }
}
