package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import com.caldazo.gui.util.CTUILocalResource;

public class ScheduleEditorBundle extends CTUILocalResource {

	/**
	 * One shared instance created with the class; the private constructor means no other instance
	 * exists.
	 */
	private static ScheduleEditorBundle bundle = new ScheduleEditorBundle();

	public static final String RESOURCE_BUNDLE =
		"slm/sla/common/ui/control/schedule/ScheduleEditorBundle";
    

	/**
	 * Instantiates a new schedule editor bundle.
	 */
	private ScheduleEditorBundle() {
		super(ScheduleEditorBundle.RESOURCE_BUNDLE);
	}

	/**
	 * Gets the UI local resource.
	 * 
	 * @return the UI local resource
	 */
	public static CTUILocalResource getUILocalResource() {
		return ScheduleEditorBundle.bundle;
	}

}
