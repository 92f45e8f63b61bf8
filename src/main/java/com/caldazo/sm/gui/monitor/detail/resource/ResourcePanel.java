/*
 * Detail window for the resources named in a context. It reads parallel arrays of names and
 * levels, plus one resource type, from the context. For each index it looks up a resource value
 * and a group value through the base type at the same position of that resource type. It then
 * shows one bottom-placed tab per name, followed by one tab per group that was found.
 */
package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.resource.connection.ResourceService;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.SwingConstants;

public class ResourcePanel extends DetailPanel {

  private Context context = null;
  
  public ResourcePanel(final JInternalFrame container,
                              final Object resourceName,
                              final Context context) {
    // 6: resource detail type
    super(container, resourceName, 6);
    // context must be assigned before initComponents runs, because initComponents reads
    // resourceNames, resourceType and resourceLevels from it.
    this.context = context;
    initComponents();
  }
  
  @Override
  public void initComponents(){
    super.initComponents();
    
    CTTabbedPane pane = new CTTabbedPane();
    pane.setTabPlacement(SwingConstants.BOTTOM);
    mainPanel.add(pane, BorderLayout.CENTER);
    
    String [] resNames =  (String[])context.getContext("resourceNames");
    String resType = (String)context.getContext("resourceType");
    // Precondition: resourceLevels and the type's base types must have at least as many entries as
    // resourceNames, since they are indexed by the same position.
    String [] resLevels =  (String[])context.getContext("resourceLevels");
    
    // When no names are given, the size is 0 and the panel shows no tabs.
    int size = resNames != null ? resNames.length : 0;
    ResourceValue [] values = new ResourceValue[size];
    ResourceGroupValue [] groups = new ResourceGroupValue[size];
    
    // If the service is missing or the type is null, every value stays null, and each name still
    // gets a tab through the string constructor.
    if(ResourceService.getInstance() != null && resNames != null && resType != null){
      for(int i = 0; i < size; i++){
        // Example: names ["db1", "host1"] with a type whose base types are [DB, Host] look up db1
        // under DB and host1 under Host, each at its own level.
        values[i] = getResourceValue(resNames[i], resType, resLevels[i], i);
        groups[i] = getResourceGroupValue(resNames[i], resType, resLevels[i], i);
      }
    }
    else if(Trace.isDebug2On()){
      Trace.debug2("Resource Service query failed.");
    }
      
    
    for(int i = 0; i < values.length; i++){
      ResourceValue value = values[i];
      if(value != null){
        // The tab takes the resource's user label when it is found and falls back to the raw name
        // otherwise.
        pane.addTab(value.getUserLabel(), new DetailResourcePanel(value));
      }
      else {
        pane.addTab(resNames[i], new DetailResourcePanel(resNames[i]));
      }
    }
    
    // Group tabs come after all resource tabs, and names without a group add no tab.
    for(ResourceGroupValue group : groups){
      if(group != null){
        pane.addTab(group.getUserLabel(), new GroupDetailPanel(group));
      }
    }

    if(container != null){
        container.setSize(400, 400);
        // The window title is the combined column name derived from all the resource names.
        container.setTitle(SlaVersionFactory
            .getResourceColumnName(resNames));        
    }
  }

  /**
   * Returns resource value.
   * @param name
   * @param type resource type of the resource in the column
   * @param level level of the resource template 
   * @param index the table column index
   * @return
   */
  private ResourceValue getResourceValue(
      final String name, 
      final String type, 
      final String level,
      final int index){

    // The column index picks the base type, so the resource is looked up under that base type's
    // name rather than under the composite type.
    CachedResourceType cachedType = 
      RTCache.getInstance().getResourceType(type);
    CachedResourceType [] baseTypes = 
      cachedType.getBaseTypes();
    String baseTypeName = baseTypes[index].getName();
    
    return ResourceService.getInstance()
    .getResourceValue(name, baseTypeName, level);
  }
  
  private ResourceGroupValue getResourceGroupValue(
      final String name, 
      final String type, 
      final String level,
      final int index){
    // Resolves the base type the same way as getResourceValue, then asks the service for a group
    // instead of a single resource.
    CachedResourceType cachedType = 
      RTCache.getInstance().getResourceType(type);
    CachedResourceType [] baseTypes = 
      cachedType.getBaseTypes();
    String baseTypeName = baseTypes[index].getName();
    
    return ResourceService.getInstance()
      .getResourceGroupValue(name, baseTypeName, level);
  }
}
