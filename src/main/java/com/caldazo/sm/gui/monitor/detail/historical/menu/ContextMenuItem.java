package com.caldazo.sm.gui.monitor.detail.historical.menu;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.resource.connection.ResourceService;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * A menu item opening the historical view for a given period.<br>
 */
class ContextMenuItem extends CTMenuItem implements ActionListener {
  private Context context = null;
  private long start = 0;
  private boolean adaptiveBoolean = false;

  private long end = 0;

  /**
   * Create a context menu item containing the given text, start and end times.<br>
   * @param text the text to display
   * @param start start time of the period
   * @param end end time of the period
   * @param context a previous context
   * @param adaptiveBoolean true to open the clause historical panel
   */
  protected ContextMenuItem(String text, long start, long end,
    Context context, boolean adaptiveBoolean) {
    super(text);
    this.context = context;
    this.start = start;
    this.end = end;
    // The context must already hold "histor_min_date"; HistoricalMenu sets it only when the
    // maximum period is in months, and otherwise this throws NullPointerException.
    Date minDate = (Date)context.getContext("histor_min_date");
    this.adaptiveBoolean = adaptiveBoolean;
    long deltaTime =minDate.getTime(); 
    // periods starting before the oldest available date are disabled
    if(start<deltaTime){
    	this.setEnabled(false);
    }
    else
    	addActionListener(this);
    
  }

  /**
   * {@inheritDoc}
   * This implementation forwards the start/end times in the display of the historical detail view.<br>
   * @param event event to proceed
   */
  public void actionPerformed(ActionEvent event) {
    if (Trace.isDebug3On()) {
      Trace.debug3("historical detailed requested:" + context.toStringDebug());
    }
    
    ContextMenuItem item = (ContextMenuItem)event.getSource();
    String model = (String)context.getContext("model");

    // "resourceNames" must be present; a null array throws NullPointerException in the loop below.
    String[] res = (String[])(String[])context.getContext("resourceNames");

    // Builds a key of the form model:res1:res2 with the optional start time added, for example
    // "m:a:b:<time>"; the same key is passed to the factory for each panel type.
    StringBuffer tmpBuffer = new StringBuffer(model);
    tmpBuffer.append(":");
    for (int i = 0; i < res.length; i++) {
      if (i > 0) {
        tmpBuffer.append(":");
      }

      tmpBuffer.append(res[i]);
    }

    String tmp = tmpBuffer.toString();

    if (context.getContext("kqiStartTime") != null) {
      tmp += (":" + context.getContext("kqiStartTime"));
    }

    // The period bounds are written into the shared context, so the last item clicked overwrites
    // the values from any earlier one.
    context.setContext("HistoricalEnd", new Long(end));
    context.setContext("HistoricalStart", new Long(start));
    // the text of the clicked item is the period. 
    context.setContext("HistoricalPeriod", item.getText());    
    
    // calculate the resources keys if needed
    int[] resKeys = (int[])(int[])context.getContext("resourceKeys");
    // Resource keys are looked up once and cached in the context for later clicks.
    if(resKeys==null){
    	resKeys = getResourceIds(res,(String)context.getContext("resourceType"));
    	context.setContext("resourceKeys", resKeys);
    	
    }

    // display historical frame here
    if(adaptiveBoolean){
    	// 13 and 7 pick the panel type in the factory; a null panel means nothing is shown.
    	ClauseHistoricalPanel dial = (ClauseHistoricalPanel) DetailDialogFactory.
       getInstance().
       getDetailPanel(tmp,13,context);
		  if( dial != null ) {
				   dial.initialize();
				   dial.getInternalFrame().display();           
			  }
    }
    else{
    	HistoricalPanel dial = (HistoricalPanel) DetailDialogFactory.
      getInstance().
      getDetailPanel(tmp,7,context);
		  if( dial != null ) {
				   dial.initialize();
				   dial.getInternalFrame().display();           
			  }
    }
  }
  
  /**
   * Get the resources ids.<br>
   *
   * @param _resources names of the resources
   * @param _resourceType name of the resource type
   *
   * @return the resource keys, one per resource
   */
  private int[] getResourceIds(String[] _resources, String _resourceType) {
    ResourceService resourceService = ResourceService.getInstance();
    CachedResourceType cachedType = RTCache.getInstance().
      getResourceType(_resourceType);
    CachedResourceType[] baseTypes = cachedType.getBaseTypes();

      Integer rollupLevel = (Integer)context.getContext("rollupId");
      RollupLevelsCache rollupLevelsCache = RollupLevelsCache.getInstance();
      RollupLevel[] baseLevels = null;
      // "rollupId" must be set and known to the cache, or level is null and the next line throws.
      RollupLevel  level = rollupLevelsCache.getRollupLevel(rollupLevel, null);
      baseLevels = level.getBaseLevels();
      
      // A rollup level with no base levels stands for itself as a single base level.
      if(baseLevels==null){
    	  baseLevels = new RollupLevel[1];
    	  baseLevels[0]=level;
      }
    

    int[] resourceIds = new int[_resources.length];

    for (int i = 0; i < resourceIds.length; i++) {
      // baseLevels and baseTypes are read at index i, so each must have at least as many entries
      // as there are resources; level 100 takes the type's total key without a lookup.
      if ( baseLevels[i].getLevel() == 100) {
        // special case for total
        resourceIds[i] = baseTypes[i].getTotalResourceKey();
        // pass to next resource
        continue;
      }
      // try to find resource in classical types
      String baseTypeName = baseTypes[i].getName();
      Object resourceValue = resourceService.getResourceValue(_resources[i],
        baseTypeName,baseLevels[i].getName());

      // The resource is looked up as a plain resource first, then as a group.
      if (resourceValue == null) {
        resourceValue = resourceService.getResourceGroupValue(_resources[i],
          baseTypeName,baseLevels[i].getName());

        if (resourceValue == null) {
          // no standard resource found with this name!
          Trace.error(new IllegalStateException("Cannot locate base resource [" +
              _resources[i] +
              ":" +
              baseTypeName +
              ":" +
              baseLevels[i].getName() +
              "]"));
          // An unresolved resource is logged and its key is left at 0.
          continue;
        }
      }

      Integer resourceKey = ((ResourceValue)resourceValue).getResourceKey();

      resourceIds[i] = resourceKey.intValue();
    }

    return resourceIds;
  }
}
