/*
 * Keeps one shared bundle over the gui/monitor/task/task resource and offers getString to look up
 * localized texts by key.
 */
package com.caldazo.sm.gui.monitor.task;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public final class TaskBundle extends CTGenericUIBundle {
	
	/**
	 * Created eagerly when the class loads.
	 */
	private static TaskBundle  bundle = new TaskBundle();	
	private static final String RESOURCE = "gui/monitor/task/task";
	
	private TaskBundle(){
		super(RESOURCE);	
	}
	
	private static CTUILocalResource getUILocalResource() {
        return bundle;
    }
	
	public static String getString(String key){
		return getUILocalResource().loadString(key);
	}
}
