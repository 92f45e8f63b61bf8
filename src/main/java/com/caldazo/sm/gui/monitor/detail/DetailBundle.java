package com.caldazo.sm.gui.monitor.detail;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Resource bundle of the detail panels.
 *
 */
public class DetailBundle extends CTGenericUIBundle {

	//***********************************************//
	//***********        Bundle        **************//
	//***********************************************//
	/**
	 * this is the bundle class that manage the bundle
     */
	private static DetailBundle bundle = new DetailBundle();
	/**
	 * Resource path of the detail strings, passed to the generic bundle.
	 */
	public final static String RESOURCE = "gui/monitor/detail/detail";
	public DetailBundle() {
		super(RESOURCE);
	}
	/**
	 * Returns the single shared instance created at class load.
	 */
	public static CTUILocalResource getUILocalResource(){
		return bundle;
	}
	
    /** 
	 * return resource string of specified key.
     *
     */
    public static String getString(String key) {
        // Every lookup goes through the shared instance, so resources load only once.
        return getUILocalResource().loadString(key);
    }
}
