package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

/**
 * The Class XMLRollupLevel.
 */
public class XMLRollupLevel extends ProvisioningSAXElement {

    /**
     * Default constructor.
     */
    public XMLRollupLevel() {
        super(KQIModelXMLElements.RLEVEL_ELEMENT);
    }

    /**
     * On end, pass the trimmed rollup level on
     */
    public void handleEnd(ProvisioningSAXBroker element, String value) {

        KQIModelServiceProcessor proc = (KQIModelServiceProcessor) element;
        // Surrounding whitespace in the element text is removed before it reaches the processor,
        // so indented XML yields the bare level.
        proc.handleRollupLevel(value.trim());
    }

}
