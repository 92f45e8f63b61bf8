package com.caldazo.sm.rm.dom.technology.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;
import com.caldazo.sm.rm.om.reflection.GenericEntityDescriptor;

import java.beans.IntrospectionException;

/**
 * Descriptor for the TECHNOLOGYCATEGORY entity, with its properties taken by introspection of
 * TechnologyCategoryContent.
 */
public class TechCategoryDescriptor 
extends GenericEntityDescriptor 
{
	/** the serial version UID */
	static final long serialVersionUID = -3452044502850412125L;

	/**
	 * standard constructor
	 */
	public TechCategoryDescriptor()
	throws IntrospectionException, OMIllegalArgumentException
	{
		super(TechnologyCategoryContent.class);
	}
	
	/**
	 * gets the name of the entity this descriptor handles 
	 */
	public String getName()
	{
		// Must match the entity name passed by TCManagementSessionProxy to its superclass.
		return "TECHNOLOGYCATEGORY";
	}
}
