/*
 * Provisioning service built with the number 104 and the name createOrUpdateTechnology, the same
 * number as TechnologyServices.CREATE_OR_UPDATE_TC_INT.
 */
package com.caldazo.sm.rm.dom.technology.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class CreateOrUpdateTCService extends ProvisioningService
{
  public CreateOrUpdateTCService()
  {
    super(104, "createOrUpdateTechnology");
  }
}
