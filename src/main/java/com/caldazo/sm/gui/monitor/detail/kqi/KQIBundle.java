package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Provides access to the localized resources for the KQIDetail gui. 
 * 
 * <pre><code>
 * KQIBundle.getUILocalResource().loadString("key");
 * </code></pre>
 */
public class KQIBundle extends CTGenericUIBundle {
	
	/**
	 * The one and only KQIBundle.
	 */
	private static KQIBundle bundle = new KQIBundle();

    /** location/name of the resource file */
    public static final String RESOURCE = "gui/monitor/detail/kqi/kqi";
	
	/**
	 * Creates the bundle for the resource file {@link #RESOURCE}.
	 */
	public KQIBundle() {
		super(RESOURCE);
	}

	/**
	 * @return KQIBundle singelton
	 */
	public static CTUILocalResource getUILocalResource() {
		// Every caller shares this single instance created when the class loads.
		return bundle;
	}
	
}
