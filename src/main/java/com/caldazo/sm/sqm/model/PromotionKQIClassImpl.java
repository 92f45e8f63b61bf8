/*
 * KQI class fixed to the shared Promotion formula and dispatched through the resolver's promotion
 * hook.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.kqi.PromotionKQIClass;
import com.caldazo.sm.sqm.formula.promotion.Promotion;

public class PromotionKQIClassImpl extends KQIClassImpl implements PromotionKQIClass {
    
    public PromotionKQIClassImpl() {
    }

    
/**
 * Only Promotion formulas are possible for PromotionKQIClass's.
 */
    public Formula getFormula() {
        return Promotion.theInstance;
    }

    /**
     * Accepts only Promotion.theInstance, compared by reference, and stores nothing, since
     * getFormula returns that instance directly. The inherited formula field is left unchanged.
     */
    public void setFormula(Formula formula) {
        if (Promotion.theInstance != formula)
            throw new IllegalArgumentException("PromotionKQIClass's can only have Promotion formulas");
    }

    public boolean resolve(KQIClassResolver resolver) {
        return resolver.processPromotionKQIClass(this);
    }
}
