/*
 * A KPI class that also serves as a promotion KQI class. It is its own subordinate class, reports
 * the shared Promotion formula, has no default KQI value, and is dispatched through the resolver's
 * promotion hook.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.kqi.PromotionKQIClass;
import com.caldazo.sm.sqm.formula.promotion.Promotion;

public class PromotionKPIClassImpl extends KPIClassImpl implements PromotionKQIClass {
    
    public PromotionKPIClassImpl() {
    }

    public boolean resolve(KQIClassResolver resolver) {
        return resolver.processPromotionKQIClass(this);
    }
    
/**
 * Only Promotion formulas are possible for PromotionKQIClass's.
 */
    public Formula getFormula() {
        return Promotion.theInstance;
    }

/**
 * Returns this class itself as its subordinate class.
 */
    public IndicatorClass getSubordinateClass() { return this; }

    public String getDefaultKQIValue(){
        // No default KQI value is defined for promotion from a KPI.
        return null;
    }
    
}
