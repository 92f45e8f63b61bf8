package com.caldazo.sm.gui.cache.monitor;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;

import org.junit.Test;

/**
 * The monitor's resource type cache (its main) loads the types the resource manager was given
 * through provisioning, over RMI, and finds them by user label and by key.
 */
public class ResourceTypeCacheTest
{
  @Test
  public void cacheLoadsTheProvisionedTypes() throws Exception
  {
    KqiModelTestServer.start();
    KqiModelTestServer.provision("<requests><createTechnology name=\"Transport\"/><createResourceType name=\"Customer\""
        + " technologyCategory=\"Transport\" namingSyntax=\"CUSTOMER\" totalLabel=\"AllCustomers\"/></requests>");
    ResourceTypeCache cache = ResourceTypeCache.getInstance();
    // The total resource name is the totalLabel of the createResourceType request, found by the
    // type's user label; the lookup comes after provisioning.
    assertEquals("AllCustomers", cache.getResourceType("Customer").getTotalResourceName());
  }
}
