/*
 * Turns the loaded topologies into provisioning requests for GIs, a technology category, resource
 * types and resources. init loads the topology and the resource spec, then walks every topology
 * tree to create one resource per node under a type from ResourcesManager. regionalize then emits
 * into the given document GI create requests for every node level by level, the category create
 * request when enabled, and for each type its create request followed by those of its resources.
 */
package com.caldazo.sm.provisioning.regn.resource;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Topology;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.util.GenericRegionalizer;
import com.caldazo.sm.rm.dom.resource.provision.data.ResourceData;
import com.caldazo.sm.rm.dom.resource.provision.helpers.ResourceRequestGenerator;
import com.caldazo.sm.rm.dom.technology.provision.data.TechnologyCategoryData;
import com.caldazo.sm.rm.dom.technology.provision.helpers.TechnologyCategoryRequestGenerator;
import com.caldazo.sm.rm.dom.type.provision.helpers.TypeRequestGenerator;
import com.caldazo.sqm.gi.provision.data.GIData;
import com.caldazo.sqm.gi.provision.helpers.GIRequestGenerator;

public class ResourcesRegionalizer extends GenericRegionalizer {

  /** Singleton instance.
    */
  private final ResourcesManager resourcesMgr = ResourcesManager.getResourcesManager();


  public ResourcesRegionalizer() {
    super();
  }

  public ResourcesRegionalizer(String topology, String spec) throws RegionalizationException {
    this();
    init(topology, spec);
  }


  public void init(String topology, String spec) throws RegionalizationException {
    initTopology(topology);

    trace.debug2("ResourcesRegionaliser: using specfile: "+spec);
    // The spec must be parsed before the tree walk, because add reads isSingleType and the
    // template that parsing sets up.
    resourcesMgr.init(spec);

    Topology[] topologies = topologyMgr.getAll();
    for (int j=0; j<topologies.length; j++) {
      add(topologies[j].getChildren());
    }

  }


  private void add(Node[] nodes) {

    if (nodes.length > 0) { // Don't do anything if theres no nodes
      RegionalizedResourceType rt = null;
      // Children of one node are grouped under the type named from nodes[0]'s level.
      if (resourcesMgr.isSingleType()) { // all resources share the template type
        rt = resourcesMgr.getSingleResourceType();
      } else { // create a type for each level
        rt = resourcesMgr.addResourceType(NrmaPath.levelToString(nodes[0].getLevel()));
      }

      for (int i=0; i<nodes.length; i++) {
        // Recursion runs before the node's own resource is made, so a child's level type exists
        // and is filled before its parent is added; e.g. children A and B, each with one child,
        // give a level-1 type holding [A, B] and a level-2 type holding [A's child, B's child].
        add(nodes[i].getChildren());

        // Only set the type name if there is one resource type
        // i.e. is this a template type.
        if (resourcesMgr.isSingleType()) {
          // With a template type the resource also gets that type's label as a tag; addResource
          // sets the type name in both branches.
          rt.addResource(ResourceFactory.getResource(nodes[i], rt.getDataObject()));
        } else {
          rt.addResource(ResourceFactory.getResource(nodes[i]));
        }
      }
    }

  }


  /** Generate requests.
    */
  public void regionalize(ProvisionableElement document) throws RegionalizationException {
    try {

      GIRequestGenerator giRG = new GIRequestGenerator();
      // Create GI's
      Topology topologies[] = topologyMgr.getAll();
      for (int spec = 0; spec < topologies.length; spec++) {
        Topology t = topologies[spec];
        // Create gi level by level
        for (int level=0; level<NrmaPath.getNumLevels(); level++) {
          Node[] nodes = t.getNodesAtLevel(level);
          for (int i=0; i<nodes.length; i++) {
            Node node = nodes[i];
            GIData gi = new GIData();
            gi.setPath(node.getDistinguishedName());
            gi.setTimezone(node.getGITimezone());
            giRG.generateCreateRequest(gi, document);
          }
        }
      }

      ResourceRequestGenerator resourceRG = new ResourceRequestGenerator();
      // Create technology category first
      TechnologyCategoryRequestGenerator techRG = new TechnologyCategoryRequestGenerator();
      TechnologyCategoryData tech = new TechnologyCategoryData();
      tech.setCategoryName(ResourcesManager.getResourcesManager().getCategoryName());
      // The category name is set either way, but its create request is skipped when
      // setCategoryCreate(false) was applied after init's reset.
      if (ResourcesManager.getResourcesManager().isCategoryCreate()) {
        techRG.generateCreateRequest(tech, document);
      }


      TypeRequestGenerator typeRG = new TypeRequestGenerator();
      RegionalizedResourceType[] rt = ResourcesManager.getResourcesManager().getResourceTypes();
      for (int j=0; j<rt.length; j++) {
        // Each type's request precedes its resources' requests, which name that type.
        typeRG.generateCreateRequest(rt[j].getDataObject(), document);
        ResourceData[] resources = rt[j].getResources();

        for (int i=0; i<resources.length; i++) {

          ResourceData res = resources[i];
          resourceRG.generateCreateRequest(res, document);

        }
      }
    } catch (Exception e) {
      // Any failure from the generators is wrapped, so callers see only RegionalizationException.
      throw new RegionalizationException(e);
    }

  }

}
