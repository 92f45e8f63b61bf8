package com.caldazo.sm.rm.dom.group;

/**
 * Constructs {@link ResourceGroupValue} classes.
 */
public class ResourceGroupFactory
{

	/**
	 * Not Serializable, so this value has no effect on serialization.
	 */
	static final long serialVersionUID = 3875997211486591858L;

	public ResourceGroupFactory()
	{
	}

	/**
	 * Creates a new instance of the {@link ResourceGroupValue} class.
	 */
	public ResourceGroupValue makeEntityValue()
	{

		// Every value made here is a ResourceGroupContent.
		ResourceGroupValue v = new ResourceGroupContent();

		return v;
	}
}
