package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * A resource bundle specific to the classes in ClauseEditor.
 * 
 * @see CTUILocalResource
 */
public class ClauseEditorBundle extends CTUILocalResource
{
	// ******************************************************************
	// Class Constants
	// ****************************************************************** 
	
	/** base name for this bundle */
	public static final String CLAUSE_EDITOR_BUNDLE =
		"slm/sla/common/ui/control/clause/editor/ClauseEditorBundle";
	
	// ******************************************************************
	// Static Instance Data
	// ****************************************************************** 	

	/** the singleton */
	public static final ClauseEditorBundle bundle = new ClauseEditorBundle();
	
	// ******************************************************************
	// Constructors
	// ******************************************************************   	

	/**
	 * Private constructor - to enforce singleton pattern:
	 * Defers processing to the superclass.
	 */
	private ClauseEditorBundle()
	{
		// The base name is handed to CTUILocalResource, which loads the localised strings for it.
		super(CLAUSE_EDITOR_BUNDLE);
	}	


	// ******************************************************************
	// Accessors
	// ******************************************************************	
	
	/**
	 * @return the Locale Specific Resource Bundle
	 */
	public static ClauseEditorBundle getLocalUIBundle()
	{
		// The same shared instance is always returned, created once when the class loads.
		return bundle;
	}
	
	/**
	 * Retrieve the string corresponding to the property.
	 * 
	 * @param identifier the string identifier to retrieve
	 * @return the loaded string.
	 */
	public static String getString(String identifier)
	{
		// Every lookup goes through the single shared bundle instance.
		return bundle.loadString(identifier);
	}	
	
}
