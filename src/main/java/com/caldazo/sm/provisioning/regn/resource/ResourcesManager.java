/*
 * Holds the resource types built for one regionalization run, keyed by user label. init clears
 * earlier state and parses a spec file with ResourceParser; setTemplate and addResourceType fill
 * the map, and getResourceTypes hands the result to the request generator. The category name is
 * copied into each type when it is created or templated, so it must be set before those calls.
 */
package com.caldazo.sm.provisioning.regn.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.resource.xml.ResourceParser;
import com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class ResourcesManager {

  private static ResourcesManager instance = null;
  protected CTLogger trace;
  private final Map resourceTypes;
  private ResourceTypeData template = null;
  private RegionalizedResourceType regTemplate = null;
  private String categoryName = null;
  private boolean isSingleType = false;
  private boolean categoryCreate = true;


  private ResourcesManager()
  {
    trace = LoggingManager.getLogger(this.getClass());
    this.resourceTypes = new HashMap();
  }


  public static ResourcesManager getResourcesManager() {
    if (instance==null)
      instance = new ResourcesManager();

    return instance;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getCategoryName() {
    return this.categoryName;
  }

  public void setCategoryCreate(boolean create) {
    categoryCreate = create;
  }

  public boolean isCategoryCreate() {
    return categoryCreate;
  }

  public RegionalizedResourceType getSingleResourceType() {
    return regTemplate;
  }


  /** Sets template.
   */
  public void setTemplate(ResourceTypeData rt) {
    trace.debug1("ResourcesManager: setTemplate: "+rt);
    template = rt;

    // A template with a user label defines a single resource type
    String userLabel = template.getUserLabel();
    template.setTechnologyCategory(categoryName);
    // Example: a template labelled "Router" makes isSingleType true and every node resource then
    // uses that one type; with no label the template only supplies defaults for the per-level
    // types made by addResourceType.
    if (userLabel != null) {
      isSingleType = true;
      regTemplate = new RegionalizedResourceType(template);
      resourceTypes.put(userLabel, regTemplate);
    }
  }


  public boolean isSingleType() {
    return isSingleType;
  }


  public RegionalizedResourceType addResourceType(String resourceType) {
    // A repeated name returns the existing type, so all nodes of one level share a single entry.
    if (resourceTypes.containsKey(resourceType)) {
      return (RegionalizedResourceType)resourceTypes.get(resourceType);
    }

    trace.debug1("ResourcesManager: addResourceType: "+resourceType);
    ResourceTypeData rt = new ResourceTypeData();
    rt.setUserLabel(resourceType);
    // Every field apart from the label and category is copied from the template, so setTemplate
    // must have run first; otherwise template is null.
    rt.setDataOrigin(template.getDataOrigin());
    rt.setDescription(template.getDescription());
    rt.setDiscoverable(template.getDiscoverable());
    rt.setNamingSyntax(template.getNamingSyntax());
    rt.setTotalLabel(template.getTotalLabel());
    rt.setGi(template.getGi());
    rt.setTags(template.getTags());
    rt.setTechnologyCategory(categoryName);
    RegionalizedResourceType temp = new RegionalizedResourceType(rt);
    resourceTypes.put(resourceType, temp);
    return temp;
  }


  public RegionalizedResourceType[] getResourceTypes() {
    // Order is HashMap iteration order, which need not match the order types were added.
    return (RegionalizedResourceType[])resourceTypes.values().toArray(new RegionalizedResourceType[0]);
  }

  /**
   * Leaves template, regTemplate and categoryName as they were; only the map and the two flags are
   * reset.
   */
  private void clear() {
    resourceTypes.clear();
    isSingleType = false;
    categoryCreate = true; // set to true as default
  }

  public void init(String file) throws RegionalizationException {
    clear();

    try {
      ResourceParser parser = new ResourceParser(file);
      parser.parse();
    } catch (ParsingException pe) {
      trace.error(pe);
      throw new RegionalizationException(pe);
    } catch (FileNotFoundException fnfe) {
      trace.error(fnfe);
      throw new RegionalizationException(fnfe);
    }
  }

}
