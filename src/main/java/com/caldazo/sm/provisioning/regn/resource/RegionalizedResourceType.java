package com.caldazo.sm.provisioning.regn.resource;

import com.caldazo.sm.rm.dom.resource.provision.data.ResourceData;
import com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs one resource type with the resources assigned to it during regionalization.
 */
class RegionalizedResourceType {

  private ResourceTypeData data = null;
  private List resources;


  public RegionalizedResourceType(ResourceTypeData data) {
    this.data = data;
    this.resources = new ArrayList();
  }


  /** Add a resource to this resource type.
   * Sets the type name in the resource to be the user label of this
   * resource type.
   */
  public void addResource(ResourceData r) {
    // Overwrites any type name already set on the resource, so the resource always names the type
    // it was added to.
    r.setResourceTypeName(data.getUserLabel());
    resources.add(r);
  }

  public ResourceData[] getResources() {
    // Returns a new array each call, in the order the resources were added.
    return (ResourceData[])resources.toArray(new ResourceData[resources.size()]);
  }

  public ResourceTypeData getDataObject() {
    return data;
  }

}
