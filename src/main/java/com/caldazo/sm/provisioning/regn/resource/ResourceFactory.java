package com.caldazo.sm.provisioning.regn.resource;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.provision.data.ResourceData;
import com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData;

import java.util.ArrayList;
import java.util.List;

/** Factory class to create resources/resource types.
  *
  */
public class ResourceFactory {

  /** Singleton instance.
    */
  private static ResourceFactory instance = new ResourceFactory();


  /** Hidden default ctor - singleton.
    */
  private ResourceFactory() {
  }


  /** Creates a resource as a combining resource.
   */
  public static ResourceData getResource(Node node) {
    // A resource with only the COMBINER tag and no resource type name; used when each level gets
    // its own type.
    ResourceData r = new ResourceData();
    r.setUserLabel(node.getRelativeName());
    List l = new ArrayList();
    l.add("COMBINER");
    r.setInstantiationTags(l);
    // The GI is the node's distinguished name joined with the GI separator and trimmed of
    // surrounding whitespace.
    r.setGi(node.getDistinguishedName(ResourceContent.GI_BO_SEPARATOR).trim());
    // Timezone is left unset when the node has none, rather than set to null.
    if (node.getTimezone() != null)
      r.setTimezoneName(node.getTimezone());
    return r;
  }


  /** Creates a resource as a combining resource.
    */
  public static ResourceData getResource(Node node, ResourceTypeData rt) {
    // The same as the one-argument form, but the type's user label is added as a second
    // instantiation tag and also set as the resource type name.
    ResourceData r = new ResourceData();
    r.setUserLabel(node.getRelativeName());
    List l = new ArrayList();
    l.add("COMBINER");
    l.add(rt.getUserLabel());
    r.setInstantiationTags(l);
    r.setResourceTypeName(rt.getUserLabel());
    r.setGi(node.getDistinguishedName(ResourceContent.GI_BO_SEPARATOR).trim());
    if (node.getTimezone() != null)
      r.setTimezoneName(node.getTimezone());
    return r;
  }


  public static ResourceTypeData getResourceType(String namingSyntax, String userLabel, boolean isDiscoverable) {
    ResourceTypeData rt = new ResourceTypeData();
    rt.setNamingSyntax(namingSyntax);
    rt.setUserLabel(userLabel);
    rt.setDiscoverable(new Boolean(isDiscoverable));
    // the resources made above carry a GI and tags, which their type must allow
    rt.setGi(Boolean.TRUE);
    rt.setTags(Boolean.TRUE);
    return rt;
  }

}
