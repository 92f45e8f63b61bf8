/*
 * Reads a rollup element: on start it builds a RollupFormula from the type and drilldown
 * attributes and hands it to the processor, and on end it tells the processor the rollup is
 * finished.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;

import org.xml.sax.Attributes;

public class XMLRollupSpec extends ProvisioningSAXElement {
    public XMLRollupSpec() {
        super("rollup");
    }
    
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String text) {
        // The broker must be a KQIModelServiceProcessor, or this cast throws ClassCastException.
        KQIModelServiceProcessor proc = (KQIModelServiceProcessor) broker;
        proc.rollupSpecEnd();
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attrs) {
        KQIModelServiceProcessor proc = (KQIModelServiceProcessor) broker;
        String type = attrs.getValue("type");
        String dr = attrs.getValue("drilldown");
        RollupFormula formula = new RollupFormula();
        // Only "Y", in any case, turns drilldown on.
        formula.setWithDrilldown("Y".equalsIgnoreCase(dr));
        // Without a type attribute, a SimpleModelServiceProcessor gets ADAPTER and any other
        // processor gets COMBINER.
        if (type != null) {
            // For example, "adapter" becomes ADAPTER; a name matching no constant makes valueOf
            // throw IllegalArgumentException.
            formula.setType(RollupFormula.Type.valueOf(type.toUpperCase()));
        } else
            formula.setType(proc instanceof SimpleModelServiceProcessor ? RollupFormula.Type.ADAPTER : RollupFormula.Type.COMBINER);
        proc.rollupSpecStart(formula,attrs);
    }
}
