package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * shorthand access to the default application resource bundle
 */
final class Bundle extends CTGenericUIBundle
{
   /**
    * The single instance is built when the class loads, so every getString call shares one loaded
    * resource.
    */
   private static Bundle bundle = new Bundle();
   
   // resource to load
   private static final String RESOURCE = "gui/monitor/treetable/treetable";

   /**
    * Default constructor
    */
   private Bundle() {
      super(RESOURCE);
   }

   /**
    * Gets resources bundle as a CTUILocalResource
    * 
    * @return resources bundle
    */
   private static CTUILocalResource getUILocalResource() {
      return bundle;
   }

   /**
    * @param key
    *          resource key to get
    * @return resource value for given key
    */
   protected static String getString(String key) 
   {
      // The lookup is delegated to loadString, so a missing key behaves however that method
      // handles it.
      return getUILocalResource().loadString(key);
   }
}
