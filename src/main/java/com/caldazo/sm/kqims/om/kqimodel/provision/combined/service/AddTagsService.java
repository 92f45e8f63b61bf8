/*
 * Defines the add-tags provisioning service as code 805, bound to the addCombinedKQIModelTags
 * request element; CombinedModelServices.ADD_TAGS_SERVICE holds its instance.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelXMLElements;

public class AddTagsService extends ProvisioningService
{
    public AddTagsService()
    {
        super(CombinedModelServices.ADD_INSTANTIATION_TAGS_INT,CombinedModelXMLElements.ADD_INSTANTIATION_TAGS_ELEMENT);
    }
}
