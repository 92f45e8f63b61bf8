package com.caldazo.sm.sqm.resource.mapping.rmom.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * FilterManager class which represents a set of resource type filters required to allow
 * the Resource Manager to optimise its interaction in support of an application.
 */
public class FilterManager 
{
	/**
	 * Object to manage the filter entries
	 */
	protected List filters = null;

	/**
	 * Create a filter manager with no filter entries.
	 */
	public FilterManager() 
	{
	} // FilterManager()

	/**
	 * Create a filter manager with and an initial array of filter entries.
	 * @param filters array of filters which the filter manager will contain
	 */
	public FilterManager(final Filter[] filters) 
	{
		if (filters == null)
		{
			throw new IllegalArgumentException("Null filter array specified");
		} // if
        
		// The array elements are copied, but the Filter objects are shared. Null elements are
		// accepted as they are.
		this.filters = new ArrayList(filters.length);
		for (int i = 0; i < filters.length; i++)
		{
			this.filters.add(filters[i]);
		} // for         
	} // FilterManager()

	/**
	 * Check to see if the filter manager is filtering any resource types
	 * for retrieval
	 * @return true if any resource types are being filtered; false otherwise
	 */
	public boolean isFiltering()
	{
		// A null list and an empty list both mean no filtering.
		if ((this.filters == null) || (this.filters.size() == 0))
		{
			return false;
		} // if

		return true;
	} // isFiltering()

	/**
	 * Return the list of filters managed by this filter manager
	 * @return the list of filters as individual filter object instances;
	 * null if there are no filters being managed
	 */
	public List getFilters()
	{
		// The live list is returned, and it may be null for a manager built with the no-argument
		// constructor.
		return this.filters;
	} // getFilters()

	/**
	 * Add a filter to the set managed, replacing any filter for the same resource type
	 */
	public void addFilter(final Filter filter)
	{
		if (filter == null)
		{
			throw new IllegalArgumentException("Null filter specified");      
		} // if

		if (this.filters == null)
		{
			this.filters = new ArrayList();
		} // if

		// The search uses Filter.equals, so an existing filter for the same resource type is
		// replaced, which moves the type to the end of the list.
		if (this.filters.contains(filter))
		{
			this.filters.remove(filter);
		}
		this.filters.add(filter);
	} // addFilter()

} // FilterManager
