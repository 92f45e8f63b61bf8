package com.caldazo.sm.combiner.datasource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * A collection of CombinerDataSources.
 * 
 * 
 */
public final class CombinerDataSources 
{
	/**
	 * This maps a data source type string to a List of CombinerDataSource; a type key exists only
	 * while it has been added and not removed.
	 */
	private HashMap datasources = null;
	
    /**
     * Default constructor.
     */
    public CombinerDataSources()
    {
    	datasources = new HashMap();
    }

    /**
     *	Adds the specified combinerDataSource to the dataSources list (if not already present).
     *
     *  @param combinerDataSource The combinerDataSource to be added to this list.
     */
    public synchronized void add(CombinerDataSource combinerDataSource) 
    {		
		// A null argument is rejected before getDataSourceType is called on it.
		if (combinerDataSource==null)
		{
		    /* Check not null argument */
    		CTLogger category = LoggingManager.getLogger(getClass());
		    throw new IllegalArgumentException(category.error(7));
		}

		String dataSourceType = combinerDataSource.getDataSourceType();
		// The datasources are grouped by type, and contains relies on the CombinerDataSource
		// equals method to spot duplicates.
		List children = (List) datasources.get(dataSourceType);
		if (children==null)
		{ /* We create an entry for this datasource type */
			children = new ArrayList();
			children.add(combinerDataSource);
			datasources.put(dataSourceType,children);
		}
		else
		{
			if (children.contains(combinerDataSource))
			{
				/* Datasource already exists = no need to add for given datasource type */
				return;
			}
			else
			{
				/* Associate combinerDataSource to the datasource type */
				children.add(combinerDataSource);
			}
		}
	}

    /**
     *	Removes all dependants for a given datasource type key.
     *
     *  @param dataSourceType The given datasource type key.
     */
    public synchronized void remove(String dataSourceType)
	{
		// This drops the whole type key, so hasDependants returns false for it afterwards.
		List list = (List)datasources.remove(dataSourceType);
		if( list==null )
		{
			return;
		}
		// The removed list is emptied too, so any caller still holding it from getDependants sees
		// it as empty.
		list.clear();
		list = null;
	}

    /**
     *	Removes a given combiner datasource object from the list of objects
     *  represented by this instance.
     *
     *  @param combinerDataSource The given datasource.
     */
    public synchronized void remove(CombinerDataSource combinerDataSource)
	{
	    if (combinerDataSource==null)
		{
		    /* Check not null argument */
    		CTLogger category = LoggingManager.getLogger(getClass());
		    throw new IllegalArgumentException(category.error(8));
		}
		/* Get the type */
		String dataSourceType = combinerDataSource.getDataSourceType();
		// Removing the last source of a type leaves an empty list under the key, so hasDependants
		// stays true for that type.
		List children = (List)datasources.get(dataSourceType);
		if (children==null)
		{ /* This datasource type doesn't exists--> no need to go on */
			return;
		}
		else
		{  /* Remove given datasource */
			children.remove(combinerDataSource);
		}
	}

    /**
     *	Checks whether the supplied datasource type is present in the list.
     *
     *
     *  @param dataSourceType the given datasource type key.
     *  @return Returns true if supplied datasource type is in this list.
     */
    public synchronized boolean hasDependants(String dataSourceType)
    {	    
		// This is true for a type whose list is empty, since it checks only the key.
		boolean exists = datasources.containsKey(dataSourceType);
	    return exists;
    }

    /**
     *	 Removes all of the elements from this list.
     */
    public synchronized void clear()
    {
    	datasources.clear();
    }
	
    /**
     *	 Gets the List of dependants associated to a datasource type.
     */
    public synchronized List getDependants(String dataSourceType)
	{
		// This returns the live internal list, or null for an unknown type; callers reading it do
		// so outside this lock.
		return (List) datasources.get(dataSourceType);
	}
    
    /**
     *	Gets the number of datasource types in this list.
     *
     *  @return the number of elements in this list.
     */
    public synchronized int size()
    {
    	// This counts types, not data sources.
    	return datasources.size();
    }
    
    /**
     *	 Gets an iterator containing all the datasource types present in this list.
     *  @return the iterator.
     */
    public synchronized Iterator iterator()
    {
		// The iterator is over the live key set; adding or removing a type while iterating fails.
		return datasources.keySet().iterator();    	
    }

}
