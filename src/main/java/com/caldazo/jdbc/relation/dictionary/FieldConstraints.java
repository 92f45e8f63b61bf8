/*
 * Mutable holder of one field's default text, check constraint text and updateable flag. These
 * start as empty strings and false, and the two-argument constructor and setters store values as
 * given, null included.
 */
package com.caldazo.jdbc.relation.dictionary;

public class FieldConstraints
{

	public static final String EMPTY_STRING = ""; 
	protected String defaults = EMPTY_STRING;

	/*
	** Indicates whether this field is updateable or not.
	*/
	protected boolean updateable = false;
	
	/**
	  * The constraint to enforce against the field.
	  */
	protected String constraint = EMPTY_STRING;
		
	public FieldConstraints ()
	{
	}

	/**
	 * The updateable flag stays false here.
	 */
	public FieldConstraints (String fdefaults, String fconstraint)
	{
		defaults = fdefaults;
		constraint = fconstraint;
	}
	
	public boolean isFieldUpdateable ()
	{
		return updateable;
	}
	
	public void setUpdateable (boolean fupdateable)
	{
		updateable = fupdateable;
	}	
	
	public String getFieldDefault ()
	{
		return defaults;
	}
	
	public void setFieldDefault (String fdefault)
	{
		defaults = fdefault;
	}	
	
	public String getFieldConstraint()
	{
		return constraint;
	}
	
	public void setFieldConstraint (String fconstraint)
	{
		constraint = fconstraint;
	}
}
