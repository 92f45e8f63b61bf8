/*
 * Defines the delete-tags provisioning service as code 806, bound to the
 * deleteCombinedKQIModelTags request element; CombinedModelServices.DELETE_TAGS_SERVICE holds its
 * instance.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelXMLElements;

public class DeleteTagsService extends ProvisioningService
{
    public DeleteTagsService()
    {
        super(CombinedModelServices.DELETE_INSTANTIATION_TAGS_INT,CombinedModelXMLElements.DELETE_INSTANTIATION_TAGS_ELEMENT);
    }
}
