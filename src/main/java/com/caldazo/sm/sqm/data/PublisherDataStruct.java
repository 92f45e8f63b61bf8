/*
 * Plain holder for a row's field values, its single resources and its per-group resource arrays;
 * the array references are final, but their contents can still be written.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.sm.shared.interfaces.resource.Resource;

public class PublisherDataStruct {

  public final Object[] data;
  public final Resource[] resources;
  public final Resource[][] groupResources;

  public PublisherDataStruct(final Object[] data, final Resource[] resources, final Resource[][] groupResources) {
    this.data = data;
    this.resources = resources;
    this.groupResources = groupResources;
  }
}
