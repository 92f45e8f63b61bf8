/*
 * Supplies the variable editor's localized text through one shared bundle, built when the class
 * loads, whose static getString hands each key to the inherited loadString.
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.util.CTUILocalResource;

public class VariableEditorBundle extends CTUILocalResource
{
	public final static String VARIABLE_EDITOR_BUNDLE = 
		"slm/sla/common/ui/control/variable/editor/VariableEditorBundle";
	
	public static final VariableEditorBundle bundle = new VariableEditorBundle();
	
	/**
	 * Private, so the static bundle field holds the only instance.
	 */
	private VariableEditorBundle()
	{
		super(VARIABLE_EDITOR_BUNDLE);
	}
	
	public static VariableEditorBundle getLocalUIBundle()
	{
		return bundle;
	}
	
	public static String getString(String key)
	{
		return bundle.loadString(key);
	}
}
